/*
 * Uploads string form fields plus an optional file as a multipart POST to the create-NACH
 * endpoint. When the stored context is an AutoDebitStatusActivity, the server's reply goes to
 * getResponseCreateNachForm. Unlike the other controllers, it makes no connectivity check and
 * gives the request a long timeout with a single attempt. Error handling depends on requestCode:
 * for 230 it tries to show the user either the server's message or a generic error, and for any
 * other value it only logs. The success path and both error paths close the shared loader first.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.util.Log;
import android.widget.CheckBox;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.AutoDebitStatusActivity;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.MultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetNachDocController {
    private static final String TAG = "GetNachDocController";
    private CheckBox your_same_address;
    private Context mContext;
    private ConnectionDetector connectionDetector;
    private AppPreferenceManager appPreferenceManager;

    public GetNachDocController(Context mContext) {
        this.mContext = mContext;
        connectionDetector = new ConnectionDetector(mContext);
    }

    /**
     * params, profilePhoto and path are handed unchanged to MultipartRequest. A null profilePhoto
     * only skips the file-name log line here.
     */
    public void uploadFileStringResponseLaravelAPIs(HashMap<String, String> params, File profilePhoto, final String path, int requestCode) {

        String url = "https://user-gateway.lender.example" + AbstractApi.URL_POST_CREATE_NACH;
        ConstantUtils.d(url, url.toString());

        if (profilePhoto != null) {
            Log.d("uploading file name", "" + profilePhoto.getName());
        }
        // A named reference to this instance lets the lambdas and the anonymous subclass reach
        // mContext the same way.
        final GetNachDocController controller = this;
        RequestQueue rQueue = ConstantUtils.getRequestQueue(controller.mContext);

        MultipartRequest jsonObjectPostRequest = new MultipartRequest(url,
                params,
                profilePhoto,
                path,
                error -> {
                    // Only requestCode 230 gets error handling the user can see. Every other value
                    // falls through to the log-only branch.
                    if (requestCode == 230) {
                        ConstantUtils.dismissLoader();
                        // A 401 goes to showVolleyError. The body is decoded as UTF-8 for logging
                        // before that call, and any exception on the way is caught, so the AUTH
                        // FAILURE log below still runs.
                        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            try {
                                Log.e("BODYYYY ", new String(error.networkResponse.data, "UTF-8"));
                                ConstantUtils.showVolleyError(error, controller.mContext);
                            } catch (Exception e) {
                                Log.e("EXCEPTION ", "1");
                                e.printStackTrace();
                            }
                            Log.e("AUTH FAILURE ", "VOLLEY " + error.networkResponse.toString());
                        } else if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                            String errorResponse;
                            String errorMessage = "";
                            try {
                                errorResponse = new String(error.networkResponse.data);
                                if (!errorResponse.isEmpty()) {
                                    JSONObject jsonObj = new JSONObject(new String(error.networkResponse.data));
                                    // A missing field, or the text "null" in any letter case,
                                    // gives an empty message, and the dialog still opens. For
                                    // example, {"message":"Failed"} shows "Failed", while
                                    // {"message":null} shows empty text.
                                    if (jsonObj.has("message") && jsonObj.getString("message") != null && !jsonObj.getString("message").equalsIgnoreCase("null"))
                                        errorMessage = jsonObj.getString("message");
                                    else
                                        errorMessage = "";

                                    ConstantUtils.showDialog(controller.mContext, errorMessage, false);
                                }
                            } catch (Exception e) {
                                // A body that is not valid JSON ends up here and shows the generic
                                // server_error string instead.
                                e.printStackTrace();
                                Log.e("ERROR MESSAGE ", errorMessage);
                                ConstantUtils.showDialog(controller.mContext, controller.mContext.getResources().getString(R.string.server_error), false);
                            }
                        }
                    } else {
                        // Non-230 callers only get the loader closed and a log line. This
                        // controller shows the user no message for them.
                        ConstantUtils.dismissLoader();
                        error.printStackTrace();
                        Log.d("onErrorResponse", error.getMessage() + error.getCause());
                    }
                },
                response -> {
                    Log.e("Response in postraw SR ", response);
                    ConstantUtils.dismissLoader();
                    try {
                        // The reply is delivered only when the context is an
                        // AutoDebitStatusActivity. For any other context it is logged and dropped.
                        if (controller.mContext instanceof AutoDebitStatusActivity)
                            ((AutoDebitStatusActivity) controller.mContext).getResponseCreateNachForm(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "multipart/form-data");
                // The bearer header is added only when userToken is non-empty. Otherwise the
                // request carries only the Content-Type header.
                if (!AppConstants.userToken.equalsIgnoreCase("")) {
                    headers.put("Authorization", "Bearer " + AppConstants.userToken);
                    Log.d("HEADER ", "Bearer token set");
                }
                return headers;
            }
        };
        // The timeout is 200000 ms (200 seconds) per attempt with zero retries, so a slow upload
        // is sent once rather than resent. The backoff multiplier has no effect with no retries.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                200000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(jsonObjectPostRequest);
    }
}
