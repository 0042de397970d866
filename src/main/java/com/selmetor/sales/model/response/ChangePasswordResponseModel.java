package com.selmetor.sales.model.response;

public class ChangePasswordResponseModel {

    private String info;

    public String getInfo() {
        return info;
    }
}
