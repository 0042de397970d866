/*
 * Offline-payment dialog with a password field, amount labels and Verify/Cancel buttons. Verify
 * finishes the hosting Activity passed to the constructor, and either button then dismisses the
 * dialog. The text views are looked up but not filled here.
 */
package com.selmetor.sales.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selmetor.sales.R;

public class CollectPaymentOfflineDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button btn_cancel, btn_verify;
    public EditText edt_password;
    public TextView tv_title_collected, tv_down_payment, tv_processing_fee, tv_total;

    /**
     * The Activity is kept in c so that Verify can finish it, not just close the dialog.
     */
    public CollectPaymentOfflineDialog(Activity a) {
        super(a);

        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_collect_offline_payment);
        edt_password = (EditText) findViewById(R.id.edt_password);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_verify = (Button) findViewById(R.id.btn_verify);

        tv_title_collected = (TextView) findViewById(R.id.tv_title_collected);
        tv_down_payment = (TextView) findViewById(R.id.tv_down_payment);
        tv_processing_fee = (TextView) findViewById(R.id.tv_processing_fee);
        tv_total = (TextView) findViewById(R.id.tv_total);

        btn_cancel.setOnClickListener(this);
        btn_verify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                c.finish();
                break;
            // Cancel has no break, so it falls through to default, and the dismiss below runs as
            // well.
            case R.id.btn_cancel:
                dismiss();
            default:
                break;
        }


        // Reached after either button, so Verify both finishes the Activity and closes this
        // dialog.
        dismiss();
    }
}
