/*
 * Holds paging metadata that Gson fills from JSON keys named in SerializedName; end, pageNo and
 * totalRecords arrive as strings while the other counters are Int.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("end")
    val end: String,
    @SerializedName("max_page_no")
    val maxPageNo: Int,
    @SerializedName("next_page_no")
    val nextPageNo: Int,
    @SerializedName("page_no")
    val pageNo: String,
    @SerializedName("prev_page_no")
    val prevPageNo: Int,
    @SerializedName("start")
    val start: Int,
    @SerializedName("total")
    val total: Int,
    @SerializedName("total_records")
    val totalRecords: String
)
