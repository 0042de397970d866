/*
 * Gson reads a courier's shipment record from JSON, mapping each snake_case key onto a camelCase
 * property through its SerializedName annotation.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is a String except shipmentCode, which takes a JSON array of codes.
 */
data class CourierDetails(
    @SerializedName("courier_name")
    val courierName: String,
    @SerializedName("courier_reference_number")
    val courierReferenceNumber: String,
    @SerializedName("courier_status")
    val courierStatus: String,
    @SerializedName("courier_submission_date")
    val courierSubmissionDate: String,
    @SerializedName("pod_image")
    val podImage: String,
    @SerializedName("shipment_code")
    val shipmentCode: List<String>,
    @SerializedName("subuser_id")
    val subuserId: String,
    @SerializedName("tracking_number")
    val trackingNumber: String
)
