package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class STPDocumentList implements Parcelable {

    private String action_name;
    private String category_id;
    private AdditionalInfo additional_info;
    private ArrayList<UserBankInfoData> user_bank_info;
    private ArrayList<STPListOfUploadedDocs> list_of_uploaded_docs;

    protected STPDocumentList(Parcel in) {
        action_name = in.readString();
        category_id = in.readString();
        additional_info = in.readParcelable(AdditionalInfo.class.getClassLoader());
        user_bank_info = in.createTypedArrayList(UserBankInfoData.CREATOR);
        list_of_uploaded_docs = in.createTypedArrayList(STPListOfUploadedDocs.CREATOR);
    }

    public static final Creator<STPDocumentList> CREATOR = new Creator<STPDocumentList>() {
        @Override
        public STPDocumentList createFromParcel(Parcel in) {
            return new STPDocumentList(in);
        }

        @Override
        public STPDocumentList[] newArray(int size) {
            return new STPDocumentList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action_name);
        dest.writeString(category_id);
        dest.writeParcelable(additional_info, flags);
        dest.writeTypedList(user_bank_info);
        dest.writeTypedList(list_of_uploaded_docs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAction_name() {
        return action_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public AdditionalInfo getAdditional_info() {
        return additional_info;
    }

    public ArrayList<UserBankInfoData> getUser_bank_info() {
        return user_bank_info;
    }

    public ArrayList<STPListOfUploadedDocs> getList_of_uploaded_docs() {
        return list_of_uploaded_docs;
    }

    public static class AdditionalInfo implements Parcelable {

        private String is_bank_info_present;
        private String existing_user_bank_details;

        protected AdditionalInfo(Parcel in) {
            is_bank_info_present = in.readString();
            existing_user_bank_details = in.readString();
        }

        public static final Creator<AdditionalInfo> CREATOR = new Creator<AdditionalInfo>() {
            @Override
            public AdditionalInfo createFromParcel(Parcel in) {
                return new AdditionalInfo(in);
            }

            @Override
            public AdditionalInfo[] newArray(int size) {
                return new AdditionalInfo[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(is_bank_info_present);
            dest.writeString(existing_user_bank_details);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getIs_bank_info_present() {
            return is_bank_info_present;
        }

        public String getExisting_user_bank_details() {
            return existing_user_bank_details;
        }
    }
}
