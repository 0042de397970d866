package com.selmetor.sales.model.data;

import java.util.ArrayList;

public class AssignedMerchantsData {

    private ArrayList<Merchants> merchants;

    public ArrayList<Merchants> getMerchants() {
        return merchants;
    }
}
