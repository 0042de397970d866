package com.selmetor.sales.model.response;

import java.util.List;

public class AddressModelUserGateway {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AddressBean> address;

        public List<AddressBean> getAddress() {
            return address;
        }

        public static class AddressBean {

            private String full_address;

            public String getFull_address() {
                return full_address;
            }
        }
    }
}
