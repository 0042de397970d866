package com.selmetor.sales.model.response;

import com.google.gson.annotations.SerializedName;
import com.selmetor.sales.model.data.AttendanceMarkData;

public class LoginApiResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String token;
        private SubuserBean subuser;
        private AttendanceMarkData attendance;

        public String getToken() {
            return token;
        }

        public SubuserBean getSubuser() {
            return subuser;
        }

        public AttendanceMarkData getAttendance() {
            return attendance;
        }
    }

    public static class SubuserBean {

        @SerializedName("subuser_id")
        private String subuserId;
        private String name;
        private String email;
        @SerializedName("mobile_number")
        private String mobileNumber;
        @SerializedName("sales_role")
        private String salesRole;
        @SerializedName("field_executive_tl")
        private String fieldExecutiveTl;
        @SerializedName("field_executive_tl_name")
        private String fieldExecutiveTlName;
        @SerializedName("is_onboarding_completed")
        private int isOnboardingCompleted;

        public String getSubuserId() {
            return subuserId;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getSalesRole() {
            return salesRole;
        }

        public String getFieldExecutiveTl() {
            return fieldExecutiveTl;
        }

        public String getFieldExecutiveTlName() {
            return fieldExecutiveTlName;
        }

        public int getIsOnboardingCompleted() {
            return isOnboardingCompleted;
        }

        public void setIsOnboardingCompleted(int isOnboardingCompleted) {
            this.isOnboardingCompleted = isOnboardingCompleted;
        }
    }
}
