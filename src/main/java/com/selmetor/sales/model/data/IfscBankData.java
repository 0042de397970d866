/*
 * Wraps a single IfscData value in ifsc_data, with a plain getter and setter.
 */
package com.selmetor.sales.model.data;

public class IfscBankData {
    private IfscData ifsc_data;

    public IfscData getIfsc_data() {
        return ifsc_data;
    }

    public void setIfsc_data(IfscData ifsc_data) {
        this.ifsc_data = ifsc_data;
    }
}
