/*
 * Fetches one page of transactions in INITIATE status and hands the JSON reply to
 * ScanAndPayFragment. callViewTransactionApi first checks the page number against the total page
 * count. It then builds a JSON body whose field_executive value depends on the logged-in
 * sub-user's sales role, and posts it as a JsonObjectRequest with an Authorization header from the
 * stored token. Volley's cache is cleared before each request is queued. A reply without a success
 * key, or a network error, closes the progress dialog.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.ScanAndPayFragment;
import com.selmetor.sales.model.response.LoginApiResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanAndPayApiController {

    private static final String TAG = "ViewTransactionControll";
    private ScanAndPayFragment scanAndPayFragment;
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private AppPreferenceManager appPreferenceManager;
    private LoginApiResponseModel loginApiResponseModel;
    private String status;
    private int flag=0;
    public ScanAndPayApiController(ScanAndPayFragment scanAndPayFragment,
                                   Context context, SweetAlertDialog dialog) {
        this.scanAndPayFragment =scanAndPayFragment;
        this.mContext = context;
        this.p_dialog = dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * pageNo counts from 1 and must lie in 1..totalPages; for example, pageNo 3 with totalPages 2
     * shows "No more records", and totalPages 0 rejects every page.
     */
    public void callViewTransactionApi(int pageNo,int totalPages) {
        if (connectionDetector.isConnectingToInternet()) {
            if (pageNo<1){
                // A page below 1 only shows the number itself as a toast; no request is made.
                Toast.makeText(mContext, ""+pageNo, Toast.LENGTH_SHORT).show();
            }
            else if (pageNo>totalPages){
                Toast.makeText(mContext, "No more records", Toast.LENGTH_SHORT).show();
            }
            else {
                String url = "https://www.salesportal.example/salesappapi/v3/transactions";
                ConstantUtils.logE(TAG, "callViewTransactionApi: " + url);

                // Creating volley request obj
                RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
                HashMap<String, String> param = new HashMap<>();
                appPreferenceManager = new AppPreferenceManager(mContext);
                // Read from the stored login response; the null and empty checks keep equals from
                // being called on a missing role.
                String salesRole = appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSalesRole();
                if (salesRole != null && !salesRole.isEmpty() && salesRole.equals("FIELD_EXECUTIVE")) {
                    // Field executives send their own sub-user id; every other role sends an empty
                    // string.
                    param.put("field_executive", "" + appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSubuserId());
                } else {
                    param.put("field_executive", "");
                }
                // Fixed filters: status INITIATE and an empty mobile number.
                param.put("status", "INITIATE");
                param.put("mobile_number", "");

                // Sent as text because the map holds only strings, so page 2 becomes "2".
                param.put("page_no", pageNo + "");


                ConstantUtils.logE(TAG, "callscan&payApi: " + new JSONObject(param));

                // The map is copied into a JSONObject body here, so later changes to param are not
                // sent.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        url, new JSONObject(param),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                ConstantUtils.logE(TAG, "onResponse: view transactions " + response);

                                Gson gson = new Gson();

                                try {
                                    ConstantUtils.logE(TAG, response.toString());

                                    // getString throws JSONException when the key is absent, which
                                    // jumps to the catch and skips the fragment; the value is only
                                    // logged.
                                    String success = response.getString("success");
                                    ConstantUtils.logE(TAG, "onResponse:" + "RESPONSE " + success);

                                    if (response != null) {
                                        // The fragment gets the whole reply object, and the dialog
                                        // is not touched on this path.
                                        scanAndPayFragment.getAllTransaction(response);

                                    } else {
                                        if (p_dialog.isShowing())
                                            p_dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    // Dismissed without the isShowing check used in the other
                                    // branches.
                                    p_dialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failure closes the dialog and is logged, with no message shown
                                // to the user.
                                if (p_dialog.isShowing())
                                    p_dialog.dismiss();
                                ConstantUtils.logE(TAG, "onErrorResponse: " + error);
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The token is read from preferences when Volley asks for headers, after
                        // the fixed client_id prefix.
                        params.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                        ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID,token=***");
                        return params;
                    }

                    @Override
                    public String getBodyContentType() {
                        // Declares the JSON body built from param, encoded as UTF-8.
                        return "application/json; charset=utf-8";
                    }
                };
                // Clear the cache so the response is not served from it
                requestQueue.getCache().clear();

                requestQueue.add(jsonObjReq);
                // One retry; the int multiplier 1 is widened to 1.0f, so Volley doubles the
                // timeout for the retry.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout,
                        1,
                        1));
            }
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
