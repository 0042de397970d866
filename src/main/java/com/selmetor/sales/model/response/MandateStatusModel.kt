/*
 * Holds the mandate-status API response as nested Parcelable data classes that Gson fills by the
 * @SerializedName keys, while @Parcelize generates the Parcel code so an instance can travel
 * between Android components. Every field is nullable but has a default, so code that reads it
 * must still handle null.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The outer envelope pairs the success flag, response code, message and request id with the
 * payload in data.
 */
@Parcelize
data class MandateStatusModel(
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
        @SerializedName("mandate_status")
        var mandateStatus: MandateStatus? = MandateStatus()
    ) : Parcelable {
        /**
         * Bank identifiers sit beside two separate status objects, one for each mandate route.
         */
        @Parcelize
        data class MandateStatus(
            @SerializedName("bank_details_id")
            var bankDetailsId: String? = "",
            @SerializedName("emandate")
            var emandate: Emandate? = Emandate(),
            @SerializedName("physical")
            var physical: Physical? = Physical(),
            @SerializedName("user_bank_reference_number")
            var userBankReferenceNumber: String? = ""
        ) : Parcelable {
            /**
             * The status is kept as a raw string, with no fixed set of values checked here.
             */
            @Parcelize
            data class Emandate(
                @SerializedName("status")
                var status: String? = ""
            ) : Parcelable

            /**
             * The physical route carries its own reference number alongside its status.
             */
            @Parcelize
            data class Physical(
                @SerializedName("physical_nach_reference_number")
                var physicalNachReferenceNumber: String? = "",
                @SerializedName("status")
                var status: String? = ""
            ) : Parcelable
        }
    }
}
