package com.selmetor.sales.activities

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap
import com.selmetor.sales.model.response.GetCustomerImageModel
import com.selmetor.sales.utils.ConstantUtils
import org.json.JSONObject

// Handles the server responses for customer document images: it fills the Aadhaar, eAadhaar
// and selfie status views, then starts the download of any stored images, and it reports the
// outcome of document verification requests.
class AddressProofActivity : AppCompatActivity(), OnResponseErrorListener, ResponseImageBitmap {

    /**
     * This holds the last documents response. It is replaced on every documents reply, even when
     * that reply carries an error code.
     */
    private var mGetCustomerImagesResp: GetCustomerImageModel? = null
    /**
     * When set, a verified eAadhaar result moves straight to the next screen once, and then the
     * flag is cleared.
     */
    private var isAskSelfieAfterEAadhaar = false

    override fun <T> onResponse(obj: T, reqId: Int) {
        // The loader is dismissed before any parsing, so it closes even when a response is ignored
        // or parsing throws.
        ConstantUtils.dismissLoader()
        // Request id 4 is parsed here, outside the when below. Neither request code is 4, so its
        // response goes only through this path and never reaches the branches below.
        if (4 == reqId) {
            parseStpResponsedocuments(obj.toString())
        }
        when (reqId) {
            REQUEST_CODE_GET_CUSTOMER_DOCUMENTS -> {
                mGetCustomerImagesResp = Gson().fromJson<GetCustomerImageModel>(
                    obj.toString(),
                    GetCustomerImageModel::class.java
                )
                if (null != mGetCustomerImagesResp) {
                    // Any non-zero error code stops here, so none of the views below change and no
                    // image downloads start.
                    if (mGetCustomerImagesResp!!.getErrorCode() != 0) {
                        return
                    }
                    // eAadhaar offered but not yet verified
                    if (mGetCustomerImagesResp!!.getResult().getDisplayEaadhar() && !mGetCustomerImagesResp!!.getResult()
                            .getEaadharVerified()
                    ) {
                        val eaadhaar_status = findViewById(R.id.eaadhaar_status) as TextView
                        eaadhaar_status.visibility = View.GONE
                        val eaadhaar_error_msg = findViewById(R.id.eaadhaar_error_msg) as TextView
                        eaadhaar_error_msg.visibility = View.GONE
                        val eaadhaar_img = findViewById(R.id.eaadhaar_img) as ImageView?
                        eaadhaar_img?.isEnabled = true
                        val rl_kyc_e_aadhaar = findViewById(R.id.rlKYC_e_aadhaar) as RelativeLayout
                        rl_kyc_e_aadhaar.visibility = View.VISIBLE
                        val img_recommanded = findViewById(R.id.e_aadhaar_recommended_img) as ImageView
                        img_recommanded.visibility = View.VISIBLE
                        if (mGetCustomerImagesResp!!.getResult().getOcrDisplay()) {
                            val lloowm_or = findViewById(R.id.llAadhaarOR) as LinearLayout
                            lloowm_or.visibility = View.VISIBLE
                            val rlKYCUploadAadhaar = findViewById(R.id.rlKYC_upload_aadhaar) as RelativeLayout
                            rlKYCUploadAadhaar.visibility = View.VISIBLE
                            // The selfie row appears only if both Aadhaar status texts already
                            // read the verified string. Those texts are set further down in this
                            // same call, so a document found in this response affects this check
                            // only on the next response.
                            if ((findViewById(R.id.aadhar_front_status) as TextView)
                                    .getText().toString().contentEquals(
                                        resources.getString(
                                            R.string.verified
                                        )
                                    )
                                && (findViewById(R.id.aadhar_back_status) as TextView)
                                    .getText().toString().contentEquals(
                                        resources.getString(
                                            R.string.verified
                                        )
                                    )
                            ) {
                                val rl_selfie = findViewById(R.id.rl_selfie) as RelativeLayout
                                rl_selfie.visibility = View.VISIBLE
                            }
                        } else {
                            val llAadhaarOR = findViewById(R.id.llAadhaarOR) as LinearLayout
                            llAadhaarOR.visibility = View.GONE
                            val rlKYCUploadAadhaar = findViewById(R.id.rlKYC_upload_aadhaar) as RelativeLayout
                            rlKYCUploadAadhaar.visibility = View.GONE
                            val imgKYCRecommendImg = findViewById(R.id.kyc_recommended_img) as ImageView
                            imgKYCRecommendImg.visibility = View.GONE
                        }
                    }
                    // eAadhaar neither offered nor verified
                    if (!mGetCustomerImagesResp!!.getResult().getDisplayEaadhar() && !mGetCustomerImagesResp!!.getResult()
                            .getEaadharVerified()
                    ) {
                        val rl_kyc_e_aadhaar = findViewById(R.id.rlKYC_e_aadhaar) as RelativeLayout
                        rl_kyc_e_aadhaar.visibility = View.GONE
                        val recommanded_image = findViewById(R.id.e_aadhaar_recommended_img) as ImageView
                        recommanded_image.visibility = View.GONE
                        if (mGetCustomerImagesResp!!.getResult().getOcrDisplay()) {
                            val lloowm_or = findViewById(R.id.llAadhaarOR) as LinearLayout
                            lloowm_or.visibility = View.GONE
                            val rlKYCUploadAadhaar = findViewById(R.id.rlKYC_upload_aadhaar) as RelativeLayout
                            rlKYCUploadAadhaar.visibility = View.VISIBLE
                            val imgKYCRecommendImg = findViewById(R.id.kyc_recommended_img) as ImageView
                            imgKYCRecommendImg.visibility = View.VISIBLE
                            if ((findViewById(R.id.aadhar_front_status) as TextView)
                                    .getText().toString().contentEquals(
                                        resources.getString(
                                            R.string.verified
                                        )
                                    )
                                && (findViewById(R.id.aadhar_back_status) as TextView)
                                    .getText().toString().contentEquals(
                                        resources.getString(
                                            R.string.verified
                                        )
                                    )
                            ) {
                                val rl_selfie = findViewById(R.id.rl_selfie) as RelativeLayout
                                rl_selfie.visibility = View.VISIBLE
                            }
                        } else {
                            val llAadhaarOR = findViewById(R.id.llAadhaarOR) as LinearLayout
                            llAadhaarOR.visibility = View.GONE
                            val rlKYCUploadAadhaar = findViewById(R.id.rlKYC_upload_aadhaar) as RelativeLayout
                            rlKYCUploadAadhaar.visibility = View.GONE
                            val imgKYCRecommendImg = findViewById(R.id.kyc_recommended_img) as ImageView
                            imgKYCRecommendImg.visibility = View.GONE
                        }
                    }
                    // eAadhaar verified
                    if (mGetCustomerImagesResp!!.getResult().getEaadharVerified()
                        || mGetCustomerImagesResp!!.getResult().getDisplayEaadhar() && mGetCustomerImagesResp!!.getResult()
                            .getEaadharVerified()
                    ) {
                        // getColor with a theme argument exists only from API 23; older versions
                        // use the single-argument form.
                        if (Build.VERSION.SDK_INT >= 23) {
                            ((findViewById(R.id.eaadhaar_img) as ImageView).getBackground() as GradientDrawable).setStroke(
                                1,
                                resources.getColor(
                                    R.color.green,
                                    theme
                                )
                            )
                            (findViewById(R.id.eaadhaar_status) as TextView).setTextColor(
                                resources.getColor(
                                    R.color.green,
                                    theme
                                )
                            )
                            (findViewById(R.id.eaadhaar_error_msg) as TextView).setTextColor(
                                resources.getColor(
                                    R.color.green,
                                    theme
                                )
                            )
                        } else {
                            ((findViewById(R.id.eaadhaar_img) as ImageView).getBackground() as GradientDrawable).setStroke(
                                1,
                                resources.getColor(
                                    R.color.green
                                )
                            )
                            (findViewById(R.id.eaadhaar_status) as TextView).setTextColor(
                                resources.getColor(
                                    R.color.green
                                )
                            )
                            (findViewById(R.id.eaadhaar_error_msg) as TextView).setTextColor(
                                resources.getColor(
                                    R.color.green
                                )
                            )
                        }
                        (findViewById(R.id.eaadhaar_status) as TextView).setText(
                            resources.getString(
                                R.string.verified
                            )
                        )
                        // Relative compound drawables exist only from API 17. Below that, the
                        // status keeps its text but gets no icon.
                        if (Build.VERSION.SDK_INT >= 17) {
                            (findViewById(R.id.eaadhaar_status) as TextView)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    R.drawable.ic_completed,
                                    0,
                                    0,
                                    0
                                )
                        }
                        (findViewById(R.id.eaadhaar_error_msg) as TextView).setText(
                            resources.getString(R.string.eaadhaar_completed)
                        )
                        if (Build.VERSION.SDK_INT >= 17) {
                            (findViewById(R.id.eaadhaar_error_msg) as TextView)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    R.drawable.ic_completed,
                                    0,
                                    0,
                                    0
                                )
                        }
                        (findViewById(R.id.eaadhaar_status) as TextView).visibility = View.VISIBLE
                        (findViewById(R.id.eaadhaar_error_msg) as TextView).visibility = View.VISIBLE
                        // Disabling the image stops a verified eAadhaar from being started again.
                        val imgEaadhar = findViewById(R.id.eaadhaar_img) as ImageView?
                        imgEaadhar?.isEnabled = false
                        // The flag is cleared before navigating, so a repeated documents response
                        // cannot open the next screen twice.
                        if (isAskSelfieAfterEAadhaar) {
                            isAskSelfieAfterEAadhaar = false
                            startNextScreenBasedOnStatus(2)
                        }
                        val rlKYCEAadhaar = findViewById(R.id.rlKYC_e_aadhaar) as RelativeLayout
                        rlKYCEAadhaar.visibility = View.VISIBLE
                        val imgRecommandded = findViewById(R.id.e_aadhaar_recommended_img) as ImageView
                        imgRecommandded.visibility = View.VISIBLE
                        // The thumbnail and selfie row depend only on the verified flag, which is
                        // always true inside this block.
                        if (mGetCustomerImagesResp!!.getResult().getEaadharVerified()) {
                            val imgEAadhaar = findViewById(R.id.eaadhaar_img) as ImageView
                            imgEAadhaar.setImageResource(R.drawable.ic_aadhaar_front)
                            val rl_selfie = findViewById(R.id.rl_selfie) as RelativeLayout
                            rl_selfie.visibility = View.VISIBLE
                        }
                        // Once eAadhaar is verified, the OCR upload option and its divider are
                        // always hidden.
                        val llAadhaarOR = findViewById(R.id.llAadhaarOR) as LinearLayout
                        llAadhaarOR.visibility = View.GONE
                        val rlKYCUploadAadhaar = findViewById(R.id.rlKYC_upload_aadhaar) as RelativeLayout
                        rlKYCUploadAadhaar.visibility = View.GONE
                        val imgKYCRecommendImg = findViewById(R.id.kyc_recommended_img) as ImageView
                        imgKYCRecommendImg.visibility = View.GONE
                    }
                    // Images download only when a non-blank digital primary id exists. Without
                    // one, stored document URLs are ignored and the status texts stay as they
                    // were.
                    if (mGetCustomerImagesResp!!.getResult().getDigitalPrimaryId() != null
                        && !mGetCustomerImagesResp!!.getResult().getDigitalPrimaryId().isBlank()
                    ) {
                        // Each document counts as present only when its URL is non-null and
                        // non-blank. An empty or whitespace URL leaves that slot untouched.
                        if (mGetCustomerImagesResp!!.getResult().getDocuments()
                                .getAadharFront().getDocumentUrl() != null &&
                            !mGetCustomerImagesResp!!.getResult().getDocuments()
                                .getAadharFront().getDocumentUrl().isBlank()
                        ) {
                            (findViewById(R.id.aadhar_front_status) as TextView).setText(
                                resources.getString(R.string.verified)
                            )
                            (findViewById(R.id.aadhar_front_img) as ImageView).setTag(
                                mGetCustomerImagesResp!!.getResult().getDigitalPrimaryId()
                            )
                            // Slot numbers are shared by the progress indicator and the download
                            // call: 0 is the front, 1 is the back and 3 is the selfie. Changing
                            // one number without the other would leave a spinner running on the
                            // wrong view.
                            setInsideProgressVisibility(0, View.VISIBLE)
                            saveImageFromURL(
                                mGetCustomerImagesResp!!.getResult()
                                    .getDocuments().getAadharFront().getDocumentUrl(),
                                mGetCustomerImagesResp!!.getResult().getDigitalPrimaryId(),
                                0
                            )
                        }
                        if (mGetCustomerImagesResp!!.getResult().getDocuments()
                                .getAadharBack().getDocumentUrl() != null &&
                            !mGetCustomerImagesResp!!.getResult().getDocuments()
                                .getAadharBack().getDocumentUrl().isBlank()
                        ) {
                            (findViewById(R.id.aadhar_back_status) as TextView).setText(
                                resources.getString(R.string.verified)
                            )
                            (findViewById(R.id.aadhar_back_img) as ImageView).setTag(
                                mGetCustomerImagesResp!!.getResult().getDigitalPrimaryId()
                            )
                            setInsideProgressVisibility(1, View.VISIBLE)
                            saveImageFromURL(
                                mGetCustomerImagesResp!!.getResult()
                                    .getDocuments().getAadharBack().getDocumentUrl(),
                                mGetCustomerImagesResp!!.getResult().getDigitalPrimaryId(),
                                1
                            )
                        }
                        // The eAadhaar option is hidden only when both front and back are stored.
                        // A single side keeps it available.
                        if ((null != mGetCustomerImagesResp!!.getResult().getDocuments()
                                .getAadharFront().getDocumentUrl()
                                    && !mGetCustomerImagesResp!!.getResult()
                                .getDocuments().getAadharFront().getDocumentUrl()
                                .isBlank())
                            && (null != mGetCustomerImagesResp!!.getResult()
                                .getDocuments().getAadharBack().getDocumentUrl()
                                    && !mGetCustomerImagesResp!!.getResult()
                                .getDocuments().getAadharBack().getDocumentUrl()
                                .isBlank())
                        ) {
                            hideEAadharOption()
                        }
                        if (null != mGetCustomerImagesResp!!.getResult().getDocuments()
                                .getSelfie().getDocumentUrl()
                                    && !mGetCustomerImagesResp!!.getResult().getDocuments()
                                .getSelfie().getDocumentUrl().isBlank()
                        ) {
                            // A stored selfie shows its row even if neither Aadhaar status reads
                            // verified.
                            val rl_selfie = findViewById(R.id.rl_selfie) as RelativeLayout
                            rl_selfie.visibility = View.VISIBLE
                            (findViewById(R.id.selfie_status) as TextView).setText(
                                resources.getString(R.string.verified)
                            )
                            setInsideProgressVisibility(3, View.VISIBLE)
                            saveImageFromURL(
                                mGetCustomerImagesResp!!.getResult()
                                    .getDocuments().getSelfie().getDocumentUrl(),
                                mGetCustomerImagesResp!!.getResult().getDigitalPrimaryId(),
                                3
                            )
                        }
                    }
                }
            }
            // Upload replies are read as raw JSON rather than through Gson.
            REQUEST_CODE_UPLOAD -> try {
                val responseObj = JSONObject(obj.toString())
                // A reply without a "success" key is silently ignored. The loader is already gone,
                // but no success or error callback runs.
                if (responseObj.has("success")) {
                    if (responseObj.getBoolean("success")) {
                        // Success and error results are both reported with code 4, the same id
                        // handled by the document parser above.
                        successResponse(responseObj, 4)
                    } else {
                        if (responseObj.has("info")) {
                            errorResponse(
                                responseObj.getString("info"),
                                4
                            )
                            // The progress bar is hidden only on this branch. A failure without
                            // "info" and a thrown exception both leave it as it was.
                            hideProgressBar()
                        } else {
                            errorResponse("Something went wrong!!!", 4)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A null exception message becomes the literal text "null" through toString.
                errorResponse(e.message.toString(), 4)
            }
        }
    }

    companion object {
        /**
         * These request ids must stay distinct from each other and from 4, or a response would be
         * routed to the wrong parser.
         */
        private const val REQUEST_CODE_GET_CUSTOMER_DOCUMENTS = 1002
        private const val REQUEST_CODE_UPLOAD = 1003
    }
}
