/*
 * Fetches the rework comments of one docket by its transaction id with an authenticated GET and
 * returns them to DocketActivity. docketCommentsAPI builds the URL from the id, stores the new
 * request in request_json, clears the shared queue's cache and queues the request. The response
 * goes to getDocketReworkCommentsResponse, and a failure goes to dismissProgress; both calls are
 * made only when the context is a DocketActivity, although the failure toast is shown for any
 * context. dismiss cancels the stored request, and Volley then delivers neither listener.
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
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import org.json.JSONObject
import com.selmetor.sales.utils.ConstantUtils

class DocketCommentsController(internal val mContext:Context) {

    /**
     * Holds the most recent request so that dismiss can cancel it; each online docketCommentsAPI
     * call overwrites it, and it stays null until the first one.
     */
    private var request_json: JsonObjectRequest? = null;
    private val connectionDetector=ConnectionDetector(mContext)

    fun docketCommentsAPI(fbTransactionId:String){
        if (connectionDetector.isConnectingToInternet){
            // The id becomes the last path segment of the comments endpoint.
            val url="https://sales-api.example/salesappapi/v3/docket/comments/$fbTransactionId"

            // One queue is shared by all calls; dismiss() cancels only the latest request.
            val queue =
                ConstantUtils.getRequestQueue(mContext)
            request_json = object : JsonObjectRequest(
                Request.Method.GET, url, JSONObject(),
                Response.Listener<JSONObject> { response ->

                    if (mContext is DocketActivity){
                        (mContext).getDocketReworkCommentsResponse(response)
                    }
                },
                Response.ErrorListener { error ->
                    if (mContext is DocketActivity) {
                        mContext.dismissProgress(error.message)
                    }
                    // The toast shows error.toString(), which puts the error class name before the
                    // message, while the activity receives only the message.
                    Toast.makeText(
                        mContext,
                        error.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }) {
                /**
                 * Passing some request headers
                 */

                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()
                    // A fresh preference manager is created on each header call, so the token used
                    // is whatever is stored when Volley sends the request.
                    val appPreferenceManager = AppPreferenceManager(mContext)
                    headers["Authorization"] =
                        "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.token

                    return headers
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }

            queue.cache.clear()
            queue.add(request_json)
            val policy = DefaultRetryPolicy(
                AppConstants.socketTimeout,
                1,
                1.0f
            )
            // The !! holds because request_json was assigned above; one retry is allowed, and the
            // 1.0 backoff multiplier doubles the timeout for it.
            request_json!!.retryPolicy = policy

        }else{

            Toast.makeText(
                mContext,
                mContext.resources.getString(R.string.internet_error),
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    /**
     * If no request has been made yet, the safe call does nothing; otherwise the latest request is
     * cancelled and its listeners are not called.
     */
    fun dismiss() {
        request_json?.cancel()

    }

}
