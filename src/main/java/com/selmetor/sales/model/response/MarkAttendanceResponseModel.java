package com.selmetor.sales.model.response;

import com.selmetor.sales.model.data.MarkAttendanceDataModel;

public class MarkAttendanceResponseModel {

    private String success;
    private String info;
    private MarkAttendanceDataModel data;

    public String getSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }

    public MarkAttendanceDataModel getData() {
        return data;
    }
}
