package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesOfferModel implements Parcelable {

    private String promo_title;
    private String promo_start_date;
    private String promo_end_date;
    private String image_path;
    private String created_at;

    protected SalesOfferModel(Parcel in) {
        promo_title = in.readString();
        promo_start_date = in.readString();
        promo_end_date = in.readString();
        image_path = in.readString();
        created_at = in.readString();
    }

    public static final Creator<SalesOfferModel> CREATOR = new Creator<SalesOfferModel>() {
        @Override
        public SalesOfferModel createFromParcel(Parcel in) {
            return new SalesOfferModel(in);
        }

        @Override
        public SalesOfferModel[] newArray(int size) {
            return new SalesOfferModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(promo_title);
        dest.writeString(promo_start_date);
        dest.writeString(promo_end_date);
        dest.writeString(image_path);
        dest.writeString(created_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPromo_title() {
        return promo_title;
    }

    public String getPromo_start_date() {
        return promo_start_date;
    }

    public String getPromo_end_date() {
        return promo_end_date;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getCreated_at() {
        return created_at;
    }
}
