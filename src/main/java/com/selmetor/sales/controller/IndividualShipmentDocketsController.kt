/*
 * Posts caller-supplied parameters to the shipment list endpoint and hands the JSON reply to
 * DisplayShipmentContents.getDocketsListFromShipment. On error, it calls that activity's
 * dismissProgressbar and shows the error message in a toast. Connectivity is checked first through
 * a ConnectionDetector that is created during construction. The request exists only as a local
 * value and no reference is kept, so this class offers no way to cancel it once it is queued.
 */
package com.selmetor.sales.controller

import android.content.Context
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.JsonObjectRequest
import com.selmetor.sales.R
import com.selmetor.sales.activities.DisplayShipmentContents
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import com.selmetor.sales.utils.ConstantUtils
import org.json.JSONObject

class IndividualShipmentDocketsController(val context: Context) {
    /**
     * This is assigned in the init block, which runs during construction, so it is always set
     * before requestDocketsInShipment can run.
     */
    val connectionDetector: ConnectionDetector
    fun requestDocketsInShipment(requestParams: JSONObject) {
        if (connectionDetector.isConnectingToInternet) {
            val queue = ConstantUtils.getRequestQueue(context)
            // A fresh preferences object is made for each call and is captured by the getHeaders
            // override below.
            val appPreferenceManager = AppPreferenceManager(context)
            val requstObj: JsonObjectRequest = object : JsonObjectRequest(Request.Method.POST,
                    //Url
                    "https://www.salesapp.example/salesappapi/v3/shipment/list-all",
                    //JSONObject
                    requestParams, //Response Listener
                    Response.Listener { response ->
                        ConstantUtils.logE("Pending shipment", "https://www.salesapp.example/salesappapi/v3/shipment/list-all" + requestParams)
                        ConstantUtils.logE("Pending Shipment response", response)
                        // Any context other than DisplayShipmentContents gets no callback, and the
                        // response is only logged.
                        if (context is DisplayShipmentContents) {
                            context.getDocketsListFromShipment(response)
                        }
                    }, //Error Listener
                    Response.ErrorListener { error ->
                        if (context is DisplayShipmentContents) {
                            context.dismissProgressbar(error.message)
                        }
                        // Unlike the handover controller, the toast shows error.message rather
                        // than the error's full string form.
                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                    }) {
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()

                    //Pass your Header Here
                    params["Authorization"] = "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken()
                    return params
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
            // This clears the whole cache of the shared queue, so it affects cached responses for
            // every request on that queue, not only this URL.
            queue.cache.clear()
            queue.add(requstObj)
            val socketTimeout = AppConstants.socketTimeout
            // With one default retry and a multiplier of 1, a timeout of T ms becomes 2T ms on the
            // retry.
            val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            requstObj.retryPolicy = policy
        } else {
            Toast.makeText(context, context.resources.getString(R.string.internet_error), Toast.LENGTH_SHORT).show()
        }
    }

    init {
        connectionDetector = ConnectionDetector(context)
    }
}
