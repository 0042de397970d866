/*
 * Holds one docket comment as Gson parses it from snake_case JSON keys.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields reflectively, so an absent key can leave a non-null String null.
 */
data class DocketCommentsModel(
    @SerializedName("comment")
    val comment: String,
    @SerializedName("commented_by")
    val commentedBy: String,
    @SerializedName("created_date")
    val createdDate: String,
    @SerializedName("rework_reason")
    val reworkReason: String
)
