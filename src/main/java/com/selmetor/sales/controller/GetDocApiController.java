/*
 * Fetches a lead's documents with a GET request and hands the raw reply to
 * AutoDebitStatusActivity. The constructor stores a request queue and context supplied by the
 * caller and builds a ConnectionDetector. callDocApi builds the URL from the lead id, adds a
 * bearer token when one is set, queues the request, clears the queue's cache and sets the retry
 * policy. A reply is forwarded only when response_code is "0" and the context is that activity,
 * and error replies become user dialogs chosen by status and body. Any exception during setup is
 * caught and only printed.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.AutoDebitStatusActivity;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDocApiController {
    private static final String TAG = "OnloadApiController";
    private RequestQueue requestQueue;
    private Context mContext;

    private ConnectionDetector connectionDetector;
    private String url;


    public GetDocApiController(RequestQueue requestQueue, Context mContext) {

        this.requestQueue = requestQueue;
        this.mContext = mContext;
        connectionDetector = new ConnectionDetector(this.mContext);
    }


    public void callDocApi(String lead_id) {
        try {
            if (connectionDetector.isConnectingToInternet()) {
                if (!TextUtils.isEmpty(lead_id)) {
                    // The lead id is appended straight after the AbstractApi path, then a fixed
                    // category_id query follows; a lead id of 42 yields the path, then 42, then
                    // ?category_id=73.
                    url = "https://user-gateway.lender.example" + AbstractApi.URL_GET_DOCUMENTS_DATA + lead_id + "?category_id=73";
                }
                Log.d(TAG, "callOnloadApi() called " + url);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ConstantUtils.logE(TAG, "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when response_code is missing;
                            // Android's JSONObject coerces a numeric 0 to "0", so both forms match
                            // below.
                            String response_code = jsonObject.getString("response_code");
                            if (response_code.contentEquals("0")) {
                                // Any other response_code, or any other context type, drops the
                                // reply without a message.
                                if (mContext instanceof AutoDebitStatusActivity) {
                                    ((AutoDebitStatusActivity) mContext).getResponseDocumentData(response);
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed reply is only printed; the user sees nothing.
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A 401 reply goes to showVolleyError; the body is decoded as UTF-8 only
                        // for the log line.
                        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            try {
                                String errorString = new String(error.networkResponse.data, "UTF-8");
                                Log.e("BODYYYY ", errorString);
                                ConstantUtils.showVolleyError(error, mContext);
                            } catch (Exception e) {
                                Log.e("EXCEPTION ", "1");
                                e.printStackTrace();
                            }
                            Log.e("AUTH FAILURE ", "VOLLEY " + error.networkResponse.toString());
                        } else if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                            String message = "";
                            try {
                                String body = new String(error.networkResponse.data);
                                // An empty body shows no dialog at all.
                                if (!body.isEmpty()) {
                                    JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                                    message = jsonObject.has("message") ? ((jsonObject.getString("message") != null && !jsonObject.getString("message").equalsIgnoreCase("null")) ? jsonObject.getString("message") : "") : "";
                                    ConstantUtils.showDialog(mContext, message, false);
                                }
                            } catch (Exception e) {
                                // A body that is not JSON lands here and falls back to the generic
                                // server_error text.
                                e.printStackTrace();
                                Log.e("ERROR MESSAGE ", message);
                                ConstantUtils.showDialog(mContext, mContext.getResources().getString(R.string.server_error), false);
                            }
                        } else {
                            // Reached when there is no network response, such as a timeout, and
                            // shows the generic server_error dialog.
                            ConstantUtils.showDialog(mContext, mContext.getResources().getString(R.string.server_error), false);
                        }

                    }

                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        // When AppConstants.userToken is empty, the request goes out with no
                        // Authorization header.
                        if (!AppConstants.userToken.equalsIgnoreCase("")) {
                            headers.put("Authorization", "Bearer " + AppConstants.userToken);
                            Log.d("HEADER ", "Bearer token set");
                        }
                        return headers;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8;";
                    }

                };
                requestQueue.add(stringRequest);
                // Cache.clear empties the whole cache of this queue, so entries for every request
                // that shares it are dropped, not just this one.
                requestQueue.getCache().clear();
                // The timeout is AppConstants.socketTimeout in milliseconds, with Volley's default
                // retry count and backoff.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        AppConstants.socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are printed and go no
            // further, so the caller gets no signal.
            e.printStackTrace();
        }
    }

}
