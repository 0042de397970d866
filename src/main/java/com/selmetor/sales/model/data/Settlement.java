package com.selmetor.sales.model.data;

import java.util.ArrayList;

public class Settlement {

    private ArrayList<SettelmentData> data;

    public ArrayList<SettelmentData> getData() {
        return data;
    }
}
