/*
 * Requests a transaction token by posting a caller-built JSON string, then passes the raw reply to
 * ViewTransactionsFragment or ADAddBankDataActivity. Each constructor fills one of those receivers
 * and leaves the other null. Both constructors need a non-null progress dialog, because the
 * failure paths call isShowing on it directly. The Authorization header combines the client id
 * with the token from AppPreferenceManager, which callGetTxnTokenApi creates just before queuing
 * the request. No parsing happens here; the receiver interprets the token response.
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
import com.selmetor.sales.R;
import com.selmetor.sales.activities.ADAddBankDataActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.ViewTransactionsFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GetTxnTokenController {

    private static final String TAG = "AssignedMerchantsContro";
    private Context mContext;
    private AppPreferenceManager appPreferenceManager;
    private ConnectionDetector connectionDetector;
    private CheckBox your_same_address;
    private ViewTransactionsFragment viewTransactionsFragment;
    private SweetAlertDialog p_dialog;
    private ADAddBankDataActivity addBankDataActivity;


    /**
     * Used from the transactions list; addBankDataActivity remains null.
     */
    public GetTxnTokenController(Context mContext, ViewTransactionsFragment viewTransactionsFragment, SweetAlertDialog p_dialog) {
        this.mContext = mContext;
        this.viewTransactionsFragment = viewTransactionsFragment;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * Used from the bank-data screen; viewTransactionsFragment remains null, so the null check in
     * onResponse skips it.
     */
    public GetTxnTokenController(Context mContext, ADAddBankDataActivity addBankDataActivity, SweetAlertDialog p_dialog) {
        this.mContext = mContext;
        this.addBankDataActivity = addBankDataActivity;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * data is expected to be the finished JSON body, and null sends a POST with no body. When
     * offline, only a toast is shown and no request is made.
     */
    public void callGetTxnTokenApi(final String data) {
        if (connectionDetector.isConnectingToInternet()) {

            if (data != null) {
                ConstantUtils.logE(TAG, "callDocketCreateApi: " + "https://www.lender.example/merchantapi/v3/transactions/get_transaction_token" + data.toString());
            } else {
                ConstantUtils.logE(TAG, "No Parameters");
            }
            ConstantUtils.logE(TAG, "callDocketCreateApi: " + "https://www.lender.example/merchantapi/v3/transactions/get_transaction_token");
            RequestQueue queue = ConstantUtils.getRequestQueue(mContext);
            // Created on each call and read later inside getHeaders, so it has to be assigned
            // before queue.add hands the request to Volley.
            appPreferenceManager=new AppPreferenceManager(mContext);
            StringRequest req = new StringRequest(Request.Method.POST, "https://www.lender.example/merchantapi/v3/transactions/get_transaction_token",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                                  ConstantUtils.logE(TAG, "Success " + response);

                            try {
                                ConstantUtils.logE(TAG, "onResponse: " + response);
                                if (response != null) {
                                    // The fragment is notified only when this controller was built
                                    // with the fragment constructor.
                                    if (viewTransactionsFragment!=null) {
                                        viewTransactionsFragment.getCreateTxnTokenResponse(response);
                                    }
                                    addBankDataActivity.getResponseCreateTxnToken(response);
                                }

                            } catch (Exception e) {
                                // Exceptions thrown by either receiver's callback end here. They
                                // are logged, the dialog is closed, and they do not propagate into
                                // Volley.
                                ConstantUtils.logE(TAG, "Exception: " + e);
                                if (p_dialog.isShowing()) {
                                    p_dialog.dismiss();
                                }
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts, connection failures and non-2xx replies close the dialog; neither
                    // receiver hears about the failure.
                    error.printStackTrace();
                    ConstantUtils.logE(TAG, "error " + error);
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // UTF-8 bytes match the charset in getBodyContentType. An encoding failure
                        // or null data yields a request without a body instead of an exception.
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
                    // The stored token is read when Volley builds the headers, so a token saved
                    // after this call but before sending is the one used.
                    params.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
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
