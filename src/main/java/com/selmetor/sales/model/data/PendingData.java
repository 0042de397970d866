/*
 * Carries a list of CourierPrndingCases objects and a list of strings, and makes both Parcelable.
 * writeToParcel writes the typed list first and the string list second. The Parcel constructor
 * reads them back in that order, using CourierPrndingCases.CREATOR to rebuild each element.
 */
package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PendingData implements Parcelable {

    /**
     * Both lists are package-private and may be null. The getter and setter return and store the
     * list object itself, not a copy.
     */
    ArrayList<CourierPrndingCases> courier_pending_cases;
    ArrayList<String> courier_missing_cases;

    /**
     * A list written as null comes back as null rather than empty, because the parcel records a
     * negative length for it.
     */
    protected PendingData(Parcel in) {
        courier_pending_cases = in.createTypedArrayList(CourierPrndingCases.CREATOR);
        courier_missing_cases = in.createStringArrayList();
    }

    public PendingData() {
    }

    public static final Creator<PendingData> CREATOR = new Creator<PendingData>() {
        @Override
        public PendingData createFromParcel(Parcel in) {
            return new PendingData(in);
        }

        @Override
        public PendingData[] newArray(int size) {
            return new PendingData[size];
        }
    };

    public ArrayList<CourierPrndingCases> getCouorier_pending_cases() {
        return courier_pending_cases;
    }

    public void setCouorier_pending_cases(ArrayList<CourierPrndingCases> couorier_pending_cases) {
        this.courier_pending_cases = couorier_pending_cases;
    }

    public ArrayList<String> getCourier_missing_cases() {
        return courier_missing_cases;
    }

    public void setCourier_missing_cases(ArrayList<String> courier_missing_cases) {
        this.courier_missing_cases = courier_missing_cases;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without swapping the reads in the Parcel constructor would
        // make each list read the other's data.
        dest.writeTypedList(courier_pending_cases);
        dest.writeStringList(courier_missing_cases);
    }

}
