package com.selmetor.sales.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selmetor.sales.R;
import com.selmetor.sales.controller.GetPincodeDetailsController;
import com.selmetor.sales.controller.GetSavedAdditonalDetailsController;
import com.selmetor.sales.controller.SaveAdditionalDetailsController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.GetStpActionFragment;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The additional information of the customer of the case shown in GetStpActionFragment: employer,
 * designation and office pincode, sent to the lender. Of the lender's replies only the save's is read.
 */
public class AdditionalInformationActivity extends AppCompatActivity {
    private EditText et_company_name, et_designation, et_office_pincode;
    private SweetAlertDialog p_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_information);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_additional_information));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        p_dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        et_company_name = findViewById(R.id.et_company_name);
        et_designation = findViewById(R.id.et_designation);
        et_office_pincode = findViewById(R.id.et_office_pincode);
        et_office_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 6) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pincode", editable.toString());
                    new GetPincodeDetailsController(AdditionalInformationActivity.this, p_dialog).callPincodeDetailsApi(params);
                }
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            if (et_company_name.getText().toString().trim().isEmpty()) {
                et_company_name.setError(getString(R.string.val_company_name));
            } else if (et_office_pincode.getText().length() != 6) {
                et_office_pincode.setError(getString(R.string.lbl_valid_pincode));
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("fb_transaction_id", GetStpActionFragment.Fb_transaction_id);
                params.put("company_name", et_company_name.getText().toString().trim());
                params.put("designation", et_designation.getText().toString().trim());
                params.put("office_pincode", et_office_pincode.getText().toString());
                p_dialog.show();
                new SaveAdditionalDetailsController(this, p_dialog).callSubmitAdditionalDetailsApi(params);
            }
        });
        new GetSavedAdditonalDetailsController(p_dialog, this).callAddtionalDetailInfoApi(GetStpActionFragment.Fb_transaction_id);
    }

    public void getSaveAdditionalDetailsResponse(String response) {
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            Toast.makeText(this, jsonObject.optString("info"), Toast.LENGTH_LONG).show();
            if (jsonObject.optBoolean("success")) {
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
