/*
 * Describes one upload document category: its id, name, maximum upload count, mandatory and waived
 * values, and the STPListOfUploadedDocs attached to it. Every value except the list is a string,
 * so callers have to parse the count and flags. writeToParcel writes the five strings and then the
 * typed list. The Parcel constructor reads them back in the same order and rebuilds each list
 * element through STPListOfUploadedDocs.CREATOR.
 */
package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UploadDocumentList implements Parcelable {

    private String document_category_id;
    private String max_document_upload_cnt;
    private String is_mandatory;
    private String waived;
    private String document_category;
    /**
     * Package-private, unlike the other fields. getDocs returns this same list object, so changes
     * made through it show up here.
     */
    ArrayList<STPListOfUploadedDocs> docs;

    protected UploadDocumentList(Parcel in) {
        document_category_id = in.readString();
        max_document_upload_cnt = in.readString();
        is_mandatory = in.readString();
        waived = in.readString();
        document_category = in.readString();
        // Must stay last to match writeTypedList in writeToParcel. A null list is written as a
        // negative length and reads back as null.
        docs = in.createTypedArrayList(STPListOfUploadedDocs.CREATOR);
    }

    public static final Creator<UploadDocumentList> CREATOR = new Creator<UploadDocumentList>() {
        @Override
        public UploadDocumentList createFromParcel(Parcel in) {
            return new UploadDocumentList(in);
        }

        @Override
        public UploadDocumentList[] newArray(int size) {
            return new UploadDocumentList[size];
        }
    };

    /**
     * Lets callers build an instance and fill it through setters; every field starts as null.
     */
    public UploadDocumentList() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(document_category_id);
        dest.writeString(max_document_upload_cnt);
        dest.writeString(is_mandatory);
        dest.writeString(waived);
        dest.writeString(document_category);
        dest.writeTypedList(docs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDocument_category_id() {
        return document_category_id;
    }

    public void setDocument_category_id(String document_category_id) {
        this.document_category_id = document_category_id;
    }

    public String getMax_document_upload_cnt() {
        return max_document_upload_cnt;
    }

    public void setMax_document_upload_cnt(String max_document_upload_cnt) {
        this.max_document_upload_cnt = max_document_upload_cnt;
    }

    public String getIs_mandatory() {
        return is_mandatory;
    }

    public void setIs_mandatory(String is_mandatory) {
        this.is_mandatory = is_mandatory;
    }

    public String getWaived() {
        return waived;
    }

    public void setWaived(String waived) {
        this.waived = waived;
    }

    public String getDocument_category() {
        return document_category;
    }

    public void setDocument_category(String document_category) {
        this.document_category = document_category;
    }

    public ArrayList<STPListOfUploadedDocs> getDocs() {
        return docs;
    }

    public void setDocs(ArrayList<STPListOfUploadedDocs> docs) {
        this.docs = docs;
    }
}
