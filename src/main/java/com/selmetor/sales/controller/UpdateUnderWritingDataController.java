/*
 * Posts a transaction id and the chosen income-proof type as a form-encoded body to the
 * underwriting update endpoint, then passes the parsed reply to an UploadDocumentFragment. Volley
 * calls getParams and getHeaders when it sends the request, so appPreferenceManager is assigned
 * before the request is queued. Any exception while parsing or handling the reply, and any Volley
 * error, closes p_dialog.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.UploadDocumentFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateUnderWritingDataController {
    private Context mContext;
    private static final String TAG = "UpdateUnderWritingDataC";
    private ConnectionDetector connectionDetector;
    private SweetAlertDialog p_dialog;
    private AppPreferenceManager appPreferenceManager;
    private UploadDocumentFragment uploadDocumentFragment;


    /**
     * p_dialog must be non-null, since both failure paths call isShowing on it.
     */
    public UpdateUnderWritingDataController(UploadDocumentFragment uploadDocumentFragment, Context mContext, SweetAlertDialog p_dialog) {
        this.uploadDocumentFragment = uploadDocumentFragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    public void callUpdateUnderWritingDataApi(String fb_transaction_id, String income_proof_selected) {

        if (connectionDetector.isConnectingToInternet()) {
            ConstantUtils.logE(TAG, "callUpdateUnderWritingDataApi: " + "https://www.sales-backend.example/salesappapi/v3/transaction_actions/update_underwriting_data");

            RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
            appPreferenceManager = new AppPreferenceManager(mContext);

            // A StringRequest lets getParams supply a form body. The text reply is turned into
            // JSON in the listener.
            StringRequest jsonRequest = new StringRequest(Request.Method.POST,
                    "https://www.sales-backend.example/salesappapi/v3/transaction_actions/update_underwriting_data",
                    response -> {
                        ConstantUtils.logE(TAG, "Success " + response);

                        try {

                            ConstantUtils.logE(TAG, "onResponse: " + response);
                            // Parsing and the fragment call share one try block. An exception
                            // thrown inside getUpdateUnderWritingDataResponse therefore also lands
                            // in the catch and closes p_dialog.
                            uploadDocumentFragment.getUpdateUnderWritingDataResponse(new JSONObject(response));


                        } catch (Exception e) {
                            ConstantUtils.logE(TAG, "Exception: " + e);
                            if (p_dialog.isShowing()) {
                                p_dialog.dismiss();
                            }

                            e.printStackTrace();
                        }


                    },
                    error -> {
                        error.printStackTrace();
                        ConstantUtils.logE(TAG, "error " + error);
                        if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("fb_transaction_id", "" + fb_transaction_id);
                    // Spaces become underscores, so "Bank Statement" is sent as "Bank_Statement".
                    // A null fb_transaction_id is sent as the text "null", while a null
                    // income_proof_selected throws NullPointerException here.
                    params.put("income_proof_selected", "" + income_proof_selected.replace(" ", "_"));

                    ConstantUtils.logE(TAG, "callAssignedMerchantApi: " + new JSONObject(params));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Fixed username, password and token headers are sent with every call,
                    // alongside the Authorization header built from the stored token.
                    headers.put("username", "guest");
                    headers.put("password", "guest");
                    headers.put("token", "HalfTicket");
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token="+appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER "," with token client_id=YOUR_CLIENT_ID,token=***");

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    // Declares form encoding to match the key/value pairs that getParams returns.
                    return "application/x-www-form-urlencoded;";
                }

            };

            // clear() empties the queue's whole cache, not only the entries for this URL.
            requestQueue.getCache().clear();
            requestQueue.add(jsonRequest);
            new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        } else {
            // With no connection nothing is queued and p_dialog is left as the caller set it.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }


    }

}
