/*
 * Loads the user's bank accounts from the user gateway and returns the raw JSON to the screen that
 * owns the context. callBankListApi picks the URL from the optional loan id and sends a GET on the
 * queue supplied to the constructor. It forwards the body only when response_code is "0". The
 * context doubles as the callback target, so it has to be an ADAddBankDataActivity or an
 * AutoDebitStatusActivity. Errors become dialogs on that same context, with separate handling for
 * 401 replies, replies carrying a body, and failures with no reply.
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
import com.selmetor.sales.activities.ADAddBankDataActivity;
import com.selmetor.sales.activities.AutoDebitStatusActivity;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserBankApiController {
    private RequestQueue requestQueue;
    private Context mContext;
    private static final String TAG = "OnloadApiController";
    private ConnectionDetector connectionDetector;
    /**
     * Overwritten on every call with the endpoint chosen from the loan id.
     */
    private String url;

    public GetUserBankApiController(RequestQueue requestQueue, Context context) {
        this.requestQueue=requestQueue;
        this.mContext=context;
        connectionDetector = new ConnectionDetector(context);

    }

    /**
     * Any exception while building or queuing the request is printed and swallowed by the outer
     * try, so the caller gets no callback in that case.
     */
    public void callBankListApi(String loanId) {
        try {
            if (connectionDetector.isConnectingToInternet()) {

                // With loanId "123" the request goes to the bank-accounts path ending in /123. A
                // null or empty id, both caught by TextUtils.isEmpty, requests the plain
                // bank-accounts list.
                if(!TextUtils.isEmpty(loanId))
                {
                     url = "https://user-gateway.lender.example/api/v1/users/bank-accounts/"+loanId;
                }else{
                     url = "https://user-gateway.lender.example/api/v1/users/bank-accounts";

                }
                Log.d(TAG, "callOnloadApi() called " + url);
                StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String jsonObject) {

                                ConstantUtils.logE(TAG, "onResponse: " + jsonObject);

                                try {
                                    JSONObject jsonObject1 = new JSONObject(jsonObject);
                                    // A reply without response_code throws JSONException and is
                                    // only printed. Any code other than "0" is dropped silently,
                                    // so the screen hears nothing.
                                    if (jsonObject1.getString("response_code").contentEquals("0")) {

                                        // The raw string, not the parsed object, is forwarded. Any
                                        // context that is not an ADAddBankDataActivity is treated
                                        // as an AutoDebitStatusActivity.
                                        if(mContext instanceof ADAddBankDataActivity) {
                                            ((ADAddBankDataActivity) mContext).responseUserBank(jsonObject);
                                        }
                                        else
                                        {
                                            ((AutoDebitStatusActivity) mContext).getResponseUserBankData(jsonObject);

                                        }


                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A 401 reply logs its body and defers to ConstantUtils.showVolleyError;
                        // exceptions from decoding or from that call are caught and printed.
                        // Errors with no network response at all, such as timeouts or lost
                        // connections, reach the final branch and show the generic server error.
                        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {

                            try {
                                Log.e("BODYYYY ", new String(error.networkResponse.data, "UTF-8"));
                                ConstantUtils.showVolleyError(error, mContext);
                            } catch (Exception mE) {
                                Log.e("EXCEPTION ", "1");
                                mE.printStackTrace();
                            }
                            Log.e("AUTH FAILURE ", "VOLLEY " + error.networkResponse.toString());
                        } else if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                            String myErrorMessage = "";
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                if (!responseBody.isEmpty()) {
                                    JSONObject data = new JSONObject(responseBody);
                                    if (data.has("message") && data.getString("message") != null && !data.getString("message").equalsIgnoreCase("null")) {
                                        myErrorMessage = data.getString("message");
                                    } else {
                                        myErrorMessage = "";
                                    }
                                    ConstantUtils.showDialog(mContext, myErrorMessage, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("ERROR MESSAGE ", myErrorMessage);
                                ConstantUtils.showDialog(mContext, mContext.getResources().getString(R.string.server_error), false);

                            }
                        } else
                            ConstantUtils.showDialog(mContext, mContext.getResources().getString(R.string.server_error), false);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<>();
                        // The Authorization header is added only when AppConstants.userToken is
                        // non-empty; otherwise the request goes out with no extra headers. The
                        // token is read when Volley builds the request, not when callBankListApi
                        // runs.
                        if (!AppConstants.userToken.equalsIgnoreCase("")) {
                            headers.put("Authorization", "Bearer " + AppConstants.userToken);
                            Log.d("HEADER ", "Bearer <redacted>");

                        }
                        return headers;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8;";
                    }

                };

                requestQueue.add(jsonObjectRequest);
                requestQueue.getCache().clear();
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }
}
