/*
 * Fetches loan details for one identifier with an authenticated GET and hands the raw response
 * body, unparsed, to LoanDetailFragment.getLoanDetailAPiResponse. The constructor builds the
 * connectivity checker, the shared request queue and the preference manager once, so
 * callLoanDetailApi can be called repeatedly on one instance. A network failure dismisses the
 * supplied progress dialog if it is showing and passes the error to ConstantUtils.showVolleyError.
 * When no connection is detected, nothing is queued and a short toast shows the internet error
 * string.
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
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.LoanDetailFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

public class GetLoanDetailByFBIDController {
    private static final String TAG = "GetLoanDetailByFBIDCont";
    private  AppPreferenceManager appPreferenceManager ;
    private ConnectionDetector connectionDetector;
    private LoanDetailFragment loanDetailFragment;
    private RequestQueue requestQueue;
    private Context mContext;
    private SweetAlertDialog p_dialog;

    /**
     * p_dialog is only ever dismissed here, on error, never shown, so whoever creates this
     * controller is responsible for showing it.
     */
    public GetLoanDetailByFBIDController(LoanDetailFragment loanDetailFragment, SweetAlertDialog p_dialog,Context mContext) {
        this.loanDetailFragment=loanDetailFragment;
        this.p_dialog=p_dialog;
        this.mContext=mContext;
        connectionDetector = new ConnectionDetector(mContext);
        requestQueue = ConstantUtils.getRequestQueue(mContext);
        appPreferenceManager = new AppPreferenceManager(mContext);
    }
    public void callLoanDetailApi(String fb_idno) {
        if (connectionDetector.isConnectingToInternet()) {
            // The identifier is appended without encoding as the last path segment, e.g. fb_idno
            // "123" gives .../loan-details/123.
            String finalUrl= "https://api.lender.example/salesappapi/v3/transactions/loan-details/"+fb_idno;
            ConstantUtils.logE(TAG, "callOnloadApi() called "+finalUrl);
            StringRequest stringRequest = new StringRequest(Request.Method.GET,finalUrl,
                    new Response.Listener<String>() {
                        @Override
                       public void onResponse(String response) {
                        try {
                            // The success path does not touch p_dialog. Any exception the fragment
                            // throws while handling the body is caught and printed, so it does not
                            // reach Volley.
                            loanDetailFragment.getLoanDetailAPiResponse(response);
                       } catch (Exception e) {
                           e.printStackTrace();
                        }
                    }
            }, new Response.ErrorListener() {
                 @Override
                public void onErrorResponse(VolleyError error) {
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
                    // The token is read from preferences when Volley asks for the headers, not
                    // when the request object is built.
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
            // The per-attempt timeout comes from AppConstants.socketTimeout. The retry count and
            // backoff multiplier are Volley's defaults.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
        } else {
            // With no connection the request is never built, so neither listener runs and p_dialog
            // is left as the caller set it.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

}
