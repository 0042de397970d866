/*
 * Upload response that adds to BaseModel the integer id of the inserted document; as a primitive
 * it reads 0 until set.
 */
package com.selmetor.sales.model.response;

import com.selmetor.sales.network.BaseModel;

public class OnBoardingUploadDocsResponse extends BaseModel {
    private int inserted_document_id;

    public int getInserted_document_id() {
        return inserted_document_id;
    }

    public void setInserted_document_id(int inserted_document_id) {
        this.inserted_document_id = inserted_document_id;
    }
}
