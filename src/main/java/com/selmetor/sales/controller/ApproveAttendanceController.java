/*
 * Posts an attendance approval for one field executive and one attendance record as JSON, and
 * hands the reply to ViewAttendaceAdapter. Connectivity is checked first; offline, only the
 * internet_error toast appears and nothing is sent. The reply must carry a success key: the log
 * call that reads it throws JSONException when it is absent, which skips the adapter and closes
 * p_dialog. Network and HTTP errors likewise only close the dialog and log.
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
import com.selmetor.sales.adapter.ViewAttendaceAdapter;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveAttendanceController {

    private static final String TAG = "ApproveAttendanceContro";
    private Context mContext;
    private AppPreferenceManager appPreferenceManager;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    /**
     * Receives every reply that has a success key, whatever that key's value.
     */
    private ViewAttendaceAdapter viewAttendaceAdapter;

    private int Flag = 0;

    public ApproveAttendanceController(ViewAttendaceAdapter viewAttendaceAdapter, Context mContext, SweetAlertDialog p_dialog) {
        this.viewAttendaceAdapter = viewAttendaceAdapter;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);

    }

    /*
     * Approve attendance api call using method POST
     * to approve employee attendance.
     * */
    public void callApproveAttendanceApi(String fieldExecutiveCode, String attendanceId) {
        if (connectionDetector.isConnectingToInternet()) {
            String url = "https://www.salesapp.example/salesappapi/v3/subusers/attendance/approve";
            RequestQueue myApiRequest = ConstantUtils.getRequestQueue(mContext);
            // Set here so that getHeaders, which Volley calls only when sending, can read the
            // stored token.
            appPreferenceManager = new AppPreferenceManager(mContext);
            final Map<String, String> params = new HashMap();
            // Both arguments are put into the map as strings, so they reach the server as JSON
            // string values, e.g. attendance_id 7 goes as "7".
            params.put("field_executive", fieldExecutiveCode);
            params.put("attendance_id", attendanceId);
            ConstantUtils.logE(TAG, "callApproveAttendanceApi: " + url + new JSONObject(params));
            JsonObjectRequest myRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // This log line doubles as a check: getString throws if success is
                                // absent, so the adapter is reached only for replies that have it.
                                // A success of false still goes to the adapter.
                                ConstantUtils.logE(TAG, "onResponse:RESPONSE " + response.getString("success"));
                                viewAttendaceAdapter.getApproveAttendanceResponse(response);

                            } catch (JSONException e) {
                                // On this path the adapter is never called, so the dialog is
                                // closed here.
                                if (p_dialog.isShowing()) {
                                    p_dialog.dismiss();
                                }
                                e.printStackTrace();
                            }
                            // Runs on both paths, after the adapter call or after the catch.
                            ConstantUtils.logE(TAG, "onResponse: " + response);


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (p_dialog.isShowing()) {
                                p_dialog.dismiss();
                            }
                            ConstantUtils.logE(TAG, "onErrorResponse: " + error);
                        }
                    }) {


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
            // Clearing the shared queue's cache stops a cached reply from standing in for this
            // POST.
            myApiRequest.getCache().clear();
            myApiRequest.add(myRequest);
            // Each attempt times out after AppConstants.socketTimeout ms, with one retry; with
            // multiplier 1 the retry's timeout is double the first.
            myRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.socketTimeout,
                    1,
                    1));

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

}
