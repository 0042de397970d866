/*
 * Shipment record filled by Gson from JSON, also made Parcelable so it can be written to and
 * rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the seven fields in
 * the same order. isSelected and newPos have no SerializedName and, being var, can change after
 * construction.
 */
package com.selmetor.sales.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PendingShipmentDetailModel(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("shipment_code")
    val shipmentCode: String,
    @SerializedName("shipment_creation_date")
    val shipmentCreationDate: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("total_shipment_cases")
    val totalShipmentCases: String,
    var isSelected: Boolean = false,
    var newPos: Int = 0
) : Parcelable {
    /**
     * Reads values in the exact order writeToParcel writes them, so reordering one side alone
     * would mix up the fields; each !! throws if the string read back is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(shipmentCode)
        parcel.writeString(shipmentCreationDate)
        parcel.writeString(status)
        parcel.writeString(totalShipmentCases)
        // A Boolean is stored as one byte, 1 or 0, and the constructor treats any nonzero byte as
        // true.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeInt(newPos)
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR object to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PendingShipmentDetailModel> {
        override fun createFromParcel(parcel: Parcel): PendingShipmentDetailModel {
            return PendingShipmentDetailModel(parcel)
        }

        /**
         * Gives the framework an array of the requested size with every slot null, ready to fill.
         */
        override fun newArray(size: Int): Array<PendingShipmentDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
