/*
 * Loan details response holding success and info strings and a LoanData payload; it implements
 * Parcelable so it can be passed between Android components.
 */
package com.selmetor.sales.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmetor.sales.model.data.LoanData;

public class LoanDetailsResponseModel implements Parcelable {


    private String success;

    private String info;

    private LoanData data;



    /**
     * Reads success then info, the same order writeToParcel writes them; any added field must go
     * in the same slot on both sides.
     */
    protected LoanDetailsResponseModel(Parcel in) {
        success = in.readString();
        info = in.readString();
    }

    /**
     * No-arg constructor for code that builds the object and fills it through setters.
     */
    public LoanDetailsResponseModel() {
    }

    /**
     * Parcel looks up this public static CREATOR field to recreate instances; newArray serves
     * typed-array reads.
     */
    public static final Creator<LoanDetailsResponseModel> CREATOR =
            new Creator<LoanDetailsResponseModel>() {
        @Override
        public LoanDetailsResponseModel createFromParcel(Parcel in) {
            return new LoanDetailsResponseModel(in);
        }

        @Override
        public LoanDetailsResponseModel[] newArray(int size) {
            return new LoanDetailsResponseModel[size];
        }
    };

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public LoanData getData() {
        return data;
    }

    public void setData(LoanData data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(success);
        dest.writeString(info);
    }

}
