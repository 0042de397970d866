/*
 * Sends a mobile number to the backend's app-link endpoint and hands the JSON reply to the
 * EMICardDialog that created the controller. callSendSMSLinkApi checks connectivity, builds a JSON
 * POST body, adds an Authorization header built from the stored token and queues the request. On a
 * Volley error it only closes p_dialog and logs, so EMICardDialog hears only of replies that
 * arrive.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.EMICardDialog;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendSMSLinkController {
    private Context mContext;
    private static final String TAG = "SendSMSLinkController";
    private ConnectionDetector connectionDetector;
    private AppPreferenceManager appPreferenceManager;
    /**
     * The caller owns this progress dialog, and it must be non-null because the error path calls
     * isShowing on it. It is closed here only on a Volley error.
     */
    private SweetAlertDialog p_dialog;
    private EMICardDialog emiCardDialog;

    public SendSMSLinkController(EMICardDialog emiCardDialog, Context mContext, SweetAlertDialog p_dialog) {
        this.emiCardDialog = emiCardDialog;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }


    public void callSendSMSLinkApi(String mobileNumber) {

        if (connectionDetector.isConnectingToInternet()) {

            RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
            // Created on each call and read later by getHeaders when Volley sends the request, so
            // it has to be assigned before requestQueue.add.
            appPreferenceManager=new AppPreferenceManager(mContext);
            HashMap<String, String> params = new HashMap<String, String>();
            // For the input 9876543210 the body becomes {"mobile_number":"9876543210"}; the number
            // is neither checked nor trimmed here.
            params.put("mobile_number", mobileNumber);
            ConstantUtils.logE(TAG, "callSendSMSLinkApi: " + new JSONObject(params));
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.sales-backend.example/salesappapi/v3/user/send_app_link", new JSONObject(params),
                    response -> {
                        ConstantUtils.logE(TAG, "onResponse: " + response);

                        // The whole reply object is passed on without reading any success or error
                        // field, and p_dialog is not closed on this path.
                        emiCardDialog.getSendSMSLinkApiResponse(response);

                    },
                    error -> {
                        if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }
                        ConstantUtils.logE(TAG, "onErrorResponse: " + error);
                        Log.e(TAG, "onErrorResponse: " + error);
                    }
            ) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The value is the fixed client id followed by the token that
                    // AppPreferenceManager returns when headers are built; the log line below
                    // prints only a masked form.
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token="+appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER "," with token client_id=YOUR_CLIENT_ID,token=***");

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Clearing the shared queue's cache makes sure no stored reply is served
            // for this POST.
            requestQueue.getCache().clear();
            requestQueue.add(jsonRequest);
            // The initial timeout comes from AppConstants.socketTimeout, with Volley's default
            // retry count and backoff multiplier.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        } else {
            // Without a connection nothing is queued and p_dialog is left as it is.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }


    }
}
