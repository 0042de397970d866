package com.selmetor.sales.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The customer token for the user-gateway calls of one transaction.
 */
public class GetUserTokenResponse {

    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("info")
    private String info;
    @SerializedName("data")
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("user_token")
        private String userToken;

        public String getUserToken() {
            return userToken;
        }
    }
}
