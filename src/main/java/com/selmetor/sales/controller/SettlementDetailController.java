/*
 * Requests the first page of transaction settlement data for one id and passes the reply to a
 * SettlementFragment. callSettlementDetailApi posts a JSON body with fixed filter values and a
 * token header. The response handler forwards the reply only when its error_code differs from
 * AppConstants.TOKEN_FAIL_ERROR_CODE. A token failure, a JSON read error or a Volley error only
 * closes p_dialog.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.SettlementFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementDetailController {
    private Context mContext;
    private static final String TAG = "SettlementDetailControl";
    private ConnectionDetector connectionDetector;
    private SweetAlertDialog p_dialog;
    private AppPreferenceManager appPreferenceManager;
    private int Flag=0;
    SettlementFragment settlementFragment;


    public SettlementDetailController(SettlementFragment fragment, Context mContext, SweetAlertDialog p_dialog) {
        this.settlementFragment = fragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }


    /**
     * p_dialog must be non-null, since every failure path calls isShowing on it.
     */
    public void callSettlementDetailApi(String user_id) {

        if (connectionDetector.isConnectingToInternet()) {

            RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
            appPreferenceManager = new AppPreferenceManager(mContext);
            HashMap<String, String> params = new HashMap<String, String>();
            // The filters are fixed: txn_type is always "transaction", both date bounds are empty
            // strings and page is always "1". For user_id "42" the body holds
            // txn_type=transaction, id=42, two empty dates and page=1, in HashMap order.
            params.put("txn_type", "transaction");
            params.put("id", user_id);
            params.put("transaction_date_from", "");
            params.put("transaction_date_to", "");
            params.put("page", "1");
            ConstantUtils.logE(TAG, "SettlementDetailController: "+"https://www.sales-backend.example/salesappapi/v3/sales/merchants/settlement_data" + new JSONObject(params));

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.sales-backend.example/salesappapi/v3/sales/merchants/settlement_data", new JSONObject(params),
                    response -> {

                        try {
                            // Reading "success" throws when that key is absent, so such a reply
                            // reaches the catch block before error_code is looked at; the value
                            // itself is only logged.
                            ConstantUtils.logE(TAG, "onResponse:RESPONSE " + response.getString("success"));
                            // A reply carrying the token-failure error code is not passed to the
                            // fragment; p_dialog is closed instead. A reply without
                            // "error_code" throws and lands in the catch block.
                            if (!response.getString("error_code").equals(AppConstants.TOKEN_FAIL_ERROR_CODE)) {

                                // The fragment receives the whole reply object, and this handler
                                // does not close p_dialog on this path.
                                settlementFragment.getSettlementDetailResponse(response);
                            } else if (p_dialog.isShowing()) {
                                p_dialog.dismiss();
                            }
                        }catch (JSONException e){
                            if (p_dialog.isShowing()) {
                                p_dialog.dismiss();
                            }

                            e.printStackTrace();
                        }


                        // This runs after the try/catch for every reply, so the raw response is
                        // logged whichever branch was taken.
                        ConstantUtils.logE(TAG, "onResponse: " + response);




                    },
                    error -> {
                        if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }
                        ConstantUtils.logE(TAG, "onErrorResponse: " + error);
                    }
            ) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Unlike the other controllers here, a space sits between "token=" and the
                    // stored token, so the sent value ends in "token= " followed by the token.
                    headers.put("Authorization","client_id=YOUR_CLIENT_ID,token="+" "+appPreferenceManager.getToken() );

                    ConstantUtils.logE("Authorization","client_id=YOUR_CLIENT_ID,token="+" ***" );

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // clear() empties the queue's whole cache, not only the entries for this URL.
            requestQueue.getCache().clear();
            requestQueue.add(jsonRequest);
            // The initial timeout comes from AppConstants.socketTimeout, with Volley's default
            // retry count and backoff multiplier.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        } else {
            // Without a connection no request is built and p_dialog is not touched.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }


    }


}
