package com.selmetor.sales.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.selmetor.sales.R;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.MultipartRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Takes a picture of the signed NACH form of the "fb_transaction_id" extra, by camera or from the
 * gallery, and uploads it as the transaction's NACH document (category 73).
 */
public class DocumentScanActivity extends AppCompatActivity {
    private static final int CAPTURE_REQUEST_CODE = 1, PICK_REQUEST_CODE = 2;
    private static final String NACH_CATEGORY_ID = "73", SIGNED_NACH_TYPE_ID = "731";
    private String fb_transaction_id = "";
    private File nachFile;
    private ImageView ivDSPreview;
    private Button btnDSUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_scan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_activity_ads));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().getExtras() != null) {
            fb_transaction_id = getIntent().getExtras().getString("fb_transaction_id", "");
        }
        nachFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "nach_" + fb_transaction_id + ".jpg");
        ivDSPreview = findViewById(R.id.ivDSPreview);
        btnDSUpload = findViewById(R.id.btnDSUpload);
        btnDSUpload.setVisibility(View.GONE);
        findViewById(R.id.btnDSCapture).setOnClickListener(v -> {
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".provider", nachFile);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAPTURE_REQUEST_CODE);
        });
        findViewById(R.id.btnDSPick).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_REQUEST_CODE));
        btnDSUpload.setOnClickListener(v -> {
            if (ConstantUtils.isConnected(this)) {
                upload();
            } else {
                Toast.makeText(this, getString(R.string.nointernet_title), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == PICK_REQUEST_CODE && data != null && data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(nachFile)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            if (nachFile.length() > 0) {
                ivDSPreview.setImageBitmap(BitmapFactory.decodeFile(nachFile.getPath()));
                btnDSUpload.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void upload() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_reference_number", AppConstants.user_reference_number);
        params.put("source_reference_number", fb_transaction_id);
        params.put("source", "SALES_APP");
        params.put("source_reference_type", "transaction");
        params.put("document_category_id", NACH_CATEGORY_ID);
        params.put("document_type_id", SIGNED_NACH_TYPE_ID);
        params.put("face", "front");
        ConstantUtils.showLoader(this, "Uploading...");
        MultipartRequest request = new MultipartRequest("https://user-gateway.lender.example" + AbstractApi.URL_POST_UPLOAD_DOC,
                params, nachFile, "file",
                error -> {
                    ConstantUtils.dismissLoader();
                    ConstantUtils.showVolleyError(error, this);
                },
                response -> {
                    ConstantUtils.dismissLoader();
                    try {
                        JSONObject reply = new JSONObject(response);
                        Toast.makeText(this, reply.optString("message"), Toast.LENGTH_LONG).show();
                        if (reply.optBoolean("success")) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (!AppConstants.userToken.isEmpty()) {
                    headers.put("Authorization", "Bearer " + AppConstants.userToken);
                }
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(200000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ConstantUtils.getRequestQueue(this).add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
