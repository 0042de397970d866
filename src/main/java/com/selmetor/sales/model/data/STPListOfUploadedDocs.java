package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class STPListOfUploadedDocs implements Parcelable {

    private String document_url;
    private String document_id;
    private String document_type;
    private String document_type_id;
    private String is_digitally_signed;
    private String rework_reason;
    private String status;
    private String underwriter_status;
    private String is_discarded;

    public STPListOfUploadedDocs() {
    }

    protected STPListOfUploadedDocs(Parcel in) {
        document_url = in.readString();
        document_id = in.readString();
        document_type = in.readString();
        document_type_id = in.readString();
        is_digitally_signed = in.readString();
        rework_reason = in.readString();
        status = in.readString();
        underwriter_status = in.readString();
        is_discarded = in.readString();
    }

    public static final Creator<STPListOfUploadedDocs> CREATOR = new Creator<STPListOfUploadedDocs>() {
        @Override
        public STPListOfUploadedDocs createFromParcel(Parcel in) {
            return new STPListOfUploadedDocs(in);
        }

        @Override
        public STPListOfUploadedDocs[] newArray(int size) {
            return new STPListOfUploadedDocs[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(document_url);
        dest.writeString(document_id);
        dest.writeString(document_type);
        dest.writeString(document_type_id);
        dest.writeString(is_digitally_signed);
        dest.writeString(rework_reason);
        dest.writeString(status);
        dest.writeString(underwriter_status);
        dest.writeString(is_discarded);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDocument_url() {
        return document_url;
    }

    public void setDocument_url(String document_url) {
        this.document_url = document_url;
    }

    public String getDocument_id() {
        return document_id;
    }

    public void setDocument_id(String document_id) {
        this.document_id = document_id;
    }

    public String getDocument_type() {
        return document_type;
    }

    public void setDocument_type(String document_type) {
        this.document_type = document_type;
    }

    public String getDocument_type_id() {
        return document_type_id;
    }

    public void setDocument_type_id(String document_type_id) {
        this.document_type_id = document_type_id;
    }

    public String getIs_digitally_signed() {
        return is_digitally_signed;
    }

    public void setIs_digitally_signed(String is_digitally_signed) {
        this.is_digitally_signed = is_digitally_signed;
    }

    public String getRework_reason() {
        return rework_reason;
    }

    public void setRework_reason(String rework_reason) {
        this.rework_reason = rework_reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnderwriter_status() {
        return underwriter_status;
    }

    public void setUnderwriter_status(String underwriter_status) {
        this.underwriter_status = underwriter_status;
    }

    public String getIs_discarded() {
        return is_discarded;
    }

    public void setIs_discarded(String is_discarded) {
        this.is_discarded = is_discarded;
    }
}
