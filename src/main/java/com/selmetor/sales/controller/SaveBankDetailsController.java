/*
 * Saves a user's bank details for the current transaction through a Volley form POST and returns
 * the raw reply to LinkBankDetailsFragment. callSubmitBankDetailsApi copies the entered values
 * into fields, checks connectivity and queues a StringRequest. getParams later reads those fields,
 * the checkbox and the static GetStpActionFragment.transactionList to build the body. The body
 * takes one of two shapes: a short one carrying existing_user_bank_details, or the full set of
 * entered bank fields. Replies go to the fragment; a network error or an exception in the handler
 * closes the dialog without a message.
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
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.GetStpActionFragment;
import com.selmetor.sales.fragments.LinkBankDetailsFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveBankDetailsController {

    private static final String TAG = "AssignedMerchantsContro";
    private AppPreferenceManager appPreferenceManager;
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    /**
     * Receives every non-null reply; it is set only by the constructor.
     */
    private LinkBankDetailsFragment linkBankDetailsFragment;
    private CheckBox cb_aadhar;
    /**
     * Written by each call and read in getParams when Volley builds the body, so the body carries
     * the values stored by the most recent call.
     */
    private String str_acc_holder_name, str_acc_no, str_select_bank, str_select_bank_type, str_ifsc_code,
            str_branch_name;

    public SaveBankDetailsController(LinkBankDetailsFragment linkBankDetailsFragment, Context context, SweetAlertDialog dialog) {
        this.linkBankDetailsFragment = linkBankDetailsFragment;
        this.mContext = context;
        this.p_dialog = dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * A non-null existing_user_bank_details selects the short body; an empty string is still
     * non-null and also selects it.
     */
    public void callSubmitBankDetailsApi(final String str_account_holder_name,
                                         final String str_account_no, final String str_select_bank_name, final String str_select_bank_type,
                                         final String str_ifsc_code, final String str_branch_name, final String existing_user_bank_details,
                                         final String str_transactionId, CheckBox cb_aadhar) {

        this.str_acc_holder_name = str_account_holder_name;
        this.str_acc_no = str_account_no;
        this.str_select_bank = str_select_bank_name;
        this.str_select_bank_type = str_select_bank_type;
        this.str_ifsc_code = str_ifsc_code;
        this.str_branch_name = str_branch_name;
        this.cb_aadhar = cb_aadhar;

        // Without a connection only a toast appears, though the fields above have already been
        // updated.
        if (connectionDetector.isConnectingToInternet()) {

            String url = "https://www.salesportal.example/salesappapi/v3/user/save_bank_details_new";
            ConstantUtils.logE(TAG, "callDocketCreateApi: " + url);

            // Creating volley request obj
            RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
            // Created on each call and kept in a field because getHeaders reads the token from it
            // at send time.
            appPreferenceManager = new AppPreferenceManager(mContext);

            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ConstantUtils.logE(TAG, "Success " + response);
                            try {
                                ConstantUtils.logE(TAG, "onResponse: " + response);
                                if (response != null) {
                                    // Only exceptions thrown by getSaveBankDetailsResponse reach
                                    // the catch below; the fragment is called with no type check.
                                    linkBankDetailsFragment.getSaveBankDetailsResponse(response);
                                }
                            } catch (Exception e) {
                                ConstantUtils.logE(TAG, "Exception: " + e);
                                if (p_dialog.isShowing())
                                    p_dialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            ConstantUtils.logE(TAG, "error " + error);
                            // Failure shows the user no message; only the dialog closes.
                            if (p_dialog.isShowing())
                                p_dialog.dismiss();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();

                    // Non-null: send this value, the two ids and the flag, four fields in all,
                    // with none of the entered bank fields.
                    if (existing_user_bank_details != null) {
                        params.put("existing_user_bank_details", existing_user_bank_details);
                        // String concatenation turns a null id into the text "null" instead of
                        // leaving the field out.
                        params.put("user_id", ""+ GetStpActionFragment.transactionList.getUser_id());
                        params.put("fb_transaction_id", ""+ GetStpActionFragment.transactionList.getFb_transaction_id());
                        // The checkbox is read when the body is built, not when the method was
                        // called; checked sends "1", unchecked sends "0".
                        if(cb_aadhar.isChecked()){
                            params.put("is_aadhar_no_linked_to_bank_details","1");
                        }else{
                            params.put("is_aadhar_no_linked_to_bank_details","0");
                        }
                    } else {
                        // Full form: eight fields from the transaction list and the stored values,
                        // plus the flag, nine in all.
                        params.put("user_id", ""+ GetStpActionFragment.transactionList.getUser_id());
                        params.put("fb_transaction_id", ""+ GetStpActionFragment.transactionList.getFb_transaction_id());
                        params.put("bank_account_holder_name", str_acc_holder_name);
                        params.put("bank_branch",str_branch_name);
                        params.put("bank_account_no", str_acc_no);
                        params.put("bank_name", str_select_bank);
                        params.put("bank_account_type",str_select_bank_type);
                        params.put("bank_branch_ifsc",str_ifsc_code);
                        if(cb_aadhar.isChecked()){
                            params.put("is_aadhar_no_linked_to_bank_details","1");
                        }else{
                            params.put("is_aadhar_no_linked_to_bank_details","0");
                        }
                    }

                    // Only key names and the count reach logE, for example 4 for the short form
                    // and 9 for the full one, so account values are not passed to it.
                    ConstantUtils.logE(TAG, "getParams1: " + params.keySet());
                    ConstantUtils.logE(TAG, "getParams2: " + params.size());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The token is read from preferences each time Volley asks for headers,
                    // combined with the fixed client_id prefix.
                    params.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    // The logged line masks the token instead of printing it.
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID,token=***");

                    return params;
                }


                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded;";
                }
            };

            requestQueue.add(postRequest);
            // One retry; with multiplier 1.0 Volley doubles the timeout for the retry.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, 1, 1.0f));

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

}
