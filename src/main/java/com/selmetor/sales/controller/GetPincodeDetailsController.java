/*
 * Posts pincode lookup fields as a form-encoded body to the sales API, authorised with the client
 * token stored in preferences. The caller's map passes unchanged through getParams, and Volley
 * encodes each entry as key=value, joining entries with '&'. Replies are logged. Failures are
 * logged and close the caller's progress dialog if it is showing. When no connection is detected,
 * the request is skipped and a toast shows the internet error string.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.AdditionalInformationActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetPincodeDetailsController {
    private static final String TAG = "GetPincodeDetails";
    private CheckBox your_same_address;
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;

    private AppPreferenceManager appPreferenceManager;

    /**
     * p_dialog is only ever dismissed in this class, never shown, so showing it belongs to whoever
     * creates the controller.
     */
    public GetPincodeDetailsController(Context mContext, SweetAlertDialog p_dialog) {
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * params becomes the form body through getParams, e.g. {pincode=400001} is sent as
     * pincode=400001.
     */
    public  void callPincodeDetailsApi(final HashMap<String, String> params) {
        if (connectionDetector.isConnectingToInternet()) {
            String url = "https://api.lender.example/salesappapi/v3//sales/get_pincode_details";
            ConstantUtils.logE(TAG, "callDocketCreateApi: " + url);
            RequestQueue rQueue = ConstantUtils.getRequestQueue(mContext);
            // Created on each call and read later by getHeaders, when Volley builds the request's
            // headers.
            appPreferenceManager = new AppPreferenceManager(mContext);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i(TAG, "Success " + response);
                    try {
                        ConstantUtils.logE(TAG, "onResponse: " + response);
                        if (response != null) {
                            if (mContext instanceof AdditionalInformationActivity) {

                            }
                        }
                    } catch (Exception e) {
                        ConstantUtils.logE(TAG, "Exception: " + e);
                        // The isShowing check means a dialog that is already closed is left alone
                        // rather than dismissed again.
                        if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    ConstantUtils.logE(TAG, "error " + error);
                    // Errors only log and close the dialog. No message is shown to the user from
                    // this listener.
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                }

            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The map is logged twice, once through Map.toString and once as JSON text,
                    // before being returned for Volley to encode.
                    ConstantUtils.logE(TAG, "getParams1: " + String.valueOf(params));
                    ConstantUtils.logE(TAG, "getParams2: " + new JSONObject(params));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    // This local map shadows the method's params argument by name only. The form
                    // fields returned by getParams are a separate map.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with client token");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Declared form-urlencoded to match the body Volley builds from getParams.
                    return "application/x-www-form-urlencoded;";
                }


            };
            rQueue.add(stringRequest);
            int socketTimeout = AppConstants.socketTimeout;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            // The timeout comes from AppConstants.socketTimeout. The retry count and backoff
            // multiplier are Volley's defaults.
            stringRequest.setRetryPolicy(policy);


        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();

        }
    }
}
