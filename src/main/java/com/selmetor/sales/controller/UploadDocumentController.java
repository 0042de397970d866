/*
 * Sends a document upload as a POST through Volley and hands the reply body, decoded to a String,
 * to whichever of two fragments built the controller. Each constructor records its fragment in
 * Flag, and the response listener reads Flag to pick the callback target; the other fragment field
 * stays null. Both callUploadDocumentApi overloads build the same request, and the second adds a
 * document password field. Headers take the session token from AppPreferenceManager, and a Volley
 * error dismisses the caller's progress dialog and is logged without any fragment callback.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.NachUploadCameraFragment;
import com.selmetor.sales.fragments.UploadDocumentFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.VolleyMultipartRequest;

import java.util.HashMap;
import java.util.Map;

public class UploadDocumentController {

    private static final String TAG = "UploadDocumentControlle";
    /**
     * Assigned only by the Flag = 1 constructor; left null when the camera fragment constructor is
     * used.
     */
    private UploadDocumentFragment uploadDocumentFragment;
    private Context mContext;
    private ConnectionDetector connectionDetector;
    /**
     * Progress dialog supplied by the caller; this class only dismisses it, and only from the
     * error listeners.
     */
    private SweetAlertDialog p_dialog;
    private AppPreferenceManager appPreferenceManager;
    // 1 = response goes to UploadDocumentFragment, 2 = to NachUploadCameraFragment
    private int Flag = 0;
    private NachUploadCameraFragment nachUploadCameraFragment;

    /**
     * Routes every upload response to nachUploadCameraFragment by setting Flag to 2.
     */
    public UploadDocumentController(NachUploadCameraFragment nachUploadCameraFragment, Context context, SweetAlertDialog p_dialog) {
        Flag = 2;
        this.nachUploadCameraFragment = nachUploadCameraFragment;
        mContext = context;
        this.p_dialog = p_dialog;
        // Built once here and reused by every call to check connectivity before a request is
        // queued.
        connectionDetector = new ConnectionDetector(context);
    }

    /**
     * Routes every upload response to uploadDocumentFragment by setting Flag to 1.
     */
    public UploadDocumentController(UploadDocumentFragment uploadDocumentFragment, Context context, SweetAlertDialog p_dialog) {
        Flag = 1;
        this.uploadDocumentFragment = uploadDocumentFragment;
        mContext = context;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(context);
    }


    /**
     * Does nothing but show a toast when offline, so neither fragment callback runs in that case.
     */
    public void callUploadDocumentApi(final String document_category, final String ID, final String document_type, final String imagePath) {
        // Recreated on each call; getHeaders reads the token from it later, when Volley asks for
        // headers, so the header carries the token stored at that moment.
        appPreferenceManager=new AppPreferenceManager(mContext);
        if (connectionDetector.isConnectingToInternet()) {

            ConstantUtils.logE(TAG, "callUploadDocumentApi: "+ "https://www.lending-app.example/appcontroller/upload");

            RequestQueue queue = ConstantUtils.getRequestQueue(mContext);

            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(
                    Request.Method.POST, "https://www.lending-app.example/appcontroller/upload",
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            ConstantUtils.logE(TAG, "onResponse: " + response);

                            // Flag is 1 or 2 after either constructor, so the else branch covers
                            // the camera fragment; response.data is decoded with the platform
                            // default charset.
                            if (Flag == 1) {
                                uploadDocumentFragment.getUploadDocumentResponse(new String(response.data));
                            } else {
                                nachUploadCameraFragment.getUploadDocumentResponse(new String(response.data));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The isShowing check lets this run even if the dialog was already
                            // closed; no fragment callback follows, so the fragment learns nothing
                            // of the failure.
                            if (p_dialog.isShowing()) {
                                p_dialog.dismiss();
                            }
                            ConstantUtils.logE(TAG, "onErrorResponse: " + error);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("username", "guest");
                    headers.put("password", "guest");
                    headers.put("token", "HalfTicket");
                    // The stored token is appended after the fixed client_id part; string
                    // concatenation turns a null token into the text "null".
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE(TAG, " with token client_id=YOUR_CLIENT_ID");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("document_type", document_type);
                    // The ID gets a "T" prefix, so an ID of "1042" is sent as "T1042".
                    params.put("ID", "T" + ID);
                    params.put("document_category", document_category);
                    params.put("document_upload_source", "MERCHANT_APP");
                    params.put("updtype", "trans_merchant");
                    // imagePath goes into the map unchanged, with no check for null or empty.
                    params.put("file", imagePath);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=utf-8";
                }
            };

            // Initial timeout 20 * 10000 = 200000 ms (200 s) with 0 retries, so a slow upload is
            // tried once and a timeout reaches onErrorResponse.
            volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20 * 10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queuing is asynchronous: the method returns at once and the result arrives later
            // through the listeners above.
            queue.add(volleyMultipartRequest);

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Builds the same request as the four-argument overload and adds the password as
     * document_password; headers, Flag routing, error handling and the retry policy all match it.
     */
    public void callUploadDocumentApi(final String document_category, final String ID, final String document_type, final String imagePath, final String password) {
        appPreferenceManager=new AppPreferenceManager(mContext);
        if (connectionDetector.isConnectingToInternet()) {

            ConstantUtils.logE(TAG, "callUploadDocumentApi: "+ "https://www.lending-app.example/appcontroller/upload");

            RequestQueue queue = ConstantUtils.getRequestQueue(mContext);

            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(
                    Request.Method.POST, "https://www.lending-app.example/appcontroller/upload",
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            ConstantUtils.logE(TAG, "onResponse: " + response);

                            if (Flag == 1) {
                                uploadDocumentFragment.getUploadDocumentResponse(new String(response.data));
                            } else {
                                nachUploadCameraFragment.getUploadDocumentResponse(new String(response.data));
                            }
                        }
                    },
                    new Response.ErrorListener() {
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
                    headers.put("username", "guest");
                    headers.put("password", "guest");
                    headers.put("token", "HalfTicket");
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE(TAG, " with token client_id=YOUR_CLIENT_ID");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("document_type", document_type);
                    params.put("ID", "T" + ID);
                    params.put("document_category", document_category);
                    params.put("document_upload_source", "MERCHANT_APP");
                    params.put("updtype", "trans_merchant");
                    params.put("file", imagePath);
                    params.put("document_password", password);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=utf-8";
                }
            };

            volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20 * 10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(volleyMultipartRequest);

        } else {
            // Offline, only a toast appears; no request is made and neither fragment callback
            // runs.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();

        }
    }

}
