/*
 * Loads the list of sales users from the sales API and gives it to the HandOverShipment screen.
 * requestSalesUser checks connectivity, builds an authenticated GET and keeps it in request_json.
 * It then clears the shared queue's cache, queues the request and attaches a one-retry policy. On
 * success the response is logged and responseSalesUser is called; on failure dismissProgress is
 * called and a toast is shown, with the screen calls made only when the context is a
 * HandOverShipment. dismiss cancels the latest stored request so that neither listener runs.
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
import com.selmetor.sales.activities.HandOverShipment
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import com.selmetor.sales.utils.ConstantUtils
import org.json.JSONObject

class GetSalesUserController(internal val mContext: Context) {
    private val connectionDetector = ConnectionDetector(mContext)
    /**
     * The latest request, replaced on each online requestSalesUser call and used by dismiss; it is
     * null until the first such call.
     */
    private var request_json: JsonObjectRequest? = null
    private var appPreferenceManager: AppPreferenceManager? = null

    /**
     * Requests the list of sales users and passes it to HandOverShipment
     */
    fun requestSalesUser() {
        if (connectionDetector.isConnectingToInternet) {
            val queue =
                ConstantUtils.getRequestQueue(mContext)
            appPreferenceManager =
                AppPreferenceManager(mContext)
            request_json = object : JsonObjectRequest(
                Request.Method.GET, "https://sales-api.example/salesappapi/v3/subusers/list-all/sales", JSONObject(),
                Response.Listener { response ->
                    ConstantUtils.logE("Get Sales tl", "https://sales-api.example/salesappapi/v3/subusers/list-all/sales" + JSONObject())
                    ConstantUtils.logE("Get Sales tl response", response)
                    ConstantUtils.logE("resp", response)
                    // A context of any other type gets no result; the check also smart-casts
                    // mContext so that responseSalesUser can be called.
                    if (mContext is HandOverShipment) {
                        mContext.responseSalesUser(response)

                    }

                },
                Response.ErrorListener { error ->
                    if (mContext is HandOverShipment) {
                        mContext.dismissProgress(error.message)
                    }
                    // Shown for every failure whatever the context type; toString puts the error
                    // class name before the message, unlike the bare message passed to
                    // dismissProgress.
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
                    // Built here at send time, so the current stored token is used; this local
                    // shadows the class field of the same name.
                    val appPreferenceManager =
                        AppPreferenceManager(mContext)
                    headers["Authorization"] = "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.token
                    ConstantUtils.logE("374 ------>", "hehhwhehihfie")

                    return headers
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }

            // With the cache emptied just before queueing, a list cached by an earlier call is not
            // returned for this GET.
            queue.cache.clear()
            queue.add(request_json)
            val policy = DefaultRetryPolicy(
                AppConstants.socketTimeout,
                1,
                1.0f
            )
            // request_json was assigned above, so the !! holds; one retry is allowed, and with a
            // backoff multiplier of 1.0 Volley doubles the timeout for it, e.g. 5000 ms becomes
            // 10000 ms.
            request_json!!.retryPolicy = policy
        } else {
            Toast.makeText(
                mContext,
                mContext.resources.getString(R.string.internet_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun dismiss() {
        request_json?.cancel()
    }


}
