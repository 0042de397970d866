package com.selmetor.sales.activities

import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.selmetor.franchisee.docupload.UploadImageAPICall
import com.selmetor.sales.R
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap
import com.selmetor.sales.docupload.UploadImageAPICallRetail
import com.selmetor.sales.fragments.UploadDocAll
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConstantUtils

/**
 * Hosts the address-proof capture flow: a document list with a fragment container on top, and
 * callbacks from the upload calls. The doc type codes used here are 0 for Aadhaar front, 1 for
 * Aadhaar back and 3 for the selfie.
 */
class AddressProofActivity : AppCompatActivity(), OnResponseErrorListener, ResponseImageBitmap {

    private lateinit var mPrefs: SharedPreferences
    /**
     * Doc type of the capture fragment last shown; -1 means none, and onBackPressed matches no
     * branch for it.
     */
    private var tag = -1
    private var bundle: Bundle? = null
    var typeid: String? = null

    /**
     * Back from an open capture screen cancels that capture rather than leaving; back from the
     * document list finishes the activity.
     */
    override fun onBackPressed() {
        // The list being hidden means the capture fragment is in front, so the list and bottom bar
        // are restored first.
        if (findViewById<ScrollView>(R.id.doc_main_l_scroll).visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.container).visibility = View.GONE
            findViewById<ScrollView>(R.id.doc_main_l_scroll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.kyc_doc_bottom_l).visibility = View.VISIBLE
            // Removed before the status views are reset, so the cancelled state is drawn on the
            // visible list.
            removeFragment(tag)
            when (tag) {
                0 -> {
                    // An empty path marks the front side as not captured, so a later check does
                    // not see a stale file.
                    mPrefs.edit().putString("aadhar_front_path", "").apply()
                    findViewById<TextView>(R.id.aadhar_front_status).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.aadhar_error_msg).visibility = View.GONE
                    val bgShape1 = findViewById<ImageView>(R.id.aadhar_front_img).background as GradientDrawable
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgShape1.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        @Suppress("DEPRECATION")
                        bgShape1.setStroke(1, resources.getColor(R.color.red))
                        @Suppress("DEPRECATION")
                        findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red))
                    }
                    findViewById<TextView>(R.id.aadhar_front_status).text = resources.getString(R.string.cancelled)
                    findViewById<TextView>(R.id.aadhar_error_msg).text = ""
                }

                1 -> {
                    // The back side also clears its API-call flag, so a cancelled capture is not
                    // treated as an OCR call in flight.
                    mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
                    mPrefs.edit().putString("aadhar_back_path", "").apply()
                    findViewById<TextView>(R.id.aadhar_back_status).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.aadhar_error_msg).visibility = View.GONE
                    val bgShape2 = findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgShape2.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        @Suppress("DEPRECATION")
                        bgShape2.setStroke(1, resources.getColor(R.color.red))
                        @Suppress("DEPRECATION")
                        findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red))
                    }
                    findViewById<TextView>(R.id.aadhar_back_status).text = resources.getString(R.string.cancelled)
                    findViewById<TextView>(R.id.aadhar_error_msg).text = ""
                }

                3 -> {
                    mPrefs.edit().putString("selfie_path", "").apply()
                    findViewById<TextView>(R.id.selfie_status).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.selfie_error_msg).visibility = View.GONE
                    val bgShape3 = findViewById<ImageView>(R.id.selfie_img).background as GradientDrawable
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgShape3.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        @Suppress("DEPRECATION")
                        bgShape3.setStroke(1, resources.getColor(R.color.red))
                        @Suppress("DEPRECATION")
                        findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red))
                    }
                    findViewById<TextView>(R.id.selfie_status).text = resources.getString(R.string.cancelled)
                    findViewById<TextView>(R.id.selfie_error_msg).text = ""
                }
            }
        } else {
            finish()
        }

    }


    /**
     * Stores the captured file path for the doc type and starts its upload. Any exception is only
     * printed, so a failing decode or upload leaves the UI as it was.
     */
    fun submitPicture(path: String?, docType: Int) {
        try {

            // A null or blank path only shows a toast; nothing is stored or uploaded.
            if (path != null && !path.isBlank()) {
                when (docType) {
                    0 -> {
                        // Decoded at full size with default options before the connectivity check,
                        // so the file is read even when offline.
                        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options())
                        if (ConstantUtils.isConnected(this)) {
                            UploadImageAPICallRetail(
                                this,
                            ).uploadBitmap(
                                bitmap,
                                docType,
                                "front",
                                bundle?.getString("user_reference_number","")?:"",
                                bundle?.getString("source_reference_number","")?:"",
                                bundle?.getString("document_category_id","")?:"",
                                typeid ?:"",
                                bundle?.getString("token","")?:""
                            )
                        } else {
                            // Offline, the fragment's progress dialog is closed so the user is not
                            // left waiting on an upload that never starts.
                            progressDialogDismiss()
                            Snackbar.make(
                                findViewById<Button>(R.id.confirm_continue_btn),
                                resources.getString(R.string.nointernet_title),
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                        // The front path is saved whether or not the upload began, so offline it
                        // still points at the captured file.
                        mPrefs.edit().putString("aadhar_front_path", path).apply()

                    }

                    1 -> {
                        // The back path is stored before the OCR call so that call can read it
                        // back from preferences.
                        mPrefs.edit().putString("aadhar_back_path", path).apply()
                        callAadharBackAPIOCR()
                    }

                    3 -> {
                        // The selfie fragment is removed before upload, so results land on the
                        // document list.
                        removeFragment(docType)
                        mPrefs.edit().putString("selfie_path", path).apply()

                        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options())
                        if (ConstantUtils.isConnected(this)) {
                            // The selfie goes through a different uploader than the front side and
                            // passes an empty side label.
                            UploadImageAPICall(
                                this,
                            ).uploadBitmap(
                                bitmap, docType, "",
                                bundle?.getString("transaction_id","")?:"",
                                AppConstants.user_reference_number,
                                bundle?.getString("fb_transaction_id","")?:"",
                                bundle?.getString("token","")?:""
                            )
                        } else {
                            progressDialogDismiss()
                            // Offline, the stored selfie path is cleared and the row is shown as
                            // cancelled in red, matching a back-press cancel.
                            mPrefs.edit().putString("selfie_path", "").apply()
                            findViewById<TextView>(R.id.selfie_status).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.selfie_error_msg).visibility = View.GONE
                            val bgShape3 = findViewById<ImageView>(R.id.selfie_img).background as GradientDrawable
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgShape3.setStroke(1, resources.getColor(R.color.red, theme))
                                findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red, theme))
                            } else {
                                @Suppress("DEPRECATION")
                                bgShape3.setStroke(1, resources.getColor(R.color.red))
                                @Suppress("DEPRECATION")
                                findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red))
                            }
                            findViewById<TextView>(R.id.selfie_status).text = resources.getString(R.string.cancelled)
                            findViewById<TextView>(R.id.selfie_error_msg).text = ""
                            Snackbar.make(
                                findViewById<Button>(R.id.confirm_continue_btn),
                                resources.getString(R.string.nointernet_title),
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            } else {
                Toast.makeText(this, "Something went wrong!!!", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the back side as needing another try and tells an open capture fragment about the
     * error for doc type 1.
     */
    private fun retryAadhaarBack() {
        findViewById<TextView>(R.id.aadhar_back_status).text = resources.getString(R.string.retry)
        val bgShape2 = findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bgShape2.setStroke(1, resources.getColor(R.color.red, theme))
            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red, theme))
        } else {
            @Suppress("DEPRECATION")
            bgShape2.setStroke(1, resources.getColor(R.color.red))
            @Suppress("DEPRECATION")
            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red))
        }
        // Only an UploadDocAll in the container is notified; any other fragment, or none, is left
        // alone.
        val currentFragment =
            supportFragmentManager.findFragmentById(com.google.android.material.R.id.container)
        if (currentFragment is UploadDocAll) {
            currentFragment.errorResponse("", 1)
        }
    }

    /**
     * Decides the next step once a document finishes, based on the status texts on screen.
     */
    fun startNextScreenBasedOnStatus(currentDocType: Int) {
        // Both Aadhaar sides uploaded: nothing to do here
        if (findViewById<TextView>(R.id.aadhar_front_status).text.toString()
                .contentEquals(resources.getString(R.string.textuploaded))
            && findViewById<TextView>(R.id.aadhar_back_status).text.toString()
                .contentEquals(resources.getString(R.string.textuploaded))
        ) {
        }
        // After the front side, if the back is not yet uploaded, the back row is set to processing
        // in yellow and its tap handler is fired to open back capture at once.
        if (!findViewById<TextView>(R.id.aadhar_back_status).text.toString()
                .contentEquals(resources.getString(R.string.textuploaded))
            && currentDocType == 0
        ) {
            findViewById<TextView>(R.id.aadhar_back_status).visibility = View.VISIBLE

            val bgShape2 = findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bgShape2.setStroke(1, resources.getColor(R.color.yellow_dark, theme))
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.yellow_dark, theme))
            } else {
                @Suppress("DEPRECATION")
                bgShape2.setStroke(1, resources.getColor(R.color.yellow_dark))
                @Suppress("DEPRECATION")
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.yellow_dark))
            }
            findViewById<TextView>(R.id.aadhar_back_status).text =
                resources.getString(R.string.processing)
            // performClick runs the same handler as a user tap, so whatever that handler opens
            // starts here.
            findViewById<ImageView>(R.id.aadhar_back_img).performClick()
        } else if (currentDocType == 2 && findViewById<TextView>(R.id.selfie_status).text.toString()
                .contentEquals(resources.getString(R.string.textuploaded))
        ) {
            // For doc type 2, the fragment is only removed once the selfie row shows uploaded.
            removeFragment(currentDocType)
        }
    }

    /**
     * Safe to call with no capture fragment open; the dialog is only dismissed when an
     * UploadDocAll is in the container.
     */
    fun progressDialogDismiss() {
        val currentFragment =
            supportFragmentManager.findFragmentById(com.google.android.material.R.id.container)
        if (currentFragment is UploadDocAll) {
            currentFragment.dismissDialog()
        }
    }
}
