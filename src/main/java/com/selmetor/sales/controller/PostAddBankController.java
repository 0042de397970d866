/*
 * Sends a bank account to the user gateway as a JSON POST, made of IFSC code, account number,
 * holder name and account type. It passes the JSON reply to ADAddBankDataActivity through
 * postResponseAddBank. Requests carry a bearer token from AppConstants.userToken. Failures close
 * the shared loader through ConstantUtils and turn the server's error body into a dialog or an
 * error display. The activity given to the constructor receives results, while the context is used
 * for the queue, preferences, toasts and dialogs.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.ADAddBankDataActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAddBankController {
    private static final String TAG = "AssignedMerchantsContro";
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private AppPreferenceManager appPreferenceManager;
    private ADAddBankDataActivity aDAddBankDataActivity;

    //APP CONTROLLER CONSTRUCTOR
    public PostAddBankController(ADAddBankDataActivity aDAddBankDataActivity, Context mContext) {
        this.aDAddBankDataActivity = aDAddBankDataActivity;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    //CALL POST ADD BANK API
    public void callAddBankApi(String strBankIfsc, String strbankAcccountNo, String strAccountHoldersName, String strAccountType) {

        // Without a connection only a toast is shown; no request is made and the loader is left as
        // it is.
        if (connectionDetector.isConnectingToInternet()) {
            RequestQueue queue = ConstantUtils.getRequestQueue(mContext);
            appPreferenceManager = new AppPreferenceManager(mContext);
            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("bank_branch_ifsc", strBankIfsc);
            temp.put("bank_account_no", strbankAcccountNo);
            temp.put("bank_account_holder_name", strAccountHoldersName);
            temp.put("bank_account_type", strAccountType);
            // Only the key set is printed, such as [bank_account_no, bank_branch_ifsc, ...], so
            // the account values themselves stay out of the log.
            ConstantUtils.logE(TAG, "callShipmentStatusApi: " + "https://user-gateway.example/api/v1/users/bank-accounts" + temp.keySet());

            // The map is serialised into the JSON body, so the four keys above are the exact field
            // names the gateway receives.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://user-gateway.example/api/v1/users/bank-accounts", new JSONObject(temp),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Gson gson = new Gson();
                            try {
                                // getString throws JSONException when the reply lacks a success
                                // key; the catch then closes the loader and the activity is not
                                // called. Otherwise the reply is passed on whatever its success
                                // value is.
                                ConstantUtils.logE(TAG, "onResponse:RESPONSE " + jsonObject.getString("success"));
                                if (jsonObject != null ) {
                                    aDAddBankDataActivity.postResponseAddBank(jsonObject);
                                }
                            } catch (JSONException e) {
                                ConstantUtils.dismissLoader();
                                e.printStackTrace();
                            }
                            // This runs after the try, so every reply is logged whether or not it
                            // reached the activity.
                            ConstantUtils.logE(TAG,"onResponse: "+jsonObject);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The loader is closed first, so every failure path ends without it,
                            // including failures that carry no network response, such as a
                            // timeout.
                            ConstantUtils.dismissLoader();
                            ConstantUtils.logE(TAG, "onErrorResponse: " + error);
                            // A 401 body is logged as UTF-8 text and then handed to
                            // ConstantUtils.showVolleyError; any exception inside that block skips
                            // the rest of it.
                            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                try {
                                    String body = new String(error.networkResponse.data, "UTF-8");
                                    Log.e("BODYYYY ", body);
                                    ConstantUtils.showVolleyError(error, mContext);
                                } catch (Exception e1) {
                                    Log.e("EXCEPTION ", "1");
                                    e1.printStackTrace();
                                }
                                Log.e("AUTH FAILURE ", "VOLLEY " + error.networkResponse.toString());
                            } else if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                String message = "";
                                String body = new String(error.networkResponse.data);
                                try {
                                    // An empty error body shows nothing beyond the closed loader.
                                    if (!body.isEmpty()) {
                                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                                        // A JSON null message reads back from getString as the
                                        // text "null", which is why that text is excluded. A body
                                        // of {"message":null}, or one with no message key, shows a
                                        // dialog with an empty message.
                                        if (jsonObject.has("message") && jsonObject.getString("message") != null && !jsonObject.getString("message").equalsIgnoreCase("null")) {
                                            message = jsonObject.getString("message");
                                        }
                                        ConstantUtils.showDialog(mContext, message, false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("ERROR MESSAGE ", message);
                                    // Reached when the error body is not JSON, for example an HTML
                                    // page; a generic server error text is shown instead.
                                    ConstantUtils.showDialog(mContext, mContext.getResources().getString(R.string.server_error), false);
                                }
                            }
                        }
                    }) {
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // When no user token is held, the request goes out with no Authorization
                    // header rather than an empty Bearer value.
                    if (!AppConstants.userToken.equalsIgnoreCase("")) {
                        headers.put("Authorization", "Bearer " + AppConstants.userToken);
                        Log.d("HEADER ", "Bearer token set");
                    }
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
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

}
