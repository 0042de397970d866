/*
 * Response envelope holding an error code and description as strings plus a list of bank entries,
 * filled either by the setters or by the error-only constructor.
 */
package com.selmetor.sales.model.response;

import com.selmetor.sales.model.data.BankListDataModel;

import java.util.ArrayList;

public class BankListApiResponseModel {

    private String ERROR_CODE;

    private String ERROR_DESCRIPTION;

    private ArrayList<BankListDataModel> data;




    /**
     * Sets only the two error fields, so data stays null; callers reading getData after this
     * constructor must handle null.
     */
    public BankListApiResponseModel(String ERROR_CODE, String ERROR_DESCRIPTION)  {
        this.ERROR_CODE = ERROR_CODE;
        this.ERROR_DESCRIPTION = ERROR_DESCRIPTION;
    }

    /**
     * Leaves every field null until the setters run.
     */
    public BankListApiResponseModel() {
    }

    public String getERROR_CODE() {
        return ERROR_CODE;
    }

    public void setERROR_CODE(String ERROR_CODE) {
        this.ERROR_CODE = ERROR_CODE;
    }

    public String getERROR_DESCRIPTION() {
        return ERROR_DESCRIPTION;
    }

    public void setERROR_DESCRIPTION(String ERROR_DESCRIPTION) {
        this.ERROR_DESCRIPTION = ERROR_DESCRIPTION;
    }


    public ArrayList<BankListDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<BankListDataModel> data) {
        this.data = data;
    }

}
