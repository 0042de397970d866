package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.AttendanceFragment;
import com.selmetor.sales.model.response.MarkAttendanceResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.GPSTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Marks today's attendance of the logged-in user at the position the device reports, and passes
 * the parsed reply to the attendance screen.
 */
public class MarkAttendanceController {

    private static final String TAG = "MarkAttendanceControlle";
    private AttendanceFragment attendanceFragment;
    private Context mContext;
    private AppPreferenceManager appPreferenceManager;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;

    public MarkAttendanceController(AttendanceFragment attendanceFragment, Context mContext, SweetAlertDialog p_dialog) {
        this.attendanceFragment = attendanceFragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
        appPreferenceManager = new AppPreferenceManager(mContext);
    }

    public void callMarkAttendanceApi() {
        if (connectionDetector.isConnectingToInternet()) {
            String url = "https://www.salesapp.example/salesappapi/v3/subusers/attendance/mark";
            RequestQueue myApiRequest = ConstantUtils.getRequestQueue(mContext);
            GPSTracker gpsTracker = new GPSTracker(mContext);
            gpsTracker.getLocation();
            Map<String, String> params = new HashMap<>();
            params.put("field_executive", "" + appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSubuserId());
            params.put("latitude", String.valueOf(gpsTracker.getLatitude()));
            params.put("longitude", String.valueOf(gpsTracker.getLongitude()));
            ConstantUtils.logE(TAG, "callMarkAttendanceApi: " + url + new JSONObject(params));
            JsonObjectRequest myRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ConstantUtils.logE(TAG, "onResponse: " + response);
                            attendanceFragment.getMarkAttendanceResponse(
                                    new Gson().fromJson(response.toString(), MarkAttendanceResponseModel.class));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (p_dialog.isShowing()) {
                                p_dialog.dismiss();
                            }
                            ConstantUtils.showVolleyError(error, mContext);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            myApiRequest.getCache().clear();
            myApiRequest.add(myRequest);
            // No retry: a second mark of the same day would be refused.
            myRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, 0, 1));
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
