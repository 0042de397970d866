/*
 * Fetches shipment details from the backend and passes the JSON reply to a
 * ShipmentStatusListFragment. callShipmentStatusApi posts a fixed body, sends the stored token in
 * an Authorization header and forwards any reply that has a "success" key. A reply without that
 * key, or a Volley error, only closes p_dialog.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.ShipmentStatusListFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShipmentStatusController {
    private Context mContext;
    private static final String TAG = "AssignedMerchantsContro";
    private ConnectionDetector connectionDetector;
    private SweetAlertDialog p_dialog;
    private AppPreferenceManager appPreferenceManager;
    private ShipmentStatusListFragment shipmentStatusListFragment;


    /**
     * p_dialog must be non-null, because both failure paths call isShowing on it.
     */
    public ShipmentStatusController(ShipmentStatusListFragment fragment, Context mContext, SweetAlertDialog p_dialog) {
        this.shipmentStatusListFragment = fragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }


    public void callShipmentStatusApi() {

        if (connectionDetector.isConnectingToInternet()) {

            RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
            // Assigned before the request is queued, because getHeaders reads this field only when
            // Volley sends the request.
            appPreferenceManager = new AppPreferenceManager(mContext);
            HashMap<String, String> params = new HashMap<String, String>();
            // The body is always {"shipment_code":"","search_by":"1"}. The method takes no
            // arguments, so nothing from the caller goes into it.
            params.put("shipment_code", "");
            params.put("search_by", "1");
            ConstantUtils.logE(TAG, "callShipmentStatusApi: " + new JSONObject(params));
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.sales-backend.example/salesappapi/v3/shipment/details", new JSONObject(params),
                    response -> {

                        Gson gson = new Gson();
                        try {
                            // getString throws JSONException when "success" is missing, and the
                            // fragment call is then skipped. The value is only logged, so a reply
                            // reporting failure is still forwarded.
                            ConstantUtils.logE(TAG, "onResponse:RESPONSE " + response.getString("success"));
                            if (response != null) {
                                // The fragment gets the whole reply object; p_dialog is not closed
                                // on this path.
                                shipmentStatusListFragment.getShipmentList(response);

                            }
                        }catch (JSONException e){
                            if (p_dialog.isShowing()) {
                                p_dialog.dismiss();
                            }

                            e.printStackTrace();
                        }


                        // Runs after the try/catch, so every reply is logged whatever the outcome.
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
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The header joins the fixed client id and the token that AppPreferenceManager
                    // returns when headers are built; only a masked form is logged.
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token="+appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER "," with token client_id=YOUR_CLIENT_ID,token=***");

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Clearing the shared queue's cache guards against stored replies on disk.
            requestQueue.getCache().clear();
            requestQueue.add(jsonRequest);
            // The initial timeout comes from AppConstants.socketTimeout, with Volley's default
            // retry count and backoff multiplier.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        } else {
            // With no connection the user sees the internet_error string and nothing is queued.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }


    }


}
