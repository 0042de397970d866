/*
 * Gson reads a shipment-creation reply from JSON into this model.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

/**
 * The success flag, errorCode and info sit beside the ShipmentData payload under data.
 */
data class CreateShipmentResponseModel(
    @SerializedName("data")
    val `data`: ShipmentData,
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("info")
    val info: String,
    @SerializedName("success")
    val success: Boolean
)
