/*
 * Carries one transaction record as twenty-one strings: customer name and mobile, company, order
 * and transaction ids, instalment, interest, fee and loan figures, status, dates and merchant site
 * details. It implements Parcelable so Android can pass a record between components. writeToParcel
 * writes every field as a string in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Accessors store and return each value unchanged,
 * and no numeric or date parsing happens here. The class declares no no-argument constructor; its
 * one constructor reads from a Parcel.
 */
package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Transcations implements Parcelable {

    private String first_name;
    private String middle_name;
    private String last_name;
    private String mobile_number;
    private String company_name;
    private String merchant_order_id;
    private String transaction_id;
    private String fb_transaction_id;
    private String instalment_no_months;
    private String instalment_amount;
    private String interest_rate;
    private String interest_amount;
    private String processing_fee;
    private String loan_amount;
    private String status;
    private String created_at;
    private String transaction_closing_date;
    private String merchant_site_id;
    private String site_name;
    private String site_city;
    private String merchant_id;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because Parcel data carries
     * no field names. If two reads were swapped, for example last_name before middle_name, each
     * value would silently land in the other's field. Adding a field means adding a read here and
     * a write in writeToParcel at the same position.
     */
    protected Transcations(Parcel in) {
        // readString gives back null wherever writeString was given null, so unset fields survive
        // the round trip as null.
        first_name = in.readString();
        middle_name = in.readString();
        last_name = in.readString();
        mobile_number = in.readString();
        company_name = in.readString();
        merchant_order_id = in.readString();
        transaction_id = in.readString();
        fb_transaction_id = in.readString();
        instalment_no_months = in.readString();
        instalment_amount = in.readString();
        interest_rate = in.readString();
        interest_amount = in.readString();
        processing_fee = in.readString();
        loan_amount = in.readString();
        status = in.readString();
        created_at = in.readString();
        transaction_closing_date = in.readString();
        merchant_site_id = in.readString();
        site_name = in.readString();
        site_city = in.readString();
        merchant_id = in.readString();
    }

    /**
     * Android looks up this exact public static field name to rebuild instances when unparcelling;
     * both methods only delegate.
     */
    public static final Creator<Transcations> CREATOR = new Creator<Transcations>() {
        @Override
        public Transcations createFromParcel(Parcel in) {
            return new Transcations(in);
        }

        @Override
        public Transcations[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when it
            // unparcels arrays of this type.
            return new Transcations[size];
        }
    };

    // getter/setters
    public String getFirst_name() {
        // Getters return the stored string as is, which is null if the field was never set or was
        // parcelled as null.
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getMerchant_order_id() {
        return merchant_order_id;
    }

    public void setMerchant_order_id(String merchant_order_id) {
        this.merchant_order_id = merchant_order_id;
    }

    /**
     * Dates are kept as plain strings; nothing checks or parses their format when they are set or
     * parcelled.
     */
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTransaction_closing_date() {
        return transaction_closing_date;
    }

    public void setTransaction_closing_date(String transaction_closing_date) {
        this.transaction_closing_date = transaction_closing_date;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getFb_transaction_id() {
        return fb_transaction_id;
    }

    public void setFb_transaction_id(String fb_transaction_id) {
        this.fb_transaction_id = fb_transaction_id;
    }

    public String getInstalment_no_months() {
        return instalment_no_months;
    }

    public void setInstalment_no_months(String instalment_no_months) {
        this.instalment_no_months = instalment_no_months;
    }

    /**
     * Instalment, interest, fee and loan figures are all strings, so callers must parse them
     * before doing any arithmetic.
     */
    public String getInstalment_amount() {
        return instalment_amount;
    }

    public void setInstalment_amount(String instalment_amount) {
        this.instalment_amount = instalment_amount;
    }

    public String getInterest_rate() {
        return interest_rate;
    }

    public void setInterest_rate(String interest_rate) {
        this.interest_rate = interest_rate;
    }

    public String getInterest_amount() {
        return interest_amount;
    }

    public void setInterest_amount(String interest_amount) {
        this.interest_amount = interest_amount;
    }

    public String getProcessing_fee() {
        return processing_fee;
    }

    public void setProcessing_fee(String processing_fee) {
        this.processing_fee = processing_fee;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public void setLoan_amount(String loan_amount) {
        this.loan_amount = loan_amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMerchant_site_id() {
        return merchant_site_id;
    }

    public void setMerchant_site_id(String merchant_site_id) {
        this.merchant_site_id = merchant_site_id;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getSite_city() {
        return site_city;
    }

    public void setSite_city(String site_city) {
        this.site_city = site_city;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }


    /**
     * Writes the twenty-one fields in declaration order. flags is not used because every field is
     * a plain string with no nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first_name);
        dest.writeString(middle_name);
        dest.writeString(last_name);
        dest.writeString(mobile_number);
        dest.writeString(company_name);
        dest.writeString(merchant_order_id);
        dest.writeString(transaction_id);
        dest.writeString(fb_transaction_id);
        dest.writeString(instalment_no_months);
        dest.writeString(instalment_amount);
        dest.writeString(interest_rate);
        dest.writeString(interest_amount);
        dest.writeString(processing_fee);
        dest.writeString(loan_amount);
        dest.writeString(status);
        dest.writeString(created_at);
        dest.writeString(transaction_closing_date);
        dest.writeString(merchant_site_id);
        dest.writeString(site_name);
        dest.writeString(site_city);
        dest.writeString(merchant_id);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }
}
