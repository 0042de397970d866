/*
 * Asks the server for a fresh session token during the splash screen. callRefreshTokenApi sends a
 * GET carrying the stored token and passes the JSON reply, unchecked, to
 * SplashActivity.getRefreshTokenApi. The splash activity serves as the context for the connection
 * check, preferences, queue, toast and callback. Failures only close the dialog passed in and are
 * logged.
 */
package com.selmetor.sales.controller;

import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.SplashActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RefreshTokenController {
    private static final String TAG = "RefreshTokenController";
    private SplashActivity splashActivity;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private AppPreferenceManager appPreferenceManager;

    //APP CONTROLLER CONSTRUCTOR
    public RefreshTokenController(SplashActivity splashActivity,SweetAlertDialog p_dialog) {
        this.splashActivity = splashActivity;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(splashActivity);
        // The preference manager gives the stored session token for the request's header.
        appPreferenceManager = new AppPreferenceManager(splashActivity);
    }

    //CALL REFRESH TOKEN API
    public void callRefreshTokenApi() {
        // Offline, only a toast is shown and the splash activity gets no callback through
        // getRefreshTokenApi.
        if (connectionDetector.isConnectingToInternet()) {
            RequestQueue queue = ConstantUtils.getRequestQueue(splashActivity);
            HashMap<String, String> temp = new HashMap<String, String>();
            // The map is never filled, so the log shows the URL followed by {}.
            ConstantUtils.logE(TAG, "callRefreshTokenApi: " + "https://www.lender.example/salesappapi/v3/subusers/refresh_token" + new JSONObject(temp));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,"https://www.lender.example/salesappapi/v3/subusers/refresh_token", new JSONObject(temp),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // Every reply is forwarded as is, with no success check here, and this
                            // path does not close the dialog.
                            splashActivity.getRefreshTokenApi(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any failure, including a timeout or an error status, ends here: the
                            // dialog is closed and the splash activity gets no callback.
                            if (p_dialog.isShowing())
                                p_dialog.dismiss();

                            ConstantUtils.logE(TAG,"onErrorResponse: "+error);
                        }
                    }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public java.util.Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The token in this header comes from the preference manager created in the
                    // constructor, so it is available whenever Volley builds the headers.
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    return headers;
                }
            };
            // Clearing the queue's whole cache first means an earlier reply stored for this GET
            // cannot be served in place of a fresh token.
            queue.getCache().clear();
            queue.add(jsonObjectRequest);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            Toast.makeText(splashActivity, splashActivity.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
