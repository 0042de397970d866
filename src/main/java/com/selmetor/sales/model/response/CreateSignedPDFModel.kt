/*
 * Models a signed-PDF reply that Gson fills from JSON and that Parcelize lets travel in Android
 * Bundles.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * With a default on every parameter, Kotlin adds a no-argument constructor, so absent keys keep
 * these defaults.
 */
@Parcelize
data class CreateSignedPDFModel(
    @SerializedName("data")
    var `data`: Data? = Data(),
    @SerializedName("message")
    var message: String? = "",
    @SerializedName("request_id")
    var requestId: String? = "",
    @SerializedName("response_code")
    var responseCode: Int? = 0,
    @SerializedName("success")
    var success: Boolean? = false
) : Parcelable {
    /**
     * Nested Data must also be Parcelable, since the outer parcel writes it.
     */
    @Parcelize
    data class Data(
        @SerializedName("pdf_url")
        var pdfUrl: String? = ""
    ) : Parcelable
}
