package com.selmetor.sales.utils;

/**
 * App-wide constants and the values shared between screens during a session.
 */
public class AppConstants {

    public static int socketTimeout = 60000;

    // Case types, as the server names the status of a case.
    public static final String CA = "COND_APPROVED";
    public static final String FA = "FINAL_APPROVED";

    public static final String BANK_NAME = "bank_name";
    public static final String TOKEN_FAIL_ERROR_CODE = "401";
    public static final int REQ_CODE = 1001;
    public static final int SPLASH_TIME_OUT = 2000;

    // Set during a session.
    public static String userToken = "";
    public static String user_reference_number = "";
    public static String fb_transactionID = "";
    public static String aadhaar_transaction_id = "";
    public static String aadhaar_dob = "";
    public static String mobileNo = "";
    public static String mtw_tnx_token = "";
    public static String EAADHAAR_VERIFIED = "N";

    // Request header values.
    public static String HEADER_COOKIE = "";
    public static String HEADER_XXSRFTOKEN = "";
    public static String HEADER_CSRFToken = "";
    public static String PARAM_totp = "";
    public static String HEADER_X_CLIENT_VERSION_VAL = "";
    public static String HEADER_X_CLIENT_OS_VERSION_VAL = "";
}
