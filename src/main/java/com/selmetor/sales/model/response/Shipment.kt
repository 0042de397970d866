/*
 * Pairs a shipment's barcode and code, as Gson maps them from their JSON keys.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

data class Shipment(
    @SerializedName("shipment_barcode")
    val shipmentBarcode: String,
    @SerializedName("shipment_code")
    val shipmentCode: String
)
