package com.selmetor.sales.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The auto-debit mandate of a transaction: an e-mandate and a physical NACH track, each with its
 * own status.
 */
public class GetMandateStatusResponse {

    @SerializedName("response_code")
    private int responseCode;
    @SerializedName("data")
    private DataBean data;

    public int getResponseCode() {
        return responseCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("mandate_status")
        private MandateStatusBean mandateStatus;

        public MandateStatusBean getMandateStatus() {
            return mandateStatus;
        }
    }

    public static class MandateStatusBean {

        @SerializedName("bank_details_id")
        private String bankDetailsId;
        @SerializedName("emandate")
        private EmandateBean emandate;
        @SerializedName("physical")
        private PhysicalBean physical;

        public String getBankDetailsId() {
            return bankDetailsId;
        }

        public EmandateBean getEmandate() {
            return emandate;
        }

        public PhysicalBean getPhysical() {
            return physical;
        }
    }

    public static class EmandateBean {

        @SerializedName("status")
        private String status;

        public String getStatus() {
            return status;
        }
    }

    public static class PhysicalBean {

        @SerializedName("status")
        private String status;
        @SerializedName("nach_reference_number")
        private String nach_reference_number;
        @SerializedName("physical_nach_reference_number")
        private String physicalNachReferenceNumber;

        public String getStatus() {
            return status;
        }

        public String getNach_reference_number() {
            return nach_reference_number;
        }

        public String getPhysicalNachReferenceNumber() {
            return physicalNachReferenceNumber;
        }
    }
}
