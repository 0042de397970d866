/*
 * Request payload for a transaction lookup: a merchant site id, paging numbers, a mobile number,
 * transaction id, scanned barcode and a search type and text pair, each with a plain getter and
 * setter. No method checks or combines the values, so any field left unset stays null, or 0 for
 * the two int page fields.
 */
package com.selmetor.sales.model.request;

public class TransactionRequestModel {

    private String merchant_site_id;

    /**
     * An int, so it can never be null; it reads 0 until setPage_no runs, and nothing here rejects
     * negative or out-of-range page numbers.
     */
    private int page_no;

    private int total_pg;

    private String CA_FA;

    private String mobile_number;

    private String fb_transaction_id;

    private String barcode_scan;

    /**
     * search_type and search_text are independent strings; nothing here ties one to the other or
     * rejects a text sent without a type.
     */
    private String search_type;

    private String search_text;


    public String getCA_FA() {
        return CA_FA;
    }

    public void setCA_FA(String CA_FA) {
        this.CA_FA = CA_FA;
    }

    public int getPage_no() {
        return page_no;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public int getTotal_pg() {
        return total_pg;
    }

    public void setTotal_pg(int total_pg) {
        this.total_pg = total_pg;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getFb_transaction_id() {
        return fb_transaction_id;
    }

    public void setFb_transaction_id(String fb_transaction_id) {
        this.fb_transaction_id = fb_transaction_id;
    }

    public String getMerchant_site_id() {
        return merchant_site_id;
    }

    public void setMerchant_site_id(String merchant_site_id) {
        this.merchant_site_id = merchant_site_id;
    }

    public String getBarcode_scan() {
        return barcode_scan;
    }

    public void setBarcode_scan(String barcode_scan) {
        this.barcode_scan = barcode_scan;
    }

    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public String getSearch_text() {
        return search_text;
    }

    public void setSearch_text(String search_text) {
        this.search_text = search_text;
    }

}
