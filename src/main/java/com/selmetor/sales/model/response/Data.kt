/*
 * Pairs a list of Transactions with their Meta, read from JSON.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("meta")
    val meta: Meta,
    @SerializedName("transactions")
    val transactions: List<Transaction>
)
