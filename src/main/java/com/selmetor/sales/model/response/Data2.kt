/*
 * Gson maps the JSON documents array into this holder.
 */
package com.selmetor.sales.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor property.
 */
@Parcelize
data class Data2 (

	@SerializedName("documents") var documents : List<Document2>
) : Parcelable
