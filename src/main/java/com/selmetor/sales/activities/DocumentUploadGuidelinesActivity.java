/*
 * Shows a guidelines screen before document scanning and hands the caller's fb_transaction_id on
 * to DocumentScanActivity, but only once the device is online and both camera and storage-write
 * permissions are granted. init reads the extra and wires the proceed button. The button either
 * launches the scan screen directly or calls requestPermissionForCamera. The answer to that
 * request returns through onRequestPermissionsResult under CAMERA_PERMISSION_REQUEST_CODE, which
 * launches the same screen when every requested permission was granted. Both launch paths finish
 * this activity, so it is not left on the back stack behind the scan screen.
 */
package com.selmetor.sales.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.selmetor.sales.R;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentUploadGuidelinesActivity extends AppCompatActivity {
    /**
     * Ties the request made in requestPermissionForCamera to the check in
     * onRequestPermissionsResult; results arriving with any other code are ignored.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 0x3;
    private Context mcontext;
    private Toolbar toolbar;
    private ActionBar mActionBar;
    private Button btnDPGProceed;
    /**
     * Starts as "" so the scan screen gets an empty string rather than null when the launching
     * intent has no extras.
     */
    private String fb_transaction_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doc_upload_guidelines);
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void init() {
        try {
            mcontext = DocumentUploadGuidelinesActivity.this;


            super.setTitle(getResources().getString(R.string.title_activity_ads));
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.title_activity_ads));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            try {
                Bundle mBundle = getIntent().getExtras();
                if (mBundle != null) {
                    // A bundle without the key leaves "", but a key that is present and mapped to
                    // null stores null here.
                    fb_transaction_id = mBundle.containsKey("fb_transaction_id") ? mBundle.getString("fb_transaction_id") : "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            btnDPGProceed=findViewById(R.id.btnDPGProceed);
            btnDPGProceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Connectivity is checked first, so when offline only the snackbar appears
                        // and no permission is requested.
                        if (com.selmetor.sales.utils.ConstantUtils.isConnected(mcontext)) {
                            // Both permissions must already be granted to go straight on; if
                            // either is missing, the request below asks only for the missing ones.
                            if (checkPermissionForCamera() && checkPermissionForExternalStorage()) {
                                try {
                                    startActivity(new Intent(DocumentUploadGuidelinesActivity.this, DocumentScanActivity.class).putExtra("fb_transaction_id",fb_transaction_id));
                                    // Finishing here removes the guidelines screen, so back from
                                    // the scan screen skips it.
                                    finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                requestPermissionForCamera();
                            }


                        } else {
                            Snackbar.make(v, getResources().getString(R.string.nointernet_title), Snackbar.LENGTH_LONG).show();
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The Up arrow closes the screen, and true is returned for every item, so no item
            // reaches the superclass handler.
            if (item.getItemId() == android.R.id.home) {
                finish();
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when something above throws.
        return false;
    }
    public boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForExternalStorage() {
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result1 == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForCamera() {
        try {

            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Holds only the permissions not yet granted, storage first and then camera; when both
            // are already granted the list stays empty and no request is made.
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (result1 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), CAMERA_PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {
            Log.d("from", " Exception");
            // Any failure while building or sending the request ends in this toast instead of a
            // permission dialog.
            Toast.makeText(this, getString(R.string.permissions_needed_pan), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            int granted = 0;
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                // A denial shows the toast only when the system would not show a rationale, for
                // example after the user chose not to be asked again, and it never advances the
                // count.
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        Toast.makeText(this, getString(R.string.permissions_needed_pan), Toast.LENGTH_LONG).show();
                    }
                }else if(grantResults[index]==PackageManager.PERMISSION_GRANTED){
                    ConstantUtils.logE("Count bfr ",granted+"");
                    granted++;
                    ConstantUtils.logE("Count bfr ",granted+"");
                }


                // The check sits inside the loop, so it can pass only at the last index, and only
                // if every entry was granted. Example: storage and camera are requested and both
                // granted, so granted is 1 at index 0 (not 2) and 2 at index 1, and the scan
                // screen is launched once. Empty arrays from an interrupted request skip the loop
                // and launch nothing.
                if (granted==permissions.length) {
                    try{
                        startActivity(new Intent(this, DocumentScanActivity.class).putExtra("fb_transaction_id",fb_transaction_id));
                        finish();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            }

        }
    }

}
