/*
 * Fetches the STP action list for one transaction and delivers it to one of two fragments. The
 * constructor chosen fixes flag, and at response time flag decides whether GetStpActionFragment or
 * UploadDocumentFragment receives the data. callGetStpActionsApi posts the transaction id as form
 * fields, authenticated with the token stored in AppPreferenceManager. The response is parsed
 * twice: Gson builds GetStpActionResponseModel, and org.json pulls out the raw document_list
 * array. Both results are handed to the same fragment method.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.GetStpActionFragment;
import com.selmetor.sales.fragments.UploadDocumentFragment;
import com.selmetor.sales.model.response.GetStpActionResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStpActionsController {

    private static final String TAG = "GetStpActionsController";
    private Context mContext;
    private AppPreferenceManager appPreferenceManager;
    private ConnectionDetector connectionDetector;
    private GetStpActionFragment getStpActionFragment;
    private SweetAlertDialog p_dialog;
    private UploadDocumentFragment uploadDocumentFragment;

    // 1: result goes to GetStpActionFragment, 2: result goes to UploadDocumentFragment
    private int flag = 0;


    /**
     * Builds a controller that reports to GetStpActionFragment. The dialog passed in must be
     * non-null, because both callbacks call isShowing on it without a check.
     */
    public GetStpActionsController(GetStpActionFragment getStpActionFragment, Context mContext, SweetAlertDialog p_dialog) {
        this.getStpActionFragment = getStpActionFragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
        flag = 1;

    }

    /**
     * Same setup for UploadDocumentFragment; getStpActionFragment stays null, and flag keeps
     * responses from reaching it.
     */
    public GetStpActionsController(UploadDocumentFragment uploadDocumentFragment, Context mContext, SweetAlertDialog p_dialog) {
        this.uploadDocumentFragment = uploadDocumentFragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
        flag = 2;

    }

    /**
     * When offline, only a toast is shown. Otherwise one POST is queued, and its outcome arrives
     * only through the listeners below.
     */
    public void callGetStpActionsApi(final String fb_transaction_id) {
        if (connectionDetector.isConnectingToInternet()) {
            ConstantUtils.logE(TAG, "callGetStpActionsApi: " + "https://www.lender.example/salesappapi/v3/transaction_actions/get_stp_actions");
            RequestQueue queue = ConstantUtils.getRequestQueue(mContext);
            // Must be assigned before the request is queued, because getHeaders reads the token
            // through this field when Volley builds the request.
            appPreferenceManager = new AppPreferenceManager(mContext);
            StringRequest req = new StringRequest(Request.Method.POST, "https://www.lender.example/salesappapi/v3/transaction_actions/get_stp_actions",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ConstantUtils.logE(TAG, "Success " + response);
                            try {
                                ConstantUtils.logE(TAG, "onResponseSTP: " + response);
                                // Several cases throw into the catch block: a null or malformed
                                // response, a model whose document list is null, or a reply
                                // lacking a document_list array. In each of these cases no
                                // fragment is called and only the dialog is dismissed.
                                GetStpActionResponseModel getStpActionResponseModel = new Gson().fromJson(response.trim(), GetStpActionResponseModel.class);
                                ConstantUtils.logE(TAG, "onResponse: " + getStpActionResponseModel.getDocument_list().size());
                                JSONObject jsonObject = new JSONObject(response);
                                // The same array is read again with org.json, so the fragment gets
                                // the untouched JSON alongside the typed model.
                                JSONArray documentListArray = jsonObject.getJSONArray("document_list");
                                // flag is 1 only from the GetStpActionFragment constructor; any
                                // other value, here 2, sends the data to UploadDocumentFragment.
                                if (flag == 1) {
                                    getStpActionFragment.getSTPActionsData(getStpActionResponseModel, documentListArray);
                                } else {
                                    uploadDocumentFragment.getSTPActionsData(getStpActionResponseModel, documentListArray);

                                }


                            } catch (Exception e) {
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
                    error.printStackTrace();
                    ConstantUtils.logE(TAG, "error " + error);
                    // Network and HTTP errors only close the dialog; neither fragment is told the
                    // request failed.
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("fb_transaction_id", "" + fb_transaction_id);
                    params.put("link_type", "trans_merchant");
                    JSONObject jsonObject = new JSONObject(params);
                    ConstantUtils.logE(TAG, "getParamsSTP: " + jsonObject);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded;";
                }

            };
            // Clears the shared queue's cache before the request is added.
            queue.getCache().clear();
            queue.add(req);
            req.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
