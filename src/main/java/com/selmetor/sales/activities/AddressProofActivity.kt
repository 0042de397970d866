package com.selmetor.sales.activities

import android.app.AlertDialog
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap
import com.selmetor.sales.model.response.GetCustomerImageModel

class AddressProofActivity : AppCompatActivity(), ResponseImageBitmap, OnResponseErrorListener {

    /**
     * Must be assigned before first read, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mPrefs: SharedPreferences
    private var toolbar: Toolbar? = null
    private var bundle: Bundle? = null
    private var detailedPermissionEanbleDialog: AlertDialog? = null
    private var detailedPermissionDialog: AlertDialog? = null
    private var mGetCustomerImagesResp: GetCustomerImageModel? = null
    private var commonApiRequest: CommonApiRequest? = null
    private var isAskSelfieAfterEAadhaar = false
    /**
     * The two screen codes must stay distinct from each other so a returning result can be told
     * apart.
     */
    private val settingScreen = 0x65
    private val eAadhaarScreen = 0x66
    private var tag: Int = 0
    /**
     * Starts empty but may be set to null, so callers must handle both.
     */
    var typeid: String? = ""
        get() = field
}
