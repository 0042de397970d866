/*
 * Fetches the comments of one transaction with a GET request and passes the reply, parsed as a
 * JSONObject, to ViewCommentsFragment. The session token from AppPreferenceManager goes into an
 * Authorization header. A reply that is not a JSON object, or an exception from the fragment
 * callback, is logged and the caller's progress dialog is dismissed. Network errors also dismiss
 * it and are handed to ConstantUtils.showVolleyError, and when offline only a toast is shown.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.ViewCommentsFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ViewCommentsApiController {

    private static final String TAG = "ViewCommentsApiControll";
    private ViewCommentsFragment viewCommentsFragment;
    private Context mContext;
    private ConnectionDetector connectionDetector;
    /**
     * Caller's progress dialog; this class dismisses it only on failures, never after a successful
     * reply.
     */
    private SweetAlertDialog p_dialog;
    private AppPreferenceManager appPreferenceManager;

    public ViewCommentsApiController(ViewCommentsFragment viewCommentsFragment, Context context, SweetAlertDialog p_dialog) {
        this.viewCommentsFragment = viewCommentsFragment;
        mContext = context;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * transaction_id is appended as the last path segment without URL encoding, so an id of 9876
     * makes the path end in comments/9876.
     */
    public void callViewCommentsApi(String transaction_id) {
        if (connectionDetector.isConnectingToInternet()) {

            String url = "https://www.lending-app.example/salesappapi/v3/transactions/comments/" + transaction_id;

            ConstantUtils.logE(TAG, "callViewCommentsApi: " + url);

            RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);

            // Must exist before the request is queued, because getHeaders reads the token from it
            // when Volley sends the request.
            appPreferenceManager=new AppPreferenceManager(mContext);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    ConstantUtils.logE(TAG, "Success " + response);
                    try {

                        ConstantUtils.logE(TAG, "onResponse: " + response);
                        // Throws JSONException when the body is not a JSON object; the catch on
                        // Exception also covers anything thrown inside getViewCommentsResponse.
                        JSONObject jsonObj = new JSONObject(response);
                        viewCommentsFragment.getViewCommentsResponse(jsonObj);


                    } catch (Exception e) {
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

                    error.printStackTrace();
                    ConstantUtils.logE(TAG, "error " + error);
                    // The dialog is closed before ConstantUtils.showVolleyError receives the error
                    // and context.
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                    ConstantUtils.showVolleyError(error, mContext);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID");
                    return headers;

                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Clears every entry in the queue's cache, not just this URL's, so this GET is not
            // answered from a cached copy.
            requestQueue.getCache().clear();
            requestQueue.add(stringRequest);

        } else {

            // Offline, only a toast appears and the fragment callback does not run.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

    }


}
