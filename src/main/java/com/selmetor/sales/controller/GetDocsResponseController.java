/*
 * Posts a map of extra user details as a form to a fixed documents endpoint and dismisses the
 * progress dialog when the call ends. The constructor takes a context and dialog and builds a
 * ConnectionDetector. callDocsResponseDetailsApi checks connectivity, takes a queue from
 * ConstantUtils, creates AppPreferenceManager for the token, and queues the POST. The reply is
 * logged but neither parsed nor passed on, and errors are only logged before the dialog is
 * dismissed.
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
import com.selmetor.sales.activities.MTWOrderStatusActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetDocsResponseController {
    private static final String TAG = "GetDocsResponseController";
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private CheckBox your_same_address;
    /**
     * Assigned in callDocsResponseDetailsApi just before queuing; getHeaders depends on it being
     * set by then.
     */
    private AppPreferenceManager appPreferenceManager;

    public GetDocsResponseController(Context mContext, SweetAlertDialog sweetAlertDialog) {
        this.mContext = mContext;
        this.p_dialog = sweetAlertDialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * The map is the whole form body and is sent as given; Volley sends no body for an empty map.
     */
    public void callDocsResponseDetailsApi(final HashMap<String, String> map) {
        if (connectionDetector.isConnectingToInternet()) {
            // The full URL is written out here rather than built from AbstractApi like the other
            // controllers.
            final String BASE_URL = "https://www.lender.example/documents/save_user_addtional_information";
            ConstantUtils.logE(TAG, "callDocketCreateApi: " + BASE_URL);
            final RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
            appPreferenceManager = new AppPreferenceManager(mContext);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, BASE_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ConstantUtils.logE(TAG, "Success " + response);
                            try {
                                ConstantUtils.logE(TAG, "onResponse: " + response);
                                if (response != null) {
                                    // The result is computed but never used, so the success path
                                    // only closes p_dialog.
                                    boolean isOrderStatusScreen = mContext instanceof MTWOrderStatusActivity;
                                }
                                // Reached for any 2xx reply whatever its body, since Volley routes
                                // other statuses to the error listener.
                                if (p_dialog.isShowing()) {
                                    p_dialog.dismiss();
                                }
                            } catch (Exception e) {
                                // Only a throw from the logging or the dismiss call can land here.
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
                    // Failures are logged without a user message.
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
                    // The JSONObject is built only for the log; the body is still form-encoded
                    // from the map.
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
                    // Volley encodes the map as key=value pairs joined by &, so {a=1, b=2} is sent
                    // as a=1&b=2 in the map's iteration order.
                    return "application/x-www-form-urlencoded;";
                }

            };
            requestQueue.add(stringRequest);
            // AppConstants.socketTimeout sets the first timeout in milliseconds; retries follow
            // Volley's defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            // Without a connection nothing is sent and the dialog is not touched.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
