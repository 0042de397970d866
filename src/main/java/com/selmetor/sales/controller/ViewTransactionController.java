/*
 * Posts a transaction search as a JSON body and passes the JSON reply, with the requested status,
 * to ViewTransactionsFragment.getAllTransaction. callViewTransactionApi builds the body from the
 * logged-in sub-user id, a status filter, search fields and the page number. A blank status falls
 * back to HomeFragment.EStatus, and a "global" search type blanks the mobile number and reference
 * filters. The listener reads the status from a field when the reply arrives, so overlapping calls
 * all report the status of the latest call.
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
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.AssignedMerchantsAdapter;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.HomeFragment;
import com.selmetor.sales.fragments.SearchAnyCaseFragment;
import com.selmetor.sales.fragments.ViewTransactionsFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTransactionController {

    private static final String TAG = "ViewTransactionControll";
    private ViewTransactionsFragment viewTransactionsFragment;
    private Context mContext;
    private ConnectionDetector connectionDetector;
    private SweetAlertDialog p_dialog;
    private AppPreferenceManager appPreferenceManager;
    /**
     * Written by each call that passes the connectivity check, before the page check; the response
     * listener reads it after the request completes.
     */
    private String status;

    /**
     * Set to 1 by the constructor, which makes the listener send replies to
     * viewTransactionsFragment.
     */
    private int flag = 0;
    private SearchAnyCaseFragment searchAnyCaseFragment;
    private AssignedMerchantsAdapter assignedMerchantsAdapter;

    public ViewTransactionController(ViewTransactionsFragment viewTransactionsFragment, Context context, SweetAlertDialog p_dialog) {
        this.viewTransactionsFragment = viewTransactionsFragment;
        mContext = context;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
        flag = 1;
    }


    /**
     * search_type must be non-null, since equals is called on it; the other string arguments go
     * into the body as given.
     */
    public void callViewTransactionApi(String status, int pageNo, final int PAGE_SIZE_INCR, String mobile_number, String reference_no, String merchant_site_id, String barcode_scan, String search_type, String search_text) {

        if (connectionDetector.isConnectingToInternet()) {

            this.status = status;

            // Pages start at 1: for 0 or a negative page the number itself is shown as a toast, so
            // pageNo 0 shows "0", and no request is sent.
            if (pageNo < 1)
                Toast.makeText(mContext, pageNo + "", Toast.LENGTH_SHORT).show();
            else {

                ConstantUtils.logE(TAG, "callViewTransactionApi: " + "https://www.lending-app.example/salesappapi/v3/transactions");

                RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);

                Map<String, String> params = new HashMap<>();

                appPreferenceManager = new AppPreferenceManager(mContext);

                // The sub-user id from the stored login response is sent as a string; this chain
                // needs a saved login whose data and subuser are present.
                params.put("field_executive", appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSubuserId() + "");


                ConstantUtils.logE(TAG, "callViewTransactionApistatus: " + status);
                // Three cases: a null status leaves "status" out of the body, "" sends
                // HomeFragment.EStatus, and any other value is sent as is.
                if (status != null) {
                    if (status.equals(""))
                    {
                        params.put("status", HomeFragment.EStatus);
                        ConstantUtils.logE(TAG, "callViewTransactionApistate: " +HomeFragment.EStatus);
                    }
                    else {
                        params.put("status", status);
                    }
                }
                // For "global" searches mobile_number and fb_transaction_id are sent empty, while
                // barcode_scan and search_text are still sent.
                if (search_type.equals("global"))
                    params.put("mobile_number","");
                else {
                    params.put("mobile_number",mobile_number);

                }
                    params.put("barcode_scan",barcode_scan);
                    params.put("search_text",search_text);
                if (search_type.equals("global"))
                    params.put("fb_transaction_id","");
                else {
                    params.put("fb_transaction_id", reference_no);

                }
                // Sent as text, so page 3 becomes "3".
                params.put("page_no", pageNo + "");


                // An empty search_type is left out of the body instead of being sent blank.
                if (!search_type.equals(""))
                    params.put("search_type", "" + search_type);


                params.put("merchant_site_id", merchant_site_id);


                ConstantUtils.logE(TAG, "callAssignedMerchantApi: " + new JSONObject(params));



                final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.lending-app.example/salesappapi/v3/transactions", new JSONObject(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ConstantUtils.logE(TAG, "onResponse: view transactions " + response);
                        try {
                            ConstantUtils.logE(TAG, response.toString());
                            // getString throws JSONException when the reply has no "success" key,
                            // so the fragment callback is skipped and the catch below runs.
                            ConstantUtils.logE(TAG, "onResponse:RESPONSE " + response.getString("success"));
                            if (flag == 1)
                                viewTransactionsFragment.getAllTransaction(response, ViewTransactionController.this.status);
                            else
                                searchAnyCaseFragment.getAllTransaction(response, ViewTransactionController.this.status);
                        } catch (JSONException exc) {
                            // Closes the progress dialog when the reply lacks "success", because
                            // no fragment callback will handle it.
                            p_dialog.dismiss();
                            exc.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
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
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                        ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID");
                        return headers;
                    }


                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                };
                // Clears every cached entry in the queue, not only this endpoint's, before the
                // POST is added.
                requestQueue.getCache().clear();
                requestQueue.add(jsonObjectRequest);
                // Timeout comes from AppConstants.socketTimeout, with Volley's default retry count
                // and backoff multiplier.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            }

        } else {
            // Offline, the status field keeps its previous value, because it is assigned only
            // inside the connected branch.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();

        }
    }
}
