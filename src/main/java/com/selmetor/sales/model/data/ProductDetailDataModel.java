/*
 * Wraps a single list of ProductDetails. The getter returns the stored list itself, and the field
 * is null until setProduct_details runs.
 */
package com.selmetor.sales.model.data;

import java.util.ArrayList;

public class ProductDetailDataModel {

    private ArrayList<ProductDetails> product_details;

    public ArrayList<ProductDetails> getProduct_details() {
        return product_details;
    }

    public void setProduct_details(ArrayList<ProductDetails> product_details) {
        this.product_details = product_details;
    }
}
