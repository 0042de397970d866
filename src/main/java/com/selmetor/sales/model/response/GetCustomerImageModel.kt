/*
 * Gson maps a JSON response into nested data classes: top-level status fields, a result object
 * with flags, and three document entries that each carry a URL. Every parameter has a default, so
 * Kotlin generates a no-argument constructor, and keys missing from the JSON keep those defaults.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

data class GetCustomerImageModel(
    @SerializedName("error_code")
    var errorCode: Int = 0,
    @SerializedName("info")
    var info: String = "",
    @SerializedName("result")
    var result: Result = Result(),
    @SerializedName("success")
    var success: Boolean = false
) {
    data class Result(
        @SerializedName("digital_primary_id")
        var digitalPrimaryId: String = "",
        @SerializedName("display_eaadhar")
        var displayEaadhar: Boolean = false,
        @SerializedName("documents")
        var documents: Documents = Documents(),
        @SerializedName("eaadhar_verified")
        var eaadharVerified: Boolean = false,
        @SerializedName("ocr_display")
        var ocrDisplay: Boolean = false
    ) {
        /**
         * A document absent from the response still yields an instance holding the default
         * documentUrl rather than null.
         */
        data class Documents(
            @SerializedName("aadhar_back")
            var aadharBack: AadharBack = AadharBack(),
            @SerializedName("aadhar_front")
            var aadharFront: AadharFront = AadharFront(),
            @SerializedName("selfie")
            var selfie: Selfie = Selfie()
        ) {
            data class AadharBack(
                @SerializedName("document_url")
                var documentUrl: String = ""
            )

            data class AadharFront(
                @SerializedName("document_url")
                var documentUrl: String = ""
            )

            data class Selfie(
                @SerializedName("document_url")
                var documentUrl: String = ""
            )
        }
    }
}
