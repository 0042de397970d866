/*
 * Models a JSON reply with an outer status envelope wrapping a data object that wraps one contact,
 * filled by Gson through the SerializedName keys and passable between Android components as a
 * Parcelable.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor Gson can use; keys absent
 * from the JSON keep these defaults, while an explicit JSON null still yields null.
 */
@Parcelize
data class AddReferenceDetailResponse(
        @SerializedName("data")
        var data: Data? = Data(),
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
     * Nested types must also be Parcelable so the generated code can write them inside the outer
     * response.
     */
    @Parcelize
    data class Data(
            @SerializedName("contact")
            var contact: Contact? = Contact()
    ) : Parcelable {

        /**
         * contactNumber is numeric, so any leading zeros are lost.
         */
        @Parcelize
        data class Contact(
                @SerializedName("contact_label")
                var contactLabel: String? = "",
                @SerializedName("contact_name")
                var contactName: String? = "",
                @SerializedName("contact_number")
                var contactNumber: Long? = 0,
                @SerializedName("contact_reference_number")
                var contactReferenceNumber: String? = "",
                @SerializedName("contact_type")
                var contactType: String? = "",
                @SerializedName("dob")
                var dob: String? = "",
                @SerializedName("relationship")
                var relationship: String? = ""
        ) : Parcelable

    }
}
