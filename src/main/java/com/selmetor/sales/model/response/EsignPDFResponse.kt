/*
 * Holds the parsed reply to an e-sign request, whose nested Data carries the signed PDF link; both
 * levels are Parcelable, so the result can travel in an Intent or Bundle.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor.
 */
@Parcelize
data class EsignPDFResponse(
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
): Parcelable{
    @Parcelize
    data class Data(
        @SerializedName("esign_pdf_url")
        var esignPdfUrl: String? = ""
    ): Parcelable
}
