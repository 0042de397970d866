/*
 * Holds a Gson-mapped response whose data object lists actions, each with a name, display name and
 * status; the nested classes are Parcelable so the whole tree can pass through Android parcels.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdditionalDetailResponse(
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
    @Parcelize
    data class Data(
        @SerializedName("actions")
        var actions: List<Action>? = listOf()
    ) : Parcelable {
        @Parcelize
        data class Action(
            @SerializedName("action_name")
            var actionName: String? = "",
            @SerializedName("display_name")
            var displayName: String? = "",
            @SerializedName("status")
            var status: String? = ""
        ) : Parcelable
    }
}
