package com.selmetor.sales.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.selmetor.sales.R;
import com.selmetor.sales.controller.GetAllBankApiController;
import com.selmetor.sales.controller.GetIfscApiController;
import com.selmetor.sales.controller.GetTxnTokenController;
import com.selmetor.sales.controller.GetUserBankApiController;
import com.selmetor.sales.controller.PostAddBankController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The auto-debit "add bank" screen: the customer's bank account for the transaction's mandate.
 * The IFSC is checked with the lender (or found with ADIFSCSelectorActivity); the account is then
 * added and the auto-debit status screen opens.
 */
public class ADAddBankDataActivity extends AppCompatActivity {
    private static final int IFSC_REQUEST_CODE = 1;
    private RequestQueue requestQueue;
    private SweetAlertDialog p_dialog;
    private Spinner spADBank;
    private EditText etADIfsc, etADAccountNo, etADConfirmAccountNo, etADHolderName;
    private TextView txtADBranch;
    private RadioButton rbADSavings, rbADCurrent;
    private String fb_transaction_id = "", user_bank_details_id = "";
    // The IFSC the lender confirmed; a changed code must be confirmed again
    private String verifiedIfsc = "";
    private final ArrayList<String> bankIds = new ArrayList<>();
    private final ArrayList<String> bankNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_add_bank_data);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_auto_debit));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fb_transaction_id = extras.getString("fb_transaction_id", "");
            user_bank_details_id = extras.getString("user_bank_details_id", "");
        }
        requestQueue = ConstantUtils.getRequestQueue(this);
        spADBank = findViewById(R.id.spADBank);
        etADIfsc = findViewById(R.id.etADIfsc);
        txtADBranch = findViewById(R.id.txtADBranch);
        etADAccountNo = findViewById(R.id.etADAccountNo);
        etADConfirmAccountNo = findViewById(R.id.etADConfirmAccountNo);
        etADHolderName = findViewById(R.id.etADHolderName);
        rbADSavings = findViewById(R.id.rbADSavings);
        rbADCurrent = findViewById(R.id.rbADCurrent);
        bankIds.add("");
        bankNames.add(getString(R.string.val_kyc_bank_name_select));
        showBanks();

        etADIfsc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                verifiedIfsc = "";
                txtADBranch.setText("");
                String ifsc = editable.toString().trim().toUpperCase();
                if (ifsc.length() == 11) {
                    new GetIfscApiController(ADAddBankDataActivity.this, requestQueue, p_dialog, ADAddBankDataActivity.this)
                            .callBankListApi(ifsc);
                }
            }
        });
        findViewById(R.id.txtADFindIfsc).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ADIFSCSelectorActivity.class), IFSC_REQUEST_CODE));
        findViewById(R.id.btnADSubmit).setOnClickListener(v -> submit());

        p_dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading...");
        p_dialog.setCancelable(false);
        try {
            // The bank list and IFSC lookups are authorised by the transaction's token
            JSONObject body = new JSONObject();
            body.put("fb_transaction_id", fb_transaction_id);
            body.put("redirect_url", "");
            body.put("cancel_url", "");
            p_dialog.show();
            new GetTxnTokenController(this, this, p_dialog).callGetTxnTokenApi(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBanks() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bankNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spADBank.setAdapter(adapter);
    }

    public void getResponseCreateTxnToken(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("error_code", -1) == 0 && jsonObject.has("data")) {
                AppConstants.mtw_tnx_token = jsonObject.getJSONObject("data").getString("token");
                new GetAllBankApiController(this, requestQueue, p_dialog, this).callBankListApi();
            } else {
                p_dialog.dismiss();
                ConstantUtils.showDialog(this, jsonObject.optString("info", getString(R.string.server_error)), false);
            }
        } catch (Exception e) {
            p_dialog.dismiss();
            e.printStackTrace();
        }
    }

    public void getBankListAPiResponse(String response) {
        p_dialog.dismiss();
        try {
            JSONArray banks = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < banks.length(); i++) {
                bankIds.add(banks.getJSONObject(i).getString("bank_id"));
                bankNames.add(banks.getJSONObject(i).getString(AppConstants.BANK_NAME));
            }
            showBanks();
            // The account's IFSC is looked up like a typed one, so it waits for the token too
            new GetUserBankApiController(requestQueue, this).callBankListApi(user_bank_details_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only for a known IFSC (error_code "0"); an unknown one gets no answer and stays
     * unconfirmed.
     */
    public void getIfscResponse(String response) {
        try {
            JSONObject ifscData = new JSONObject(response).getJSONObject("data").getJSONObject("ifsc_data");
            if (!ifscData.optBoolean("is_nach_enabled", true)) {
                ConstantUtils.showDialog(this, getString(R.string.val_ifsc_nach_enable), false);
                return;
            }
            verifiedIfsc = ifscData.getString("ifsc").toUpperCase();
            txtADBranch.setText(ifscData.getString("bank") + ", " + ifscData.getString("branch"));
            int position = bankIds.indexOf(ifscData.getString("bank_id"));
            if (position > 0) {
                spADBank.setSelection(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The account being changed, or the customer's account, fills the form. */
    public void responseUserBank(String response) {
        try {
            JSONArray accounts = new JSONObject(response).getJSONObject("data").getJSONArray("bank_account");
            if (accounts.length() > 0) {
                JSONObject account = accounts.getJSONObject(0);
                etADHolderName.setText(account.optString("bank_account_holder_name"));
                rbADCurrent.setChecked("CURRENT".equalsIgnoreCase(account.optString("bank_account_type")));
                rbADSavings.setChecked("SAVINGS".equalsIgnoreCase(account.optString("bank_account_type")));
                etADAccountNo.setText(account.optString("bank_account_no"));
                etADConfirmAccountNo.setText(account.optString("bank_account_no"));
                etADIfsc.setText(account.optString("bank_branch_ifsc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        String ifsc = etADIfsc.getText().toString().trim().toUpperCase();
        String accountNo = etADAccountNo.getText().toString().trim();
        String holderName = etADHolderName.getText().toString().trim();
        if (ifsc.isEmpty() || !ifsc.equals(verifiedIfsc)) {
            etADIfsc.setError(getString(R.string.ifsc_code));
            etADIfsc.requestFocus();
        } else if (accountNo.isEmpty()) {
            etADAccountNo.setError(getString(R.string.acc_no));
            etADAccountNo.requestFocus();
        } else if (!accountNo.equals(etADConfirmAccountNo.getText().toString().trim())) {
            etADConfirmAccountNo.setError(getString(R.string.acc_conf_no));
            etADConfirmAccountNo.requestFocus();
        } else if (holderName.isEmpty()) {
            etADHolderName.setError(getString(R.string.acc_holder_name));
            etADHolderName.requestFocus();
        } else if (!rbADSavings.isChecked() && !rbADCurrent.isChecked()) {
            Toast.makeText(this, getString(R.string.val_bank_type_select), Toast.LENGTH_SHORT).show();
        } else {
            ConstantUtils.showLoader(this, "Loading...");
            new PostAddBankController(this, this).callAddBankApi(ifsc, accountNo, holderName,
                    rbADSavings.isChecked() ? "SAVINGS" : "CURRENT");
        }
    }

    public void postResponseAddBank(JSONObject response) {
        ConstantUtils.dismissLoader();
        if (response.optBoolean("success")) {
            startActivity(new Intent(this, AutoDebitStatusActivity.class).putExtra("fb_transaction_id", fb_transaction_id));
            finish();
        } else {
            String message = response.optString("message");
            ConstantUtils.showDialog(this, TextUtils.isEmpty(message) ? getString(R.string.server_error) : message, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IFSC_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            etADIfsc.setText(data.getStringExtra("IFSC"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
