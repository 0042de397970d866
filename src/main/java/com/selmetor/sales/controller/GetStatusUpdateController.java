/*
 * Sends a transaction status update to the merchant API and hands the server's reply to
 * ViewTransactionsFragment. callTxnUpdateApi takes a prepared JSON string and posts it unchanged
 * as the request body. On success it passes the raw response text to getStatusUpdateResponse
 * without parsing it. Network failures and exceptions from the fragment callback are logged, and
 * the progress dialog is dismissed if it exists and is showing. When ConnectionDetector reports no
 * connection, nothing is sent and a toast appears instead.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.ViewTransactionsFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GetStatusUpdateController {

    private static final String TAG = "AssignedMerchantsContro";
    private Context mContext;
    private AppPreferenceManager appPreferenceManager;
    private ConnectionDetector connectionDetector;
    private CheckBox your_same_address;
    private ViewTransactionsFragment viewTransactionsFragment;
    private SweetAlertDialog p_dialog;


    /**
     * Keeps the fragment that will receive the response and builds a ConnectionDetector from the
     * given context; the same context is later used for the request queue and the offline toast.
     */
    public GetStatusUpdateController(Context mContext, ViewTransactionsFragment viewTransactionsFragment) {
        this.mContext = mContext;
        this.viewTransactionsFragment = viewTransactionsFragment;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * data must already be the complete JSON body, since it is neither validated nor wrapped. A
     * null data still sends a POST, but with no body, and is logged as having no parameters.
     */
    public void callTxnUpdateApi(final String data) {
        if (connectionDetector.isConnectingToInternet()) {

            if (data != null) {
                ConstantUtils.logE(TAG, "callDocketCreateApi: " + "https://www.lender.example/merchantapi/v3/transactions/status_update" + data.toString());
            } else {
                ConstantUtils.logE(TAG, "No Parameters");
            }
            ConstantUtils.logE(TAG, "callDocketCreateApi: " + "https://www.lender.example/merchantapi/v3/transactions/status_update");
            RequestQueue queue = ConstantUtils.getRequestQueue(mContext);
            appPreferenceManager=new AppPreferenceManager(mContext);
            StringRequest req = new StringRequest(Request.Method.POST, "https://www.lender.example/merchantapi/v3/transactions/status_update",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ConstantUtils.logE(TAG, "Success " + response);
                            try {
                                ConstantUtils.logE(TAG, "onResponse: " + response);
                                // Only a non-null reply reaches the fragment. Any exception thrown
                                // inside getStatusUpdateResponse lands in the catch below, so a
                                // failing callback is logged rather than escaping the listener.
                                if (response != null) {
                                    viewTransactionsFragment.getStatusUpdateResponse(response);
                                }

                            } catch (Exception e) {
                                ConstantUtils.logE(TAG, "Exception: " + e);
                                if (p_dialog != null && p_dialog.isShowing()) {
                                    p_dialog.dismiss();
                                }
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Handles timeouts, connection failures and non-2xx statuses. The fragment is
                    // not told about the failure; only the log and the dialog reflect it.
                    error.printStackTrace();
                    ConstantUtils.logE(TAG, "error " + error);
                    if (p_dialog != null && p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encodes the caller's string as UTF-8 bytes so the body matches the
                        // charset declared in getBodyContentType. A null data or an encoding
                        // failure yields null, which means the request is sent without a body.
                        return data == null ? null : data.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        return null;
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The token is read from the static AppConstants.mtw_tnx_token each time
                    // Volley asks for headers, so the value at send time, not at call time, is
                    // what goes out.
                    params.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + AppConstants.mtw_tnx_token);
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };
            queue.add(req);
            req.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

    }
}
