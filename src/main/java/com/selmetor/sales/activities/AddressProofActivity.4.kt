package com.selmetor.sales.activities

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.net.Uri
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
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.selmetor.sales.R
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap
import com.selmetor.sales.fragments.UploadDocAll
import com.selmetor.sales.model.response.GetCustomerImageModel
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConstantUtils

class AddressProofActivity : AppCompatActivity(), OnResponseErrorListener, ResponseImageBitmap {

    private lateinit var mPrefs: SharedPreferences
    private lateinit var commonApiRequest: CommonApiRequest
    private var mGetCustomerImagesResp: GetCustomerImageModel? = null

    private var detailedPermissionDialog: AlertDialog? = null
    private var detailedPermissionEanbleDialog: AlertDialog? = null

    private val settingScreen = 101
    private var bundle: Bundle? = null

    private fun faceVerifyAPICall() {
        if (ConstantUtils.isConnected(this)) {
            val map = HashMap<String, String>()
            // When the bundle or a key is missing, the request sends an empty string instead of
            // failing.
            map["fb_transaction_id"] = (bundle?.getString("fb_transaction_id", "") ?: "")
            map["user_reference_number"] = AppConstants.user_reference_number
            map["transaction_id"] = (bundle?.getString("transaction_id", "") ?: "")
            map["type"] = "id_match"
            val fillDetailsURL=AbstractApi.VERIFY_FACE
            // 1003 is passed through as the request identifier for this call, alongside the token
            // taken from the bundle.
            commonApiRequest.fastCashFaceVerify(fillDetailsURL, map, bundle?.getString("token", "") ?: "",
                1003)
        } else {
            // When offline, the progress bar is hidden so the screen does not stay stuck in a
            // loading state.
            hideProgressBar()
            Snackbar.make(
                findViewById<Button>(R.id.confirm_continue_btn),
                resources.getString(R.string.nointernet_title), Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun isPermissionGranted(): Boolean {
        // Below API 23, permissions are granted at install time, so there is nothing to check at
        // runtime.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_DENIED
        } else true
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 101 is the same value as settingScreen; the two never clash because
        // permission results arrive here and the settings screen returns through onActivityResult.
        if (requestCode == 101) {
            // isGranted is true if any single permission in the batch was granted; a later denied
            // camera or storage permission that still shows a rationale resets it to false. The
            // result therefore depends on the order of the permissions array.
            var isGranted = false
            // isRationale marks a denial where the system will no longer show a rationale, which
            // happens once the user has chosen not to be asked again.
            var isRationale = false
            for (ind in permissions.indices) {
                //Checking the grant results
                if (grantResults[ind] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true
                } else if (grantResults[ind] == PackageManager.PERMISSION_DENIED) {
                    if (shouldShowRequestPermissionRationale(permissions[ind])) {
                        if (permissions[ind] == Manifest.permission.CAMERA
                                || permissions[ind] == Manifest.permission.WRITE_EXTERNAL_STORAGE
                                || permissions[ind] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                            isGranted = false
                        }
                    } else {
                        // This is saved in preferences so the "don't ask again" state outlasts
                        // this activity.
                        mPrefs.edit().putBoolean("isRationale", true).apply()
                        isRationale = true
                    }
                }
            }
            // The checks are ordered so that a "don't ask again" denial always ends the activity,
            // even when another permission was granted.
            if (isGranted && !isRationale) {
                getImagesAPICall()
            } else if (!isGranted && !isRationale) {
                detailAlertAboutPermission()
            } else if (isRationale) {
                finish()
            }
        }
    }

    private fun detailPermissionEnableStep() {
        // The null check stops a second dialog from stacking on the first. This field is never
        // reset, so the dialog is built only once per activity instance.
        if (detailedPermissionEanbleDialog == null) {
            detailedPermissionEanbleDialog = AlertDialog.Builder(this)
                .setTitle("Permission Enable")
                .setMessage("Please enable the required permissions to proceed further.")
                .setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                    try {
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.fromParts("package", packageName, null)
                        // The user comes back with settingScreen as the request code. Any failure
                        // to open app settings ends the activity rather than leaving the user with
                        // no way forward.
                        startActivityForResult(
                            intent,
                            settingScreen
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        finish()
                    }
                }
                .setNegativeButton("Exit") { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }.show()
        }
    }

    private fun detailAlertAboutPermission() {
        // Retry clears this field before asking again, so a later denial can show the dialog once
        // more.
        if (detailedPermissionDialog == null) {
            detailedPermissionDialog = AlertDialog.Builder(this)
                .setTitle("Permission Denied")
                .setMessage("Without this permissions you cannot be proceed ahead. Are you sure you want to deny this permissions?")
                .setPositiveButton("Retry") { dialog, _ ->
                    dialog.dismiss()
                    detailedPermissionDialog = null
                    askRequiredPermissions()
                }
                .setNegativeButton("Exit") { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }.show()
        }
    }

    private fun isAllImageStatusVerified(): Boolean {
        // This needs mGetCustomerImagesResp and its result to be loaded already; a null value for
        // either makes the !! throw. When ocrDisplay is true, both Aadhaar sides and the selfie
        // must read as uploaded; otherwise only the e-Aadhaar and the selfie are checked.
        return if (mGetCustomerImagesResp?.result?.ocrDisplay!!) {
            (findViewById<TextView>(R.id.aadhar_front_status).text.toString().contentEquals(resources.getString(R.string.textuploaded))
                    && findViewById<TextView>(R.id.aadhar_back_status).text.toString().contentEquals(resources.getString(R.string.textuploaded))
                    && findViewById<TextView>(R.id.selfie_status).text.toString().contentEquals(resources.getString(R.string.textuploaded)))
        } else {
            findViewById<TextView>(R.id.eaadhaar_status).text.toString().contentEquals(resources.getString(R.string.textuploaded))
                    && findViewById<TextView>(R.id.selfie_status).text.toString().contentEquals(resources.getString(R.string.textuploaded))
        }
    }

    //Show either the document status layout or the fragment container
    private fun setDocLayoutVisibility(isDocStatusVisible: Boolean) {
        // Exactly one of the fragment container or the status scroll and bottom bar is visible at
        // any time.
        if (isDocStatusVisible) {
            findViewById<FrameLayout>(R.id.container).visibility = View.GONE
            findViewById<ScrollView>(R.id.doc_main_l_scroll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.kyc_doc_bottom_l).visibility = View.VISIBLE
        } else {
            findViewById<ScrollView>(R.id.doc_main_l_scroll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.kyc_doc_bottom_l).visibility = View.GONE
            findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
        }
    }

    private fun loadFragment(fragment: Fragment, tag: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // The tag is the doc verification type as a string, for example 1 becomes "1".
        // errorResponse and removeFragment look fragments up by that same string, so the tag and
        // the type must stay in step.
        transaction.replace(com.google.android.material.R.id.container, fragment,
            tag.toString() + "")
        transaction.addToBackStack(null)
        // This commit does not throw after the state has been saved, but the transaction can be
        // lost if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    override fun errorResponseUIHandling(message: String, docVerificationType: Int) {
        // Only types 0 (Aadhaar front) and 1 (Aadhaar back) are handled here; any other type does
        // nothing.
        when (docVerificationType) {
            0 -> {
                // The stored path is cleared so the rejected image no longer counts as the current
                // front image.
                mPrefs.edit().putString("aadhar_front_path", "").apply()
                findViewById<TextView>(R.id.aadhar_front_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.aadhar_error_msg).visibility = View.VISIBLE
                (findViewById<ImageView>(R.id.aadhar_front_img).background as GradientDrawable).let { draw ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        draw.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        draw.setStroke(1, resources.getColor(R.color.red))
                        findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red))
                    }
                }
                findViewById<TextView>(R.id.aadhar_front_status).text = resources.getString(R.string.rejected)
                findViewById<TextView>(R.id.aadhar_error_msg).text = resources.getString(R.string.doc_upload_rejected)
            }

            1 -> {
                // The back-side flag is reset together with the path so the back image is treated
                // as not yet sent.
                mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
                mPrefs.edit().putString("aadhar_back_path", "").apply()
                findViewById<TextView>(R.id.aadhar_back_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.aadhar_error_msg).visibility = View.VISIBLE
                (findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable).let { draw ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        draw.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        draw.setStroke(1, resources.getColor(R.color.red))
                        findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red))
                    }
                }
                findViewById<TextView>(R.id.aadhar_back_status).text = resources.getString(R.string.rejected)
                findViewById<TextView>(R.id.aadhar_error_msg).text = resources.getString(R.string.doc_upload_rejected)
            }
        }
    }

    override fun errorResponse(message: String, docVerificationType: Int) {
        // Types 0 and 1 are passed on to the open UploadDocAll fragment, type 3 marks the selfie
        // as rejected, and type 4 only stops the progress bar. Other types are ignored.
        when (docVerificationType) {
            0 -> {
                mPrefs.edit().putString("aadhar_front_path", "").apply()
                // If no fragment with this tag is attached, only the preference is cleared.
                supportFragmentManager.findFragmentByTag(docVerificationType.toString() + "")?.let { fragment ->
                    if (fragment is UploadDocAll) {
                        fragment.errorResponse(message, docVerificationType)
                    }
                }
            }
            1 -> {
                mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
                mPrefs.edit().putString("aadhar_back_path", "").apply()
                supportFragmentManager.findFragmentByTag(docVerificationType.toString() + "")?.let { fragment ->
                    if (fragment is UploadDocAll) {
                        fragment.errorResponse(message, docVerificationType)
                    }
                }
            }
            3 -> {
                mPrefs.edit().putString("selfie_path", "").apply()
                findViewById<TextView>(R.id.selfie_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.selfie_error_msg).visibility = View.VISIBLE
                (findViewById<ImageView>(R.id.selfie_img).background as GradientDrawable).let { draw ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        draw.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        draw.setStroke(1, resources.getColor(R.color.red))
                        findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red))
                    }
                }
                findViewById<TextView>(R.id.selfie_status).text = resources.getString(R.string.rejected)
                findViewById<TextView>(R.id.selfie_error_msg).text = resources.getString(R.string.doc_upload_rejected)
            }

            4 -> {
                hideProgressBar()
                // A blank server message shows no toast.
                if(message.isNotBlank()){
                    Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun removeFragment(docVerificationType: Int) {
        val existedFragment =
            supportFragmentManager.findFragmentByTag(docVerificationType.toString() + "")
        // The status layout is restored only when a fragment was actually removed.
        if (existedFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(existedFragment).commit()
            setDocLayoutVisibility(true)
        }
    }
}
