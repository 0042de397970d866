package com.selmetor.sales.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selmetor.sales.R;
import com.selmetor.sales.controller.SaveReferenceDetailsController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.GetStpActionFragment;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;

import org.json.JSONObject;

/** Two reference contacts of the customer of the case shown in GetStpActionFragment. */
public class ReferenceDetailActivity extends AppCompatActivity {
    private final EditText[] names = new EditText[2], mobiles = new EditText[2], relationships = new EditText[2];
    private SweetAlertDialog p_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_reference_detail));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        p_dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.setTitleText("Please wait..");
        names[0] = findViewById(R.id.et_ref1_name);
        mobiles[0] = findViewById(R.id.et_ref1_mobile);
        relationships[0] = findViewById(R.id.et_ref1_relationship);
        names[1] = findViewById(R.id.et_ref2_name);
        mobiles[1] = findViewById(R.id.et_ref2_mobile);
        relationships[1] = findViewById(R.id.et_ref2_relationship);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("fb_transaction_id", GetStpActionFragment.Fb_transaction_id);
            for (int i = 0; i < 2; i++) {
                if (names[i].getText().toString().trim().isEmpty()) {
                    names[i].setError(getString(R.string.val_reference_name));
                    return;
                } else if (!ConstantUtils.isValidMobile1(mobiles[i].getText().toString().trim())) {
                    mobiles[i].setError(getString(R.string.val_reference_mobile));
                    return;
                }
                params.put("reference_" + (i + 1) + "_name", names[i].getText().toString().trim());
                params.put("reference_" + (i + 1) + "_mobile", mobiles[i].getText().toString().trim());
                params.put("reference_" + (i + 1) + "_relationship", relationships[i].getText().toString().trim());
            }
            p_dialog.show();
            new SaveReferenceDetailsController(this, p_dialog).callSubmitAdditionalDetailsApi(params);
        });
    }

    public void getSaveReferenceDetailsResponse(String response) {
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            Toast.makeText(this, jsonObject.optString("ERROR_DESCRIPTION"), Toast.LENGTH_LONG).show();
            if ("0".equals(jsonObject.optString("ERROR_CODE"))) {
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
