package com.selmetor.sales.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.selmetor.sales.R
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.ConstantUtils
import java.util.HashMap

class AddressProofActivity : AppCompatActivity(), OnResponseErrorListener, ResponseImageBitmap {
    private var bundle: Bundle? = null
    /**
     * Request codes that tell apart returns from app settings and from the e-Aadhaar flow in
     * onActivityResult.
     */
    private val settingScreen = 0x01
    private val eAadhaarScreen = 0x02
    private lateinit var commonApiRequest: CommonApiRequest
    private lateinit var mPrefs: SharedPreferences

    fun aadharfrontviewreject() {
        // Clearing the stored path makes a rejected front image count as not uploaded in later
        // checks that read this preference.
        mPrefs.edit().putString("aadhar_front_path", "").apply()
        findViewById<TextView>(R.id.aadhar_front_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.VISIBLE
        (findViewById<ImageView>(R.id.aadhar_front_img).background as GradientDrawable).apply {
            // The two-argument getColor with a theme exists only from API 23 (M); older devices
            // use the deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStroke(1, resources.getColor(R.color.red, theme))
                findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red, theme))
            } else {
                setStroke(1, resources.getColor(R.color.red))
                findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red))
            }
        }
        findViewById<TextView>(R.id.aadhar_front_status).text = resources.getString(R.string.rejected)
        findViewById<TextView>(R.id.aadhar_error_msg).text = resources.getString(R.string.doc_upload_rejected)
    }

    fun aadharbackviewreject() {
        // The back-side call flag is reset on both reject and approve, so a finished result never
        // leaves a call marked pending.
        mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
        mPrefs.edit().putString("aadhar_back_path", "").apply()
        findViewById<TextView>(R.id.aadhar_back_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.VISIBLE
        (findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStroke(1, resources.getColor(R.color.red, theme))
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red, theme))
            } else {
                setStroke(1, resources.getColor(R.color.red))
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red))
            }
        }
        findViewById<TextView>(R.id.aadhar_back_status).text = resources.getString(R.string.rejected)
        findViewById<TextView>(R.id.aadhar_error_msg).text = resources.getString(R.string.doc_upload_rejected)
    }

    fun aadharfrontviewapprove() {
        findViewById<TextView>(R.id.aadhar_front_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.GONE
        (findViewById<ImageView>(R.id.aadhar_front_img).background as GradientDrawable).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStroke(1, resources.getColor(R.color.green, theme))
                findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.green, theme))
            } else {
                setStroke(1, resources.getColor(R.color.green))
                findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.green))
            }
        }
        findViewById<TextView>(R.id.aadhar_front_status).text =
            resources.getString(R.string.textuploaded)
        findViewById<TextView>(R.id.aadhar_error_msg).text = ""
    }

    fun aadharbackviewapprove() {
        mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
        findViewById<TextView>(R.id.aadhar_back_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.GONE

        (findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStroke(1, resources.getColor(R.color.green, theme))
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.green, theme))
            } else {
                setStroke(1, resources.getColor(R.color.green))
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.green))
            }
        }
        findViewById<TextView>(R.id.aadhar_back_status).text =
            resources.getString(R.string.textuploaded)
        findViewById<TextView>(R.id.aadhar_error_msg).text = ""
    }

    /**
     * Unlike the back side, the front image border keeps its previous stroke colour while
     * processing.
     */
    fun aadharfrontviewprocess() {
        findViewById<TextView>(R.id.aadhar_front_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.GONE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.aadhar_front_status).setTextColor(
                resources.getColor(R.color.yellow_tangerine, theme)
            )
        } else
            findViewById<TextView>(R.id.aadhar_front_status).setTextColor(
                resources.getColor(R.color.yellow_tangerine)
            )
        findViewById<TextView>(R.id.aadhar_front_status).text =
            resources.getString(R.string.processing)
        findViewById<TextView>(R.id.aadhar_error_msg).text = ""

    }

    fun aadharbackviewprocess() {
        findViewById<TextView>(R.id.aadhar_back_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.GONE
        (findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable).apply {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                    resources.getColor(R.color.yellow_tangerine, theme)
                )
                setStroke(1, resources.getColor(R.color.yellow_tangerine, theme))
            } else {
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                    resources.getColor(
                        R.color.yellow_tangerine
                    )
                )
                setStroke(1, resources.getColor(R.color.yellow_tangerine))
            }
        }
        findViewById<TextView>(R.id.aadhar_back_status).text =
            resources.getString(R.string.processing)
        findViewById<TextView>(R.id.aadhar_error_msg).text = ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == settingScreen) {
            // Returning from the settings screen without the permissions granted closes this
            // activity; once they are granted the rationale flag is cleared and documents are
            // fetched again.
            if (!isPermissionGranted()) {
                finish()
            } else {
                mPrefs.edit().putBoolean("isRationale", false).apply()
                getImagesAPICall()
            }
        } else if (requestCode == eAadhaarScreen) {
            // RESULT_OK marks e-Aadhaar as done, while RESULT_FIRST_USER means e-Aadhaar could not
            // finish and the flow falls back to photo upload.
            if (resultCode == Activity.RESULT_OK) {
                seteaadhar_completed()
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                data?.let {
                    // The message extra is shown only when an intent came back; a missing extra
                    // gives a null string to the toast.
                    Toast.makeText(this, it.getStringExtra("message"), Toast.LENGTH_LONG).show()
                }
                // Fall back to uploading whichever Aadhaar side is still missing
                if (!findViewById<TextView>(R.id.aadhar_front_status).text.toString()
                        .contentEquals(resources.getString(R.string.textuploaded))
                ) {
                    // The recommendation badge moves to photo upload before the image click opens
                    // capture for the first side not yet marked uploaded.
                    changeRecommendedFromEaadhaarToOCR()
                    findViewById<ImageView>(R.id.aadhar_front_img).performClick()
                } else if (!findViewById<TextView>(R.id.aadhar_back_status).text.toString()
                        .contentEquals(resources.getString(R.string.textuploaded))
                ) {
                    changeRecommendedFromEaadhaarToOCR()
                    findViewById<ImageView>(R.id.aadhar_back_img).performClick()
                } else if (findViewById<TextView>(R.id.aadhar_back_status).text.toString()
                        .contentEquals(resources.getString(R.string.textuploaded)) &&
                    findViewById<TextView>(R.id.aadhar_back_status).text.toString()
                        .contentEquals(resources.getString(R.string.textuploaded))
                ) {
                    // Reached only when both sides already read as uploaded, so the e-Aadhaar
                    // option is hidden and address status is requested.
                    hideEAadharOption()
                    getstatusaddress()
                }
            }
        } else if (requestCode == 1) {
            // Request code 1 is relayed straight back to this activity's caller, so whatever
            // result the launched screen set decides the outcome here.
            setResult(resultCode)
            finish()
        }
    }

    private fun seteaadhar_completed() {
        (findViewById<ImageView>(R.id.eaadhaar_img).background as GradientDrawable).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStroke(1, resources.getColor(R.color.green, theme))
                findViewById<TextView>(R.id.eaadhaar_status).setTextColor(
                    resources.getColor(R.color.green, theme)
                )
                findViewById<TextView>(R.id.eaadhaar_error_msg).setTextColor(
                    resources.getColor(R.color.green, theme)
                )
            } else {
                setStroke(1, resources.getColor(R.color.green))
                findViewById<TextView>(R.id.eaadhaar_status).setTextColor(
                    resources.getColor(
                        R.color.green
                    )
                )
                findViewById<TextView>(R.id.eaadhaar_error_msg).setTextColor(
                    resources.getColor(
                        R.color.green
                    )
                )
            }
        }
        findViewById<TextView>(R.id.eaadhaar_status).text = resources.getString(R.string.verified)
        // Relative (start/end) compound drawables need API 17, so older devices show the status
        // without the tick icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById<TextView>(R.id.eaadhaar_status)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_completed, 0, 0, 0)
        }
        findViewById<TextView>(R.id.eaadhaar_error_msg).text =
            resources.getString(R.string.eaadhaar_completed)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById<TextView>(R.id.eaadhaar_error_msg)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_completed, 0, 0, 0)
        }
        findViewById<TextView>(R.id.eaadhaar_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.eaadhaar_error_msg).visibility = TextView.VISIBLE
        findViewById<ImageView>(R.id.eaadhaar_img).setImageResource(R.drawable.ic_aadhaar_front)
        // Disabling the image stops a second e-Aadhaar flow after verification.
        findViewById<ImageView>(R.id.eaadhaar_img)?.isEnabled = false
        // After verification only the e-Aadhaar row stays visible; the "or" divider, note and
        // photo upload row are hidden.
        findViewById<RelativeLayout>(R.id.rlKYC_e_aadhaar).visibility = TextView.VISIBLE
        findViewById<ImageView>(R.id.e_aadhaar_recommended_img).visibility = ImageView.VISIBLE
        findViewById<LinearLayout>(R.id.textnote).visibility = LinearLayout.GONE
        findViewById<LinearLayout>(R.id.llAadhaarOR).visibility = LinearLayout.GONE
        findViewById<RelativeLayout>(R.id.rlKYC_upload_aadhaar).visibility = ImageView.GONE
        findViewById<ImageView>(R.id.kyc_recommended_img).visibility = ImageView.GONE
    }

    private fun changeRecommendedFromEaadhaarToOCR() {
        findViewById<ImageView>(R.id.kyc_recommended_img).visibility = ImageView.VISIBLE
        findViewById<ImageView>(R.id.e_aadhaar_recommended_img).visibility = ImageView.GONE
    }

    private fun askRequiredPermissions() {
        // The request code 101 comes back to onRequestPermissionsResult; storage permissions are
        // asked alongside camera for reading and saving captured images.
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ), 101
        )
    }

    private fun getImagesAPICall() {
        if (ConstantUtils.isConnected(this)) {
            // Keys are request parameter names expected by the documents call.
            val arrayList: MutableMap<String, String> = HashMap()
            // Prefixing "" turns a null bundle or missing key into the text "null" instead of a
            // null map value.
            arrayList["category_id"] = "" + bundle?.getString("document_category_id", "")
            commonApiRequest.getConnectionForDocuments(
                "https://user-gateway.example" + AbstractApi.URL_GET_DOCUMENTS_DATA + bundle?.getString("source_reference_number") + "?category_id=" + bundle?.getString(
                    "document_category_id", ""
                ), arrayList, 4
            )
        } else {
            // With no network the screen closes instead of showing empty document slots.
            finish()
        }
    }

}
