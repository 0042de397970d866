/*
 * Holds one case record and carries it between Android components through Parcel. The record has
 * customer, company, site and date fields plus a selection flag and an int position. writeToParcel
 * and the Parcel constructor must stay in lockstep: twelve strings first, then the flag as one
 * byte, then the int. Only isSelected has an initial value; every other field starts as null or
 * zero until it is set.
 */
package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CourierPrndingCases implements Parcelable {
    private String fb_transaction_id;
    private String ca_date, fa_date, status, first_name, last_name, mobile_number, company_name, nach_details_id, merchant_site_id;
    /**
     * Defaults to false, so a new instance starts unselected. Because the field is a Boolean
     * wrapper, it must be non-null when writeToParcel runs, since unboxing null there throws a
     * NullPointerException.
     */
    private Boolean isSelected = false;
    /**
     * A plain int with no range enforced here. It is written and read as the last parcel value and
     * defaults to 0.
     */
    private int newPos;
    private String site_name;
    private String site_city;

    /**
     * Reads the twelve strings in the order they were written, turns the byte back into the flag
     * (any non-zero byte means true), and reads newPos last. Reading out of order would shift
     * every later value into the wrong field.
     */
    protected CourierPrndingCases(Parcel in) {
        fb_transaction_id = in.readString();
        ca_date = in.readString();
        fa_date = in.readString();
        status = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        mobile_number = in.readString();
        company_name = in.readString();
        nach_details_id = in.readString();
        merchant_site_id = in.readString();
        site_name = in.readString();
        site_city = in.readString();
        isSelected = in.readByte() != 0;
        newPos = in.readInt();
    }

    public static final Creator<CourierPrndingCases> CREATOR = new Creator<CourierPrndingCases>() {
        @Override
        public CourierPrndingCases createFromParcel(Parcel in) {
            return new CourierPrndingCases(in);
        }

        @Override
        public CourierPrndingCases[] newArray(int size) {
            return new CourierPrndingCases[size];
        }
    };

    public CourierPrndingCases() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fb_transaction_id);
        dest.writeString(ca_date);
        dest.writeString(fa_date);
        dest.writeString(status);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(mobile_number);
        dest.writeString(company_name);
        dest.writeString(nach_details_id);
        dest.writeString(merchant_site_id);
        dest.writeString(site_name);
        dest.writeString(site_city);
        // The flag is packed as 1 for true and 0 for false; for example, a selected case writes
        // byte 1 and reads back as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(newPos);
    }

    public String getFb_transaction_id() {
        return fb_transaction_id;
    }

    public void setFb_transaction_id(String fb_transaction_id) {
        this.fb_transaction_id = fb_transaction_id;
    }

    public String getCa_date() {
        return ca_date;
    }

    public void setCa_date(String ca_date) {
        this.ca_date = ca_date;
    }

    public String getFa_date() {
        return fa_date;
    }

    public void setFa_date(String fa_date) {
        this.fa_date = fa_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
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

    public String getNach_details_id() {
        return nach_details_id;
    }

    public void setNach_details_id(String nach_details_id) {
        this.nach_details_id = nach_details_id;
    }

    /**
     * Returns the wrapper, so the result can be null if setSelected(null) was called, and unboxing
     * it would then throw.
     */
    public Boolean isSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public int getNewPos() {
        return newPos;
    }

    /**
     * Accepts any int, negatives included; nothing here checks it against a list size.
     */
    public void setNewPos(int newPos) {
        this.newPos = newPos;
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
}
