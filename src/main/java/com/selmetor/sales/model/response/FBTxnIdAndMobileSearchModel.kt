/*
 * Maps a JSON search reply into a Data payload, info text and success flag, none nullable or
 * defaulted.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

data class FBTxnIdAndMobileSearchModel(
    @SerializedName("data")
    val data: Data,
    @SerializedName("info")
    val info: String,
    @SerializedName("success")
    val success: Boolean
)
