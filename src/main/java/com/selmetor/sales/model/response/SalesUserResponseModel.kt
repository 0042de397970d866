/*
 * Holds one sales user as Gson maps it from snake_case JSON keys. Only subuserName and isSelected
 * are mutable, and isSelected starts as false, so both can change after parsing.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

data class SalesUserResponseModel(
    @SerializedName("department")
    val department: String,
    @SerializedName("report_to")
    val reportTo: String,
    @SerializedName("report_to_name")
    val reportToName: String,
    @SerializedName("role")
    val role: String,
    @SerializedName("sales_role")
    val salesRole: String,
    @SerializedName("subuser_id")
    val subuserId: String,
    @SerializedName("subuser_name")
    var subuserName: String,
    var isSelected: Boolean = false
)
