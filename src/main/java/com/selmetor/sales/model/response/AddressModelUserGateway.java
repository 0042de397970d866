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

            private String address_reference_number;
            private String full_address;

            public String getAddress_reference_number() {
                return address_reference_number;
            }

            public String getFull_address() {
                return full_address;
            }
        }
    }
}
