/*
 * A single document entry read from JSON, holding its category, status, allowed types,
 * identification details and the is_eaadhar flag, and parcelable so it can move between Android
 * components.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every constructor property is parcelled, so each AllowTypes element must be parcelable. Gson
 * sets fields by reflection, so a missing key can leave null in a non-null property.
 */
@Parcelize
data class Document2(
    @SerializedName("allow_other_poa")
    var allowOtherPoa: Boolean,
    @SerializedName("allowed_types")
    var allowedTypes: ArrayList<AllowTypes>,
    @SerializedName("category_id")
    var categoryId: String,
    @SerializedName("document_category")
    var documentCategory: String,
    @SerializedName("status")
    var status: String,
    @SerializedName("document_success_identification_type")
    var document_success_identification_type:String,
    @SerializedName("document_success_identification_number")
    var document_success_identification_number:String,
    @SerializedName("document_success_identification_name")
    var document_success_identification_name:String,
    @SerializedName("is_eaadhar")
    var is_eaadhar:Boolean
) : Parcelable
