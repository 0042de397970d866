/*
 * Holds five string values for a loan and implements Parcelable so that LoanData can carry them
 * inside its own parcel. writeToParcel defines the wire order and the Parcel constructor follows
 * it. That order is independent of the order in which the fields are declared.
 */
package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LoanDetail implements Parcelable {

    /**
     * All five fields are Strings that may be null, and no parsing happens here.
     */
    private String loan_amount;
    private String transaction_closing_date;
    private String instalment_no_months;
    private String fb_transaction_id;

    private String processing_fee;

    /**
     * Leaves every field null for callers that fill the object through setters.
     */
    public LoanDetail() {
    }

    /**
     * The read order (amount, months, transaction id, fee, closing date) must mirror writeToParcel exactly.
     */
    protected LoanDetail(Parcel in) {
        loan_amount = in.readString();
        instalment_no_months = in.readString();
        fb_transaction_id = in.readString();
        processing_fee = in.readString();
        transaction_closing_date = in.readString();
    }

    /**
     * Used by Android, and by LoanData through readParcelable, to rebuild instances from a parcel.
     */
    public static final Creator<LoanDetail> CREATOR = new Creator<LoanDetail>() {
        @Override
        public LoanDetail createFromParcel(Parcel in) {
            return new LoanDetail(in);
        }

        @Override
        public LoanDetail[] newArray(int size) {
            return new LoanDetail[size];
        }
    };

    public String getLoan_amount() {
        return loan_amount;
    }

    public String getTransaction_closing_date() {
        return transaction_closing_date;
    }

    public void setTransaction_closing_date(String transaction_closing_date) {
        this.transaction_closing_date = transaction_closing_date;
    }

    public void setLoan_amount(String loan_amount) {
        this.loan_amount = loan_amount;
    }

    public String getInstalment_no_months() {
        return instalment_no_months;
    }

    public void setInstalment_no_months(String instalment_no_months) {
        this.instalment_no_months = instalment_no_months;
    }

    public String getFb_transaction_id() {
        return fb_transaction_id;
    }

    public void setFb_transaction_id(String fb_transaction_id) {
        this.fb_transaction_id = fb_transaction_id;
    }

    public String getProcessing_fee() {
        return processing_fee;
    }

    public void setProcessing_fee(String processing_fee) {
        this.processing_fee = processing_fee;
    }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // transaction_closing_date is declared second but written last. A new field must be
        // appended at the matching spot in both this method and the Parcel constructor.
        dest.writeString(loan_amount);
        dest.writeString(instalment_no_months);
        dest.writeString(fb_transaction_id);
        dest.writeString(processing_fee);
        dest.writeString(transaction_closing_date);
    }
}
