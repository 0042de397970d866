/*
 * Submits a map of extra user details to the server as a form POST through Volley and hands the
 * raw reply to the calling activity. The constructor stores the context and a progress dialog that
 * the caller has already shown. callSubmitAdditionalDetailsApi checks connectivity, then builds a
 * StringRequest whose getParams, getHeaders and getBodyContentType supply the form body, the auth
 * header and the content type, and queues it. The reply is passed on only when the context is an
 * AdditionalInformationActivity; a network failure shows a toast and closes the dialog.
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
import com.selmetor.sales.activities.AdditionalInformationActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveAdditionalDetailsController {

    private static final String TAG = "AssignedMerchantsContro";
    private AppPreferenceManager appPreferenceManager;
    /**
     * Used for connectivity checks, preference access, toasts and the activity cast in the
     * response listener, so it must be the activity itself for replies to be delivered.
     */
    private Context mContext;
    /**
     * Shown by the caller before the call; closed here only on a network error or on an exception
     * while the reply is handed over.
     */
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private CheckBox your_same_address;

    public SaveAdditionalDetailsController(Context context, SweetAlertDialog dialog) {
        this.mContext = context;
        this.p_dialog = dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * Without a connection no request is queued and only a toast appears; the dialog is left as
     * the caller set it.
     */
    public void callSubmitAdditionalDetailsApi(final HashMap<String, String> params) {
        if (connectionDetector.isConnectingToInternet()) {

            String url = "https://www.salesportal.example/documents/save_user_addtional_information";
            ConstantUtils.logE(TAG, "callDocketCreateApi: " + url);

            // Creating volley request obj
            RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
            // Created on each call and kept in a field because getHeaders reads the token from it
            // when Volley sends the request, not when the request is queued.
            appPreferenceManager = new AppPreferenceManager(mContext);

            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ConstantUtils.logE(TAG, "Success " + response);
                            // The response goes to the activity, which closes the dialog. The
                            // dialog is closed here only if something in this block throws.
                            try {
                                ConstantUtils.logE(TAG, "onResponse: " + response);
                                if (response != null) {
                                    // With any other context type the reply is dropped and the
                                    // dialog stays as it is.
                                    if (mContext instanceof AdditionalInformationActivity) {
                                        ((AdditionalInformationActivity) mContext).getSaveAdditionalDetailsResponse(response);
                                    }
                                }
                            } catch (Exception e) {
                                ConstantUtils.logE(TAG, "Exception: " + e);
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
                            // String.valueOf uses the error's toString text, so the user sees the
                            // error class and message.
                            Toast.makeText(mContext, String.valueOf(error), Toast.LENGTH_SHORT).show();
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
                    // This local map shadows the form map named params; it holds only the header
                    // and is never merged into the body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID,token=***");

                    return params;
                }


                @Override
                public String getBodyContentType() {
                    // Matches how Volley encodes getParams for a StringRequest, as name=value
                    // pairs joined by ampersands.
                    return "application/x-www-form-urlencoded;";
                }
            };

            requestQueue.add(postRequest);
            // One retry is allowed; Volley adds timeout times multiplier on each retry, so with
            // 1.0 a 10000 ms first timeout becomes 20000 ms for the retry.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, 1, 1.0f));

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

}
