/*
 * Wraps a response of success and error code as strings, an info message and an IfscBankData
 * payload, set through the full constructor or through the no-arg one plus setters.
 */
package com.selmetor.sales.model.response;

import com.selmetor.sales.model.data.IfscBankData;

public class IfscBankResponseModel {

    private String success;

    private String error_code;

    private String info;

    /**
     * Package-private rather than private, so classes in this package can read it without calling
     * getData.
     */
    IfscBankData data;



    public IfscBankResponseModel(String success, String error_code, String info,
                                 IfscBankData data) {
        this.success = success;
        this.error_code = error_code;
        this.info = info;
        this.data = data;
    }

    /**
     * Leaves all four fields null until setters run.
     */
    public IfscBankResponseModel() {
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public IfscBankData getData() {
        return data;
    }

    public void setData(IfscBankData data) {
        this.data = data;
    }
}
