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
import com.selmetor.sales.fragments.ChangePasswordFragment;
import com.selmetor.sales.model.response.ChangePasswordResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the old and new password of the logged-in subuser and passes the reply to
 * ChangePasswordFragment.
 */
public class ChangePasswordController {

    private static final String TAG = "ChangePasswordController";
    private ChangePasswordFragment changePasswordFragment;
    private RequestQueue requestQueue;
    private String oldPassword;
    private String newPassword;
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private AppPreferenceManager appPreferenceManager;

    public ChangePasswordController(ChangePasswordFragment changePasswordFragment, RequestQueue requestQueue, String oldPassword,
                                    String newPassword, Context mContext, SweetAlertDialog p_dialog) {
        this.changePasswordFragment = changePasswordFragment;
        this.requestQueue = requestQueue;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
        appPreferenceManager = new AppPreferenceManager(mContext);
    }

    public void callChangePasswordApi() {
        if (connectionDetector.isConnectingToInternet()) {
            Map<String, String> params = new HashMap<>();
            params.put("old_password", oldPassword);
            params.put("new_password", newPassword);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://www.lender.example/salesappapi/v3/subusers/change_password", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ConstantUtils.logE(TAG, "onResponse: " + response);
                            ChangePasswordResponseModel changePasswordResponseModel =
                                    new Gson().fromJson(response.toString(), ChangePasswordResponseModel.class);
                            changePasswordFragment.getChangePasswordResponse(response, changePasswordResponseModel);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (p_dialog.isShowing())
                                p_dialog.dismiss();
                            ConstantUtils.logE(TAG, "onErrorResponse: " + error);
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            requestQueue.add(request);
            // A password change is not repeated on a timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            if (p_dialog.isShowing())
                p_dialog.dismiss();
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
