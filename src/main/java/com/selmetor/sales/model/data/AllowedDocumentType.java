/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip yields an empty instance.
 */
package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AllowedDocumentType implements Parcelable {

    /**
     * Consumes no bytes, which matches writeToParcel. Any field added must be written and read in
     * the same order in both places.
     */
    protected AllowedDocumentType(Parcel in) {
    }

    public static final Creator<AllowedDocumentType> CREATOR = new Creator<AllowedDocumentType>() {
        @Override
        public AllowedDocumentType createFromParcel(Parcel in) {
            return new AllowedDocumentType(in);
        }

        @Override
        public AllowedDocumentType[] newArray(int size) {
            return new AllowedDocumentType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public AllowedDocumentType() {
    }
}
