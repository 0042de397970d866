/*
 * Checks with the server whether a pincode is supported. callPincodeAvailabilityApi posts the
 * pincode as a form field through the queue from ConstantUtils. It parses the reply as JSON and
 * hands it back to the hosting PincodeAvailabilityActivity. The constructor's context is used for
 * the connection check, the toast and the callback target, and the dialog passed in is closed only
 * when something fails. Headers are built when Volley sends the request, from the preference
 * manager that the call method creates first.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.PincodeAvailabilityActivity;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PincodeAvailabilityController {
    private static final String TAG = "PincodeAvailabilityCont";
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private AppPreferenceManager appPreferenceManager;

    //APP CONTROLLER CONSTRUCTOR
    public PincodeAvailabilityController(Context mContext, SweetAlertDialog p_dialog)
    {
        // Replies reach a screen only when this context is a PincodeAvailabilityActivity; with any
        // other context a good reply is only logged.
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    //CALL GET PINCODE AVAILABILITY API
    public void callPincodeAvailabilityApi(final String str_pincode) {

        // With no connection, no request is built and only a short toast appears; the dialog
        // passed in is not touched on this path.
        if (connectionDetector.isConnectingToInternet()) {
            ConstantUtils.logE(TAG, "callPincodeAvailabilityApi: "+"https://www.lender.example/salesappapi/v3/sales/pincode/is_supported");
            RequestQueue queue = ConstantUtils.getRequestQueue(mContext);
            // Must be set before the request is queued, since getHeaders reads this field when
            // Volley sends the request.
            appPreferenceManager = new AppPreferenceManager(mContext);
            // This map only feeds the log line; the body comes from getParams. The empty-string
            // prefix turns a null pincode into the text "null".
            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("pincode", "" + str_pincode);
            ConstantUtils.logE(TAG, "callPincodeAvailabilityApi: " + new JSONObject(temp));
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.lender.example/salesappapi/v3/sales/pincode/is_supported",
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            Log.i(TAG,"Success "+ response);
                            try {
                                ConstantUtils.logE(TAG, "onResponse: " + response);
                                // A body that is not valid JSON throws here and falls into the
                                // catch, which closes the dialog; on success this listener does
                                // not close the dialog.
                                if (mContext instanceof PincodeAvailabilityActivity) {
                                    ((PincodeAvailabilityActivity) mContext).getPincodeAvailabilityResponse( new JSONObject(response));
                                }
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
                            ConstantUtils.logE(TAG,"error "+error);
                            // Any Volley failure, such as a timeout or an error status, ends here;
                            // the dialog is closed but no message is shown.
                            if (p_dialog.isShowing())
                                p_dialog.dismiss();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this while building the body and form-encodes the map, so
                    // pincode 123456 goes out as pincode=123456.
                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("pincode", "" +str_pincode);
                    ConstantUtils.logE(TAG, "getParams: " + new JSONObject(temp));
                    return temp;
                }

                @Override
                public Map<String, String> getHeaders()  {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("username", "guest");
                    headers.put("password", "YOUR_PASSWORD");
                    headers.put("token", "YOUR_API_TOKEN");
                    // The stored session token is appended after the fixed client id, giving
                    // client_id=...,token=<stored token>; only the fixed prefix is logged, never
                    // the token.
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID");
                    return headers;
                }
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded;";
                }
            };

            // Add the realRequest to the RequestQueue.
            queue.getCache().clear();
            queue.add(stringRequest);

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
