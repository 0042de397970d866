package com.selmetor.sales.activities

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Build

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.selmetor.franchisee.docupload.RetrieveImageTask
import com.selmetor.sales.R
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap
import com.selmetor.sales.model.response.DocsDataModel
import com.selmetor.sales.utils.ConstantUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

// Document types: 0 = Aadhar front, 1 = Aadhar back, 3 = selfie
class AddressProofActivity : AppCompatActivity(), OnResponseErrorListener, ResponseImageBitmap {

    private lateinit var mPrefs: SharedPreferences
    /**
     * Both the global loader and the local progress bar are cleared before the message is shown,
     * so a failed request does not leave the screen blocked.
     */
    override fun onError(error: VolleyError?) {
        ConstantUtils.dismissLoader()
        hideProgressBar()
        // A null error fails the !! here. The loader and progress bar are already dismissed before
        // the toast is built.
        Toast.makeText(this, error!!.message.toString(), Toast.LENGTH_SHORT).show()
    }

    // For each face, an approved document wins over a pending one, and a pending one over a rework
    private fun parseStpResponsedocuments(jsonString: String) {
        try {
            Log.d("STP RESPONSE ", jsonString)
            val gson: Gson = Gson()
            val docsModel: DocsDataModel? = gson.fromJson(jsonString, DocsDataModel::class.java)
            var flag_front_approve: Boolean = false
            var flag_front_process: Boolean = false
            var flag_front_reject: Boolean = false
            var flag_back_approve: Boolean = false
            var flag_back_process: Boolean = false
            var flag_back_reject: Boolean = false
            // A null parse result fails the !! here, and any exception in this method is only
            // printed by the catch below. The screen then keeps whatever state it already had.
            for (i in 0 until docsModel!!.data.documents.size) {

                // The face match is case-sensitive ("FRONT" here, "Back" below), while the status
                // match ignores case. A record whose face differs only in case matches neither
                // branch.
                if (docsModel.data.documents.get(i).documentFace.equals("FRONT") && docsModel.data.documents.get(i).underwriterStatus.equals("APPROVE", true)) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_front_img))
                    aadharfrontviewapprove()
                    flag_front_approve = true
                }
                if (docsModel.data.documents.get(i).documentFace.equals("FRONT") && docsModel.data.documents.get(i).underwriterStatus.equals("NOT_SEEN", true)
                    && !flag_front_approve && !flag_front_process) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_front_img))
                    aadharfrontviewprocess()
                    flag_front_process = true
                }
                if (docsModel.data.documents.get(i).documentFace.equals("FRONT") && docsModel.data.documents.get(i).underwriterStatus.equals("REWORK", true)
                    && !flag_front_approve && !flag_front_process && !flag_front_reject) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_front_img))
                    aadharfrontviewreject()
                    flag_front_reject = true
                }
                if (docsModel.data.documents.get(i).documentFace.equals("Back") && docsModel.data.documents.get(i).underwriterStatus.equals("APPROVE", true)) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_back_img))
                    aadharbackviewapprove()
                    flag_back_approve = true
                }
                if (docsModel.data.documents.get(i).documentFace.equals("Back") && docsModel.data.documents.get(i).underwriterStatus.equals("NOT_SEEN", true)
                    && !flag_back_approve && !flag_back_process) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_back_img))
                    aadharbackviewprocess()
                    flag_back_process = true
                }
                if (docsModel.data.documents.get(i).documentFace.equals("Back") && docsModel.data.documents.get(i).underwriterStatus.equals("REWORK", true)
                    && !flag_back_approve && !flag_back_process && !flag_back_reject) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_back_img))
                    aadharbackviewreject()
                    flag_back_reject = true
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun saveImageFromURL(urlStr: String, digitalPrimaryId: String, docType: Int) {
        // The task reports back through onSuccessBitmapCreation on this activity, which also hides
        // the loader and the inside progress bar.
        RetrieveImageTask(urlStr, digitalPrimaryId, docType, this).execute()
    }

    /**
     * This is the callback for RetrieveImageTask. It receives the same id and docType that were
     * passed to saveImageFromURL, so docType decides the file name, the prefs key and which views
     * change.
     */
    override fun onSuccessBitmapCreation(bitmap: Bitmap?, digitalPrimaryId: String, docType: Int) {
        if (bitmap != null) {
            try {
                // Only 0, 1 and 3 are mapped, matching the document types listed at the top of the
                // class.
                val imageName: String = when (docType) {
                    0 -> "aadhar_front.jpg"
                    1 -> "aadhar_back.jpg"
                    3 -> "selfie.jpg"
                    else -> ""
                }
                // The file name is fixed per document type under the app's private files
                // directory, so each new capture overwrites the previous file of that type.
                val imageFile = File(filesDir, imageName)
                val fos = FileOutputStream(imageFile.path)
                // Quality 100 keeps the full JPEG quality. The file can still be lossy, because it
                // is JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
                fos.flush()

                when (docType) {
                    0 -> {
                        // The stored path is the only record of where this image lives, and other
                        // code can read it under this key.
                        mPrefs.edit().putString("aadhar_front_path", imageFile.path).apply()
                        findViewById<TextView>(R.id.aadhar_front_status)!!.visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.aadhar_error_msg)!!.visibility = View.GONE
                        val drawable: GradientDrawable =
                            findViewById<ImageView>(R.id.aadhar_front_img)!!.background as GradientDrawable
                        // getColor(int, Theme) exists only from API 23 (M). Older devices take the
                        // single-argument form, which resolves against the app theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            drawable.setStroke(
                                1,
                                resources.getColor(R.color.green, getTheme())
                            )

                            findViewById<TextView>(R.id.aadhar_front_status).setTextColor(
                                resources.getColor(
                                    R.color.green,
                                    getTheme()
                                )
                            )

                        } else {
                            drawable.setStroke(1, resources.getColor(R.color.green))
                            findViewById<TextView>(R.id.aadhar_front_status).setTextColor(
                                resources.getColor(
                                    R.color.green

                                )
                            )
                        }
                        // The status text, its colour and the green stroke together mark the slot
                        // as uploaded, and the shared error message is blanked.
                        findViewById<TextView>(R.id.aadhar_front_status)!!.text =
                            resources.getString(R.string.textuploaded)
                        findViewById<TextView>(R.id.aadhar_error_msg)!!.text = ""
                        // The bitmap is set directly from memory, so the image does not need to be
                        // read back from the saved file.
                        findViewById<ImageView>(R.id.aadhar_front_img).setImageBitmap(bitmap)
                        findViewById<ImageView>(R.id.aadhar_front_img)!!.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                    1 -> {
                        mPrefs.edit().putString("aadhar_back_path", imageFile.path).apply()
                        findViewById<TextView>(R.id.aadhar_back_status)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.aadhar_error_msg)!!.visibility = View.GONE
                        val drawable: GradientDrawable =
                            findViewById<ImageView>(R.id.aadhar_back_img)!!.background as GradientDrawable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            drawable.setStroke(
                                1,
                                resources.getColor(R.color.green, getTheme())
                            )

                            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                                resources.getColor(
                                    R.color.green,
                                    getTheme()
                                )
                            )

                        } else {
                            drawable.setStroke(1, resources.getColor(R.color.green))
                            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                                resources.getColor(
                                    R.color.green

                                )
                            )
                        }
                        findViewById<TextView>(R.id.aadhar_back_status)!!.text =
                            resources.getString(R.string.textuploaded)
                        findViewById<TextView>(R.id.aadhar_error_msg)!!.text = ""
                        findViewById<ImageView>(R.id.aadhar_back_img).setImageBitmap(bitmap)
                        findViewById<ImageView>(R.id.aadhar_back_img)!!.scaleType = ImageView.ScaleType.CENTER_CROP
                    }

                    3 -> {
                        mPrefs.edit().putString("selfie_path", imageFile.path).apply()
                        findViewById<TextView>(R.id.selfie_status)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.selfie_error_msg)!!.visibility = View.GONE
                        // The selfie slot uses its own error message view, while both Aadhar faces
                        // share aadhar_error_msg. Clearing it for one face therefore also clears
                        // it for the other.
                        val drawable: GradientDrawable = findViewById<ImageView>(R.id.selfie_img)!!.background as GradientDrawable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            drawable.setStroke(
                                1,
                                resources.getColor(R.color.green, getTheme())
                            )

                            findViewById<TextView>(R.id.selfie_status).setTextColor(
                                resources.getColor(
                                    R.color.green,
                                    getTheme()
                                )
                            )

                        } else {
                            drawable.setStroke(1, resources.getColor(R.color.green))
                            findViewById<TextView>(R.id.selfie_status).setTextColor(
                                resources.getColor(
                                    R.color.green

                                )
                            )
                        }
                        findViewById<TextView>(R.id.selfie_status)!!.text =
                            resources.getString(R.string.textuploaded)
                        findViewById<TextView>(R.id.selfie_error_msg)!!.text = ""
                        findViewById<ImageView>(R.id.selfie_img).setImageBitmap(bitmap)
                        findViewById<ImageView>(R.id.selfie_img)!!.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This runs whether or not a bitmap arrived and even if saving threw, so the spinner for
        // this document type is always cleared.
        setInsideProgressVisibility(docType, View.GONE)

        ConstantUtils.dismissLoader()
    }

    /**
     * Only 0, 1 and 3 have a progress bar. Any other docType leaves every bar unchanged.
     */
    private fun setInsideProgressVisibility(docType: Int, visibility: Int) {
        when (docType) {
            0 -> findViewById<ProgressBar>(R.id.aadhar_front_img_progress)!!.visibility =
                visibility
            1 -> findViewById<ProgressBar>(R.id.aadhar_back_img_progress)!!.visibility =
                visibility
            3 -> findViewById<ProgressBar>(R.id.selfie_img_progress)!!.visibility =
                visibility
        }
    }
}
