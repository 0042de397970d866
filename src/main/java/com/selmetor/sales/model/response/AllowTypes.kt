/*
 * Gson-mapped, Parcelable record of one allowed type; is_back_required and allow_upload are kept
 * as strings, and with no defaults every field must be given.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AllowTypes(
    @SerializedName("type_id")
    var typeId: Int,
    @SerializedName("type_value")
    var typeValue: String,
    @SerializedName("is_back_required")
    var is_back_required: String,
    @SerializedName("allow_upload")
    var allow_upload: String,
) : Parcelable
