/*
 * Sends a form POST for the IFSC bank list and passes the raw reply to ADIFSCSelectorActivity. The
 * constructor takes a context and a progress dialog and builds a ConnectionDetector.
 * callSubmitAdditionalDetailsApi checks connectivity, takes a queue from ConstantUtils, creates
 * the AppPreferenceManager that supplies the token, and queues a POST whose form fields are the
 * caller's map. The reply is forwarded only when the context is that activity, and p_dialog is
 * dismissed on transport errors and when the activity's handler throws.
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
import com.selmetor.sales.activities.ADIFSCSelectorActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetBankListController {
    private static final String TAG = "SaveReferenceDetailsController";
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private CheckBox your_same_address;
    /**
     * Set inside the call method rather than the constructor; getHeaders reads it, and it is
     * always assigned before the request is queued.
     */
    private AppPreferenceManager appPreferenceManager;

    public GetBankListController(Context mContext, SweetAlertDialog sweetAlertDialog) {
        this.mContext = mContext;
        this.p_dialog = sweetAlertDialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * The map is kept by reference and returned unchanged from getParams; Volley sends no body
     * when the map is empty.
     */
    public void callSubmitAdditionalDetailsApi(final HashMap<String, String> map) {
        if (connectionDetector.isConnectingToInternet()) {
            final String BASE_URL = "https://www.lender.example" + AbstractApi.URL_IFSC_BANK_LIST;
            ConstantUtils.logE("SaveReferenceDetailsController", "callDocketCreateApi: " + BASE_URL + map);
            // Unlike the GET controllers, the queue comes from ConstantUtils on each call instead
            // of from the constructor.
            final RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
            appPreferenceManager = new AppPreferenceManager(mContext);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, BASE_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ConstantUtils.logE(TAG, "Success " + response);
                            try {
                                ConstantUtils.logE(TAG, "onResponse: " + response);
                                // The string is forwarded without checking any status field, so
                                // the activity decides what counts as success.
                                if (response != null) {
                                    // With any other context the reply is logged and then dropped.
                                    if (mContext instanceof ADIFSCSelectorActivity) {
                                        ((ADIFSCSelectorActivity) mContext).getBankListAPiResponse(response);
                                    }
                                }
                            } catch (Exception e) {
                                // Also catches anything thrown inside the activity's handler, so a
                                // failure there closes the dialog instead of escaping the
                                // listener.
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
                    // No message is shown to the user on failure: the error is only logged and the
                    // dialog dismissed.
                    error.printStackTrace();
                    ConstantUtils.logE(TAG, "error " + error);
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    ConstantUtils.logE(TAG, "getParams1: " + map);
                    // new JSONObject(map) is built only for this log line; the body that is sent
                    // stays form-encoded.
                    ConstantUtils.logE(TAG, "getParams2: " + new JSONObject(map));
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() {

                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The token is read from AppPreferenceManager each time headers are built.
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID," + "token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    // Matches getParams: Volley URL-encodes the map as key=value pairs joined by
                    // &, so {a=1, b=2} goes out as a=1&b=2 in the map's iteration order.
                    return "application/x-www-form-urlencoded;";
                }

            };
            requestQueue.add(stringRequest);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            // Without a connection nothing is queued and the dialog is not touched.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
