/*
 * Posts a JSON string built by the caller to the user mandate endpoint on the user gateway, then
 * forwards the raw reply to AutoDebitStatusActivity.postResponseMandateURL. Authorization uses a
 * bearer token taken from the static AppConstants.userToken, not the stored client token used by
 * the sibling controllers. Network errors, and exceptions thrown while the activity handles a
 * reply, close the shared loader through ConstantUtils.dismissLoader. The success path does not
 * close the loader in this class. Without a detected connection, no request is made and a toast
 * shows the internet error string.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.AutoDebitStatusActivity;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GetMandateStatusController {

    private static final String TAG ="AssignedMerchantsContro" ;
    private CheckBox your_same_address;
    private AutoDebitStatusActivity autoDebitStatusActivity;
    private Context mContext;
    private ConnectionDetector connectionDetector;
    private AppPreferenceManager appPreferenceManager;
    /**
     * Only the context and the target activity are kept here. The preference manager is created on
     * each call inside callGetMandateStatusApi.
     */
    public GetMandateStatusController(Context mContext, AutoDebitStatusActivity autoDebitStatusActivity) {
        this.mContext = mContext;
        this.autoDebitStatusActivity=autoDebitStatusActivity;
        connectionDetector = new ConnectionDetector(mContext);
    }
    /**
     * requestBody is sent as the UTF-8 body exactly as given. When it is null, getBody returns
     * null, so no body is sent and the log shows only "No Parameters".
     */
    public  void callGetMandateStatusApi(final String requestBody) {
        if (connectionDetector.isConnectingToInternet()) {
            String url = "https://user-gateway.lender.example" + AbstractApi.URL_POST_USER_MANDATE_URL;
            if (requestBody != null)
                ConstantUtils.logE(TAG, "callDocketCreateApi: " + url + requestBody.toString());
            else
                ConstantUtils.logE(TAG, "No Parameters");
            ConstantUtils.logE(TAG, "callDocketCreateApi: " + url);
            RequestQueue requestQueue = ConstantUtils.getRequestQueue(mContext);
            appPreferenceManager = new AppPreferenceManager(mContext);
            StringRequest jsonobj = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ConstantUtils.logE(TAG, "Success " + response);
                    try {
                        ConstantUtils.logE(TAG, "onResponse: " + response);
                        // A null reply skips the activity callback, and this listener then leaves
                        // the loader untouched.
                        if (response != null) {
                            autoDebitStatusActivity.postResponseMandateURL(response);
                        }
                    } catch (Exception e) {
                        // Closing the loader here keeps the screen from staying blocked when the
                        // activity throws while handling the reply.
                        ConstantUtils.logE(TAG, "Exception: " + e);
                        ConstantUtils.dismissLoader();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    ConstantUtils.logE(TAG, "error " + error);
                    // Errors are only logged and the loader closed. No message is shown to the
                    // user from this listener.
                    ConstantUtils.dismissLoader();
                }

            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encoding as UTF-8 matches the charset declared in getBodyContentType. An
                        // encoding failure returns a null body instead of throwing out of Volley.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        return null;
                    }catch (Exception e){
                        return null;
                    }
                }
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    // userToken is read when the headers are built. If it is an empty string, the
                    // header value is just "Bearer ".
                    params.put("Authorization", "Bearer " + AppConstants.userToken);
                    ConstantUtils.logE("HEADER ", " with bearer token");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            requestQueue.add(jsonobj);
            int socketTimeout = AppConstants.socketTimeout;
            // The timeout comes from AppConstants.socketTimeout. The retry count and backoff
            // multiplier are Volley's defaults.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonobj.setRetryPolicy(policy);

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();

        }
    }
}
