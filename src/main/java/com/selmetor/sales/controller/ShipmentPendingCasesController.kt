/*
 * Posts caller-built parameters to the shipment details endpoint and passes the JSON reply to
 * PrepareShipmentActivity. Either constructor stores the context and a ConnectionDetector; the
 * second also stores a progress dialog that is closed if the request fails. Each call to
 * callShipmentPendingCasesApi creates appPreferenceManager before queuing, and getHeaders depends
 * on that. With no connection, only a toast is shown.
 */
package com.selmetor.sales.controller

import android.content.Context
import android.util.Log
import android.widget.Toast

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.selmetor.sales.R
import com.selmetor.sales.activities.PrepareShipmentActivity
import com.selmetor.sales.dialog.SweetAlertDialog
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import com.selmetor.sales.utils.ConstantUtils

import org.json.JSONObject

import java.util.HashMap

class ShipmentPendingCasesController {

    private val TAG = "PendingCasesController"
    private var mContext: Context
    internal var appPreferenceManager: AppPreferenceManager? = null
    private var connectionDetector: ConnectionDetector
    private var pDialog: SweetAlertDialog? = null

    /**
     * Built this way, pDialog stays null, so an error is only logged.
     */
    constructor(context: Context) {
        mContext = context
        connectionDetector = ConnectionDetector(mContext)
    }

    constructor(mContext: Context,  p_dialog: SweetAlertDialog) {
        this.mContext = mContext
        this.pDialog = p_dialog;
        this.connectionDetector = ConnectionDetector(mContext)
    }

    fun callShipmentPendingCasesApi(requstParams: JSONObject) {
        if (connectionDetector.isConnectingToInternet) {
            val requestQueue: RequestQueue = ConstantUtils.getRequestQueue(mContext)
            // This must be assigned before the request is queued, because getHeaders dereferences
            // it with !! when Volley sends the request.
            appPreferenceManager = AppPreferenceManager(mContext)

            val url = "https://www.sales-app.example/salesappapi/v3/shipment/details"

            val mRequestObj = object : JsonObjectRequest(Request.Method.POST, url, requstParams,
                Response.Listener { response ->
                val activity: PrepareShipmentActivity = mContext as PrepareShipmentActivity
                activity.getPendingCasesResponse(response)
                ConstantUtils.logE(TAG, "onResponse: $response")
            },
                Response.ErrorListener { error ->
                    val dialog = pDialog
                    // The dialog is dismissed only if one was supplied and is still on screen.
                    if (dialog != null) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }


                ConstantUtils.logE(TAG, "onErrorResponse: $error")
                Log.e(TAG, "onErrorResponse: $error")
            }) {

                override fun getHeaders(): Map<String, String> {

                    val headers = HashMap<String, String>()
                    headers["Authorization"] = "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager!!.token
                    // The logged header masks the token, so the real value never reaches the log.
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID,token=<hidden>")
                    return headers
                }
                override fun getBodyContentType(): String = "application/json; charset=utf-8"
            }
            // Each call clears the shared queue's cache, so a response is never served from cache.
            requestQueue.cache.clear()
            requestQueue.add(mRequestObj)
            // One retry with multiplier 1.0 keeps the retry's timeout equal to socketTimeout.
            val policy = DefaultRetryPolicy(AppConstants.socketTimeout, 1, 1.0f)
            mRequestObj.retryPolicy = policy
        } else
            Toast.makeText(mContext, mContext.resources.getString(R.string.internet_error), Toast.LENGTH_SHORT).show()
    }


}
