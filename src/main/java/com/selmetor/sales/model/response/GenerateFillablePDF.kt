/*
 * Holds the parsed reply to a fillable-PDF generation request; the nested Data carries the PDF
 * link, and both levels are Parcelable so the result can travel in an Intent or Bundle.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GenerateFillablePDF(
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
    /**
     * Only pdf_url is mapped here; any other keys under data are ignored.
     */
    @Parcelize
    data class Data(
        @SerializedName("pdf_url")
        var pdfUrl: String? = ""
    ): Parcelable
}
