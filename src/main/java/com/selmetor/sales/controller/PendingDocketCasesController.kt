/*
 * Fetches a docket list with an authenticated GET, choosing the rework or transit endpoint from
 * the fragment position it is given. The same position is returned to
 * DocketActivity.docketListResponse so that the reply reaches the tab that asked for it. On
 * failure, that method receives an empty JSONObject instead, and the error is also shown in a
 * toast. The last queued request is kept in a field so that dismiss can cancel it.
 */
package com.selmetor.sales.controller

import android.content.Context
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.selmetor.sales.R
import com.selmetor.sales.activities.DocketActivity
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConnectionDetector
import com.selmetor.sales.utils.ConstantUtils
import org.json.JSONObject

class PendingDocketCasesController(private val mContext: Context) {

    private val connectionDetector = ConnectionDetector(mContext)
    private var request_json: JsonObjectRequest? = null
    /**
     * This stays null until the first online call, and getHeaders relies on that call having set
     * it.
     */
    private var appPreferenceManager: AppPreferenceManager? = null

    fun hitPendingCasesAPI(mFragmentPos: Int?) {

        if (connectionDetector.isConnectingToInternet) {
            val url: String
            // This map is empty, so the request's JSON object is {}, and the log line shows the
            // URL followed by {}.
            val params = HashMap<String, String>()

            // Only an exact 0 selects rework. For example, 1, 2 or null all select transit,
            // because a null Int? never equals 0.
            url = if (mFragmentPos == 0) {
                "https://www.salesapp.example/salesappapi/v3/" + "docket/list-all/rework"
            } else {
                "https://www.salesapp.example/salesappapi/v3/" + "docket/list-all/transit"
            }

            val queue = ConstantUtils.getRequestQueue(mContext)
            // This is set before the request is built, so the non-null assertion in getHeaders
            // finds a value when Volley asks for headers.
            appPreferenceManager = AppPreferenceManager(mContext)


            request_json = object : JsonObjectRequest(
                    Request.Method.GET,
                    //Url
                    url,
                    //JSONObject
                    JSONObject(params),
                    //Response Listener
                    Response.Listener { response ->

                        ConstantUtils.logE("Pending doc", url + JSONObject(params))
                        ConstantUtils.logE("Pending docs Response", response)
                        if (mContext is DocketActivity)
                            // Passing the original position back lets the activity route each
                            // reply to the tab that requested it.
                            mContext.docketListResponse(response, mFragmentPos)
                    },
                    //Error Listener
                    Response.ErrorListener { error ->

                        if (mContext is DocketActivity)
                            // An empty object with the same position lets the activity treat a
                            // failure as an empty list for that tab.
                            mContext.docketListResponse(JSONObject(), mFragmentPos)
                        Toast.makeText(mContext, "" + error, Toast.LENGTH_SHORT).show()


                    }
            ) {
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    //Pass your Header Here
                    params["Authorization"] = "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager!!.getToken()
                    return params
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
            // Clears the shared queue's cache so the list is fetched fresh.
            queue.cache.clear()
            // Queuing happens before the retry policy line below, on the same object the field
            // holds.
            queue.add(request_json)
            val socketTimeout = AppConstants.socketTimeout
            // Volley's defaults give one retry with a multiplier of 1. For example, a 20000 ms
            // timeout grows to 40000 ms for the retry.
            val policy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            request_json!!.retryPolicy = policy
        } else {
            Toast.makeText(mContext, mContext.resources.getString(R.string.internet_error), Toast.LENGTH_SHORT).show()
        }

    }

    //Cancel the json Request
    fun dismiss() {
        // Only the most recent request can be cancelled, because each hitPendingCasesAPI call
        // replaces the field.
        if (request_json != null) request_json!!.cancel()
    }
}
