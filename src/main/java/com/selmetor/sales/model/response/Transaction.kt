/*
 * Holds one transaction record read from a JSON response, with each snake_case key bound to a
 * camelCase property by its Gson SerializedName annotation.
 */
package com.selmetor.sales.model.response

import com.google.gson.annotations.SerializedName

/**
 * The annotation strings, not the property names, decide the mapping, so a property can be renamed
 * freely but changing a string breaks the binding. Amounts, rates and month counts are kept as
 * text and must be parsed by callers. transactionClosingDate is Any, so Gson fills it with
 * whatever JSON type arrives, such as a String, a Double or null.
 */
data class Transaction(
    @SerializedName("company_name") val companyName: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("fb_transaction_id") val fbTransactionId: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("instalment_amount") val instalmentAmount: String,
    @SerializedName("instalment_no_months") val instalmentNoMonths: String,
    @SerializedName("interest_amount") val interestAmount: String,
    @SerializedName("interest_rate") val interestRate: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("loan_amount") val loanAmount: String,
    @SerializedName("merchant_id") val merchantId: String,
    @SerializedName("merchant_order_id") val merchantOrderId: String,
    @SerializedName("merchant_site_id") val merchantSiteId: String,
    @SerializedName("middle_name") val middleName: String,
    @SerializedName("mobile_number") val mobileNumber: String,
    @SerializedName("processing_fee") val processingFee: String,
    @SerializedName("site_city") val siteCity: String,
    @SerializedName("site_name") val siteName: String,
    @SerializedName("status") val status: String,
    @SerializedName("transaction_closing_date") val transactionClosingDate: Any,
    @SerializedName("transaction_id") val transactionId: String
)
