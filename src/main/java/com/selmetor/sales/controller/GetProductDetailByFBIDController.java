/*
 * Fetches product details for a loan id with an authenticated GET and passes the raw response body
 * to ProductDetailFragment.getLoanDetailAPiResponse. The constructor creates the connectivity
 * checker, the shared request queue and the preference manager once, so callProductDetailApi can
 * be called repeatedly on one instance. A network failure dismisses the caller's dialog if it is
 * showing and hands the error to ConstantUtils.showVolleyError. With no connection, no request is
 * built and a toast shows the internet error string.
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
import com.selmetor.sales.fragments.ProductDetailFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

public class GetProductDetailByFBIDController {
    private static final String TAG = "GetProductDetailByFBIDC";
    private  AppPreferenceManager appPreferenceManager ;
    private ConnectionDetector connectionDetector;
    private ProductDetailFragment productDetailFragment;
    private RequestQueue requestQueue;
    private Context mContext;
    private SweetAlertDialog p_dialog;

    /**
     * p_dialog is only dismissed here, on error, so the caller must show it before calling
     * callProductDetailApi.
     */
    public GetProductDetailByFBIDController(ProductDetailFragment productDetailFragment, SweetAlertDialog p_dialog,Context mContext) {
        this.productDetailFragment=productDetailFragment;
        this.p_dialog=p_dialog;
        this.mContext=mContext;
        connectionDetector = new ConnectionDetector(mContext);
        requestQueue = ConstantUtils.getRequestQueue(mContext);
        appPreferenceManager = new AppPreferenceManager(mContext);
    }

    public void callProductDetailApi(String  loanId) {
        if (connectionDetector.isConnectingToInternet()) {
            // loanId is appended without encoding as the final path segment, e.g. "L42" gives
            // .../product-details/L42.
            String finalUrl= "https://api.lender.example/salesappapi/v3/transactions/product-details/"+loanId;
            ConstantUtils.logE(TAG, "callProductDetailApi() called "+finalUrl);
            StringRequest stringRequest = new StringRequest(Request.Method.GET,finalUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The body is forwarded unparsed. An exception from the fragment
                                // is caught and printed, and this listener does not dismiss
                                // p_dialog.
                                productDetailFragment.getLoanDetailAPiResponse(response);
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
                    // The token is read from preferences when Volley requests the headers, not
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
            // The timeout comes from AppConstants.socketTimeout. The retry count and backoff
            // multiplier are Volley's defaults.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
        } else {
            // With no connection neither listener runs, so p_dialog stays in whatever state the
            // caller left it.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

   }
