/*
 * Request payload holding a field-executive identifier, the only member with a getter and setter,
 * next to a merchant statistics object and two merchant data objects.
 */
package com.selmetor.sales.model.request;

import com.selmetor.sales.model.data.MerchantFA;
import com.selmetor.sales.model.data.MerchantsCA;
import com.selmetor.sales.model.data.MerchantsStatistic;

public class AssignedMerchantsRequestModel {

    private String field_executive;
    private MerchantsStatistic statistics;
    private MerchantFA fa;
    private MerchantsCA ca;


    public String getField_executive() {
        return field_executive;
    }

    public void setField_executive(String field_executive) {
        this.field_executive = field_executive;
    }
}
