package com.selmetor.sales.base;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of the gateway uploads: a success flag and a message.
 */
public class NewBaseModel {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "NewBaseModel{success=" + success + ", message='" + message + "'}";
    }
}
