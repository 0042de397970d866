/*
 * Models a response listing a user's bank accounts: an envelope of request id, success flag,
 * response code and message around a DataBean whose bank_account array becomes a list of
 * BankAccountBean entries. Gson's @SerializedName binds each snake_case JSON key to its camelCase
 * field. Flags come in three Java types, int, String and Object, so each must be read by its own
 * type; no method here converts or validates them. Unlike the document response, none of these
 * classes implements Parcelable.
 */
package com.selmetor.sales.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserBankResponse {

    @SerializedName("request_id")
    private String requestId;
    /**
     * A missing success key leaves this false, so false alone does not show that the server sent a
     * false value.
     */
    @SerializedName("success")
    private boolean success;
    /**
     * An int; when response_code is absent it stays 0.
     */
    @SerializedName("response_code")
    private int responseCode;
    @SerializedName("message")
    private String message;
    /**
     * Null when the data key is missing or null, so check it before calling getBankAccount.
     */
    @SerializedName("data")
    private DataBean data;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Gson builds this list from the bank_account JSON array, one entry per element in array
         * order; an empty array gives an empty list and a missing key gives null.
         */
        @SerializedName("bank_account")
        private List<BankAccountBean> bankAccount;

        public List<BankAccountBean> getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(List<BankAccountBean> bankAccount) {
            this.bankAccount = bankAccount;
        }

        /**
         * One bank account record: account number, bank, branch and IFSC code, holder name and
         * type, plus verification, activity and mandate-support flags and a logo link.
         */
        public static class BankAccountBean {

            /**
             * Numeric id, separate from the string userBankReferenceNumber; both arrive from the
             * server and neither is generated here.
             */
            @SerializedName("user_bank_account_id")
            private int userBankAccountId;
            @SerializedName("user_bank_reference_number")
            private String userBankReferenceNumber;
            /**
             * Kept as a String so leading zeros in an account number survive; as an int or long,
             * 001234 would become 1234.
             */
            @SerializedName("bank_account_no")
            private String bankAccountNo;
            @SerializedName("bank_name")
            private String bankName;
            @SerializedName("bank_branch")
            private String bankBranch;
            @SerializedName("bank_branch_ifsc")
            private String bankBranchIfsc;
            /**
             * Name as the server holds it; verifiedName and verifiedNameMatch carry verification
             * results separately, and nothing here compares them.
             */
            @SerializedName("bank_account_holder_name")
            private String bankAccountHolderName;
            @SerializedName("bank_account_type")
            private String bankAccountType;
            /**
             * A second numeric id beside userBankAccountId; the two are separate keys and nothing
             * here relates them.
             */
            @SerializedName("bank_details_id")
            private int bankDetailsId;
            /**
             * An int flag, unlike isActive and isNachEnabled which are Strings; a check must
             * compare against a number here and against text there.
             */
            @SerializedName("is_verified")
            private int isVerified;
            /**
             * Count of verification tries as reported by the server; nothing here increments or
             * caps it.
             */
            @SerializedName("verification_attempts")
            private int verificationAttempts;
            /**
             * Object-typed: Gson stores a JSON string as String, a number as Double, so 1 becomes
             * 1.0, a JSON object as a LinkedTreeMap and null as null.
             */
            @SerializedName("verified_name")
            private Object verifiedName;
            @SerializedName("verification_type")
            private Object verificationType;
            @SerializedName("verified_status")
            private Object verifiedStatus;
            /**
             * Free text from the server rather than an enum, so any new source value passes
             * through unchecked.
             */
            @SerializedName("source")
            private String source;
            @SerializedName("is_active")
            private String isActive;
            @SerializedName("verified_name_match")
            private Object verifiedNameMatch;
            /**
             * Also Object, so a numeric 1 reads back as Double 1.0 and a test such as equals(1) is
             * false; compare through Number.intValue or a string form instead.
             */
            @SerializedName("is_imps_verified")
            private Object isImpsVerified;
            /**
             * Unlike isImpsVerified this is an int, so Gson converts a JSON 1 directly and an
             * absent key gives 0.
             */
            @SerializedName("is_digi_verified")
            private int isDigiVerified;
            /**
             * The three mandate-related values are Strings holding whatever the server sent;
             * nothing here maps them to booleans.
             */
            @SerializedName("is_nach_enabled")
            private String isNachEnabled;
            @SerializedName("dc_emandate_supported")
            private String dcEmandateSupported;
            @SerializedName("nb_emandate_supported")
            private String nbEmandateSupported;
            /**
             * URL text for the bank's logo image, stored unparsed.
             */
            @SerializedName("logo_link")
            private String logoLink;

            public int getUserBankAccountId() {
                return userBankAccountId;
            }

            public void setUserBankAccountId(int userBankAccountId) {
                this.userBankAccountId = userBankAccountId;
            }

            public String getUserBankReferenceNumber() {
                return userBankReferenceNumber;
            }

            public void setUserBankReferenceNumber(String userBankReferenceNumber) {
                this.userBankReferenceNumber = userBankReferenceNumber;
            }

            public String getBankAccountNo() {
                return bankAccountNo;
            }

            public void setBankAccountNo(String bankAccountNo) {
                this.bankAccountNo = bankAccountNo;
            }

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getBankBranch() {
                return bankBranch;
            }

            public void setBankBranch(String bankBranch) {
                this.bankBranch = bankBranch;
            }

            public String getBankBranchIfsc() {
                return bankBranchIfsc;
            }

            public void setBankBranchIfsc(String bankBranchIfsc) {
                this.bankBranchIfsc = bankBranchIfsc;
            }

            public String getBankAccountHolderName() {
                return bankAccountHolderName;
            }

            public void setBankAccountHolderName(String bankAccountHolderName) {
                this.bankAccountHolderName = bankAccountHolderName;
            }

            public String getBankAccountType() {
                return bankAccountType;
            }

            public void setBankAccountType(String bankAccountType) {
                this.bankAccountType = bankAccountType;
            }

            public int getBankDetailsId() {
                return bankDetailsId;
            }

            public void setBankDetailsId(int bankDetailsId) {
                this.bankDetailsId = bankDetailsId;
            }

            public int getIsVerified() {
                return isVerified;
            }

            public void setIsVerified(int isVerified) {
                this.isVerified = isVerified;
            }

            public int getVerificationAttempts() {
                return verificationAttempts;
            }

            public void setVerificationAttempts(int verificationAttempts) {
                this.verificationAttempts = verificationAttempts;
            }

            /**
             * Returns the raw Gson value; cast only after checking its type with instanceof.
             */
            public Object getVerifiedName() {
                return verifiedName;
            }

            public void setVerifiedName(Object verifiedName) {
                this.verifiedName = verifiedName;
            }

            public Object getVerificationType() {
                return verificationType;
            }

            public void setVerificationType(Object verificationType) {
                this.verificationType = verificationType;
            }

            public Object getVerifiedStatus() {
                return verifiedStatus;
            }

            public void setVerifiedStatus(Object verifiedStatus) {
                this.verifiedStatus = verifiedStatus;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getIsActive() {
                return isActive;
            }

            public void setIsActive(String isActive) {
                this.isActive = isActive;
            }

            public Object getVerifiedNameMatch() {
                return verifiedNameMatch;
            }

            public void setVerifiedNameMatch(Object verifiedNameMatch) {
                this.verifiedNameMatch = verifiedNameMatch;
            }

            public Object getIsImpsVerified() {
                return isImpsVerified;
            }

            public void setIsImpsVerified(Object isImpsVerified) {
                this.isImpsVerified = isImpsVerified;
            }

            public int getIsDigiVerified() {
                return isDigiVerified;
            }

            public void setIsDigiVerified(int isDigiVerified) {
                this.isDigiVerified = isDigiVerified;
            }

            public String getIsNachEnabled() {
                return isNachEnabled;
            }

            public void setIsNachEnabled(String isNachEnabled) {
                this.isNachEnabled = isNachEnabled;
            }

            public String getDcEmandateSupported() {
                return dcEmandateSupported;
            }

            public void setDcEmandateSupported(String dcEmandateSupported) {
                this.dcEmandateSupported = dcEmandateSupported;
            }

            public String getNbEmandateSupported() {
                return nbEmandateSupported;
            }

            public void setNbEmandateSupported(String nbEmandateSupported) {
                this.nbEmandateSupported = nbEmandateSupported;
            }

            public String getLogoLink() {
                return logoLink;
            }

            public void setLogoLink(String logoLink) {
                this.logoLink = logoLink;
            }
        }
    }
}
