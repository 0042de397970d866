/*
 * Gson fills the three string fields from the JSON keys shipment_barcode, shipment_code and
 * status.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

data class ShipmentDetails(
    @SerializedName("shipment_barcode")
    val shipmentBarcode: String,
    @SerializedName("shipment_code")
    val shipmentCode: String,
    @SerializedName("status")
    val status: String
)
