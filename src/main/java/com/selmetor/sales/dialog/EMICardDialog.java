/*
 * Sends an app download link by SMS, either to the customer's registered number passed in or to a
 * number typed into a field that the second option reveals. The radio group switches between the
 * two choices and shows the input layout only for the second. Done validates the input, shows a
 * blocking progress dialog and hands the chosen number to SendSMSLinkController, which is built
 * with this dialog. getSendSMSLinkApiResponse takes the JSON result, shows it as a toast, hides
 * the progress dialog and dismisses. onCreate must run before onClick or the response method,
 * because it creates p_dialog.
 */
package com.selmetor.sales.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.selmetor.sales.R;
import com.selmetor.sales.controller.SendSMSLinkController;
import com.selmetor.sales.utils.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EMICardDialog extends Dialog implements android.view.View.OnClickListener {

    private static final String TAG = EMICardDialog.class.getSimpleName();
    public Context c;
    public Dialog d;
    public EditText edt_mobile;
    public Button btn_cancel, btn_done;
    /**
     * Starts empty, but the constructor can store null, which the label code in onCreate checks
     * for.
     */
    String customer_mobile_number = "";
    private RadioGroup radio_group;
    private SweetAlertDialog p_dialog;
    private TextInputLayout oo;
    SendSMSLinkController sendSMSLinkController;

    RadioButton rd_emi_card_f, rd_emi_card_s;


    public EMICardDialog(Context c, String customer_mobile_number) {
        super(c);
        this.c = c;
        this.customer_mobile_number = customer_mobile_number;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_emi_card);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        btn_done = (Button) findViewById(R.id.btn_done);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        rd_emi_card_f = (RadioButton) findViewById(R.id.rd_emi_card_f);
        rd_emi_card_s = (RadioButton) findViewById(R.id.rd_emi_card_s);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        oo = (TextInputLayout) findViewById(R.id.oo);
        // The progress dialog cannot be cancelled; it is shown on Done and hidden on failed
        // validation or in the response handler.
        p_dialog = new SweetAlertDialog(c, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please wait..");
        p_dialog.setCancelable(false);


        btn_done.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Without a number, the first option keeps the text from its layout.
        if (customer_mobile_number != null) {

            rd_emi_card_f.setText("Send app download link to customer on his registered mobile number " + customer_mobile_number);
        }
        // The visibility of oo decides which number is sent, because onClick and validate test
        // edt_mobile.isShown(). For example, choosing the second option shows the field, and Done
        // then sends its typed text instead of customer_mobile_number.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {

                if (rd_emi_card_f.isChecked()) {

                    ConstantUtils.logE(TAG, "onCheckedChanged2: ");
                    rd_emi_card_s.setChecked(false);
                    oo.setVisibility(View.GONE);
                }
                if (rd_emi_card_s.isChecked()) {
                    rd_emi_card_f.setChecked(false);
                    oo.setVisibility(View.VISIBLE);
                    ConstantUtils.logE(TAG, "onCheckedChanged1: ");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                p_dialog.show();
                // A new controller is built on every Done click and given this dialog, the context
                // and the shared progress dialog.
                sendSMSLinkController = new SendSMSLinkController(this, c, p_dialog);
                // The progress dialog is already showing, so a failed check hides it and returns
                // early, skipping the final dismiss and leaving this dialog open for correction.
                if (validate()) {
                    if (edt_mobile.isShown()) {

                        sendSMSLinkController.callSendSMSLinkApi(edt_mobile.getText().toString());
                    } else {

                        sendSMSLinkController.callSendSMSLinkApi(customer_mobile_number);
                    }

                } else {
                    p_dialog.dismiss();
                    return;
                }
                break;
            case R.id.btn_cancel:
                dismiss();
            default:
                break;
        }
        // Runs on every click except a failed validation, including done, so the dialog closes
        // before the SMS response returns.
        dismiss();
    }

    /**
     * Only the typed-number path is checked: an empty visible field shows a toast and fails. When
     * the field is hidden, the registered number passes with no check, and no format or length
     * test is made either way.
     */
    private boolean validate() {

        if (edt_mobile.isShown()) {

            if (edt_mobile.getText().toString().equals("")) {
                Toast.makeText(c, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Succeeds only when the string form of "success" is "true", and then toasts data.message;
     * otherwise it toasts info. A missing key throws JSONException, which is only printed, so the
     * toast is skipped but the cleanup below still runs.
     */
    public void getSendSMSLinkApiResponse(JSONObject result) {
        try {
            if (result.get("success").toString().equals("true")) {
                JSONObject data = result.getJSONObject("data");
                Toast.makeText(c, "" + data.get("message"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(c, "" + result.get("info"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConstantUtils.logE(TAG, "getSendSMSLinkApiResponse: " + result);
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();

        }
        // onClick has normally dismissed the dialog already, and any exception from dismissing
        // again is only logged.
        try{
            dismiss();
        }catch (Exception e){

            ConstantUtils.logE(TAG, "Exception: " +e);
        }

    }
}
