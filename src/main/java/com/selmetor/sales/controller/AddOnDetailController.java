/*
 * Posts an add-on detail lookup as a JSON body and passes the raw JSON reply to
 * AddOnDetailsFragment. callAddOnDetailApi checks connectivity first; offline it only shows the
 * internet_error toast and sends nothing. The success listener hands the response on untouched and
 * leaves p_dialog alone, while the error listener closes the dialog if it is showing and only logs
 * the error.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.AddOnDetailsFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddOnDetailController {

    private static final String TAG = "AddOnDetailController";
    private Context mContext;
    private AddOnDetailsFragment addOnDetailsFragment;
    private AppPreferenceManager appPreferenceManager;
    private SweetAlertDialog p_dialog;

    private ConnectionDetector connectionDetector;

    public AddOnDetailController(AddOnDetailsFragment addOnDetailsFragment, Context mContext, SweetAlertDialog p_dialog) {
        this.addOnDetailsFragment = addOnDetailsFragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);

    }

    /*
    * Fetches the add-on details for the given search text using method POST
    *
    * */
    public void callAddOnDetailApi(String applicationId) {
        if (connectionDetector.isConnectingToInternet()) {
            String url = "https://www.salesapp.example/salesappapi/v3/transactions/addon_details";
            ConstantUtils.logE(TAG, "callAddOnDetailApi: " + url);
            RequestQueue addOnDetailsAPIRequest = ConstantUtils.getRequestQueue(mContext);
            // Assigned before the request is built because getHeaders runs later, when Volley
            // sends the request, and reads the token through this field.
            appPreferenceManager = new AppPreferenceManager(mContext);
            final Map<String, String> params = new HashMap();
            // The applicationId argument goes out as search_text, so new JSONObject(params) yields
            // a body such as {"search_text":"A1"}.
            params.put("search_text", applicationId);
            ConstantUtils.logE(TAG, "callAddOnDetailApi: " + new JSONObject(params));
            JsonObjectRequest myRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ConstantUtils.logE(TAG, "onResponse: " + response);
                            // No success or error-code check happens here; the fragment gets every
                            // parsed reply, server-side failures included.
                            addOnDetailsFragment.getAddOnDetailAPIeResponse(response);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // The isShowing check skips dismiss when the dialog was already closed
                            // or never shown.
                            if (p_dialog.isShowing()) {
                                p_dialog.dismiss();
                            }
                            // On a network or HTTP error the user sees no message; the error only
                            // reaches the log.
                            ConstantUtils.logE(TAG, "onErrorResponse: " + error);
                        }
                    }) {
                /*
                * Passing some request headers
                * */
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
            // Clearing the shared queue's cache keeps a stored reply from being served
            // instead of a new POST.
            addOnDetailsAPIRequest.getCache().clear();
            addOnDetailsAPIRequest.add(myRequest);
            // One retry with backoff multiplier 1: if socketTimeout is T ms, the first attempt
            // waits T and the retry waits 2T, because Volley adds the timeout times the multiplier
            // before each retry.
            myRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.socketTimeout,
                    1,
                    1));

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
