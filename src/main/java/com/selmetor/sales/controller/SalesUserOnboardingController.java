/*
 * Submits a sales user's additional information to the server as a form POST built from a map the
 * caller supplies. The map is logged and returned from getParams, so Volley encodes it as the body
 * when the request is sent. The Authorization header uses the stored session token. Success and
 * failure both close the dialog given at construction, and a failure also shows the error text in
 * a toast.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.AdditionalInformationActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SalesUserOnboardingController {
    private static final String TAG = "AssignedMerchantsContro";
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private AppPreferenceManager appPreferenceManager;
    private CheckBox your_same_address;


    //APP CONTROLLER CONSTRUCTOR
    public SalesUserOnboardingController(Context mContext, SweetAlertDialog p_dialog) {
                this.mContext = mContext;
                this.p_dialog = p_dialog;
                connectionDetector = new ConnectionDetector(mContext);

    }

    /**
     * The map is kept, not copied, and is read when Volley sends the request. Changes the caller
     * makes after this call therefore show up in the body, and a retry reads the map again.
     */
    public void callSubmitAdditionalDetailsApi(final HashMap<String, String> hashMap) {

        // Offline, no request is made and the dialog is not touched; only a toast appears.
        if (connectionDetector.isConnectingToInternet()) {
            ConstantUtils.logE(TAG, "callDocketCreateApi: " + "https://www.lender.example/documents/save_user_addtional_information");
            RequestQueue queue = ConstantUtils.getRequestQueue(mContext);
            // Set here, before queuing, because getHeaders reads this field when the request is
            // sent.
            appPreferenceManager = new AppPreferenceManager(mContext);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.lender.example/documents/save_user_addtional_information",
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            ConstantUtils.logE(TAG, "Success " + response);
                            try {
                                ConstantUtils.logE(TAG, "onResponse: " + response);
                                // A successful reply is only logged; no screen is called back, but
                                // the dialog is closed on this path.
                                if (response != null) {
                                    boolean isAdditionalInformation = mContext instanceof AdditionalInformationActivity;
                                }
                                if (p_dialog.isShowing())
                                    p_dialog.dismiss();
                            } catch (Exception e) {
                                ConstantUtils.logE(TAG, "Exception: " + e);
                                if (p_dialog.isShowing())
                                    p_dialog.dismiss();
                                e.printStackTrace();
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            ConstantUtils.logE(TAG, "error " + error);
                            // The toast shows the error's own text; for example, a timeout shows
                            // the TimeoutError class name rather than a translated message.
                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                            if (p_dialog.isShowing())
                                p_dialog.dismiss();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    ConstantUtils.logE(TAG, "getParams1: " + String.valueOf(hashMap));
                    ConstantUtils.logE(TAG, "getParams2: " + new JSONObject(hashMap));
                    // A map such as {name=A B, city=X} is sent as the form fields name=A+B&city=X,
                    // in the map's iteration order; a null map leaves the body empty.
                    return hashMap;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID");
                    return headers;
                }

                public String getBodyContentType() {
                    // Declares the form encoding that matches how Volley serialises getParams.
                    return "application/x-www-form-urlencoded;";
                }
            };
            // Add the realRequest to the RequestQueue.
            queue.add(stringRequest);
            // Unlike the other controllers, this one does not clear the cache before the request.
            // The timeout comes from AppConstants.socketTimeout, with Volley's default single
            // retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

}
