/*
 * Models a document-list response: an envelope of request id, success flag, numeric response code
 * and message, wrapping a DataBean whose list holds one DocumentsBean per document. Gson's
 * @SerializedName maps each snake_case JSON key onto its camelCase field, so renaming a Java field
 * is harmless but changing an annotation string changes which JSON key is read. All three classes
 * implement Parcelable so they can travel in Android Intents or Bundles; each pairs a Parcel
 * constructor with writeToParcel, and the two must handle the same fields in the same order
 * because a Parcel is a flat stream with no field names.
 */
package com.selmetor.sales.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocsDataModel implements Parcelable {


    @SerializedName("request_id")
    private String requestId;
    /**
     * Parcel has no boolean write, so this flag travels as a single byte, 1 for true and 0 for
     * false.
     */
    @SerializedName("success")
    private boolean success;
    /**
     * Primitive int, so an absent response_code key leaves it at 0.
     */
    @SerializedName("response_code")
    private int responseCode;
    @SerializedName("message")
    private String message;
    /**
     * Nested object written with writeParcelable, which records its class so the Parcel can
     * rebuild it through DataBean.CREATOR.
     */
    @SerializedName("data")
    private DataBean data;


    /**
     * Reads in exactly the writeToParcel order of string, byte, int, string, parcelable; swapping
     * any two reads would misalign every later value.
     */
    protected DocsDataModel(Parcel in) {
        requestId = in.readString();
        // Any non-zero byte counts as true, matching the 1 written for true.
        success = in.readByte() != 0;
        responseCode = in.readInt();
        message = in.readString();
        // The class loader lets Parcel resolve the DataBean class name it wrote; a null data was
        // written as a null marker and reads back as null.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(responseCode);
        dest.writeString(message);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and Bundle look up this exact public static field named CREATOR to rebuild instances,
     * so removing or renaming it breaks unparceling.
     */
    public static final Creator<DocsDataModel> CREATOR = new Creator<DocsDataModel>() {
        @Override
        public DocsDataModel createFromParcel(Parcel in) {
            return new DocsDataModel(in);
        }

        @Override
        public DocsDataModel[] newArray(int size) {
            return new DocsDataModel[size];
        }
    };

    /**
     * Holds the response's data object, whose only key read here is the documents list.
     */
    public static class DataBean implements Parcelable {

        /**
         * Gson fills this with one DocumentsBean per array element in array order; if the key is
         * absent the list stays null rather than empty.
         */
        @SerializedName("documents")
        private List<DocumentsBean> documents;


        protected DataBean(Parcel in) {
        }

        public List<DocumentsBean> getDocuments() {
            return documents;
        }

        public void setDocuments(List<DocumentsBean> documents) {
            this.documents = documents;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        /**
         * Rebuilds a DataBean through its Parcel constructor when the envelope calls
         * readParcelable.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * One document record: reference number, category and type as ids plus names, screening
         * and underwriter statuses, upload details, a URL and further string fields.
         */
        public static class DocumentsBean implements Parcelable {

            @SerializedName("document_reference_number")
            private String documentReferenceNumber;
            /**
             * An int, so a missing category_id key leaves it at 0, which reads the same as a real
             * id of 0.
             */
            @SerializedName("category_id")
            private int categoryId;
            @SerializedName("document_category")
            private String documentCategory;
            @SerializedName("document_type")
            private int documentType;
            @SerializedName("document_type_name")
            private String documentTypeName;
            @SerializedName("screening_status")
            private String screeningStatus;
            /**
             * Typed Object, so Gson picks the Java type from the JSON value: a string gives a
             * String, a number gives a Double, so 5 reads back as 5.0, and null stays null; check
             * the type before casting.
             */
            @SerializedName("screening_date_time")
            private Object screeningDateTime;
            @SerializedName("underwriter_status")
            private String underwriterStatus;
            @SerializedName("decision_time")
            private Object decisionTime;
            @SerializedName("rework_reason")
            private Object reworkReason;
            @SerializedName("uploaded_date")
            private String uploadedDate;
            @SerializedName("document_url")
            private String documentUrl;
            @SerializedName("document_face")
            private String documentFace;
            /**
             * A JSON object here arrives as a Gson LinkedTreeMap of keys to values and a JSON
             * array as an ArrayList, since the field is typed Object.
             */
            @SerializedName("extracted_data")
            private Object extractedData;
            @SerializedName("document_upload_source")
            private String documentUploadSource;
            @SerializedName("copy_status")
            private String copyStatus;
            @SerializedName("document_password")
            private String documentPassword;


            /**
             * Reads twelve values in the writeToParcel order: string, int, string, int, then eight
             * strings. Fields outside this sequence, including the Object-typed ones, are not
             * restored and stay null after a round trip.
             */
            protected DocumentsBean(Parcel in) {
                documentReferenceNumber = in.readString();
                categoryId = in.readInt();
                documentCategory = in.readString();
                documentType = in.readInt();
                documentTypeName = in.readString();
                screeningStatus = in.readString();
                underwriterStatus = in.readString();
                uploadedDate = in.readString();
                documentUrl = in.readString();
                documentUploadSource = in.readString();
                copyStatus = in.readString();
                documentPassword = in.readString();
            }

            public String getDocumentReferenceNumber() {
                return documentReferenceNumber;
            }

            public void setDocumentReferenceNumber(String documentReferenceNumber) {
                this.documentReferenceNumber = documentReferenceNumber;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public String getDocumentCategory() {
                return documentCategory;
            }

            public void setDocumentCategory(String documentCategory) {
                this.documentCategory = documentCategory;
            }

            public int getDocumentType() {
                return documentType;
            }

            public void setDocumentType(int documentType) {
                this.documentType = documentType;
            }

            public String getDocumentTypeName() {
                return documentTypeName;
            }

            public void setDocumentTypeName(String documentTypeName) {
                this.documentTypeName = documentTypeName;
            }

            public String getScreeningStatus() {
                return screeningStatus;
            }

            public void setScreeningStatus(String screeningStatus) {
                this.screeningStatus = screeningStatus;
            }

            public Object getScreeningDateTime() {
                return screeningDateTime;
            }

            public void setScreeningDateTime(Object screeningDateTime) {
                this.screeningDateTime = screeningDateTime;
            }

            public String getUnderwriterStatus() {
                return underwriterStatus;
            }

            public void setUnderwriterStatus(String underwriterStatus) {
                this.underwriterStatus = underwriterStatus;
            }

            public Object getDecisionTime() {
                return decisionTime;
            }

            public void setDecisionTime(Object decisionTime) {
                this.decisionTime = decisionTime;
            }

            public Object getReworkReason() {
                return reworkReason;
            }

            public void setReworkReason(Object reworkReason) {
                this.reworkReason = reworkReason;
            }

            public String getUploadedDate() {
                return uploadedDate;
            }

            public void setUploadedDate(String uploadedDate) {
                this.uploadedDate = uploadedDate;
            }

            public String getDocumentUrl() {
                return documentUrl;
            }

            public void setDocumentUrl(String documentUrl) {
                this.documentUrl = documentUrl;
            }

            public String getDocumentFace() {
                return documentFace;
            }

            public void setDocumentFace(String documentFace) {
                this.documentFace = documentFace;
            }

            public Object getExtractedData() {
                return extractedData;
            }

            public void setExtractedData(Object extractedData) {
                this.extractedData = extractedData;
            }

            public String getDocumentUploadSource() {
                return documentUploadSource;
            }

            public void setDocumentUploadSource(String documentUploadSource) {
                this.documentUploadSource = documentUploadSource;
            }

            public String getCopyStatus() {
                return copyStatus;
            }

            public void setCopyStatus(String copyStatus) {
                this.copyStatus = copyStatus;
            }

            public String getDocumentPassword() {
                return documentPassword;
            }

            public void setDocumentPassword(String documentPassword) {
                this.documentPassword = documentPassword;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(documentReferenceNumber);
                dest.writeInt(categoryId);
                dest.writeString(documentCategory);
                dest.writeInt(documentType);
                dest.writeString(documentTypeName);
                dest.writeString(screeningStatus);
                dest.writeString(underwriterStatus);
                dest.writeString(uploadedDate);
                dest.writeString(documentUrl);
                dest.writeString(documentUploadSource);
                dest.writeString(copyStatus);
                dest.writeString(documentPassword);
            }

            /**
             * Lets Parcel rebuild each document, for example when a list of them is read with
             * createTypedArrayList or passed inside a Bundle.
             */
            public static final Creator<DocumentsBean> CREATOR = new Creator<DocumentsBean>() {
                @Override
                public DocumentsBean createFromParcel(Parcel in) {
                    return new DocumentsBean(in);
                }

                @Override
                public DocumentsBean[] newArray(int size) {
                    return new DocumentsBean[size];
                }
            };
        }
    }
}
