/*
 * Sends a search as a JSON POST and returns the reply to whichever activity owns the context.
 * requestSearchAPI checks the context's type to choose the endpoint and the body. It then builds a
 * JsonObjectRequest with an Authorization header and adds it to the queue from ConstantUtils. The
 * response listener checks the context's type again to choose which activity method gets the
 * reply. The last request built is kept in requstObj so cancelRequest can stop it. With no
 * connection, only a toast is shown.
 */
package com.selmetor.sales.controller

import android.content.Context
import android.view.View
import android.widget.Toast

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.selmetor.sales.R
import com.selmetor.sales.activities.AddDockets
import com.selmetor.sales.activities.DocketSearchAndAddActivity
import com.selmetor.sales.activities.PendingCasesActivity
import com.selmetor.sales.activities.PrepareShipmentActivity
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import com.selmetor.sales.utils.ConstantUtils

import org.json.JSONArray
import org.json.JSONObject

import java.util.HashMap

/**
 * A reply is delivered only to PendingCasesActivity, PrepareShipmentActivity,
 * DocketSearchAndAddActivity or AddDockets. Any other context still posts, but to the bare base
 * URL with an empty body, and the response is ignored.
 */
class SearchNACHPendingCasesController(val context: Context) {
    private var requstObj: JsonObjectRequest? = null
    var connectionDetector: ConnectionDetector = ConnectionDetector(context)

    fun requestSearchAPI(searchTxt: String, view: View, searchTxtArr: JSONArray) {
        if (connectionDetector.isConnectingToInternet) {
            var url = "https://www.sales-app.example/salesappapi/v3/"
            val requestQueue: RequestQueue = ConstantUtils.getRequestQueue(context)
            val preferenceManager = AppPreferenceManager(context)
            val requstParams = JSONObject()
            if (context is PendingCasesActivity || context is DocketSearchAndAddActivity || context is AddDockets) {
                // An empty array sends searchTxt as a plain string. Otherwise the array itself
                // becomes search_text, so two entries go out as a two-element JSON array and
                // searchTxt is not sent.
                if (searchTxtArr.length() == 0) {
                    requstParams.put("search_text", searchTxt)
                } else {
                    requstParams.put("search_text", searchTxtArr)
                }
                url += "courier/pending_cases"
                ConstantUtils.logE("gasdd", url)
            } else if (context is PrepareShipmentActivity) {
                requstParams.put("shipment_code", searchTxt)
                url += "shipment/details"
                ConstantUtils.logE("gasddjhdjs", url)
            }

            requstObj = object : JsonObjectRequest(Method.POST, url, requstParams, Response.Listener { response ->
                if (context is PendingCasesActivity) {

                    // The same array-length test used to build the body picks the handler here, so
                    // a batch of entries is answered through validateAddedNACH rather than
                    // searchPendingCaseResponse.
                    if (searchTxtArr.length() == 0) {
                        context.searchPendingCaseResponse(response)
                    } else {
                        context.validateAddedNACH(response)
                    }
                } else if (context is PrepareShipmentActivity) {
                    context.searchPendingCaseResponse(response)
                } else if (context is DocketSearchAndAddActivity) {
                    context.searchPendingCaseResponse(response)
                } else if (context is AddDockets) {
                    context.searchPendingCaseResponse(response)
                }
            }, Response.ErrorListener { error ->
                var errorMsg = error.message;
                // A null or blank Volley message falls back to the generic text, so the user
                // always sees a toast.
                if (errorMsg != null && !errorMsg.isBlank()) {
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show()
                }
                // Only AddDockets and DocketSearchAndAddActivity have their progress bar dismissed
                // on error; the other two activities get the toast alone.
                if (context is AddDockets) {
                    context.dissmissProgressBar();
                } else if (context is DocketSearchAndAddActivity) {
                    context.dissmissProgressBar();
                }
            }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    // The token is read from preferences when Volley asks for headers, so it is
                    // the value stored at send time.
                    headers["Authorization"] = "client_id=YOUR_CLIENT_ID,token=" + preferenceManager.token
                    return headers
                }

                override fun getBodyContentType(): String = "application/json; charset=utf-8"
            }
            // This clears the whole shared queue's cache, not just the entry for this URL.
            requestQueue.cache.clear()
            requestQueue.add(requstObj)
            // One retry with a backoff multiplier of 1.0, so the retry uses the same socketTimeout
            // as the first attempt.
            val policy = DefaultRetryPolicy(AppConstants.socketTimeout, 1, 1.0f)
            requstObj?.retryPolicy = policy
        } else
            Toast.makeText(context, context.resources.getString(R.string.internet_error), Toast.LENGTH_SHORT).show()
    }

    /**
     * Cancels only the request most recently stored by requestSearchAPI. Before any search it does
     * nothing.
     */
    fun cancelRequest() {
        requstObj?.cancel()
    }
}
