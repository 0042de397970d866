/*
 * Gson wraps the shipment_details JSON object in this single-field model.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

data class DisplayShipmentDocketsContentsModel(
    @SerializedName("shipment_details")
    val shipmentDetails: ShipmentDocketsDetails
)
