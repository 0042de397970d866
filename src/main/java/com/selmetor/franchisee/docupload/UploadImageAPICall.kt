/*
 * Uploads a KYC document image to a verification endpoint as a Volley multipart POST and passes
 * the JSON outcome to an AddressProofActivity. uploadBitmap picks the URL from the document type
 * and queues the request. The request's overrides then supply form fields, headers and JPEG image
 * parts that also depend on that type. For type 4, a second image is read from a file path kept in
 * the app's shared preferences.
 */
package com.selmetor.franchisee.docupload

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.selmetor.sales.R
import com.selmetor.sales.activities.AddressProofActivity
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.DataPart
import com.selmetor.sales.utils.VolleyMultipartRequest

import java.io.ByteArrayOutputStream
import java.util.HashMap
import java.util.Random

import org.json.JSONObject
import com.selmetor.sales.utils.ConstantUtils

/**
 * mContext supplies the request queue and preferences, and receives results when it is an
 * AddressProofActivity. A null context makes uploadBitmap and changeAadharBackAPICallFlag do
 * nothing.
 */
class UploadImageAPICall(val mContext: Context?) {

    /**
     * Returns at once. The outcome reaches the screen later through successResponse or
     * errorResponse, with docVerificationType passed back so the screen can tell which document it
     * concerns.
     */
    fun uploadBitmap(
        bitmap1: Bitmap,
        docVerificationType: Int,
        aadhar_front_digital_primary_id: String,
        transaction_id: String,
        user_ref_no: String,
        fb_transaction_id: String,
        token: String
    ) {

        if (mContext != null) {
            val queue = ConstantUtils.getRequestQueue(mContext)

            // Document types: 0 aadhar front, 1 aadhar back, 2 pan card, 3 selfie, 4 aadhar with selfie
            val upload_url = when (docVerificationType) {
                3 -> AbstractApi.CHECK_LIVENESS // SELFIE
                4 -> AbstractApi.VERIFY_FACE // SELFIE
                else -> AbstractApi.VERIFYKYC // AADHAR , PAN CARD
            }

            // The anonymous subclass captures the arguments, so its overrides see the same
            // document type, ids and token that chose the URL.
            val volleyMultipartRequest: VolleyMultipartRequest =
                object : VolleyMultipartRequest(
                    Method.POST,
                    upload_url,
                    Response.Listener { response: NetworkResponse? ->
                        try {
                            Log.d(
                                "response",
                                response!!.data.toString()
                            )

                            // The body is decoded with the platform default charset and parsed as
                            // JSON. A reply without a success key is ignored. A malformed body or
                            // a non-boolean success value lands in the catch, so the screen gets
                            // no callback in those cases.
                            val jsonObject = JSONObject(String(response.data))
                            if (jsonObject.has("success")) {
                                (mContext as? AddressProofActivity)?.let {
                                    // The screen learns the outcome: the reply on success, the
                                    // server's info otherwise.
                                    if (!jsonObject.getBoolean("success")) {
                                        it.errorResponse(jsonObject.optString("info"), docVerificationType)
                                    } else {
                                        it.successResponse(jsonObject, docVerificationType)
                                    }
                                }
                            }

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            Log.d("response", e.printStackTrace().toString())
                        }
                    },
                    Response.ErrorListener { error: VolleyError ->
                        Log.d("response", error.message.toString())
                        (mContext as? AddressProofActivity)?.errorResponse(error.message.toString(), docVerificationType)
                    }) {
                    // Every type sends the user reference number and both transaction ids. Type 4
                    // adds type=id_match and type 1 adds aadhar_ref_id=1. Types 0, 2 and 3 send
                    // only the three ids.
                    override fun getParams(): Map<String, String> {
                        val params = HashMap<String, String>()
                        params["user_reference_number"] = user_ref_no
                        params["fb_transaction_id"] = fb_transaction_id
                        params["transaction_id"] = transaction_id

                        when (docVerificationType) {
                            4 -> params["type"] =
                                "id_match" // AADHAR SELFIE CALL
                            1 -> params["aadhar_ref_id"] =
                                "1"
                        }

                        return params
                    }

                    // The token passed to uploadBitmap travels in the Authorization header next to
                    // a client id, and the log line masks it.
                    public override fun getHeaders(): Map<String, String> {
                        val headers = HashMap<String, String>()
                        headers["Content-Type"] = "multipart/form-data"
                        headers["Authorization"] =
                            "client_id=YOUR_CLIENT_ID,token=$token"

                        Log.d(
                            "HEADER ",
                            " with token client_id=YOUR_CLIENT_ID,token=***"
                        )
                        return headers
                    }

                    // Builds the file parts afresh on each call, so every call draws a new random
                    // prefix and timestamp. Types 0 to 3 yield one part named image that holds
                    // bitmap1. Type 4 yields an aadhar part from bitmap1 and a selfie part from
                    // the stored file, with no image part.
                    override fun getByteData(): Map<String, DataPart>? {
                        val params: MutableMap<String, DataPart> =
                            HashMap()
                        val imagefile: String
                        var imagename = ""
                        // nextInt gives 0 to 86419754, so n runs from 12345678 to 98765432 and
                        // always has eight digits. For example, type 2 with n = 12345678 names its
                        // file 12345678_pancard_front_, then the millisecond clock, then .jpg.
                        val n = Random().nextInt(86419755) + 12345678

                        when (docVerificationType) {
                            0 -> imagename =
                                n.toString() + "_aadhar_front_" + System.currentTimeMillis()
                            1 -> imagename =
                                n.toString() + "_aadhar_back_" + System.currentTimeMillis()
                            2 -> imagename =
                                n.toString() + "_pancard_front_" + System.currentTimeMillis()
                            3 -> imagename =
                                n.toString() + "_selfie_" + System.currentTimeMillis()
                            4 -> {

                                val aadhardisplayFileName: String =
                                    n.toString() + "_aadhar_front_" + System.currentTimeMillis()

                                params["aadhar"] = DataPart(
                                    "$aadhardisplayFileName.jpg",
                                    getFileDataFromDrawable(bitmap1)
                                )

                                // This is the same preferences file, named by the app_name string,
                                // that changeAadharBackAPICallFlag writes. A type 4 upload needs
                                // the selfie path stored under selfie_path beforehand.
                                val pref: SharedPreferences =
                                    mContext.getSharedPreferences(
                                        mContext.getResources()
                                            .getString(R.string.app_name), Context.MODE_PRIVATE
                                    )

                                val selfieDimension = BitmapFactory.Options()
                                val selfiebitmap = BitmapFactory.decodeFile(
                                    pref.getString("selfie_path", ""),
                                    selfieDimension
                                )

                                imagename =
                                    n.toString() + "_selfie_" + System.currentTimeMillis()

                                params["selfie"] =
                                    DataPart(
                                        "$imagename.jpg",
                                        getFileDataFromDrawable(selfiebitmap)
                                    )
                                // The selfie bytes are already copied into its part, so the
                                // decoded bitmap is recycled here. bitmap1 is not recycled and
                                // stays with the caller.
                                selfiebitmap.recycle()

                            }
                        }

                        imagefile = imagename
                        if (docVerificationType != 4) {
                            params["image"] = DataPart(
                                "$imagefile.jpg",
                                getFileDataFromDrawable(bitmap1)
                            )
                        }
                        return params
                    }
                }
            // Each attempt waits up to 15000 ms, and the retry count and backoff use Volley's
            // defaults.
            volleyMultipartRequest.retryPolicy = DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            // The app shares one request queue, so this clears the cache of every request on it.
            queue.cache.clear()
            queue.add(volleyMultipartRequest)
        }
    }

    /**
     * Compresses the whole bitmap at JPEG quality 80 into memory and returns the bytes. Any alpha
     * channel is lost, since JPEG has none.
     */
    fun getFileDataFromDrawable(bitmap: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            80,
            byteArrayOutputStream
        )
        return byteArrayOutputStream.toByteArray()
    }
    /**
     * Sets the aadhar_back_api_call flag to false, and only for document type 1. Other types and a
     * null context leave it unchanged.
     */
    private fun changeAadharBackAPICallFlag(docVerificationType: Int) {
        if (mContext != null) {
            // 1 is the aadhar back document type
            if (docVerificationType == 1) {
                val sharedPreferences =
                    mContext.getSharedPreferences(
                        mContext.resources.getString(R.string.app_name),
                        Context.MODE_PRIVATE
                    )
                sharedPreferences.edit().putBoolean("aadhar_back_api_call", false).apply()
            }
        }
    }
}
