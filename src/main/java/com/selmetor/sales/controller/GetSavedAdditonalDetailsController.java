/*
 * Requests the saved additional details for one lead number with an authenticated GET. The URL is
 * a base path, then AbstractApi.URL_DISPLAY_ADDITIONAL_DETAIL_INFO, then the lead number. The
 * constructor sets up the connectivity checker, the shared request queue and the preference
 * manager, so callAddtionalDetailInfoApi can be repeated on one instance. Network errors close the
 * caller's progress dialog if it is showing and pass the error to ConstantUtils.showVolleyError.
 * With no connection, a toast shows the internet error string instead.
 */
package com.selmetor.sales.controller;

import android.content.Context;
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
import com.selmetor.sales.fragments.LoanDetailFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

public class GetSavedAdditonalDetailsController {
    private static final String TAG = "GetLoanDetailByFBIDCont";
    private AppPreferenceManager appPreferenceManager;
    private ConnectionDetector connectionDetector;
    private LoanDetailFragment loanDetailFragment;
    private RequestQueue requestQueue;
    private Context mContext;
    private SweetAlertDialog p_dialog;

    /**
     * Only the dialog and the context are supplied. The dialog is dismissed on error here but
     * never shown.
     */
    public GetSavedAdditonalDetailsController(SweetAlertDialog p_dialog, Context mContext) {
        this.loanDetailFragment = loanDetailFragment;
        this.p_dialog = p_dialog;
        this.mContext = mContext;
        connectionDetector = new ConnectionDetector(mContext);
        requestQueue = ConstantUtils.getRequestQueue(mContext);
        appPreferenceManager = new AppPreferenceManager(mContext);
    }

    public void callAddtionalDetailInfoApi(String leadNo) {
        if (connectionDetector.isConnectingToInternet()) {
            // No separator is added between the path constant and leadNo, so any '/' before the
            // lead number must come from the constant itself.
            String finalUrl = "https://api.lender.example/salesappapi/v3/" + AbstractApi.URL_DISPLAY_ADDITIONAL_DETAIL_INFO + leadNo;
            ConstantUtils.logE(TAG, "callOnloadApi() called " + finalUrl);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // A null reply, or a context that is not an
                                // AdditionalInformationActivity, skips the inner block.
                                if (response != null) {
                                    if (mContext instanceof AdditionalInformationActivity) {

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The isShowing check avoids dismissing a dialog that is already closed.
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                    ConstantUtils.showVolleyError(error, mContext);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("Content-Type", "application/json; charset=utf-8");
                    // The token is read from preferences when Volley builds the headers.
                    header.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    return header;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8;";
                }
            };
            requestQueue.add(stringRequest);
            int socketTimeout = AppConstants.socketTimeout;
            // The timeout comes from AppConstants.socketTimeout. The retry count and backoff
            // multiplier are Volley's defaults.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
        } else {
            // With no connection the request is never built, so p_dialog is left as the caller set
            // it.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

}
