/*
 * Holds three string values and implements Parcelable so that LoanData can embed it through
 * readParcelable and writeParcelable. writeToParcel and the Parcel constructor use the same order:
 * status, physical_tracking_status, mandate_reference_number.
 */
package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NachDetail implements Parcelable {

    private String status;
    private String physical_tracking_status;
    private String mandate_reference_number;

    /**
     * Each readString takes the next string from the parcel and returns null where null was
     * written. The three reads must stay in writeToParcel's order.
     */
    protected NachDetail(Parcel in) {
        status = in.readString();
        physical_tracking_status = in.readString();
        mandate_reference_number = in.readString();
    }

    /**
     * Leaves all three fields null for construction through setters.
     */
    public NachDetail() {
    }

    public static final Creator<NachDetail> CREATOR = new Creator<NachDetail>() {
        @Override
        public NachDetail createFromParcel(Parcel in) {
            return new NachDetail(in);
        }

        @Override
        public NachDetail[] newArray(int size) {
            return new NachDetail[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhysical_tracking_status() {
        return physical_tracking_status;
    }

    public void setPhysical_tracking_status(String physical_tracking_status) {
        this.physical_tracking_status = physical_tracking_status;
    }

    public String getMandate_reference_number() {
        return mandate_reference_number;
    }

    public void setMandate_reference_number(String mandate_reference_number) {
        this.mandate_reference_number = mandate_reference_number;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(physical_tracking_status);
        dest.writeString(mandate_reference_number);
    }
}
