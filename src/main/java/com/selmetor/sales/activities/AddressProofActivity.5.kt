package com.selmetor.sales.activities

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.selmetor.sales.R
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap
import com.selmetor.sales.docupload.UploadImageAPICallRetail
import com.selmetor.sales.fragments.UploadDocAll
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConstantUtils
import org.json.JSONObject

/**
 * Screen for uploading the Aadhaar front and back and the selfie as address proof.
 */
class AddressProofActivity : AppCompatActivity(), OnResponseErrorListener,
        ResponseImageBitmap {

    private lateinit var mPrefs: SharedPreferences
    private var bundle: Bundle? = null
    private var typeid: String? = null

    /**
     * Updates the Aadhaar front (type 0) or back (type 1) card after a successful upload; other
     * types fall through with no UI change.
     */
    fun successResponseUIHandling(responseObj: JSONObject, docVerificationType: Int) {
        // Types 3 and 4 are skipped here, so a "result" object is only read for the Aadhaar sides;
        // getJSONObject throws if "result" is present but is not an object.
        if(responseObj.has("result") && docVerificationType!=3  && docVerificationType!=4){
            val jobj = responseObj.getJSONObject("result")
            if(jobj.has("digital_primary_id")){
                 jobj.getString("digital_primary_id")
            }
        }
                when (docVerificationType) {

                    0 -> {
                        val aadhar_front_status = findViewById<TextView>(R.id.aadhar_front_status)
                        val aadhar_error_msg = findViewById<TextView>(R.id.aadhar_error_msg)
                        val aadhar_front_img = findViewById<ImageView>(R.id.aadhar_front_img)
                        val aadhar_back_status = findViewById<TextView>(R.id.aadhar_back_status)

                        aadhar_front_status.visibility = View.VISIBLE
                        aadhar_error_msg.visibility = View.GONE
                        // Casting assumes the image view's background is a GradientDrawable; any
                        // other background throws ClassCastException.
                        var background = aadhar_front_img.background as GradientDrawable
                        // From API 23 (M) colours are read with the theme; older devices use the
                        // deprecated one-argument getColor.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            background.setStroke(1, resources.getColor(R.color.green, this.theme))
                            aadhar_front_status.setTextColor(resources.getColor(R.color.green, this.theme))
                        } else {
                            background.setStroke(1, resources.getColor(R.color.green))
                            aadhar_front_status.setTextColor(resources.getColor(R.color.green))
                        }

                        aadhar_front_status.text = resources.getString(R.string.textuploaded)
                        aadhar_error_msg.text = ""

                        // Uploading the front chains straight into the back OCR call, so one front
                        // success can start the back upload without user action.
                        callAadharBackAPIOCR()

                        val options =  BitmapFactory.Options()
                        // An empty or missing path makes decodeFile return null, so the preview
                        // stays unchanged.
                        val bitmap = BitmapFactory.decodeFile(
                                mPrefs.getString("aadhar_front_path", ""), options)
                        if (bitmap != null) {
                            aadhar_front_img.setImageBitmap(bitmap)
                            aadhar_front_img.scaleType = ImageView.ScaleType.CENTER_CROP
                        }

                        // The back card's status text is the only record that the back is done;
                        // comparing it with the "uploaded" string lets whichever side finishes
                        // second move on to the address step.
                        if (aadhar_back_status.text.toString().contentEquals(resources.getString(R.string.textuploaded))) {
                            hideEAadharOption()
                            getstatusaddress()
                        }
                    }

                    1 -> {
                        // Clears the in-flight flag set by callAadharBackAPIOCR, so a later front
                        // success can send the back again.
                        mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()

                        val aadhar_back_status = findViewById<TextView>(R.id.aadhar_back_status)
                        val aadhar_error_msg = findViewById<TextView>(R.id.aadhar_error_msg)
                        val aadhar_back_img = findViewById<ImageView>(R.id.aadhar_back_img)

                        aadhar_back_status.visibility = View.VISIBLE
                        aadhar_error_msg.visibility = View.GONE
                        var background = aadhar_back_img.background as GradientDrawable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            background.setStroke(1, resources.getColor(R.color.green, this.theme))
                            aadhar_back_status.setTextColor(resources.getColor(R.color.green, this.theme))
                        } else {
                            background.setStroke(1, resources.getColor(R.color.green))
                            aadhar_back_status.setTextColor(resources.getColor(R.color.green))
                        }

                        aadhar_back_status.text = resources.getString(R.string.textuploaded)
                        aadhar_error_msg.text = ""

                        val options =  BitmapFactory.Options()
                        val bitmap = BitmapFactory.decodeFile(
                                mPrefs.getString("aadhar_back_path", ""), options)
                        if (bitmap != null) {
                            aadhar_back_img.setImageBitmap(bitmap)
                            aadhar_back_img.scaleType = ImageView.ScaleType.CENTER_CROP
                        }

                        if (aadhar_back_status.text.toString().contentEquals(resources.getString(R.string.textuploaded))) {
                            hideEAadharOption()
                            getstatusaddress()
                        }
                        // Only the back branch closes the upload fragment; the front branch leaves
                        // it open.
                        removeFragment(docVerificationType)
                    }
                }
            }


    /**
     * Opens AskAddressUpload with request code 1, passing on the reference numbers, category and
     * status from this screen's bundle, with each missing value sent as an empty string.
     */
    private fun getstatusaddress() {
        val mIntent = Intent(this, AskAddressUpload::class.java)
        val mBundle = Bundle()

        val source_reference_number = bundle?.getString("source_reference_number", "") ?: ""
        mBundle.putString("source_reference_number", source_reference_number)
        val document_category_id = bundle?.getString("document_category_id", "") ?: ""
        mBundle.putString("document_category_id", document_category_id)
        val status = bundle?.getString("status", "") ?: ""
        mBundle.putString("status", status)
        mBundle.putString("path", "Addressproofactivity")


        // Token and user reference are read from AppConstants here, while callAadharBackAPIOCR
        // reads them from the incoming bundle.
        mBundle.putString("token", AppConstants.userToken)
        mBundle.putString("user_reference_number", AppConstants.user_reference_number)
        mIntent.putExtras(mBundle)

        startActivityForResult(mIntent, 1)
    }


    /**
     * RESULT_OK is set before any branch runs, so the caller sees success for every upload type,
     * including types with no branch here.
     */
    override fun successResponse(responseObj: JSONObject, docVerificationType: Int) {
        setResult(Activity.RESULT_OK)
        if(responseObj.has("result") && docVerificationType!=3  && docVerificationType!=4){
            val jobj = responseObj.getJSONObject("result")
            if(jobj.has("digital_primary_id")){
                 jobj.getString("digital_primary_id")
            }
        }
                when (docVerificationType) {

                    0 -> {
                        // Fragments are looked up by a tag equal to the upload type, e.g. "0" for
                        // the front, so a fragment added under another tag gets no callback.
                        val uploadDocAll = supportFragmentManager.findFragmentByTag(docVerificationType.toString())

                        if (uploadDocAll is UploadDocAll) {
                            uploadDocAll.successResponse(responseObj, docVerificationType)
                        }
                    }

                    1 -> {
                        // Same as in successResponseUIHandling: the back call is no longer pending
                        // once its response arrives.
                        mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
                        val uploadDocAll = supportFragmentManager.findFragmentByTag(docVerificationType.toString())

                        if (uploadDocAll is UploadDocAll) {
                            uploadDocAll.successResponse(responseObj, docVerificationType)
                        }
                    }

                    3 -> {
                        val selfie_status = findViewById<TextView>(R.id.selfie_status)
                        val selfie_error_msg = findViewById<TextView>(R.id.selfie_error_msg)
                        val selfie_img = findViewById<ImageView>(R.id.selfie_img)

                        selfie_status.visibility = View.VISIBLE
                        selfie_error_msg.visibility = View.GONE
                        var background = selfie_img.background as GradientDrawable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            background.setStroke(1, resources.getColor(R.color.green, this.theme))
                            selfie_status.setTextColor(resources.getColor(R.color.green, this.theme))
                        } else {
                            background.setStroke(1, resources.getColor(R.color.green))
                            selfie_status.setTextColor(resources.getColor(R.color.green))
                        }

                        selfie_status.text = resources.getString(R.string.textuploaded)
                        selfie_error_msg.text = ""


                        val options =  BitmapFactory.Options()
                        val bitmap = BitmapFactory.decodeFile(
                                mPrefs.getString("selfie_path", ""), options)
                        if (bitmap != null) {
                            selfie_img.setImageBitmap(bitmap)
                            selfie_img.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    }

                    // Type 4 only hides the progress bar; the status checks that follow have no
                    // effect on state.
                    4 -> {
                        hideProgressBar()
                        val aadhar_front_status = findViewById<TextView>(R.id.aadhar_front_status)
                        val aadhar_back_status = findViewById<TextView>(R.id.aadhar_back_status)
                        val selfie_status = findViewById<TextView>(R.id.selfie_status)
                        if(aadhar_front_status.text.toString().contentEquals(resources.getString(R.string.textuploaded)) && aadhar_back_status.text.toString().contentEquals(resources.getString(R.string.textuploaded)))
                            selfie_status.text.toString().contentEquals(resources.getString(R.string.textuploaded))
                    }
                }
            }



    /**
     * Null-checked because the layout may not contain kyc_progressbar.
     */
    fun hideProgressBar() {
        val kyc_progressbar = findViewById<ProgressBar>(R.id.kyc_progressbar)
        if(kyc_progressbar!=null)
            kyc_progressbar.visibility=View.GONE
    }

    /**
     * Sends the stored Aadhaar back image as upload type 1 with side "back". Rules: a blank or
     * missing path, or a call already pending, goes to retryAadhaarBack instead of uploading.
     */
    private fun callAadharBackAPIOCR() {
        val aadhar_back_path = mPrefs.getString("aadhar_back_path", "")
        if (aadhar_back_path == null || aadhar_back_path.isBlank() || mPrefs.getBoolean("aadhar_back_api_call", false)) {
            retryAadhaarBack()
            return
        }
        // The flag is set before the network check and before decoding, so it stays true when
        // offline or when decodeFile returns null, until a type-1 success clears it.
        mPrefs.edit().putBoolean("aadhar_back_api_call", true).apply()
        val options = BitmapFactory.Options()

        // decodeFile returns null for an unreadable file, and that null bitmap is still passed to
        // uploadBitmap.
        val bitmap = BitmapFactory.decodeFile(
                aadhar_back_path, options)



        if (ConstantUtils.isConnected(this@AddressProofActivity)) {
            val uploadImageAPICallRetail = UploadImageAPICallRetail(this@AddressProofActivity)

            val user_reference_number = bundle?.getString("user_reference_number", "") ?: ""
            val source_reference_number = bundle?.getString("source_reference_number", "") ?: ""
            val document_category_id = bundle?.getString("document_category_id", "") ?: ""
            // Reads the field, not a local, so a null typeid is sent as an empty string.
            val typeid = this.typeid ?: ""
            val token = bundle?.getString("token", "") ?: ""

            uploadImageAPICallRetail.uploadBitmap(bitmap, 1, "back", user_reference_number, source_reference_number, document_category_id, typeid, token)
        } else {
            // Offline: closes any progress dialog and shows a short snackbar on the continue
            // button.
            progressDialogDismiss()
            Snackbar.make(findViewById<Button>(R.id.confirm_continue_btn), resources.getString(R.string.nointernet_title), Snackbar.LENGTH_SHORT).show()
        }
    }

}
