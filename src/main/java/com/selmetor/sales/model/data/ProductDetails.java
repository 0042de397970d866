package com.selmetor.sales.model.data;

import java.util.ArrayList;

public class ProductDetails {

    private String sku_id;
    private String sku_description;
    private String sku_price;
    private String sku_category_id;
    private String sku_category;
    private String sku_oem_id;
    private String sku_oem;
    private String sku_serial_no;
    private String sku_imei_number;
    private String sku_discount;
    private String other_details;
    private String ew_price;
    private String fb_transaction_id;
    private SkuAddon sku_insurance;
    private SkuAddon sku_extended_warranty;
    private SkuAddon sku_life_insurance;
    private ArrayList<String> sku_images;

    public String getSku_id() {
        return sku_id;
    }

    public String getSku_description() {
        return sku_description;
    }

    public String getSku_price() {
        return sku_price;
    }

    public String getSku_category_id() {
        return sku_category_id;
    }

    public String getSku_category() {
        return sku_category;
    }

    public String getSku_oem_id() {
        return sku_oem_id;
    }

    public String getSku_oem() {
        return sku_oem;
    }

    public String getSku_serial_no() {
        return sku_serial_no;
    }

    public String getSku_imei_number() {
        return sku_imei_number;
    }

    public String getSku_discount() {
        return sku_discount;
    }

    public String getOther_details() {
        return other_details;
    }

    public String getEw_price() {
        return ew_price;
    }

    public String getFb_transaction_id() {
        return fb_transaction_id;
    }

    public SkuAddon getSku_insurance() {
        return sku_insurance;
    }

    public SkuAddon getSku_extended_warranty() {
        return sku_extended_warranty;
    }

    public SkuAddon getSku_life_insurance() {
        return sku_life_insurance;
    }

    public ArrayList<String> getSku_images() {
        return sku_images;
    }

    public static class SkuAddon {

        private String price;

        public String getPrice() {
            return price;
        }
    }
}
