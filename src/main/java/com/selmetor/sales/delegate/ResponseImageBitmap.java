package com.selmetor.sales.delegate;

import android.graphics.Bitmap;

/**
 * Result of fetching a document's picture: the bitmap, for which document and of which type.
 */
public interface ResponseImageBitmap {

    void onSuccessBitmapCreation(Bitmap bitmap, String digitalPrimaryId, int docType);

    void onFailureBitmapCreation(Bitmap bitmap, String digitalPrimaryId, int docType);
}
