package com.selmetor.sales.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.DBHelper;
import com.selmetor.sales.utils.DataModel;
import com.selmetor.sales.utils.DataPart;
import com.selmetor.sales.utils.VolleyMultipartRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads each queued document as its own multipart POST. A local file is deleted only when the
 * server answers with ERROR_CODE "0".
 */
public class RapidFireUploadService extends IntentService {

    private Context context;
    private ArrayList<DataModel> dataModels;
    private AppPreferenceManager appPreferenceManager;

    public RapidFireUploadService() {
        super(RapidFireUploadService.class.getName());

    }

    private String fbTransactionId = "";
    private String categoryId = "";
    private String DocumentTypeId = "";
    private String fileLocation = "";
    private String imagename = "";

    @Override
    protected void onHandleIntent(Intent intent) {
        intent.getDataString();
        context = getApplicationContext();

        ConstantUtils.logE("------------>", "RapidFireUploadService");

        // The extra must be an ArrayList of DataModel. If it is absent, the toString call below
        // throws.
        dataModels = (ArrayList<DataModel>) intent.getSerializableExtra("models");

        ConstantUtils.logE("------models- >", dataModels.toString());

        for (int i = 0; i < dataModels.size(); i++) {

            DataModel mDataModel = dataModels.get(i);
            String _id = mDataModel.getId();
            // These fields are overwritten on every iteration. postData receives its own copies
            // because its parameters shadow the fields.
            fbTransactionId = mDataModel.getFbTransactionId();
            imagename = mDataModel.getImagename();
            categoryId = mDataModel.getDocumentCategoryId();
            DocumentTypeId = mDataModel.getDocumentTypeId();
            fileLocation = mDataModel.getFileLocation();

            // Volley sends asynchronously, so this loop queues every upload without waiting.
            // Responses may arrive in any order.
            postData(_id, fbTransactionId, categoryId,
                    DocumentTypeId, fileLocation);

        }
    }

    /**
     * The fileLocation parameter shadows the field, so each listener and each getByteData call
     * works on its own model's path.
     */
    private void postData(final String _id, final String fbTrasactionId,
                          final String documentCategory,
                          final String documentTypeId, final String fileLocation) {
        ConstantUtils.logE("RAPID UPLOAD ", "START ");

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://sales.example/salesappapi/v3/transactions/document_upload",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        try {

                            // The body is decoded with the platform default charset. A non-JSON
                            // reply throws and is only logged, so the file stays.
                            JSONObject jObject = new JSONObject(new String(response.data));
                            ConstantUtils.logE("JSON RESPONSE  ", jObject.toString());

                            if (jObject.has("ERROR_CODE")) {
                                String errorCode = jObject.getString("ERROR_CODE");
                                if (errorCode.equals("0")) {
                                    new DBHelper(RapidFireUploadService.this);
                                    ConstantUtils.logE("Before Delete", " 1");
                                    // This reads the imagename field, which may already belong to
                                    // a later model by the time the response arrives.
                                    ConstantUtils.logE("ID DELETE IS  ", imagename);

                                    File fdelete = new File(fileLocation, "");
                                    if (fdelete.exists()) {

                                        // deleteFile takes only the name and resolves it inside
                                        // this app's private files directory. A file stored
                                        // elsewhere under that name is left in place.
                                        context.deleteFile(fdelete.getName());
                                    }
                                    ConstantUtils.logE("After Delete", " 3");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            /*
             * Form parameters sent along with the image
             * */
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("fb_transaction_id", fbTrasactionId);
                params.put("document_category", documentCategory);
                params.put("document_type", documentTypeId);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                appPreferenceManager = new AppPreferenceManager(RapidFireUploadService.this);
                // The token is read again from preferences each time headers are built, so a
                // refreshed token is picked up for later requests.
                params.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                ConstantUtils.logE("", " with token client_id=YOUR_CLIENT_ID");

                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // The stored file is decoded and then re-encoded. The server receives a new JPEG,
                // not the original bytes.
                BitmapFactory.Options o1 = new BitmapFactory.Options();
                o1.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(fileLocation, o1);

                Map<String, DataPart> params = new HashMap<>();
                // The upload filename is the current time in milliseconds. Two parts built in the
                // same millisecond would share a name.
                long imagename = System.currentTimeMillis();
                params.put("file", new DataPart( imagename+ ".jpg", getFileDataFromDrawable(bitmap)));

                ConstantUtils.logE("", "getByteData: " + imagename + ".jpg");
                return params;
            }
        };

        ConstantUtils.getRequestQueue(this).add(multipartRequest);

    }

    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG quality 80 trades some image detail for a smaller upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
