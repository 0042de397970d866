/*
 * Holds the parsed reply to a reference-detail request: Gson fills it from JSON using the
 * snake_case keys, and Parcelize lets the whole tree be passed between Android components.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so absent keys keep those defaults, while an explicit JSON null
 * still yields null.
 */
@Parcelize
data class GetReferenceDetailResponse(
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
): Parcelable {
    /**
     * Both the list and its entries are nullable, so readers must skip null contacts.
     */
    @Parcelize
    data class Data(
        @SerializedName("contact")
        var contact: List<Contact?>? = listOf()
    ): Parcelable {
        /**
         * Every field, dob included, stays an unparsed string.
         */
        @Parcelize
        data class Contact(
            @SerializedName("contact_name")
            var contactName: String? = "",
            @SerializedName("contact_number")
            var contactNumber: String? = "",
            @SerializedName("contact_reference_number")
            var contactReferenceNumber: String? = "",
            @SerializedName("contact_type")
            var contactType: String? = "",
            @SerializedName("dob")
            var dob: String? = "",
            @SerializedName("relationship")
            var relationship: String? = ""
        ): Parcelable
    }
}
