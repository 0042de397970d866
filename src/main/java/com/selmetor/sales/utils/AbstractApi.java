package com.selmetor.sales.utils;

/**
 * Backend URLs. The first group are whole URLs; the second are paths that the callers put after
 * their own host.
 */
public class AbstractApi {

    private static final String USER_GATEWAY = "https://user-gateway.example";

    public static final String URL_DOC_DETAILS = USER_GATEWAY + "/api/v1/transactions/";
    public static final String URL_GET_ACTION_DETAILS = USER_GATEWAY + "/api/v1/transactions/";
    public static final String GET_ADDITIONAL_INFO = USER_GATEWAY + "/api/v1/transactions/";
    public static final String GET_REFERENCE_DETAILS = USER_GATEWAY + "/api/v1/users/contacts";
    public static final String POST_PATCH_ADDRESS_USER_GATEWAY = USER_GATEWAY + "/api/v1/users/addresses";
    public static final String URL_GENERATE_FILLABLE_PDF = USER_GATEWAY + "/api/v1/esign/fillable-pdf/";
    public static final String URL_GENERATE_ESIGN_PDF = USER_GATEWAY + "/api/v1/esign/esign-pdf";
    public static final String URL_POST_ID_VERIFICATION_EB_SP = USER_GATEWAY + "/api/v1/id-verification/providers";
    public static final String URL_POST_ID_VERIFICATION_DL = USER_GATEWAY + "/api/v1/id-verification";
    public static final String VERIFYKYC = USER_GATEWAY + "/api/v1/kyc/verify-kyc";
    public static final String CHECK_LIVENESS = USER_GATEWAY + "/api/v1/kyc/check-liveness";
    public static final String VERIFY_FACE = USER_GATEWAY + "/api/v1/kyc/verify-face";

    public static final String URL_GET_DOCUMENTS_DATA = "/api/v1/documents/list/";
    public static final String URL_POST_UPLOAD_DOC = "/api/v1/documents/upload";
    public static final String URL_POST_USER_MANDATE_URL = "/api/v1/mandates";
    public static final String URL_POST_CREATE_NACH = "/api/v1/mandates/nach-form";
    public static final String URL_MTW_LIST_BANK = "/merchantapi/v3/banks";
    public static final String URL_MTW_GET_IFSC_INFO = "/merchantapi/v3/ifsc/";
    public static final String URL_IFSC_BANK_LIST = "/salesappapi/v3/ifsc/banks";
    public static final String URL_IFSC_BRANCH_LIST = "/salesappapi/v3/ifsc/branches";
    public static final String URL_DISPLAY_ADDITIONAL_DETAIL_INFO = "documents/additional_info/";
}
