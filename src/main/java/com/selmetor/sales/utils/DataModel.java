package com.selmetor.sales.utils;

import java.io.Serializable;

public class DataModel implements Serializable {

    private String id;
    private String fbTransactionId;
    private String imagename;
    private String documentCategoryId;
    private String documentTypeId;
    private String fileLocation;

    public DataModel(String id, String fbTransactionId, String imagename, String documentCategoryId,
                     String documentTypeId, String fileLocation) {
        this.id = id;
        this.fbTransactionId = fbTransactionId;
        this.imagename = imagename;
        this.documentCategoryId = documentCategoryId;
        this.documentTypeId = documentTypeId;
        this.fileLocation = fileLocation;
    }

    public String getId() {
        return id;
    }

    public String getFbTransactionId() {
        return fbTransactionId;
    }

    public String getImagename() {
        return imagename;
    }

    public String getDocumentCategoryId() {
        return documentCategoryId;
    }

    public String getDocumentTypeId() {
        return documentTypeId;
    }

    public String getFileLocation() {
        return fileLocation;
    }
}
