/*
 * Uploads one document photo to a server as a multipart POST and reports the outcome back to the
 * screen that asked for it. uploadBitmap builds a Volley request whose form fields, headers and
 * file part come from its arguments and docVerificationType, then queues it and returns at once.
 * The parsed reply or an error message later comes back through successResponse or errorResponse
 * on the held context, but only when that context is one of four known activity types. getfilename
 * and getFileDataFromDrawable supply the file name and JPEG bytes for the file part.
 */
package com.selmetor.sales.docupload

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.selmetor.sales.R
import com.selmetor.sales.activities.AddressProofActivity
import com.selmetor.sales.activities.AskGenericAddressUpload
import com.selmetor.sales.activities.AskPanUpload
import com.selmetor.sales.activities.RetailUploadPhotoActivity
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.DataPart
import com.selmetor.sales.utils.VolleyMultipartRequest
import java.io.ByteArrayOutputStream
import java.util.HashMap
import java.util.Random
import org.json.JSONObject
import com.selmetor.sales.utils.ConstantUtils

/**
 * The context is both the source of the request queue and the object that receives results, so it
 * must be one of the four checked activities for any callback to happen.
 */
class UploadImageAPICallRetail(private val mContext: Context?) {

    /**
     * Returns before the upload finishes; the outcome only arrives later through the listeners
     * below, which Volley runs on the main thread by default.
     */
    fun uploadBitmap(
        bitmap1: Bitmap,
        docVerificationType: Int,
        face: String,
        userReferenceNumber: String,
        sourceReferenceNumber: String,
        documentCategoryId: String,
        documentTypeId: String,
        token: String
    ) {

        if (mContext != null) {
            // With a null context, nothing is sent and no callback is made.
            val requestQueue = ConstantUtils.getRequestQueue(mContext)

            // The endpoint is the gateway base joined to the upload path constant from
            // AbstractApi.
            val api_url = "https://user-gateway.example" + AbstractApi.URL_POST_UPLOAD_DOC

            val multiPartRequest = object : VolleyMultipartRequest(
                Request.Method.POST,
                api_url,
                Response.Listener<NetworkResponse> { response ->

                    try {
                        Log.d("response", response.data.toString())
                        val outputStr = String(response.data)
                        // A body that is not valid JSON throws here and ends up in the catch
                        // block, which reports it as an error.
                        val obj = JSONObject(outputStr)

                        // If the reply has no "success" key, neither callback is made, so the
                        // screen gets no answer for this upload.
                        if (obj.has("success") && mContext != null) {
                            // A "success" value that is not a boolean makes getBoolean throw,
                            // which is also routed to errorResponse.
                            val msg = obj.getBoolean("success")

                            // Both the true and false branches pass the whole JSON object to
                            // successResponse, so the receiving activity must read "success"
                            // itself to tell them apart.
                            if (msg) {
                                // The type checks run in this order, and a context of any other
                                // type gets no callback.
                                if (mContext is AddressProofActivity) {
                                    mContext.successResponse(obj, docVerificationType)
                                } else if (mContext is AskGenericAddressUpload) {
                                    mContext.successResponse(obj, docVerificationType)
                                } else if (mContext is AskPanUpload) {
                                    mContext.successResponse(obj, docVerificationType)
                                }else if(mContext is RetailUploadPhotoActivity){
                                    mContext.successResponse(obj, docVerificationType)
                                }
                            } else if (!msg) {

                                if (mContext is AddressProofActivity) {
                                    mContext.successResponse(obj, docVerificationType)
                                } else if (mContext is AskGenericAddressUpload) {
                                    mContext.successResponse(obj, docVerificationType)
                                } else if (mContext is AskPanUpload) {
                                    mContext.successResponse(obj, docVerificationType)
                                }else if(mContext is RetailUploadPhotoActivity){
                                    mContext.successResponse(obj, docVerificationType)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("response", e.printStackTrace().toString())
                        // Parse failures are reported with the exception's message, which becomes
                        // the text "null" if the exception has none.
                        if (mContext != null) {
                            if (mContext is AddressProofActivity) {
                                mContext.errorResponse(e.message.toString(), docVerificationType)
                            } else if (mContext is AskGenericAddressUpload) {
                                mContext.errorResponse(e.message.toString(), docVerificationType)
                            } else if (mContext is AskPanUpload) {
                                mContext.errorResponse(e.message.toString(), docVerificationType)
                            }else if(mContext is RetailUploadPhotoActivity){
                                mContext.errorResponse(e.message.toString(), docVerificationType)
                            }
                        }

                    }
                }, Response.ErrorListener { volleyerror ->
                    Log.d("response", volleyerror.message.toString())
                    // Network and server errors go to errorResponse in every case; only the
                    // wording changes.
                    if (mContext != null) {
                        if (mContext is AddressProofActivity) {
                            // Timeouts get a fixed re-upload message, while other errors pass on
                            // Volley's message, which becomes "null" when Volley gives none.
                            if (volleyerror is TimeoutError) {
                                mContext.errorResponse(
                                    "Could not process please Re-upload",
                                    docVerificationType
                                )
                            } else {
                                mContext.errorResponse(volleyerror.message.toString(), docVerificationType)
                            }
                        } else if (mContext is AskGenericAddressUpload) {
                            if (volleyerror is TimeoutError) {
                                mContext.errorResponse(
                                    "Could not process please Re-upload",
                                    docVerificationType
                                )
                            } else {
                                mContext.errorResponse(volleyerror.message.toString(), docVerificationType)
                            }
                        } else if (mContext is AskPanUpload) {
                            if (volleyerror is TimeoutError) {
                                mContext.errorResponse(
                                    "Could not process please Re-upload",
                                    docVerificationType
                                )
                            } else {
                                mContext.errorResponse(volleyerror.message.toString(), docVerificationType)
                            }
                        }else if(mContext is RetailUploadPhotoActivity){
                            if (volleyerror is TimeoutError) {
                                mContext.errorResponse(
                                    "Could not process please Re-upload",
                                    docVerificationType
                                )
                            } else {
                                mContext.errorResponse(volleyerror.message.toString(), docVerificationType)
                            }
                        }
                    }
                }
            ) {

                // Sent as multipart form fields along with the file part; the fixed values
                // "SALES_APP" and "transaction" are the same on every upload.
                override fun getParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()


                    params.put("user_reference_number", userReferenceNumber)
                    params["source_reference_number"] = sourceReferenceNumber
                    params["source"] = "SALES_APP"
                    params["document_category_id"] = documentCategoryId
                    params["document_type_id"] = documentTypeId
                    params["face"] = face
                    params["source_reference_type"] = "transaction"

                    // Only two types add an extra field: 4 adds type=id_match and 1 adds
                    // aadhar_ref_id=1; every other value adds nothing.
                    when (docVerificationType) {
                        4 -> params.put("type", "id_match")
                        1 -> params.put("aadhar_ref_id", "1")
                    }

                    return params
                }

                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "multipart/form-data"


                    // The Authorization header is added only when AppConstants holds a token, so
                    // an upload without one goes out without authentication.
                    if (AppConstants.userToken != null) {
                        params["Authorization"] = "Bearer " + AppConstants.userToken
                    }
                    Log.d("HEADER ", " with token client_id=YOUR_CLIENT_ID")
                    return params
                }

                // The request carries exactly one file, under the part name "file".
                override fun getByteData(): Map<String, DataPart>? {
                    val params: MutableMap<String, DataPart> =
                        HashMap()
                    val imagename = Random().nextInt(86419755)
                    // For types with no name in getfilename, such as 4, the file part is sent with
                    // an empty file name.
                    val imgname: String = getfilename(docVerificationType)
                    params["file"] = DataPart(imgname, getFileDataFromDrawable(bitmap1))
                    return params
                }
            }
            // Volley grows the timeout by itself times the multiplier, so the first attempt waits
            // 15000 ms and the single retry waits 15000 + 15000 × 1.0 = 30000 ms before the error
            // listener runs.
            multiPartRequest.retryPolicy = DefaultRetryPolicy(15000, 1, 1.0f)

            // This clears every cached response in the queue returned above, not just entries for
            // this URL, before the upload is added.
            requestQueue.getCache().clear();
            requestQueue.add(multiPartRequest)
        }
    }

    /**
     * Maps a type code to the upload file name; codes 4, 8, 10, and any code outside the listed
     * ones, fall through to the empty string.
     */
    fun getfilename(docVerificationType: Int): String {

        when (docVerificationType) {
            0 ->  return  "aadhaar_front.jpg"
            1 ->  return  "aadhaar_back.jpg"
            2 ->  return  "pancard_front.jpg"
            3 ->  return  "dl_front.jpg"
            5 ->  return  "passport_front.jpg"
            6 ->  return  "passport_back.jpg"
            7 ->  return  "electricity_front.jpg"
            9 ->  return  "lpg_front.jpg"
            11 ->  return  "voterid_front.jpg"
            12 ->  return  "voterid_back.jpg"

        }

        return ""
    }

    /**
     * Only type 1 changes anything: it stores false under "aadhar_back_api_call" in the private
     * preferences file named by the app_name string; other types and a null context leave
     * preferences alone.
     */
    private fun changeAadharBackAPICallFlag(docVerificationType: Int) {
        if (mContext != null) {
            if (docVerificationType == 1) {
                val prefs = mContext.getSharedPreferences(mContext.resources.getString(R.string.app_name), Context.MODE_PRIVATE)
                val prefEditor = prefs.edit()
                // apply writes to disk in the background, so the call returns before the value is
                // saved.
                prefEditor.putBoolean("aadhar_back_api_call", false).apply()
            }
        }
    }

    fun getFileDataFromDrawable(bitmap: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // The whole image is compressed to JPEG at quality 80 in memory, so a large bitmap gives a
        // large byte array held until the request is sent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }
}
