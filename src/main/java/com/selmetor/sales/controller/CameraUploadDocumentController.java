package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.CameraActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.MultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a document picture taken in CameraActivity, with its category and type, to the case
 * whose transaction id is given, and hands the reply to CameraActivity.
 */
public class CameraUploadDocumentController {
    private static final String URL = "https://www.lending-app.example/appcontroller/upload";
    private final CameraActivity cameraActivity;
    private final Context mContext;
    private final SweetAlertDialog p_dialog;
    private final ConnectionDetector connectionDetector;

    public CameraUploadDocumentController(CameraActivity cameraActivity, Context mContext, SweetAlertDialog p_dialog) {
        this.cameraActivity = cameraActivity;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);
    }

    public void callCameraUploadDocumentApi(String document_category, String ID, String document_type, String filePath) {
        if (connectionDetector.isConnectingToInternet()) {
            final AppPreferenceManager appPreferenceManager = new AppPreferenceManager(mContext);
            HashMap<String, String> params = new HashMap<>();
            params.put("document_category", document_category);
            params.put("ID", "T" + ID);
            params.put("document_type", document_type);
            params.put("document_upload_source", "MERCHANT_APP");
            params.put("updtype", "trans_merchant");
            MultipartRequest request = new MultipartRequest(URL, params, new File(filePath), "file",
                    error -> {
                        if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }
                        ConstantUtils.showVolleyError(error, mContext);
                    },
                    response -> cameraActivity.getCameraUploadDocumentResponse(response)) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("username", "guest");
                    headers.put("password", "guest");
                    headers.put("token", "HalfTicket");
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    return headers;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(200000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            ConstantUtils.getRequestQueue(mContext).add(request);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
