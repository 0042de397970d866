/*
 * Loads the sales promotions for the logged-in sub-user with a JSON POST. It passes the parsed
 * data section to either HomeFragment or PromoOffersFragment. The constructor used decides which
 * screen receives it and records that choice in Flag. The request body is built from the stored
 * login response. The dialog given at construction is closed only when the reply is unsuccessful
 * or unreadable, or when the request fails.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.HomeFragment;
import com.selmetor.sales.fragments.PromoDetailsFragment;
import com.selmetor.sales.fragments.PromoOffersFragment;
import com.selmetor.sales.model.data.PromoOffersData;
import com.selmetor.sales.model.response.PromoOffersResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoOffersController {
    private static final String TAG = "PromoOffersController";
    private HomeFragment homeFragment;
    private PromoOffersFragment promoOffersFragment;
    private PromoDetailsFragment promoDetailsFragment;
    private Context mContext;
    private ConnectionDetector connectionDetector;
    private SweetAlertDialog p_dialog;
    private AppPreferenceManager appPreferenceManager;
    /**
     * Selects the receiver of results: 2 for the home screen constructor, 1 for the promo list
     * constructor. Each constructor sets it, so callSalesOffersApi never sees 0.
     */
    private int Flag=0;

    public PromoOffersController(HomeFragment homeFragment, Context mContext, SweetAlertDialog p_dialog) {
        this.homeFragment = homeFragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        this.Flag=2;
        connectionDetector = new ConnectionDetector(mContext);
    }

    public PromoOffersController(PromoOffersFragment promoOffersFragment, PromoDetailsFragment promoDetailsFragment, Context mContext, SweetAlertDialog p_dialog) {
        this.promoOffersFragment = promoOffersFragment;
        this.promoDetailsFragment = promoDetailsFragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        this.Flag=1;
        connectionDetector = new ConnectionDetector(mContext);
    }

    //CALL SALES OFFER API
    public void callSalesOffersApi() {
        if (connectionDetector.isConnectingToInternet()) {
            RequestQueue queue = ConstantUtils.getRequestQueue(mContext);
            appPreferenceManager = new AppPreferenceManager(mContext);
            HashMap<String, String> temp = new HashMap<String, String>();

            // Requires a stored login response with sub-user data, since this chain is read
            // without checks.
            String sales_role = appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSalesRole();
            // A FIELD_EXECUTIVE role asks for applicable_for 3; every other role, including a
            // missing or empty one, asks for 2.
            if (sales_role != null && !sales_role.isEmpty() && sales_role.equals("FIELD_EXECUTIVE")) {
                temp.put("applicable_for", "3");
            }else{
                temp.put("applicable_for", "2");
            }

            // With sub-user id 42 and a field executive, the body becomes
            // {"applicable_for":"3","id":"42"}; key order may vary.
            temp.put("id", "" + appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSubuserId());
            ConstantUtils.logE(TAG, "callSalesOfferApi: " + new JSONObject(temp));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.lender.example/salesappapi/v3/sales_promo", new JSONObject(temp),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ConstantUtils.logE(TAG, "onResponse: " + response);
                            Gson gson = new Gson();
                            try {
                                ConstantUtils.logE(TAG, "onResponse:RESPONSE " + response.getString("success"));
                                // success is compared through its text, so both a JSON true and
                                // the string "true" match. A missing success or data key throws
                                // JSONException, and the catch closes the dialog.
                                if (response.get("success").toString().equals("true")) {
                                    PromoOffersResponseModel promoOffersResponseModel = gson.fromJson(response.toString(), PromoOffersResponseModel.class);
                                    PromoOffersData promoOffersData = gson.fromJson(response.getJSONObject("data").toString(), PromoOffersData.class);
                                    // Both checks run on their own, but each constructor fixes one
                                    // Flag value, so exactly one fragment is called.
                                    if (Flag==1){
                                        promoOffersFragment.getSalesOffer(promoOffersData);
                                    }
                                    if(Flag==2){
                                        homeFragment.getSalesOffer(promoOffersData);
                                    }
                                } else {
                                    // An unsuccessful reply only closes the dialog; no fragment is
                                    // told.
                                    if (p_dialog.isShowing())
                                        p_dialog.dismiss();
                                }
                            } catch (JSONException e) {
                                if (p_dialog.isShowing())
                                    p_dialog.dismiss();
                                e.printStackTrace();
                            }
                            ConstantUtils.logE(TAG,"onResponse: "+response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                                // Network failures and error statuses just close the dialog and
                                // log; no message reaches the user.
                                if (p_dialog.isShowing())
                                    p_dialog.dismiss();
                                ConstantUtils.logE(TAG, "onErrorResponse: " + error);
                        }
                    }) {
                public Map<String, String> getHeaders()  {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The header reads the preference manager set at the start of
                    // callSalesOffersApi, so that assignment must stay before the request is
                    // queued.
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Add the realRequest to the RequestQueue.
            queue.getCache().clear();
            queue.add(jsonObjectRequest);
            // The timeout is AppConstants.socketTimeout, with Volley's default single retry and
            // backoff multiplier 1. A 30000 ms timeout therefore allows a first try of 30 s and
            // one retry of 60 s.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
