/*
 * Describes one JSON response as a tree of Kotlin data classes that Gson fills by matching each
 * @SerializedName key, and that @Parcelize makes Parcelable so a parsed response can travel in a
 * Bundle or Intent. The root holds the envelope fields and one Data node. Data branches into a
 * list of action steps, the esign block with its allowed types and scheduling, and a Transaction
 * whose SKU lines carry add-ons, each with its own master record. Every property is a nullable var
 * with a default, so a missing key keeps its default, while a key sent as JSON null leaves null
 * behind. None of the types has logic: callers read and may change the fields directly.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * Gson calls it before setting the keys it finds. For example, the body {"response_code": 200}
 * gives responseCode 200, success false, an empty message and requestId, and data as an empty
 * Data() with no action details. As a data class over these five vars, its equals, hashCode, copy
 * and Parcel layout all cover exactly these five, so reassigning one changes the hash of an
 * instance already used as a map key.
 */
@Parcelize
data class ActionDetailsModel(
    @SerializedName("data")
    var `data`: Data? = Data(),
    @SerializedName("message")
    var message: String? = "",
    @SerializedName("request_id")
    var requestId: String? = "",
    @SerializedName("response_code")
    var responseCode: Int? = 0,
    @SerializedName("success")
    var success: Boolean? = false
): Parcelable {
    /**
     * Each default nested object is built fresh for every construction, so two models never share
     * a Data, Transaction or EsignSuccessDetails through their defaults. copy() is shallow,
     * though, so a copied model points at the same Data as the original.
     */
    @Parcelize
    data class Data(
        @SerializedName("action_details")
        var actionDetails: List<ActionDetail>? = listOf(),
        @SerializedName("esign_success_details")
        var esignSuccessDetails: EsignSuccessDetails? = EsignSuccessDetails(),
        @SerializedName("transaction")
        var transaction: Transaction? = Transaction()
    ): Parcelable {
        /**
         * One entry of action_details, kept in the order the server sends because Gson fills the
         * List element by element. status and title stay raw strings with no check on their
         * values.
         */
        @Parcelize
        data class ActionDetail(
            @SerializedName("status")
            var status: String? = "",
            @SerializedName("title")
            var title: String? = ""
        ): Parcelable

        /**
         * esign_doc_category and esign_doc_type are ints that default to 0 when absent, so a 0
         * here cannot tell a missing key from a sent zero. The same holds for every numeric
         * default in this file.
         */
        @Parcelize
        data class EsignSuccessDetails(
            @SerializedName("allowed_types")
            var allowedTypes: List<AllowedType>? = listOf(),
            @SerializedName("esign_doc_category")
            var esignDocCategory: Int? = 0,
            @SerializedName("esign_doc_type")
            var esignDocType: Int? = 0,
            @SerializedName("esign_type_key")
            var esignTypeKey: String? = "",
            @SerializedName("scheduling_details")
            var schedulingDetails: SchedulingDetails? = SchedulingDetails()
        ): Parcelable {
            /**
             * One entry of allowed_types. typeId is numeric while typeKey and typeValue are
             * strings, and Gson fails the whole parse with an exception if type_id arrives as a
             * non-numeric string such as "abc".
             */
            @Parcelize
            data class AllowedType(
                @SerializedName("status")
                var status: String? = "",
                @SerializedName("type_id")
                var typeId: Int? = 0,
                @SerializedName("type_key")
                var typeKey: String? = "",
                @SerializedName("type_value")
                var typeValue: String? = ""
            ): Parcelable

            /**
             * Date and time arrive as two separate strings and are stored unparsed. Any
             * formatting, or combining them into one instant, is left to whoever reads
             * scheduling_date and scheduling_time.
             */
            @Parcelize
            data class SchedulingDetails(
                @SerializedName("appointment_reference_number")
                var appointmentReferenceNumber: String? = "",
                @SerializedName("cancelled_by")
                var cancelledBy: String? = "",
                @SerializedName("scheduling_date")
                var schedulingDate: String? = "",
                @SerializedName("scheduling_status")
                var schedulingStatus: String? = "",
                @SerializedName("scheduling_time")
                var schedulingTime: String? = ""
            ): Parcelable
        }

        /**
         * Money fields such as loan_amount, emi_amount and processing_fee are Double, while
         * loan_tenure and the id fields are Int. A JSON number above 2147483647 in an Int field
         * makes Gson throw rather than wrap, which ends the parse of the whole response.
         */
        @Parcelize
        data class Transaction(
            @SerializedName("amount_disbursed")
            var amountDisbursed: Double? = 0.0,
            @SerializedName("amount_disbursed_ca")
            var amountDisbursedCa: Double? = 0.0,
            @SerializedName("assigned_financier_id")
            var assignedFinancierId: Int? = 0,
            @SerializedName("channel")
            var channel: String? = "",
            @SerializedName("created_at")
            var createdAt: String? = "",
            @SerializedName("down_payment_amount")
            var downPaymentAmount: Double? = 0.0,
            @SerializedName("emi_amount")
            var emiAmount: Double? = 0.0,
            @SerializedName("emi_date")
            var emiDate: String? = "",
            @SerializedName("fb_transaction_id")
            var fbTransactionId: String? = "",
            @SerializedName("interest")
            var interest: Double? = 0.0,
            @SerializedName("interest_rate")
            var interestRate: Double? = 0.0,
            @SerializedName("loan_amount")
            var loanAmount: Double? = 0.0,
            @SerializedName("loan_tenure")
            var loanTenure: Int? = 0,
            @SerializedName("mandate_user_bank_reference_number")
            var mandateUserBankReferenceNumber: String? = "",
            @SerializedName("merchant_name")
            var merchantName: String? = "",
            @SerializedName("merchant_reference_number")
            var merchantReferenceNumber: String? = "",
            @SerializedName("payment_reference_number")
            var paymentReferenceNumber: String? = "",
            @SerializedName("present_address_id")
            var presentAddressId: Int? = 0,
            @SerializedName("processing_fee")
            var processingFee: Double? = 0.0,
            @SerializedName("product_value")
            var productValue: Double? = 0.0,
            @SerializedName("profile_category")
            var profileCategory: Int? = 0,
            @SerializedName("site_reference_number")
            var siteReferenceNumber: String? = "",
            @SerializedName("sku_details")
            var skuDetails: List<SkuDetail>? = arrayListOf(),
            @SerializedName("status")
            var status: String? = "",
            @SerializedName("total_payment")
            var totalPayment: Double? = 0.0,
            @SerializedName("transaction_closing_date")
            var transactionClosingDate: String? = "",
            @SerializedName("user_reference_number")
            var userReferenceNumber: String? = ""
        ): Parcelable {
            // skuDetails is typed List on Transaction, and Gson builds an ArrayList to fill it.
            // isConfigurationVerified is an Int, not a Boolean, so a JSON true or false under
            // is_configuration_verified fails the parse. The string fields such as other_details
            // and oem_verification_data are kept as plain text and are not parsed further here.
            @Parcelize
            data class SkuDetail(
                @SerializedName("added_by_user_id")
                var addedByUserId: String? = "",
                @SerializedName("added_by_user_type")
                var addedByUserType: String? = "",
                @SerializedName("addon_data")
                var addonData: ArrayList<AddonData>? = arrayListOf(),
                @SerializedName("created_at")
                var createdAt: String? = "",
                @SerializedName("fb_transaction_id")
                var fbTransactionId: String? = "",
                @SerializedName("is_configuration_verified")
                var isConfigurationVerified: Int? = 0,
                @SerializedName("oem_response_log")
                var oemResponseLog: String? = "",
                @SerializedName("oem_verification_data")
                var oemVerificationData: String? = "",
                @SerializedName("other_details")
                var otherDetails: String? = "",
                @SerializedName("possible_rejection_reason")
                var possibleRejectionReason: String? = "",
                @SerializedName("sku_category")
                var skuCategory: String? = "",
                @SerializedName("sku_category_id")
                var skuCategoryId: Int? = 0,
                @SerializedName("sku_code")
                var skuCode: String? = "",
                @SerializedName("sku_description")
                var skuDescription: String? = "",
                @SerializedName("sku_discount")
                var skuDiscount: Double? = 0.0,
                @SerializedName("sku_id")
                var skuId: Int? = 0,
                @SerializedName("sku_imei_number")
                var skuImeiNumber: String? = "",
                @SerializedName("sku_oem_id")
                var skuOemId: String? = "",
                @SerializedName("sku_oem_name")
                var skuOemName: String? = "",
                @SerializedName("sku_price")
                var skuPrice: Double? = 0.0,
                @SerializedName("sku_product_id")
                var skuProductId: String? = "",
                @SerializedName("sku_reference_number")
                var skuReferenceNumber: String? = "",
                @SerializedName("sku_serial_no")
                var skuSerialNo: String? = "",
                @SerializedName("updated_at")
                var updatedAt: String? = ""
            ): Parcelable {
                // addonData is declared as ArrayList rather than List, so callers can add or
                // remove add-ons in place. added_by_user_id is an Int here, while the same key on
                // SkuDetail is a String, so the value cannot be moved between the two without
                // conversion.
                @Parcelize
                data class AddonData(
                    @SerializedName("added_by_user_id")
                    var addedByUserId: Int? = 0,
                    @SerializedName("added_by_user_type")
                    var addedByUserType: String? = "",
                    @SerializedName("addon_id")
                    var addonId: Int? = 0,
                    @SerializedName("addon_master_data")
                    var addonMasterData: AddonMasterData? = AddonMasterData(),
                    @SerializedName("addon_partner_id")
                    var addonPartnerId: String? = "",
                    @SerializedName("addon_product_reference_number")
                    var addonProductReferenceNumber: String? = "",
                    @SerializedName("cancellation_reason")
                    var cancellationReason: String? = "",
                    @SerializedName("cancellation_updated_by_subuser_id")
                    var cancellationUpdatedBySubuserId: String? = "",
                    @SerializedName("cancellation_updated_datetime")
                    var cancellationUpdatedDatetime: String? = "",
                    @SerializedName("created_at")
                    var createdAt: String? = "",
                    @SerializedName("fb_transaction_id")
                    var fbTransactionId: String? = "",
                    @SerializedName("policy_no")
                    var policyNo: String? = "",
                    @SerializedName("price")
                    var price: Double? = 0.0,
                    @SerializedName("sku_addon_data_id")
                    var skuAddonDataId: Int? = 0,
                    @SerializedName("sku_reference_number")
                    var skuReferenceNumber: String? = "",
                    @SerializedName("status")
                    var status: String? = "",
                    @SerializedName("tenure")
                    var tenure: Int? = 0,
                    @SerializedName("type")
                    var type: String? = "",
                    @SerializedName("updated_at")
                    var updatedAt: String? = ""
                ): Parcelable {
                    // The innermost node, reached as
                    // data.transaction.skuDetails[i].addonData[j].addonMasterData. Its addon_id is
                    // read separately from the addon_id on the enclosing AddonData, and nothing
                    // here checks that the two match.
                    @Parcelize
                    data class AddonMasterData(
                        @SerializedName("addon_id")
                        var addonId: Int? = 0,
                        @SerializedName("addon_name")
                        var addonName: String? = "",
                        @SerializedName("addon_status")
                        var addonStatus: String? = ""
                    ): Parcelable
                }
            }
        }
    }
}
