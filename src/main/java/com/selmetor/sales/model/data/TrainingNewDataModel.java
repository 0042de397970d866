package com.selmetor.sales.model.data;

import java.util.List;

public class TrainingNewDataModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private List<DetailsBean> details;

        public String getTitle() {
            return title;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }
    }

    public static class DetailsBean {

        private String title;
        private String type;
        private String pdf_link;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getPdf_link() {
            return pdf_link;
        }
    }
}
