/*
 * Fetches the bank list with a Volley GET request and hands the raw reply to
 * ADAddBankDataActivity. The constructor stores the activity, a request queue and a progress
 * dialog supplied by the caller, and builds a ConnectionDetector from the context. callBankListApi
 * checks connectivity, builds the request with its headers, queues it and then sets its retry
 * policy. The callbacks share p_dialog with the caller and dismiss it, if it is showing, on each
 * path that does not reach the activity; without a connection only a toast appears.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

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

public class GetAllBankApiController {
    private static final String TAG = "OnloadApiController";
    private RequestQueue requestQueue;
    private Context mContext;
    private ADAddBankDataActivity adAddBankDataActivity;
    private ConnectionDetector connectionDetector;
    /**
     * Progress dialog owned by the caller: this class never shows it and only dismisses it from
     * the Volley callbacks.
     */
    private SweetAlertDialog p_dialog;

    public GetAllBankApiController(ADAddBankDataActivity adAddBankDataActivity, RequestQueue requestQueue, SweetAlertDialog p_dialog, Context mContext) {
        this.adAddBankDataActivity = adAddBankDataActivity;
        this.requestQueue = requestQueue;
        this.p_dialog = p_dialog;
        this.mContext = mContext;
        connectionDetector = new ConnectionDetector(this.mContext);
    }

    /**
     * Returns as soon as the request is queued; the reply arrives later through the listener or
     * error listener below, never as a return value.
     */
    public void callBankListApi() {
        if (connectionDetector.isConnectingToInternet()) {
            // The URL is the fixed host plus the AbstractApi path, with no query parameters, so
            // every call asks for the same list.
            final String BASE_URL = "https://www.lender.example" + AbstractApi.URL_MTW_LIST_BANK;

            Log.d(TAG, "callOnloadApi() called " + BASE_URL);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, BASE_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ConstantUtils.logE(TAG, "onResponse: " + response);
                    try {
                        // A reply that is not a JSON object makes this constructor throw
                        // JSONException, which lands in the catch below.
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.getBoolean("success");
                        // The whole raw string is forwarded only when "success" is true. A false
                        // value, or a missing key (which throws JSONException), is not forwarded
                        // and only closes p_dialog.
                        if (status) {
                            adAddBankDataActivity.getBankListAPiResponse(response);
                        } else if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }

                    }

                }
            }, new Response.ErrorListener() {
                // Volley calls this only after the retry policy set below is used up, for timeouts
                // and for non-2xx statuses alike.
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A transport error closes the dialog here; a true "success" leaves it to the
                    // activity, and any other reply closes it in onResponse.
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                    ConstantUtils.showVolleyError(error, mContext);
                }

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Built fresh each time Volley asks for headers, so the token is read from
                    // AppConstants.mtw_tnx_token when the request is sent, not when it is created.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID," + "token=" + AppConstants.mtw_tnx_token);
                    return headers;
                }

            };
            requestQueue.add(stringRequest);
            // AppConstants.socketTimeout is the first timeout in milliseconds; with Volley's stock
            // values (one retry, multiplier 1) a 30000 ms timeout becomes 60000 ms on the retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            // On this path nothing is queued and p_dialog is left as it is.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

}
