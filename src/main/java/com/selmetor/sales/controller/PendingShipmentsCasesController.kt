/*
 * Sends the caller's JSON as a POST to the shipment details endpoint and passes the result back to
 * a ShipmentActivity context. hitPendingShipmentCasesAPI checks connectivity first, then builds
 * the request with an auth header read from preferences. It queues the request on the shared queue
 * and keeps it in request_json so dismiss can cancel it. On an error the activity receives an
 * empty JSONObject instead of the response. Without connectivity only a toast is shown and nothing
 * is sent.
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
import com.selmetor.sales.activities.ShipmentActivity
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import com.selmetor.sales.utils.ConstantUtils
import org.json.JSONObject

class PendingShipmentsCasesController(private val mContext: Context) {
    private val connectionDetector: ConnectionDetector
    /**
     * Holds only the most recent request; each call replaces it, so dismiss cancels just the
     * latest one.
     */
    private var request_json: JsonObjectRequest? = null
    /**
     * Assigned in hitPendingShipmentCasesAPI before the request is built, which is why getHeaders
     * can dereference it with !!.
     */
    private var appPreferenceManager: AppPreferenceManager? = null

    init {

        connectionDetector = ConnectionDetector(mContext)
    }

    /**
     * The result arrives asynchronously through ShipmentActivity.shipmentListResponse, not as a
     * return value.
     */
    fun hitPendingShipmentCasesAPI(requestParams: JSONObject) {
        if (connectionDetector.isConnectingToInternet) {

            // Creating the RequestQueue
            val requestQueue = ConstantUtils.getRequestQueue(mContext)
            appPreferenceManager = AppPreferenceManager(mContext)
            request_json = object : JsonObjectRequest(Request.Method.POST, "https://sales.example/salesappapi/v3/shipment/details", requestParams,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject) {

                        ConstantUtils.logE("Pending shipment", "https://sales.example/salesappapi/v3/shipment/details" + requestParams)
                        ConstantUtils.logE("Pending Shipment response", response)
                        // Smart cast: only a ShipmentActivity context gets the callback, and for
                        // any other context the response is dropped.
                        if (mContext is ShipmentActivity) {
                            mContext.shipmentListResponse(response)
                        }
                    }
                }, object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        if (mContext is ShipmentActivity) {
                            // Errors arrive as an empty JSONObject, so the activity has to read a
                            // response without its expected keys as a failure.
                            mContext.shipmentListResponse(JSONObject())
                        }
                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show()
                    }
                }) {


                // Volley calls this when it sends the request, so the token is read at send time
                // rather than when the request is built.
                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager!!.token)
                    return headers
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }


            }
            // Clears the cached responses of the shared queue before the request is added.
            requestQueue.cache.clear()
            requestQueue.add(request_json)

            val retryPolicy = DefaultRetryPolicy(
                AppConstants.socketTimeout,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            request_json!!.retryPolicy = retryPolicy

        } else {
            Toast.makeText(mContext,
                mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Cancelling stops Volley from delivering either callback, and when no request has been made,
     * request_json is null and nothing happens.
     */
    fun dismiss(){
        request_json?.cancel()
    }
}
