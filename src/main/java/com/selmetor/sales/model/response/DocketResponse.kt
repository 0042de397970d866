/*
 * Holds one docket's summary from a JSON response, mapping snake_case keys to camelCase properties
 * through Gson's SerializedName.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every value, including the has_comments flag and the pending date, stays a raw String, so
 * callers must parse or compare the text themselves. Gson fills fields reflectively, so an absent
 * key leaves a property null despite its non-null type.
 */
data class DocketResponse(
    @SerializedName("company_name") val companyName: String,
    @SerializedName("docket_history_status") val docketHistoryStatus: String,
    @SerializedName("docket_reference_number") val docketReferenceNumber: String,
    @SerializedName("docket_tracking_status") val docketTrackingStatus: String,
    @SerializedName("fb_transaction_id") val fbTransactionId: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("middle_name") val middleName: String,
    @SerializedName("mobile_number") val mobileNumber: String,
    @SerializedName("pending_date") val pendingDate: String,
    @SerializedName("has_comments") val hasComments: String,
    @SerializedName("rework_reason") val reworkReason: String,
    @SerializedName("shipment_code") val shipmentCode: String,
    @SerializedName("site_address") val siteAddress: String,
    @SerializedName("site_city") val siteCity: String,
    @SerializedName("site_name") val siteName: String
)
