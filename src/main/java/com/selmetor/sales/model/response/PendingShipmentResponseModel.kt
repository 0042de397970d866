/*
 * Holds one pending shipment as Gson maps it from snake_case JSON keys, and lets it travel between
 * Android components as a Parcelable. writeToParcel writes the ten strings in declaration order
 * and then the selection flag as one byte. The Parcel constructor reads them back in the same
 * order, so any field added, removed or moved must change in both places at once.
 */
package com.selmetor.sales.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PendingShipmentResponseModel(
    @SerializedName("courier_name")
    val courierName: String,
    @SerializedName("courier_status")
    val courierStatus: String,
    @SerializedName("courier_submission_date")
    val courierSubmissionDate: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("shipment_barcode")
    val shipmentBarcode: String,
    @SerializedName("shipment_code")
    val shipmentCode: String,
    @SerializedName("shipment_creation_date")
    val shipmentCreationDate: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("total_docket_cases")
    val totalDocketCases: String,
    @SerializedName("tracking_number")
    val trackingNumber: String,
    var isSelected: Boolean = false
) : Parcelable {
    /**
     * Any string that reads back as null becomes an empty string, so a null field does not survive
     * a round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    ) {
    }

    /**
     * The flag is written as 1 or 0, and the constructor reads any nonzero byte as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(courierName)
        parcel.writeString(courierStatus)
        parcel.writeString(courierSubmissionDate)
        parcel.writeString(name)
        parcel.writeString(shipmentBarcode)
        parcel.writeString(shipmentCode)
        parcel.writeString(shipmentCreationDate)
        parcel.writeString(status)
        parcel.writeString(totalDocketCases)
        parcel.writeString(trackingNumber)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<PendingShipmentResponseModel> {
        override fun createFromParcel(parcel: Parcel): PendingShipmentResponseModel {
            return PendingShipmentResponseModel(parcel)
        }

        /**
         * The new array holds only nulls, and the Parcel code fills it in.
         */
        override fun newArray(size: Int): Array<PendingShipmentResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
