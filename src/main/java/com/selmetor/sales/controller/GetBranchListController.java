/*
 * Sends a form POST for the IFSC branch list and passes the raw reply to ADIFSCSelectorActivity's
 * branch parser. The constructor stores a context and a progress dialog and builds a
 * ConnectionDetector. callBranchListApi checks connectivity, takes a queue from ConstantUtils,
 * creates the AppPreferenceManager used for the token header, and queues a POST carrying the
 * caller's map as form fields. The reply goes only to a context of that activity type, and
 * p_dialog is dismissed on transport errors and when the handler throws.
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

public class GetBranchListController {
    private static final String TAG = "SaveReferenceDetailsController";
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private CheckBox your_same_address;
    /**
     * Assigned in callBranchListApi before the request is queued, which is what lets getHeaders
     * read the token from it.
     */
    private AppPreferenceManager appPreferenceManager;

    public GetBranchListController(Context mContext, SweetAlertDialog sweetAlertDialog) {
        this.mContext = mContext;
        this.p_dialog = sweetAlertDialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * The caller's map is sent as the form body exactly as given; an empty map means Volley sends
     * no body.
     */
    public void callBranchListApi(final HashMap<String, String> map) {
        if (connectionDetector.isConnectingToInternet()) {
            final String BASE_URL = "https://www.lender.example" + AbstractApi.URL_IFSC_BRANCH_LIST;
            ConstantUtils.logE("SaveReferenceDetailsController", "callDocketCreateApi: " + BASE_URL + map);
            // A queue is fetched from ConstantUtils on every call rather than kept in a field.
            final RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
            appPreferenceManager = new AppPreferenceManager(mContext);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, BASE_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ConstantUtils.logE(TAG, "Success " + response);
                            try {
                                ConstantUtils.logE(TAG, "onResponse: " + response);
                                // The reply text is passed on without any status check;
                                // parseBranchListResponse decides how to read it.
                                if (response != null) {
                                    // Any other context type receives nothing, and the reply is
                                    // only logged.
                                    if (mContext instanceof ADIFSCSelectorActivity) {
                                        ((ADIFSCSelectorActivity) mContext).parseBranchListResponse(response);
                                    }
                                }
                            } catch (Exception e) {
                                // Exceptions from parseBranchListResponse end here, so a bad reply
                                // closes the dialog and is logged instead of escaping the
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
                    // Errors are only logged; unlike showVolleyError in the GET controllers,
                    // nothing is shown to the user.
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
                    // The JSONObject copy exists only for logging; the request body remains
                    // form-encoded from the same map.
                    ConstantUtils.logE(TAG, "getParams2: " + new JSONObject(map));
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() {

                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The token comes from AppPreferenceManager each time Volley builds headers.
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID," + "token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    // Volley encodes getParams as key=value pairs joined by &, so {bank=X, city=Y}
                    // is sent as bank=X&city=Y in the map's iteration order.
                    return "application/x-www-form-urlencoded;";
                }

            };
            requestQueue.add(stringRequest);
            // Uses AppConstants.socketTimeout in milliseconds with Volley's default retry count
            // and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            // Nothing is queued here and p_dialog keeps its state.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
