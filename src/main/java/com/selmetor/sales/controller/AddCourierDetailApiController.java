/*
 * Sends a courier handover to the server as one multipart POST. The text fields carry the courier
 * name, tracking number, status and the pending shipments' codes, and a file part carries the
 * proof-of-delivery photo compressed to JPEG. uploadBitmap builds the request with anonymous
 * overrides that Volley calls when it sends it, so the token, params and image bytes are read at
 * send time, not when uploadBitmap runs. The reply is acted on only when the context is a
 * ConfirmCourierDetailActivity: on error_code "0" the returned details open CourierDetailsActivity
 * and the confirming screen closes with RESULT_OK, and otherwise the server's info text is
 * toasted.
 */
package com.selmetor.sales.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selmetor.sales.activities.ConfirmCourierDetailActivity;
import com.selmetor.sales.activities.CourierDetailsActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.ConfirmCourierDetailsFragment;
import com.selmetor.sales.model.response.CourierDetails;
import com.selmetor.sales.model.response.PendingShipmentResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.DataPart;
import com.selmetor.sales.utils.VolleyMultipartRequest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCourierDetailApiController {

    private static final String TAG = "AddCourierDetailApiCont";
    private Context mContext;
    private ConfirmCourierDetailsFragment confirmCourierDetailsFragment;
    private AppPreferenceManager appPreferenceManager;
    /**
     * Progress dialog owned by the caller; both response listeners call dismiss on it, so it must
     * not be null.
     */
    private SweetAlertDialog p_dialog;

    private ConnectionDetector connectionDetector;

    private int Flag = 0;

    /**
     * mContext is used for toasts, preferences and the request queue, and is also cast to
     * ConfirmCourierDetailActivity when the reply arrives, so only that activity makes a success
     * reply do anything.
     */
    public AddCourierDetailApiController(ConfirmCourierDetailsFragment confirmCourierDetailsFragment, Context mContext, SweetAlertDialog p_dialog) {
        this.confirmCourierDetailsFragment = confirmCourierDetailsFragment;
        this.mContext = mContext;
        this.p_dialog = p_dialog;
        connectionDetector = new ConnectionDetector(mContext);

    }

    /*
     * Uploads the courier details with the proof-of-delivery image using method POST
     *
     * */
    public void uploadBitmap(final Bitmap bitmap, final String courier_name, final String tracking_number,
                             final String courierSubmissionDate,

                             final ArrayList<PendingShipmentResponseModel> shipmentPendingLists) {

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(com.android.volley.Request.Method.POST, "https://www.salesapp.example/salesappapi/v3/courier/add",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            p_dialog.dismiss();

                            // The body is decoded with the platform default charset and must be a
                            // JSON object; any other body throws into the catch below, leaving
                            // only the closed dialog.
                            JSONObject jsonObject = new JSONObject(new String(response.data));

                            // Replies for any other context type are dropped after the dialog is
                            // dismissed.
                            if (mContext instanceof ConfirmCourierDetailActivity) {
                                String error_code = jsonObject.getString("error_code");
                                // error_code is read as text, so both the string "0" and the
                                // number 0 pass; a missing key throws JSONException instead of
                                // reaching the else branch.
                                if (error_code != null && error_code.equalsIgnoreCase("0")) {
                                    JSONObject data_node = jsonObject.getJSONObject("data");
                                    Gson gson = new Gson();
                                    // Only data.courier_details is mapped; a missing data or
                                    // courier_details node throws and is swallowed by the catch.
                                    CourierDetails courierDetails = gson.fromJson(data_node.getJSONObject("courier_details").toString(), CourierDetails.class);

                                    if (courierDetails != null) {
                                        Intent intent = new Intent(mContext, CourierDetailsActivity.class);
                                        intent.putExtra("courier_name", courierDetails.getCourierName());
                                        intent.putExtra("tracking_number", courierDetails.getTrackingNumber());
                                        intent.putExtra("courier_submission_date", courierDetails.getCourierSubmissionDate());
                                        intent.putExtra("courier_reference_number", courierDetails.getCourierReferenceNumber());
                                        // CourierDetailsActivity is started first, then the result
                                        // is set before finish, since a result set after finish
                                        // does not reach the activity that launched this screen.
                                        mContext.startActivity(intent);
                                        ((ConfirmCourierDetailActivity) mContext).setResult(Activity.RESULT_OK);
                                        ((ConfirmCourierDetailActivity) mContext).finish();
                                    }
                                } else {
                                    // A missing info key throws here, so no toast appears.
                                    String info = jsonObject.getString("info");
                                    Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed; the user sees the dialog close with
                            // no message.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error listener dismisses the dialog first. getMessage may be null
                        // for some Volley errors, so the toast can be empty.
                        p_dialog.dismiss();
                        Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }) {

            /*
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // A fresh AppPreferenceManager is made on each call, so the token sent is whatever
                // is stored when Volley builds the request.
                appPreferenceManager = new AppPreferenceManager(mContext);
                headers.put("Authorization", "client_id=YOUR_CLIENT_ID," + "token=" + appPreferenceManager.getToken());
                ConstantUtils.logE(TAG, " with token " + "client_id=YOUR_CLIENT_ID");

                return headers;
            }

            /*
             * Passes the courier details and the pending shipment codes as params
             *
             * */
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("courier_name", courier_name);
                params.put("tracking_number", tracking_number);
                params.put("courier_status", "PENDING");
                params.put("courier_submission_date", "");

                // Codes are keyed by list position: two pending shipments give shipment_code[0]
                // and shipment_code[1], and an empty list sends no codes at all. The list is read
                // at send time, so changes made to it after uploadBitmap returns are still sent.
                for (int i = 0; i < shipmentPendingLists.size(); i++) {
                    params.put("shipment_code[" + i + "]", "" + shipmentPendingLists.get(i).getShipmentCode());
                }

                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The file name is the millisecond clock plus .jpg, and the part is sent under the
                // field pod_image.
                long imagename = System.currentTimeMillis();
                // Compression happens here, when Volley builds the body, so the bitmap must still
                // be usable when the request is sent, not only when uploadBitmap is called.
                params.put("pod_image", new DataPart(imagename + ".jpg", getFileDataFromDrawable(bitmap)));

                ConstantUtils.logE(TAG, "getByteData: " + imagename + ".jpg");
                return params;
            }
        };

        // Adding to the shared queue only schedules the upload; uploadBitmap returns at once and
        // every outcome arrives through the listeners above.
        ConstantUtils.getRequestQueue(mContext).add(volleyMultipartRequest);
    }


    /**
     * Compresses the whole bitmap in memory to JPEG at quality 80 on the 0 to 100 scale and
     * returns the bytes; compress throws if the bitmap has been recycled.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Reads the stream line by line and joins the lines without their line breaks, so lines "a"
     * and "b" become "ab"; the stream is closed in every case, and a read error returns whatever
     * was read up to that point.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
