/*
 * Creates a shipment by POSTing a caller-built JSON body to the sales API and routes the server
 * reply to whichever screen started the request. requestCreateShipment checks connectivity first,
 * then queues an authenticated JsonObjectRequest on the shared Volley queue with a one-retry
 * policy. On success the request and the response are logged, and the response goes to
 * createShipmentResponse on PendingCasesActivity or DocketActivity; any other context gets no
 * callback. On failure only a toast with the error message is shown, so neither screen is told
 * that the call failed.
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
import com.selmetor.sales.activities.DocketActivity
import com.selmetor.sales.activities.PendingCasesActivity
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import com.selmetor.sales.utils.ConstantUtils
import org.json.JSONObject

class CreateShipmentController(val context: Context) {
    val connectionDetector = ConnectionDetector(context)
    fun requestCreateShipment(requestParams: JSONObject) {
        if (connectionDetector.isConnectingToInternet) {
            val queue = ConstantUtils.getRequestQueue(context)
            val manager = AppPreferenceManager(context)
            val requstObj: JsonObjectRequest =
                object : JsonObjectRequest(
                    Request.Method.POST,
                    "https://sales-api.example/salesappapi/v3/shipment/add",
                    requestParams,
                    Response.Listener { response ->
                        ConstantUtils.logE("Create shipment", "https://sales-api.example/salesappapi/v3/shipment/add" + requestParams)
                        ConstantUtils.logE("Create Shipment response", response)
                        // Context has no createShipmentResponse, so each branch relies on the
                        // smart cast to reach the method that the matching screen declares.
                        if (context is PendingCasesActivity) {
                            context.createShipmentResponse(response)
                        } else if (context is DocketActivity) {
                            context.createShipmentResponse(response)
                        }
                    },
                    Response.ErrorListener { error ->

                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT)
                            .show()
                    }) {
                    // Volley calls this at send time, so the token is whatever the preference
                    // manager holds then, while the client id part of the header is fixed.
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
            // The queue is shared, so this clear also empties the cache of other controllers.
            queue.cache.clear()
            queue.add(requstObj)
            // One retry; the 1.0 backoff multiplier makes Volley double the timeout for it, e.g.
            // 5000 ms becomes 10000 ms.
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
