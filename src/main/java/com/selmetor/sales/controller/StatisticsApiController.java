/*
 * Loads dashboard statistics with a GET request and hands the data.statistics object to a
 * HomeFragment. Unlike the other controllers here, it uses the RequestQueue passed to its
 * constructor and creates its AppPreferenceManager once in the constructor, so repeated calls to
 * callStatisticsApi share both. The reply comes back as text, is parsed into a JSONObject and
 * unwrapped. Parse failures and Volley errors close p_dialog, and Volley errors also go to
 * ConstantUtils.showVolleyError.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.HomeFragment;
import com.selmetor.sales.model.data.DashboardStatisticsData;
import com.selmetor.sales.model.response.LoginApiResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsApiController {


    private static final String TAG = "StatisticsApiController";
    private HomeFragment homeFragment;
    private RequestQueue requestQueue;
    private SweetAlertDialog p_dialog;
    private Context mContext;
    private ConnectionDetector connectionDetector;
    private LoginApiResponseModel loginApiResponseModel;
    private Gson gson;
    private AppPreferenceManager appPreferenceManager;
    private DashboardStatisticsData dashboardStatisticsData;

    /**
     * The queue and dialog are used as given. p_dialog must be non-null, because both failure
     * paths call isShowing on it.
     */
    public StatisticsApiController(HomeFragment homeFragment, RequestQueue requestQueue, SweetAlertDialog p_dialog, Context mContext) {
        this.homeFragment = homeFragment;
        this.requestQueue = requestQueue;
        this.p_dialog = p_dialog;
        this.mContext = mContext;
        connectionDetector = new ConnectionDetector(mContext);
        appPreferenceManager = new AppPreferenceManager(mContext);
    }

    public void callStatisticsApi() {
        ConstantUtils.logE("Authorization","client_id=YOUR_CLIENT_ID,token=***");
        if (connectionDetector.isConnectingToInternet()) {
            ConstantUtils.logE(TAG, "callStatisticsApi() called " + "https://www.sales-backend.example/salesappapi/v3/sales/statistics");
            // With a StringRequest, Volley returns the raw text, and the listener below turns it
            // into JSON itself.
            StringRequest request = new StringRequest(Request.Method.GET,"https://www.sales-backend.example/salesappapi/v3/sales/statistics",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            try {
                                ConstantUtils.logE(TAG, "onResponse: 1234 " + response);

                                // A reply that is not a JSON object throws JSONException here and
                                // takes the catch path.
                                JSONObject obj = new JSONObject(response);

                                // Expects data.statistics. A missing level, or a missing
                                // fa.total_cases read for the log line, throws before the fragment
                                // is called. In that case p_dialog is dismissed.
                                JSONObject data = obj.getJSONObject("data");
                                JSONObject statistics = data.getJSONObject("statistics");
                                ConstantUtils.logE(TAG, "onResponse: "+statistics.getJSONObject("fa").getString("total_cases"));


                                // Only the inner object goes to the fragment. For
                                // {"data":{"statistics":{"fa":{"total_cases":"5"}}}} it receives
                                // {"fa":{"total_cases":"5"}}, and this handler does not close
                                // p_dialog on success.
                                homeFragment.getStatisticsResponse(statistics);


                            }

                            catch (JSONException e) {
                                e.printStackTrace();
                                // Closing the dialog here keeps a malformed reply from leaving the
                                // progress dialog open; the fragment is not told.
                                if (p_dialog.isShowing())
                                    p_dialog.dismiss();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ConstantUtils.logE(TAG, "onErrorResponse: "+error.getMessage());
                    if (p_dialog.isShowing())
                        p_dialog.dismiss();
                    // The error and the context go to ConstantUtils.showVolleyError after the
                    // dialog has been closed.
                    ConstantUtils.showVolleyError(error, mContext);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    System.out.println("THIS IS A TEST MESSAGE ");
                    Map<String, String> params = new HashMap<String, String>();
                    // Content-Type goes out as an ordinary header, since this GET carries no body.
                    params.put("Content-Type", "application/json; charset=utf-8");

            // The token is read from AppPreferenceManager each time headers are built, so a token
            // stored after construction is still used.
            params.put("Authorization", "client_id=YOUR_CLIENT_ID,token="+appPreferenceManager.getToken());
                    ConstantUtils.logE("Authorization","client_id=YOUR_CLIENT_ID,token=***");
                    return params;
                }
            };

            // clear() empties the whole cache of the queue that was passed in, which affects every
            // request sharing that queue.
            requestQueue.getCache().clear();
            requestQueue.add(request);
            // The initial timeout comes from AppConstants.socketTimeout, with Volley's default
            // retry count and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }



}
