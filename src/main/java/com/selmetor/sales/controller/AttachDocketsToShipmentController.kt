/*
 * Sends a docket-to-shipment attach request to the sales API as an authenticated JSON POST and
 * hands the outcome back to the calling screen. The caller supplies the finished JSON body. The
 * controller checks connectivity, builds the request with an Authorization header from the stored
 * token, queues it on the app-wide Volley queue and sets its retry policy. A success response goes
 * to DisplayShipmentContents.attachToShipmentResponse, and a failure goes to its
 * dismissProgressbar, with both calls made only when the constructor's context is a
 * DisplayShipmentContents.
 */
package com.selmetor.sales.controller

import android.content.Context
import android.widget.Toast
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.selmetor.sales.R
import com.selmetor.sales.activities.DisplayShipmentContents
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import org.json.JSONObject
import com.selmetor.sales.utils.ConstantUtils

class AttachDocketsToShipmentController(val context: Context) {
    val connectionDetector = ConnectionDetector(context)
    /**
     * When offline, nothing is queued and the user only sees the internet error toast, so no
     * callback reaches the activity.
     */
    fun requestDocketsAttachToShipment(requestParams: JSONObject) {
        if (connectionDetector.isConnectingToInternet) {
            val queue = ConstantUtils.getRequestQueue(context)
            val manager = AppPreferenceManager(context)
            val requstObj: JsonObjectRequest =
                object : JsonObjectRequest(
                    Request.Method.POST,
                    "https://sales-api.example/salesappapi/v3/docket/attach-shipment",
                    requestParams,
                    Response.Listener { response ->
                        if (context is DisplayShipmentContents) {
                            context.attachToShipmentResponse(response)
                        }
                    },
                    Response.ErrorListener { error ->
                        if (context is DisplayShipmentContents) {
                            context.dismissProgressbar(error.message)
                        }
                        // This toast appears for every failure, even when the context is not a
                        // DisplayShipmentContents.
                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT)
                            .show()
                    }) {
                    // Volley calls this when it sends the request, so manager.token is read at
                    // that moment rather than when the request object is built.
                    @Throws(AuthFailureError::class)
                    override fun getHeaders(): Map<String, String> {
                        val headers = HashMap<String, String>()
                        headers["Authorization"] =
                            "client_id=YOUR_CLIENT_ID,token=" + manager.token
                        return headers
                    }

                    override fun getBodyContentType(): String {
                        return "application/json; charset=utf-8"
                    }
                }
            // Clearing the shared queue's cache keeps a stale cached response from being served.
            queue.cache.clear()
            queue.add(requstObj)
            // Allows one retry after a timeout of AppConstants.socketTimeout milliseconds; with a
            // backoff multiplier of 1.0 Volley adds the current timeout to itself for the retry,
            // e.g. 5000 ms becomes 10000 ms.
            val policy = DefaultRetryPolicy(
                AppConstants.socketTimeout,
                1, 1.0f
            )
            requstObj.retryPolicy = policy
        } else {
            Toast.makeText(
                context,
                context.resources.getString(R.string.internet_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
