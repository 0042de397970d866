/*
 * Sends a caller-built JSON body as a POST to the shipment change-owner endpoint with Volley, but
 * only after a connectivity check. A successful reply is passed to the HandOverShipment activity.
 * A failure goes to that activity's progress-dismiss method and is also shown in a toast. The
 * Authorization header is built from the token stored through AppPreferenceManager. The queued
 * request is kept in a field so that dismiss can cancel it later.
 */
package com.selmetor.sales.controller

import android.content.Context
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.selmetor.sales.R
import com.selmetor.sales.activities.HandOverShipment
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import com.selmetor.sales.utils.ConstantUtils
import org.json.JSONObject

class HandOverShipmentController(private val mContext: Context) {

    private val TAG = "HandOverShipmentController"
    /**
     * Holds the most recent request so that dismiss can cancel it. It is null until the first
     * online call, and each later call overwrites it.
     */
    private var request_json: JsonObjectRequest? = null
    private val connectionDetector = ConnectionDetector(mContext)

    fun handOverShipmentAPI(handOverJSONObj: JSONObject) {
        // When offline, nothing is queued and only the internet_error toast appears, so the field
        // keeps any earlier request.
        if (connectionDetector.isConnectingToInternet) {

            val queue = ConstantUtils.getRequestQueue(mContext)
            request_json = object : JsonObjectRequest(
                    Request.Method.POST,
                    //Url
                    "https://www.salesapp.example/salesappapi/v3/shipment/change-owner",
                    //JSONObject
                    handOverJSONObj,
                    //Response Listener
                    Response.Listener { response ->
                        ConstantUtils.logE("Handover shipment", "https://www.salesapp.example/salesappapi/v3/shipment/change-owner" + handOverJSONObj)
                        ConstantUtils.logE("Handover Shipment response", response)
                        // The type check means that with any other Context the request is still
                        // sent, but its response is dropped.
                        if (mContext is HandOverShipment) {
                            mContext.handOverShipmentResponse(response)
                        }
                    },
                    //Error Listener
                    Response.ErrorListener { error ->

                        if (mContext is HandOverShipment) {
                            mContext.dismissProgressBtn(error.message)
                        }

                        // Prefixing an empty string turns the VolleyError into its toString text
                        // for the toast.
                        Toast.makeText(mContext, "" + error, Toast.LENGTH_SHORT).show()
                    }
            ) {
                // The token is read each time Volley asks for headers, so a token saved after the
                // call was made is still used.
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    val appPreferenceManager=AppPreferenceManager(mContext)
                    //Pass your Header Here
                    params["Authorization"] = "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken()
                    return params
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
            // Clears the shared queue's response cache so no stored response is reused for this call.
            queue.cache.clear()
            queue.add(request_json)
            val socketTimeout = AppConstants.socketTimeout
            // Volley's defaults give one retry and a backoff multiplier of 1, so each retry
            // doubles the timeout. For example, a 30000 ms socketTimeout becomes 60000 ms on the
            // retry.
            val policy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            request_json?.retryPolicy = policy
        } else {
            Toast.makeText(mContext, mContext.resources.getString(R.string.internet_error), Toast.LENGTH_SHORT).show()
        }
    }

    //Cancel the json Request
    fun dismiss() {
        // A cancelled Volley request delivers to neither listener, so neither the activity
        // callback nor the toast runs afterwards.
        if(request_json!=null)request_json?.cancel()
    }
}
