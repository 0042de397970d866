/*
 * Asks the server to remove a docket from a shipment and reports the outcome to a
 * DisplayShipmentContents context. requestRemoveDocket checks connectivity, then posts the
 * caller's JSON with an auth header. It passes adapterPosition through to the success callback so
 * the activity can tell which list row the result is for. Errors go to dismissProgressbar with the
 * error message and also show a toast. The request is held only in a local variable, so this class
 * offers no way to cancel it later.
 */
package com.selmetor.sales.controller

import android.content.Context
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.selmetor.sales.R
import com.selmetor.sales.activities.DisplayShipmentContents
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import org.json.JSONObject
import com.selmetor.sales.utils.ConstantUtils

class RemoveDocketFromShipmentController(val context: Context) {
    val connectionDetector: ConnectionDetector

    init {

        connectionDetector = ConnectionDetector(context)
    }

    /**
     * adapterPosition is never sent to the server; the listener only captures it and hands it back
     * with the response.
     */
    fun requestRemoveDocket(requestParams: JSONObject,  adapterPosition: Int) {
        if (connectionDetector.isConnectingToInternet) {
            val requestQueue = ConstantUtils.getRequestQueue(context)
            val appPreferenceManager = AppPreferenceManager(context)
            val request_json = object : JsonObjectRequest(Request.Method.POST, "https://sales.example/salesappapi/v3/docket/remove-shipment", requestParams,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject) {

                        if (context is DisplayShipmentContents) {
                            // The position is the one captured at call time, so if the list
                            // changed while the request was in flight the activity still receives
                            // the old index.
                            context.removeDocketResposne(response, adapterPosition)
                        }
                    }
                }, object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        if (context is DisplayShipmentContents) {
                            // error.message is nullable, so dismissProgressbar and the toast may
                            // both receive null.
                            context.dismissProgressbar(error.message)
                        }
                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                    }
                }) {
                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()
                    // The token comes from the AppPreferenceManager created when
                    // requestRemoveDocket was called, and it is read whenever Volley asks for
                    // headers.
                    headers["Authorization"] = "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.token
                    return headers
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
            // The queue is shared, so clearing its cache affects every request on it.
            requestQueue.cache.clear()
            requestQueue.add(request_json)
            // Uses AppConstants.socketTimeout as the initial timeout, allows one retry, and
            // applies the default backoff multiplier.
            request_json.retryPolicy = DefaultRetryPolicy(
                AppConstants.socketTimeout,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        } else {
            Toast.makeText(context,
                context.resources.getString(R.string.internet_error), Toast.LENGTH_SHORT).show()
        }
    }
}
