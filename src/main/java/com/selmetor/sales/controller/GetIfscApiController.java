/*
 * Looks up IFSC details by appending a query to a fixed endpoint path and sending a GET, then
 * hands the raw reply to ADAddBankDataActivity. The constructor stores the activity, a request
 * queue and a progress dialog supplied by the caller, and builds a ConnectionDetector.
 * callBankListApi builds the URL, adds the token header, queues the request, clears the queue's
 * cache and sets the retry policy. A reply is forwarded only when its error_code reads "0", while
 * transport errors dismiss the dialog and show the error.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.ADAddBankDataActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIfscApiController {
    private static final String TAG = "OnloadApiController";
    private RequestQueue requestQueue;
    private Context mContext;
    private ADAddBankDataActivity adAddBankDataActivity;
    private ConnectionDetector connectionDetector;
    private SweetAlertDialog p_dialog;

    public GetIfscApiController(ADAddBankDataActivity adAddBankDataActivity, RequestQueue requestQueue,
                                SweetAlertDialog p_dialog, Context mContext) {

        this.adAddBankDataActivity = adAddBankDataActivity;
        this.requestQueue = requestQueue;
        this.p_dialog = p_dialog;
        this.mContext = mContext;
        connectionDetector = new ConnectionDetector(this.mContext);
    }

    /**
     * The query is appended as is, with no URL encoding, so characters such as spaces or ? must
     * already be encoded by the caller.
     */
    public void callBankListApi(String query) {
        if (connectionDetector.isConnectingToInternet()) {
            final String BASE_URL = "https://www.lender.example" + AbstractApi.URL_MTW_GET_IFSC_INFO + query;

            Log.d(TAG, "callOnloadApi() called " + BASE_URL);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, BASE_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ConstantUtils.logE(TAG, "onResponse: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing error_code throws JSONException, caught below; Android's
                        // getString turns a numeric 0 into "0", so it still matches.
                        String error_code = jsonObject.getString("error_code");
                        if (error_code.contentEquals("0")) {
                            // The activity receives the unparsed string; a non-zero error_code
                            // drops the reply.
                            adAddBankDataActivity.getIfscResponse(response);
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks error_code, is only printed.
                        e.printStackTrace();

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                    // showVolleyError gets the context to present the failure after the dialog has
                    // been dismissed.
                    ConstantUtils.showVolleyError(error, mContext);
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    // The token is read from AppConstants.mtw_tnx_token each time Volley builds
                    // headers.
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID," + "token=" + AppConstants.mtw_tnx_token);
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8;";
                }

            };
            requestQueue.add(stringRequest);
            // Clearing here empties the cache for every request on this shared queue, not only
            // this lookup.
            requestQueue.getCache().clear();
            // Timeout in milliseconds from AppConstants.socketTimeout, with Volley's default retry
            // count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
