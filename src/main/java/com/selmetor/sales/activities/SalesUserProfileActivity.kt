/*
 * Collects a sales sub-user's mobile, Aadhaar, PAN and address on one profile screen and sends
 * them through two onboarding requests. Typing a full Aadhaar number unlocks the PAN field, and a
 * 10-character PAN that passes the format check fires the lookup request. That lookup stores the
 * user reference number and, when the server returns addresses, fills the address fields from the
 * first one. Continue runs isValidated, then posts the address together with the stored reference
 * number, and on success opens the document upload screen. The logout icon asks for confirmation,
 * then wipes stored preferences and restarts at the login screen in a new task.
 */
package com.selmetor.sales.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.selmetor.sales.R
import com.selmetor.sales.delegate.CustomWarningDialogOkButtonOnClickedDelegate
import com.selmetor.sales.model.response.OnboardingAddAddressResponse
import com.selmetor.sales.model.response.OnboardingResponse
import com.selmetor.sales.network.ApiClient
import com.selmetor.sales.network.NetworkHelper
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.ConstantUtils

/**
 * Handles its own clicks through View.OnClickListener, so onClick tells apart the continue button,
 * the skip text and the logout icon by view id.
 */
class SalesUserProfileActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Created in onCreate and read for the sub-user's name, mobile number and token; the network
     * helpers reach it with safe calls, so a missing login record passes null values on instead of
     * failing.
     */
    private var appPreferenceManager: AppPreferenceManager? = null
    private lateinit var onBoardingDocUploadActivity: OnboaringDocUploadActivity
    /**
     * Set by a successful onboarding lookup, with or without an address. It stays null until then
     * and is sent as-is with the add-address request.
     */
    private var user_ref_no:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_user_profile)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        assert(supportActionBar != null)
        supportActionBar!!.setTitle(resources.getString(R.string.profile))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        appPreferenceManager= AppPreferenceManager(this)

        findViewById<ImageView>(R.id.iv_logout).visibility = View.VISIBLE
        // The greeting is built from the sub-user name kept in the stored login response, so it
        // reflects whoever last logged in.
        findViewById<TextView>(R.id.tv_welcome_name).text = "Hi " + appPreferenceManager?.loginResponseModel?.data?.subuser?.name + "! " + " Welcome to the Examplo Family"
        if (appPreferenceManager?.loginResponseModel?.data?.subuser?.mobileNumber.toString() !=null)
            // The mobile field is filled from the same stored login response.
            findViewById<TextInputEditText>(R.id.tiet_mobile_no).setText(appPreferenceManager?.loginResponseModel?.data?.subuser?.mobileNumber.toString())
        else
            findViewById<TextInputEditText>(R.id.tiet_mobile_no).setEnabled(true)
        // PAN starts disabled so that the lookup, which sends the Aadhaar number too, cannot fire
        // before an Aadhaar number has been typed.
        findViewById<TextInputEditText>(R.id.tiet_pan_no).setEnabled(false)
        // PAN entry is enabled only once a full 12-digit Aadhaar number is typed
        findViewById<TextInputEditText>(R.id.tiet_aadhar_no).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                findViewById<TextInputEditText>(R.id.tiet_pan_no).setEnabled(findViewById<TextInputEditText>(R.id.tiet_aadhar_no).text.toString()
                    ?.let {
                        // The result depends only on the edited text's length: 12 characters
                        // enables PAN, while 11 or 13 disables it again, so deleting one Aadhaar
                        // digit locks the PAN field.
                        editable.toString().length == 12
                    } ?: true)
            }
        })
        // A complete, valid PAN triggers the onboarding data lookup
        findViewById<TextInputEditText>(R.id.tiet_pan_no).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The check runs only when the length is exactly 10, so any edit that leaves 10
                // characters, such as replacing one letter, sends a new lookup, while 9 or 11
                // characters do nothing.
                if (editable.toString().length == 10) {
                    if (!ConstantUtils.isValidPan(findViewById<TextInputEditText>(R.id.tiet_pan_no).text.toString())) {
                        ConstantUtils.showToast(this@SalesUserProfileActivity, "Please enter valid PAN number")
                    } else {
                        getOnboardingData()
                    }
                }
            }
        })
        findViewById<Button>(R.id.btn_continue).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_onboarding_skip).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_logout).setOnClickListener(this)
    }

    /**
     * Sends the stored name and the trimmed mobile, PAN and Aadhaar texts to the onboarding lookup
     * and reports the answer with toasts.
     */
    private fun getOnboardingData() {
        val name = appPreferenceManager?.loginResponseModel?.data?.subuser?.name
        // The token goes into the shared HeaderInterceptor field before each request, and both
        // requests in this activity overwrite the same value with the current preference token.
        ApiClient.HeaderInterceptor.authToken = "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager?.token
        NetworkHelper.create(this)
            .setMessage("Please wait...")
            .requestApi(ApiClient.getClient()
                .getOnboardingData(
                    name,
                    findViewById<TextInputEditText>(R.id.tiet_mobile_no).text.toString().trim(),
                    findViewById<TextInputEditText>(R.id.tiet_pan_no).text.toString().trim(),
                    findViewById<TextInputEditText>(R.id.tiet_aadhar_no).text.toString().trim()
                )
                , object:NetworkHelper.RequestDelegate<OnboardingResponse>() {
                    override fun onSuccessResponse(data: OnboardingResponse?) {
                        // A reply counts as usable only when it is non-null, marked successful and
                        // carries non-empty info text; anything else falls to the toast below,
                        // whose text may be null.
                        if (data != null && data.isSuccess() && !TextUtils.isEmpty(data.getInfo())) {
                            // Only the first address in the list is used. For example, with two
                            // saved addresses the room, lines, landmark and zipcode all come from
                            // index 0.
                            if (data.getData() != null && data.getData().getAddress() != null && data.getData().getAddress().isNotEmpty())
                            {
                                ConstantUtils.showToast(this@SalesUserProfileActivity, data.getInfo())
                                user_ref_no = data.getData().getUser_reference_number()
                                findViewById<TextInputEditText>(R.id.tiet_room_no).setText(data.getData().getAddress().get(0).getRoom_number())
                                findViewById<TextInputEditText>(R.id.tiet_address_line1).setText(data.getData().getAddress().get(0).getLine_1())
                                findViewById<TextInputEditText>(R.id.tiet_address_line2).setText(data.getData().getAddress().get(0).getLine_2())
                                findViewById<TextInputEditText>(R.id.tiet_landmrk).setText(data.getData().getAddress().get(0).getLandmark())
                                findViewById<TextInputEditText>(R.id.tiet_zipcode).setText(data.getData().getAddress().get(0).getPincode())
                            }
                            else
                            {
                                ConstantUtils.showToast(this@SalesUserProfileActivity, data.getInfo())
                                // Without an address the reference number is still taken, and the
                                // safe call leaves it null when the reply has no data object.
                                user_ref_no = data.getData()?.getUser_reference_number()
                            }
                        } else {
                            ConstantUtils.showToast(this@SalesUserProfileActivity, data?.getInfo())
                        }
                    }

                    override fun onErrorResponse(error: OnboardingResponse?) {
                        // An error body is shown only when it carries info text. Otherwise the
                        // error passes without any message.
                        if (error != null && !TextUtils.isEmpty(error.info)) {
                            ConstantUtils.showToast(this@SalesUserProfileActivity, error.info)
                        }
                    }

                    // A request that fails outright gets the generic server error text, whatever
                    // the throwable was.
                    override fun onRequestFailed(throwable: Any?) {
                        ConstantUtils.showToast(this@SalesUserProfileActivity, getString(R.string.server_error))
                    }
                }, true)
    }

    /**
     * Posts the five trimmed address fields with the reference number and fixed address kind
     * values, then moves on to document upload on success.
     */
    private fun getOnboardingAddAddressData() {
        // The local copy captures the field when the request starts, so the extra put on success
        // carries that value even if a later PAN lookup replaces the field meanwhile.
        val user_ref_no = user_ref_no
        ApiClient.HeaderInterceptor.authToken = "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager?.token
        NetworkHelper.create(this)
            .setMessage("Please wait...")
            .requestApi(ApiClient.getClient()
                .getOnboardingAddAddressData(
                    user_ref_no,
                    findViewById<TextInputEditText>(R.id.tiet_room_no).text.toString().trim(),
                    findViewById<TextInputEditText>(R.id.tiet_address_line1).text.toString().trim(),
                    findViewById<TextInputEditText>(R.id.tiet_address_line2).text.toString().trim(),
                    findViewById<TextInputEditText>(R.id.tiet_landmrk).text.toString().trim(),
                    findViewById<TextInputEditText>(R.id.tiet_zipcode).text.toString().trim(),
                    "present_address","home"
                )
                , object:NetworkHelper.RequestDelegate<OnboardingAddAddressResponse>() {
                    override fun onSuccessResponse(data: OnboardingAddAddressResponse?) {
                        // Success needs the same three conditions as the lookup: a non-null reply,
                        // the success flag and non-empty info text.
                        if (data != null && data.isSuccess() && !TextUtils.isEmpty(data.getInfo())) {
                            ConstantUtils.showToast(this@SalesUserProfileActivity, data.getInfo())
                            // This activity is not finished here, so Back from document upload
                            // returns to this filled-in form.
                            var intent = Intent(this@SalesUserProfileActivity, OnboaringDocUploadActivity::class.java)
                            intent.putExtra("user_ref_no",user_ref_no)
                            startActivity(intent)
                        } else {
                            ConstantUtils.showToast(this@SalesUserProfileActivity, data?.getInfo())
                        }
                    }

                    // An error reply is toasted only when its info text is non-empty; otherwise
                    // nothing is shown.
                    override fun onErrorResponse(error: OnboardingAddAddressResponse?) {
                        if (error != null && !TextUtils.isEmpty(error.info)) {
                            ConstantUtils.showToast(this@SalesUserProfileActivity, error.info)
                        }
                    }

                    override fun onRequestFailed(throwable: Any?) {
                        ConstantUtils.showToast(this@SalesUserProfileActivity, getString(R.string.server_error))
                    }
                }, true)
    }

    /**
     * Checks mobile, PAN, Aadhaar, room, both address lines, landmark and zipcode in that order,
     * and returns false at the first failure after setting that field's error. Fields that pass
     * have their error cleared, so fixing one field clears its message on the next press.
     */
    fun isValidated(): Boolean {
        if (!TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tiet_mobile_no).getText().toString().trim())) {
            // The length test uses the untrimmed text while the emptiness test trims, so a mobile
            // of "98765" fails here for being shorter than 10 characters, and blank input reaches
            // the empty-field message below.
            if (findViewById<TextInputEditText>(R.id.tiet_mobile_no).getText().toString().length < 10) {
                setError(findViewById(R.id.til_mobile_no), resources.getString(R.string.val_mobile_no))
                findViewById<TextInputEditText>(R.id.tiet_mobile_no).requestFocus()
                return false
            }
        }
        if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tiet_mobile_no).getText().toString().trim())) {
            setError(findViewById(R.id.til_mobile_no), resources.getString(R.string.val_mobile1_no))
            findViewById<TextInputEditText>(R.id.tiet_mobile_no).requestFocus()
            return false
        } else {
            setError(findViewById(R.id.til_mobile_no), "")
        }

        // PAN must reach at least 10 characters and pass ConstantUtils.isValidPan; anything else
        // gets the val_pan_no message.
        if (findViewById<TextInputEditText>(R.id.tiet_pan_no).getText().toString().length >= 10 && ConstantUtils.isValidPan(findViewById<TextInputEditText>(R.id.tiet_pan_no).getText().toString())) {
            if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tiet_pan_no).getText().toString().trim())) {
                setError(findViewById(R.id.til_pan_no), resources.getString(R.string.val_pan1_no))
                findViewById<TextInputEditText>(R.id.tiet_mobile_no).requestFocus()
                return false
            } else {
                setError(findViewById(R.id.til_pan_no), "")
            }
        } else {
            setError(findViewById(R.id.til_pan_no), resources.getString(R.string.val_pan_no))
            findViewById<TextInputEditText>(R.id.tiet_pan_no).requestFocus()
            return false
        }

        if (!TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tiet_aadhar_no).getText().toString().trim())) {
            // Aadhaar needs at least 12 characters once it is non-empty, the same count that
            // unlocks the PAN field in onCreate.
            if (findViewById<TextInputEditText>(R.id.tiet_aadhar_no).getText().toString().length < 12) {
                setError(findViewById(R.id.til_aadhar_no), resources.getString(R.string.val_aadhar_no))
                findViewById<TextInputEditText>(R.id.tiet_aadhar_no).requestFocus()
                return false
            }
        }
        if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tiet_aadhar_no).getText().toString().trim())) {
            setError(findViewById(R.id.til_aadhar_no), resources.getString(R.string.val_aadhar1_no))
            findViewById<TextInputEditText>(R.id.tiet_mobile_no).requestFocus()
            return false
        } else {
            setError(findViewById(R.id.til_aadhar_no), "")
        }

        // Room, both address lines and landmark only have to be non-blank after trimming; no
        // length or format is checked for them.
        if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tiet_room_no).getText().toString().trim())) {
            setError(findViewById(R.id.til_room_no), resources.getString(R.string.val_room_no))
            findViewById<TextInputEditText>(R.id.tiet_room_no).requestFocus()
            return false
        } else {
            setError(findViewById(R.id.til_room_no), "")
        }
        if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tiet_address_line1).getText().toString().trim())) {
            setError(findViewById(R.id.til_address_line1), resources.getString(R.string.val_address_line1))
            findViewById<TextInputEditText>(R.id.tiet_address_line1).requestFocus()
            return false
        } else {
            setError(findViewById(R.id.til_address_line1), "")
        }

        if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tiet_address_line2).getText().toString().trim())) {
            setError(findViewById(R.id.til_address_line2), resources.getString(R.string.val_address_line2))
            findViewById<TextInputEditText>(R.id.tiet_address_line2).requestFocus()
            return false
        } else {
            setError(findViewById(R.id.til_address_line2), "")
        }
        if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tiet_landmrk).getText().toString().trim())) {
            setError(findViewById(R.id.til_landmrk), resources.getString(R.string.val_landmark))
            findViewById<TextInputEditText>(R.id.tiet_landmrk).requestFocus()
            return false
        } else {
            setError(findViewById(R.id.til_landmrk), "")
        }

        if (!TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tiet_zipcode).getText().toString().trim())) {
            // A non-empty zipcode shorter than 6 characters fails, so "4000" is rejected while
            // "400001" passes; blank input gets the separate empty message below.
            if (findViewById<TextInputEditText>(R.id.tiet_zipcode).getText().toString().length < 6) {
                setError(findViewById(R.id.til_zipcode), resources.getString(R.string.val_zipcode))
                findViewById<TextInputEditText>(R.id.tiet_pan_no).requestFocus()
                return false
            }
        }
        if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.tiet_zipcode).getText().toString().trim())) {
            setError(findViewById(R.id.til_zipcode), resources.getString(R.string.val_zipcode1_no))
            findViewById<TextInputEditText>(R.id.tiet_mobile_no).requestFocus()
            return false
        } else {
            setError(findViewById(R.id.til_zipcode), "")
        }
        // True is reached only after every field has passed, so each error slot on the form has
        // been cleared by now.
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_continue -> {
                // Validation gates the address request, so nothing is sent while any field shows
                // an error.
                if (isValidated()) {
                    getOnboardingAddAddressData()
                }
            }
            // The logout icon only opens a confirmation dialog; nothing is cleared unless its
            // confirm button is pressed.
            R.id.iv_logout ->
                ConstantUtils.ShowWarningMessage2(
                    this, "Logout",
                    getString(R.string.logout_popup), "Logout", "Cancel",
                    object : CustomWarningDialogOkButtonOnClickedDelegate {
                        override fun onConfirmClickClicked() {
                            // The login flag is set to false first and then every stored
                            // preference is cleared, which also removes the token and the login
                            // response this screen reads.
                            appPreferenceManager?.setIsLogin(false)
                            appPreferenceManager?.clearAllPreferences()

                            startActivity(
                                Intent(
                                    this@SalesUserProfileActivity,
                                    LoginActivity::class.java
                                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            )
                            // Finishing stops Back from returning to this profile after logout; the
                            // cleared task takes the home screen below it too.
                            finish()
                        }

                        // Cancel leaves the stored session and this screen untouched.
                        override fun onCancelClickClicked() {
                        }
                    }
                )
        }
    }


    /**
     * Shared by isValidated for every field: an empty message, compared ignoring case, clears the
     * error and turns the error slot off, while any other text turns it on and shows the message.
     */
    private fun setError(textInputLayout: TextInputLayout, msg: String) {
        try {
            if (msg.equals("", ignoreCase = true)) {
                textInputLayout.isErrorEnabled = false
                textInputLayout.error = null
            } else {
                textInputLayout.isErrorEnabled = true
                textInputLayout.error = msg
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onOptionsItemSelected(item:MenuItem?): Boolean {
        // The toolbar's up arrow, enabled in onCreate, acts like the Back button.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        // The superclass is still called and its result returned, even after the up arrow was
        // handled.
        return super.onOptionsItemSelected(item)
    }
}
