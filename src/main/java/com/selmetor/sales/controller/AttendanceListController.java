package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.ViewAttendanceFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists attendance marks between two dates (yyyy-MM-dd): a field executive's own, or those of a
 * team leader's field executives, and passes the raw reply to the list screen.
 */
public class AttendanceListController {

    private static final String TAG = "AttendanceListControlle";
    private ViewAttendanceFragment viewAttendanceFragment;
    private Context mContext;
    private AppPreferenceManager appPreferenceManager;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;

    public AttendanceListController(ViewAttendanceFragment viewAttendanceFragment, Context mContext, SweetAlertDialog p_dialog) {
        this.viewAttendanceFragment = viewAttendanceFragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
        appPreferenceManager = new AppPreferenceManager(mContext);
    }

    public void callAttendanceListApi(String fieldExecutive, String fieldExecutiveTl, String fromDate, String toDate) {
        if (connectionDetector.isConnectingToInternet()) {
            String url = "https://www.salesapp.example/salesappapi/v3/subusers/attendance/list";
            RequestQueue myApiRequest = ConstantUtils.getRequestQueue(mContext);
            Map<String, String> params = new HashMap<>();
            params.put("field_executive", fieldExecutive);
            params.put("field_executive_tl", fieldExecutiveTl);
            params.put("from_date", fromDate);
            params.put("to_date", toDate);
            ConstantUtils.logE(TAG, "callAttendanceListApi: " + url + new JSONObject(params));
            JsonObjectRequest myRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ConstantUtils.logE(TAG, "onResponse: " + response);
                            viewAttendanceFragment.getAttendanceList(response);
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
            myRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, 1, 1));
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
