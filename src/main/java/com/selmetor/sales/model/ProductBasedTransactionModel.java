/*
 * Carries seven string fields describing a product line item and moves them between Android
 * components through Parcel. The Parcel constructor and writeToParcel must handle the fields in
 * one shared order, because a Parcel holds values by position, not by name. The platform calls
 * CREATOR to rebuild single instances and arrays.
 */
package com.selmetor.sales.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductBasedTransactionModel implements Parcelable {
    private String sku_category_id;
    private String sku_price;
    private String sku_oem_id;
    private String merchant_id;
    private String sku_product_id;
    private String sku_code;
    private String sku_description;

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ProductBasedTransactionModel> CREATOR = new Creator<ProductBasedTransactionModel>() {
        @Override
        public ProductBasedTransactionModel createFromParcel(Parcel in) {
            return new ProductBasedTransactionModel(in);
        }

        @Override
        public ProductBasedTransactionModel[] newArray(int size) {
            return new ProductBasedTransactionModel[size];
        }
    };

    public ProductBasedTransactionModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: category id, price, oem id, merchant id,
     * product id, code, description. Swapping two reads would silently put one value into another
     * field.
     */
    public ProductBasedTransactionModel(Parcel in) {
        sku_category_id = in.readString();
        sku_price = in.readString();
        sku_oem_id = in.readString();
        merchant_id = in.readString();
        sku_product_id = in.readString();
        sku_code = in.readString();
        sku_description = in.readString();
    }

    public String getSku_category_id() {
        return sku_category_id;
    }

    public void setSku_category_id(String sku_category_id) {
        this.sku_category_id = sku_category_id;
    }

    public String getSku_price() {
        return sku_price;
    }

    /**
     * The price is kept as text with no parsing or checks, so any string, or null, passes through
     * unchanged.
     */
    public void setSku_price(String sku_price) {
        this.sku_price = sku_price;
    }

    public String getSku_oem_id() {
        return sku_oem_id;
    }

    public void setSku_oem_id(String sku_oem_id) {
        this.sku_oem_id = sku_oem_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getSku_product_id() {
        return sku_product_id;
    }

    public void setSku_product_id(String sku_product_id) {
        this.sku_product_id = sku_product_id;
    }

    public String getSku_code() {
        return sku_code;
    }

    public void setSku_code(String sku_code) {
        this.sku_code = sku_code;
    }

    public String getSku_description() {
        return sku_description;
    }

    public void setSku_description(String sku_description) {
        this.sku_description = sku_description;
    }

    /**
     * Returns zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku_category_id);
        dest.writeString(sku_price);
        dest.writeString(sku_oem_id);
        dest.writeString(merchant_id);
        dest.writeString(sku_product_id);
        dest.writeString(sku_code);
        dest.writeString(sku_description);
    }
}
