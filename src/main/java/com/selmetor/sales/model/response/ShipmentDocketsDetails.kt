/*
 * Gson reads the JSON arrays dockets and shipment into two separately typed lists.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

data class ShipmentDocketsDetails(
    @SerializedName("dockets")
    val dockets: List<DocketResponse>,
    @SerializedName("shipment")
    val shipment: List<Shipment>
)
