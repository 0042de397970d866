package com.selmetor.sales.model.response;

import com.selmetor.sales.network.BaseModel;

import java.util.List;

/**
 * The sales user's customer record found by the onboarding check, with the addresses on file.
 */
public class OnboardingResponse extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String user_reference_number;
        private List<AddressBean> address;

        public String getUser_reference_number() {
            return user_reference_number;
        }

        public List<AddressBean> getAddress() {
            return address;
        }
    }

    public static class AddressBean {

        private String room_number;
        private String line_1;
        private String line_2;
        private String landmark;
        private String pincode;

        public String getRoom_number() {
            return room_number;
        }

        public String getLine_1() {
            return line_1;
        }

        public String getLine_2() {
            return line_2;
        }

        public String getLandmark() {
            return landmark;
        }

        public String getPincode() {
            return pincode;
        }
    }
}
