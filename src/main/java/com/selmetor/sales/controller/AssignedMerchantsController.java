/*
 * Fetches the merchants assigned to the logged-in field executive and hands them to
 * AssignedMerchantsFragment. The executive id comes from the login response stored in
 * AppPreferenceManager, so a login must have been saved before callAssignedMerchantApi runs. The
 * reply's data node is mapped to AssignedMerchantsData and passed to the fragment whether success
 * is true or not; a failed reply also toasts the server's info text and closes p_dialog. Missing
 * keys and network errors close the dialog, and offline only the internet_error toast appears and
 * nothing is sent.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.AssignedMerchantsFragment;
import com.selmetor.sales.model.data.AssignedMerchantsData;
import com.selmetor.sales.model.response.AssignedMerchantsResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignedMerchantsController {


    private static final String TAG = "AssignedMerchantsContro";
    private Context mContext;
    private AssignedMerchantsFragment assignedMerchantsFragment;
    private AppPreferenceManager appPreferenceManager;
    private SweetAlertDialog p_dialog;

    private ConnectionDetector connectionDetector;

    public AssignedMerchantsController(AssignedMerchantsFragment assignedMerchantsFragment, Context mContext, SweetAlertDialog p_dialog) {
        this.assignedMerchantsFragment = assignedMerchantsFragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);

    }


    /*
    * To call assigned merchants api to get the merchants assigned to the logged-in field executive
    *
    * */
    public void callAssignedMerchantApi() {
        if (connectionDetector.isConnectingToInternet()) {
            String url = "https://www.salesapp.example/salesappapi/v3/merchant/assigned";
            RequestQueue myRequestQueue = ConstantUtils.getRequestQueue(mContext);
            // Created before the request because getHeaders runs later, at send time, and reads
            // the token through this field.
            appPreferenceManager = new AppPreferenceManager(mContext);
            final Map<String, String> params = new HashMap();
            // The "" prefix turns whatever getSubuserId returns into text, so an id of 42 is sent
            // as "42".
            params.put("field_executive", "" + appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSubuserId());
            ConstantUtils.logE(TAG, "callAssignedMerchantApi: " + url + new JSONObject(params));
            JsonObjectRequest myRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Gson gson = new Gson();
                            try {
                                // getString throws when success is missing, which sends control to
                                // the catch before the fragment is called.
                                ConstantUtils.logE(TAG, "onResponse:RESPONSE " + response.getString("success"));
                                // Comparing the value's text with "true" accepts both a JSON
                                // boolean true and the string "true"; anything else, such as false
                                // or "1", takes the failure branch.
                                if (response.get("success").toString().equals("true")) {
                                    AssignedMerchantsResponseModel assignedMerchantsResponseModel = gson.fromJson(response.toString(), AssignedMerchantsResponseModel.class);
                                    // Only the data node reaches the fragment; a missing data key
                                    // throws before the fragment is called.
                                    AssignedMerchantsData assignedMerchantsData = gson.fromJson(response.getJSONObject("data").toString(), AssignedMerchantsData.class);
                                    assignedMerchantsFragment.getMerchants(assignedMerchantsData);
                                } else {
                                    //error
                                    AssignedMerchantsData assignedMerchantsData = gson.fromJson(response.getJSONObject("data").toString(), AssignedMerchantsData.class);
                                    assignedMerchantsFragment.getMerchants(assignedMerchantsData);
                                    // A missing info key throws after the fragment has already
                                    // received the data, leaving the catch to close the dialog.
                                    Toast.makeText(mContext, "" + response.getString("info"), Toast.LENGTH_LONG).show();
                                    if (p_dialog.isShowing())
                                        p_dialog.dismiss();
                                }
                            } catch (JSONException e) {
                                // Any JSON error in either branch only closes the dialog and
                                // prints the trace; the user gets no message.
                                if (p_dialog.isShowing())
                                    p_dialog.dismiss();
                                e.printStackTrace();
                            }

                            ConstantUtils.logE(TAG, "onResponse: " + response);


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP error only closes the dialog and logs; the
                            // fragment is not told.
                            if (p_dialog.isShowing()) {
                                p_dialog.dismiss();
                            }
                            ConstantUtils.logE(TAG, "onErrorResponse: " + error);
                        }
                    }) {


                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID," + "token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token " + "client_id=YOUR_CLIENT_ID");

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Wipes every entry in the shared queue's cache, not just this URL's, so no stored
            // reply can answer this POST.
            myRequestQueue.getCache().clear();
            myRequestQueue.add(myRequest);
            // One retry with multiplier 1: a socketTimeout of T ms gives the first attempt T and
            // the retry 2T.
            myRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.socketTimeout,
                    1,
                    1));

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

}
