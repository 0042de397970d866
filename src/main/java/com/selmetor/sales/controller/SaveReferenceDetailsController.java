/*
 * Posts a caller-built map of customer reference details as a URL-encoded form through Volley and
 * passes the raw reply to the calling ReferenceDetailActivity. The method checks connectivity,
 * then queues a StringRequest that returns the caller's map as its body and adds an Authorization
 * header from the stored token. Replies are delivered only when the context is that activity. A
 * network error, or an exception while the reply is delivered, closes the progress dialog without
 * showing the user a message.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.ReferenceDetailActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveReferenceDetailsController {

    private static final String TAG = "SaveReferenceDetailsController";
    private AppPreferenceManager appPreferenceManager;
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private CheckBox your_same_address;

    public SaveReferenceDetailsController(Context context, SweetAlertDialog dialog) {
        this.mContext = context;
        this.p_dialog = dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    public void callSubmitAdditionalDetailsApi(final HashMap<String, String> params) {
        if (connectionDetector.isConnectingToInternet()) {

            String url = "https://www.salesportal.example/merchant_app_api/v3/documents/save_customer_reference_details";

            // The URL and the full map go to logE together, so every reference value passed in is
            // included.
            ConstantUtils.logE(TAG, "callDocketCreateApi: " + url +params);

            // Creating volley request obj
            RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
            // Created on each call and kept in a field because getHeaders reads the token from it
            // when the request is sent.
            appPreferenceManager = new AppPreferenceManager(mContext);

            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ConstantUtils.logE(TAG, "Success " + response);
                            try {
                                ConstantUtils.logE(TAG, "onResponse: " + response);
                                if (response != null) {
                                    // With any other context type the reply is dropped and the
                                    // dialog stays open.
                                    if (mContext instanceof ReferenceDetailActivity) {
                                      ((ReferenceDetailActivity) mContext).getSaveReferenceDetailsResponse(response);
                                    }
                                }
                            } catch (Exception e) {
                                ConstantUtils.logE(TAG, "Exception: " + e);
                                // Only exceptions from getSaveReferenceDetailsResponse land here;
                                // the dialog is closed if it is still showing.
                                if (p_dialog.isShowing())
                                    p_dialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            ConstantUtils.logE(TAG, "error " + error);
                            // No toast on failure; the dialog is simply closed.
                            if (p_dialog.isShowing())
                                p_dialog.dismiss();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    ConstantUtils.logE(TAG, "getParams1: " + params);
                    ConstantUtils.logE(TAG, "getParams2: " + new JSONObject(params));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    // This local map shadows the form map named params and carries only the
                    // Authorization header.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID,token=***");

                    return params;
                }


                @Override
                public String getBodyContentType() {
                    // Matches Volley's form encoding of getParams for a StringRequest.
                    return "application/x-www-form-urlencoded;";
                }
            };

            requestQueue.add(postRequest);
            // One retry; with multiplier 1.0 Volley doubles the timeout for it.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, 1, 1.0f));

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }


}
