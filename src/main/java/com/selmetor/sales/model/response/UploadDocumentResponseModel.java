package com.selmetor.sales.model.response;

public class UploadDocumentResponseModel {
}
