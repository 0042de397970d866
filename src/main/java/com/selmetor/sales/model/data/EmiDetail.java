/*
 * Holds twelve string values for one loan's repayment record and lets Android pass the record
 * between components as a Parcel. writeToParcel writes the fields one after another, and the
 * Parcel constructor reads them back in the same sequence, so the two together define one wire
 * format. LoanData carries an instance of this class inside its own parcel. Amounts and dates stay
 * as text, so callers parse or format them themselves.
 */
package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EmiDetail implements Parcelable {

    /**
     * Every field is a String that may be null. None is parsed or checked here, so a value such as
     * an amount or a date comes back exactly as it was set.
     */
    private String loan_id;
    private String total_emi_amount;
    private String next_emi_date;
    private String till_schedule_emi_amount;
    private String future_emi_amount;
    private String pending_dues;
    private String till_paid_amount;
    private String paid_towards_emi;
    private String paid_towards_dues;
    private String last_payment_date;
    private String last_paid_amount;
    private String last_payment_mode;

    /**
     * Rebuilds an instance from a Parcel positioned at data written by writeToParcel. Each
     * readString consumes the next string, and a null written there comes back as null. Moving or
     * removing one read shifts every later value into the wrong field.
     */
    protected EmiDetail(Parcel in) {
        loan_id = in.readString();
        total_emi_amount = in.readString();
        next_emi_date = in.readString();
        till_schedule_emi_amount = in.readString();
        future_emi_amount = in.readString();
        pending_dues = in.readString();
        till_paid_amount = in.readString();
        paid_towards_emi = in.readString();
        paid_towards_dues = in.readString();
        last_payment_date = in.readString();
        last_paid_amount = in.readString();
        last_payment_mode = in.readString();
    }

    /**
     * Leaves all twelve fields null until the setters fill them.
     */
    public EmiDetail() {
    }

    /**
     * Android looks up this static CREATOR to unparcel the class, including through the
     * readParcelable call in LoanData. createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<EmiDetail> CREATOR = new Creator<EmiDetail>() {
        @Override
        public EmiDetail createFromParcel(Parcel in) {
            return new EmiDetail(in);
        }

        @Override
        public EmiDetail[] newArray(int size) {
            return new EmiDetail[size];
        }
    };

    public String getLoan_id() {
        return loan_id;
    }

    public void setLoan_id(String loan_id) {
        this.loan_id = loan_id;
    }

    public String getTotal_emi_amount() {
        return total_emi_amount;
    }

    public void setTotal_emi_amount(String total_emi_amount) {
        this.total_emi_amount = total_emi_amount;
    }

    public String getNext_emi_date() {
        return next_emi_date;
    }

    public void setNext_emi_date(String next_emi_date) {
        this.next_emi_date = next_emi_date;
    }

    public String getTill_schedule_emi_amount() {
        return till_schedule_emi_amount;
    }

    public void setTill_schedule_emi_amount(String till_schedule_emi_amount) {
        this.till_schedule_emi_amount = till_schedule_emi_amount;
    }

    public String getFuture_emi_amount() {
        return future_emi_amount;
    }

    public void setFuture_emi_amount(String future_emi_amount) {
        this.future_emi_amount = future_emi_amount;
    }

    public String getPending_dues() {
        return pending_dues;
    }

    public void setPending_dues(String pending_dues) {
        this.pending_dues = pending_dues;
    }

    public String getTill_paid_amount() {
        return till_paid_amount;
    }

    public void setTill_paid_amount(String till_paid_amount) {
        this.till_paid_amount = till_paid_amount;
    }

    public String getPaid_towards_emi() {
        return paid_towards_emi;
    }

    public void setPaid_towards_emi(String paid_towards_emi) {
        this.paid_towards_emi = paid_towards_emi;
    }

    public String getPaid_towards_dues() {
        return paid_towards_dues;
    }

    public void setPaid_towards_dues(String paid_towards_dues) {
        this.paid_towards_dues = paid_towards_dues;
    }

    public String getLast_payment_date() {
        return last_payment_date;
    }

    public void setLast_payment_date(String last_payment_date) {
        this.last_payment_date = last_payment_date;
    }

    public String getLast_paid_amount() {
        return last_paid_amount;
    }

    public void setLast_paid_amount(String last_paid_amount) {
        this.last_paid_amount = last_paid_amount;
    }

    public String getLast_payment_mode() {
        return last_payment_mode;
    }

    public void setLast_payment_mode(String last_payment_mode) {
        this.last_payment_mode = last_payment_mode;
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is also the read order in the Parcel constructor. A new field has to be
        // added at the same position in both places.
        dest.writeString(loan_id);
        dest.writeString(total_emi_amount);
        dest.writeString(next_emi_date);
        dest.writeString(till_schedule_emi_amount);
        dest.writeString(future_emi_amount);
        dest.writeString(pending_dues);
        dest.writeString(till_paid_amount);
        dest.writeString(paid_towards_emi);
        dest.writeString(paid_towards_dues);
        dest.writeString(last_payment_date);
        dest.writeString(last_paid_amount);
        dest.writeString(last_payment_mode);
    }
}
