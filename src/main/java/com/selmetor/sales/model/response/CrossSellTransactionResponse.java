package com.selmetor.sales.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of cross-sell visit appointments and the total count for paging.
 */
public class CrossSellTransactionResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("total_records")
        private int total_records;
        @SerializedName("appointments")
        private List<AppointmentsBean> appointments;

        public int getTotal_records() {
            return total_records;
        }

        public List<AppointmentsBean> getAppointments() {
            return appointments;
        }

        public static class AppointmentsBean {

            @SerializedName("user_reference_number")
            private String userReferenceNumber;
            @SerializedName("source_reference_number")
            private String sourceReferenceNumber;
            @SerializedName("status")
            private String status;
            @SerializedName("visit_date")
            private String visitDate;
            @SerializedName("visit_time")
            private String visitTime;
            @SerializedName("user_details")
            private UserDetailsBean userDetails;
            @SerializedName("address")
            private AddressBean address;

            public String getUserReferenceNumber() {
                return userReferenceNumber;
            }

            public String getSourceReferenceNumber() {
                return sourceReferenceNumber;
            }

            public String getStatus() {
                return status;
            }

            public String getVisitDate() {
                return visitDate;
            }

            public String getVisitTime() {
                return visitTime;
            }

            public UserDetailsBean getUserDetails() {
                return userDetails;
            }

            public AddressBean getAddress() {
                return address;
            }

            public static class UserDetailsBean {

                @SerializedName("first_name")
                private String firstName;
                @SerializedName("last_name")
                private String lastName;
                @SerializedName("mobile_number")
                private String mobileNumber;

                public String getFirstName() {
                    return firstName;
                }

                public String getLastName() {
                    return lastName;
                }

                public String getMobileNumber() {
                    return mobileNumber;
                }
            }

            public static class AddressBean {

                @SerializedName("room_number")
                private String roomNumber;
                @SerializedName("line_1")
                private String line1;
                @SerializedName("line_2")
                private String line2;
                @SerializedName("landmark")
                private String landmark;
                @SerializedName("city")
                private String city;
                @SerializedName("pincode")
                private String pincode;

                public String getRoomNumber() {
                    return roomNumber;
                }

                public String getLine1() {
                    return line1;
                }

                public String getLine2() {
                    return line2;
                }

                public String getLandmark() {
                    return landmark;
                }

                public String getCity() {
                    return city;
                }

                public String getPincode() {
                    return pincode;
                }
            }
        }
    }
}
