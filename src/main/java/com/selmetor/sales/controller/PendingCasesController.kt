package com.selmetor.sales.controller

import android.content.Context
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.selmetor.sales.R
import com.selmetor.sales.activities.PendingCasesActivity
import com.selmetor.sales.activities.PrepareShipmentActivity
import com.selmetor.sales.dialog.SweetAlertDialog
import com.selmetor.sales.fragments.NachTrackingListFragment
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import com.selmetor.sales.utils.ConstantUtils
import org.json.JSONObject
import java.util.HashMap

/**
 * Fetches all pending courier cases (or, for PrepareShipmentActivity, the pending shipments) and
 * hands them to the screen that asked. On an error the screen gets an empty object.
 */
class PendingCasesController {
    private val TAG = "PendingCasesController"
    private var mContext: Context
    private var fragment: NachTrackingListFragment? = null
    private var pDialog: SweetAlertDialog? = null
    private var connectionDetector: ConnectionDetector

    constructor(context: Context) {
        mContext = context
        connectionDetector = ConnectionDetector(mContext)
    }

    constructor(fragment: NachTrackingListFragment, mContext: Context, p_dialog: SweetAlertDialog) {
        this.fragment = fragment
        this.mContext = mContext
        this.pDialog = p_dialog
        connectionDetector = ConnectionDetector(mContext)
    }

    fun callPendingCasesApi() {
        if (connectionDetector.isConnectingToInternet) {
            val appPreferenceManager = AppPreferenceManager(mContext)
            val requestParams = JSONObject()
            var url = "https://www.sales-app.example/salesappapi/v3/"
            if (mContext is PrepareShipmentActivity) {
                requestParams.put("shipment_code", "")
                url += "shipment/details"
            } else {
                requestParams.put("search_text", "")
                url += "courier/pending_cases"
            }
            val request = object : JsonObjectRequest(Request.Method.POST, url, requestParams,
                Response.Listener { response ->
                    ConstantUtils.logE(TAG, "onResponse: $response")
                    deliver(response)
                },
                Response.ErrorListener { error ->
                    pDialog?.let { if (it.isShowing) it.dismiss() }
                    Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show()
                    deliver(JSONObject())
                }) {
                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()
                    headers["Authorization"] = "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.token
                    return headers
                }

                override fun getBodyContentType(): String = "application/json; charset=utf-8"
            }
            request.retryPolicy = DefaultRetryPolicy(AppConstants.socketTimeout, 1, 1.0f)
            val requestQueue = ConstantUtils.getRequestQueue(mContext)
            requestQueue.cache.clear()
            requestQueue.add(request)
        } else {
            pDialog?.let { if (it.isShowing) it.dismiss() }
            Toast.makeText(mContext, mContext.resources.getString(R.string.internet_error), Toast.LENGTH_SHORT).show()
        }
    }

    private fun deliver(response: JSONObject) {
        val context = mContext
        when {
            fragment != null -> fragment!!.getPendingCases(response)
            context is PendingCasesActivity -> context.getPendingCasesResponse(response)
            context is PrepareShipmentActivity -> context.getPendingCasesResponse(response)
        }
    }
}
