package com.selmetor.sales.model.data;

import androidx.annotation.DrawableRes;

public class TransactionMenuItem {

    private int icon;
    private String name;

    public TransactionMenuItem(@DrawableRes int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
