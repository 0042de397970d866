/*
 * Gson maps a JSON object's shipment_details field into a ShipmentDetails value.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

data class ShipmentData(
    @SerializedName("shipment_details")
    val shipmentDetails: ShipmentDetails
)
