package com.selmetor.sales.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selmetor.sales.R;
import com.selmetor.sales.controller.PincodeAvailabilityController;
import com.selmetor.sales.dialog.SweetAlertDialog;

import org.json.JSONObject;

/**
 * Checks whether a pincode is serviceable (opened from the dashboard's pincode tile).
 */
public class PincodeAvailabilityActivity extends AppCompatActivity {
    private EditText et_pincode;
    private TextView tv_pincode_result;
    private SweetAlertDialog p_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pincode_availability);
        setTitle(R.string.pincode_availability);
        et_pincode = findViewById(R.id.et_pincode);
        tv_pincode_result = findViewById(R.id.tv_pincode_result);
        p_dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.setTitleText("Please Wait..");
        p_dialog.setCancelable(false);
        findViewById(R.id.btn_check_pincode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pincode = et_pincode.getText().toString().trim();
                if (pincode.length() != 6) {
                    et_pincode.setError(getString(R.string.pincode_invalid));
                    return;
                }
                tv_pincode_result.setText("");
                p_dialog.show();
                new PincodeAvailabilityController(PincodeAvailabilityActivity.this, p_dialog).callPincodeAvailabilityApi(pincode);
            }
        });
    }

    /**
     * Callback from PincodeAvailabilityController: shows the server's answer, green when supported.
     */
    public void getPincodeAvailabilityResponse(JSONObject response) {
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        JSONObject data = response.optJSONObject("data");
        boolean supported = response.optBoolean("success") && data != null && data.optBoolean("is_supported");
        tv_pincode_result.setTextColor(supported ? Color.parseColor("#2E7D32") : Color.RED);
        tv_pincode_result.setText(response.optString("info"));
    }
}
