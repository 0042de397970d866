/*
 * A response envelope that Gson fills by the JSON keys in @SerializedName, pairing a Data2 payload
 * with a message, request id, response code and success flag.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DocsModel(
    @SerializedName("data")
    var data: Data2,
    @SerializedName("message")
    var message: String,
    @SerializedName("request_id")
    var requestId: String,
    @SerializedName("response_code")
    var responseCode: Int,
    @SerializedName("success")
    var success: Boolean
):Parcelable
