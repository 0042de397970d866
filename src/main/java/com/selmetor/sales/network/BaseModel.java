package com.selmetor.sales.network;

import com.google.gson.annotations.SerializedName;

/**
 * The plain reply of the onboarding calls: a success flag and a message to show.
 */
public class BaseModel {

    @SerializedName("success")
    private boolean success;
    @SerializedName("info")
    private String info;

    public boolean isSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }
}
