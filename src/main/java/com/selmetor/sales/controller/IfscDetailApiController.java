package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.LinkBankDetailsFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the bank and branch of an IFSC and hands the reply, known code or not, to
 * LinkBankDetailsFragment.
 */
public class IfscDetailApiController {
    private final LinkBankDetailsFragment linkBankDetailsFragment;
    private final RequestQueue requestQueue;
    private final SweetAlertDialog p_dialog;
    private final Context mContext;
    private final ConnectionDetector connectionDetector;

    public IfscDetailApiController(LinkBankDetailsFragment linkBankDetailsFragment, RequestQueue requestQueue, SweetAlertDialog p_dialog, Context mContext) {
        this.linkBankDetailsFragment = linkBankDetailsFragment;
        this.requestQueue = requestQueue;
        this.p_dialog = p_dialog;
        this.mContext = mContext;
        connectionDetector = new ConnectionDetector(mContext);
    }

    public void callIfscDetailApi(String ifsc) {
        if (connectionDetector.isConnectingToInternet()) {
            final AppPreferenceManager appPreferenceManager = new AppPreferenceManager(mContext);
            StringRequest request = new StringRequest(Request.Method.GET,
                    "https://www.lender.example" + AbstractApi.URL_MTW_GET_IFSC_INFO + ifsc,
                    response -> linkBankDetailsFragment.getIfscDetailAPiResponse(response),
                    error -> {
                        if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }
                        ConstantUtils.showVolleyError(error, mContext);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    return headers;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
