package com.selmetor.sales.model.data;

public class SettelmentData {

    private String merchant_id;
    private String transaction_closing_date;
    private String product_value;
    private String loan_amount;
    private String settlement_amount;
    private String paid_in_store;
    private String settlement_date;
    private String paid_via_bank;
    private String bank_utr_no;
    private String service_tax_rate;
    private String service_tax_amount;
    private String created_on;

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getTransaction_closing_date() {
        return transaction_closing_date;
    }

    public String getProduct_value() {
        return product_value;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public String getSettlement_amount() {
        return settlement_amount;
    }

    public String getPaid_in_store() {
        return paid_in_store;
    }

    public String getSettlement_date() {
        return settlement_date;
    }

    public String getPaid_via_bank() {
        return paid_via_bank;
    }

    public String getBank_utr_no() {
        return bank_utr_no;
    }

    public String getService_tax_rate() {
        return service_tax_rate;
    }

    public String getService_tax_amount() {
        return service_tax_amount;
    }

    public String getCreated_on() {
        return created_on;
    }
}
