package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for the loan, EMI and NACH detail objects.
 */
public class LoanData implements Parcelable {


    private LoanDetail loan_details;
    private EmiDetail emi_details;
    private NachDetail nach_details;

    /**
     * Reads loan_details, emi_details and nach_details with their class loaders, in the same
     * order as the writeParcelable calls in writeToParcel.
     */
    protected LoanData(Parcel in) {
        loan_details = in.readParcelable(LoanDetail.class.getClassLoader());
        emi_details = in.readParcelable(EmiDetail.class.getClassLoader());
        nach_details = in.readParcelable(NachDetail.class.getClassLoader());
    }

    public static final Creator<LoanData> CREATOR = new Creator<LoanData>() {
        @Override
        public LoanData createFromParcel(Parcel in) {
            return new LoanData(in);
        }

        @Override
        public LoanData[] newArray(int size) {
            return new LoanData[size];
        }
    };

    public LoanDetail getLoan_details() {
        return loan_details;
    }

    public void setLoan_details(LoanDetail loan_details) {
        this.loan_details = loan_details;
    }

    public EmiDetail getEmi_details() {
        return emi_details;
    }

    public void setEmi_details(EmiDetail emi_details) {
        this.emi_details = emi_details;
    }

    public NachDetail getNach_details() {
        return nach_details;
    }

    public void setNach_details(NachDetail nach_details) {
        this.nach_details = nach_details;
    }

    public LoanData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes loan_details, emi_details and nach_details through writeParcelable, which records
     * the class name along with the data so the constructor can rebuild them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(loan_details, flags);
        dest.writeParcelable(emi_details, flags);
        dest.writeParcelable(nach_details, flags);
    }
}
