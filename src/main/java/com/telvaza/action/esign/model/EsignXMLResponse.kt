/*
 * Gson-mapped, parcelable e-sign reply holding a success flag, response code, message, request id
 * and the response XML. Every field is nullable and has a default.
 */
package com.telvaza.action.esign.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class EsignXMLResponse(

    @SerializedName("data")
    var data: Data? = Data(""),

    @SerializedName("message")
    var message: String? ="",

    @SerializedName("request_id")
    var requestId: String? ="",

    @SerializedName("response_code")
    var responseCode: Int? = 0,

    @SerializedName("success")
    var success: Boolean? = false,
) : Parcelable {
    /**
     * Holds the response_xml string found under the reply's data key.
     */
    @Parcelize
    data class Data(
        @SerializedName("response_xml")
        var responseXml: String? = ""
    ) : Parcelable
}
