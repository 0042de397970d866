package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.GetStpActionFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the NACH docket of a transaction and hands the reply (its PDF link) to
 * GetStpActionFragment.
 */
public class DocketCreateApiController {
    private static final String TAG = "DocketCreateApiController";
    private static final String URL = "https://www.lender.example/salesappapi/v3/docket/create";
    private final GetStpActionFragment getStpActionFragment;
    private final Context mContext;
    private final SweetAlertDialog p_dialog;
    private final ConnectionDetector connectionDetector;

    public DocketCreateApiController(GetStpActionFragment getStpActionFragment, Context mContext, SweetAlertDialog p_dialog) {
        this.getStpActionFragment = getStpActionFragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    public void callDocketCreateApi(final String fb_transaction_id) {
        if (connectionDetector.isConnectingToInternet()) {
            ConstantUtils.logE(TAG, "callDocketCreateApi: " + URL);
            final AppPreferenceManager appPreferenceManager = new AppPreferenceManager(mContext);
            StringRequest request = new StringRequest(Request.Method.POST, URL,
                    response -> getStpActionFragment.getDocketCreateResponse(response),
                    error -> {
                        if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }
                        ConstantUtils.showVolleyError(error, mContext);
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("fb_transaction_id", fb_transaction_id);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    return headers;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            ConstantUtils.getRequestQueue(mContext).add(request);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
