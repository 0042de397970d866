/*
 * Posts the caller's JSON to the sales report endpoint and passes the result to a
 * GenerateSalesExcelReport context. hitSalesReportApp checks connectivity, builds the request, and
 * clears the shared queue's cache. It then queues the request and stores it in request_json so
 * dismiss can cancel it. On success the response goes to salesReportResponse. On failure
 * errorReportResponse receives the error message and a toast shows the whole error. Without
 * connectivity a toast is shown and nothing is sent.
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
import com.selmetor.sales.activities.GenerateSalesExcelReport
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import org.json.JSONObject
import com.selmetor.sales.utils.ConstantUtils

/**
 * The context is a plain constructor parameter that init copies into the private field.
 */
class SalesAppReportController(mContext: Context) {
    private val connectionDetector: ConnectionDetector
    private val mContext: Context
    /**
     * Holds only the latest report request; a second call overwrites it, so dismiss cannot cancel
     * an earlier request that is still in flight.
     */
    private var request_json: JsonObjectRequest? = null

    init {
        this.mContext = mContext
        connectionDetector = ConnectionDetector(mContext)
    }

    fun hitSalesReportApp(reportJSONReq: JSONObject) {
        if (connectionDetector.isConnectingToInternet) {
            val headers: HashMap<String, String> = HashMap()
            val requestQueue = ConstantUtils.getRequestQueue(mContext)

            request_json = object : JsonObjectRequest(Request.Method.POST, "https://sales.example/salesappapi/v3/sales/report", reportJSONReq,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject) {

                        // Only a GenerateSalesExcelReport context receives results, and for any
                        // other context the response is dropped.
                        if (mContext is GenerateSalesExcelReport) {
                            mContext.salesReportResponse(response)
                        }
                    }
                }, object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        if (mContext is GenerateSalesExcelReport) {
                            // errorReportResponse gets the nullable message, while the toast shows
                            // error.toString(), which also includes the error's class name.
                            mContext.errorReportResponse(error.message)
                        }
                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show()
                    }
                }) {


                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()

                    // A new AppPreferenceManager is created each time Volley asks for headers, so
                    // the token is read at send time.
                    val appPreferenceManager = AppPreferenceManager(mContext)
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.token)
                    return headers
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }


            }
            // Clears the shared queue's cache before the report request is added.
            requestQueue.cache.clear()
            requestQueue.add(request_json)

            // Uses AppConstants.socketTimeout as the initial timeout, allows one retry, and
            // applies the default backoff multiplier.
            val retryPolicy = DefaultRetryPolicy(
                AppConstants.socketTimeout,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            request_json!!.retryPolicy = retryPolicy

        } else {
            Toast.makeText(mContext,
                mContext.resources.getString(R.string.internet_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Cancels the stored request so neither callback fires, and does nothing if no report has been
     * requested yet.
     */
    fun dismiss(){
        request_json?.cancel()
    }
}
