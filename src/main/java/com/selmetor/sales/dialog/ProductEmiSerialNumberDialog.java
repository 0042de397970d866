/*
 * Shows transaction details in a title-less dialog, read from the static
 * GetStpActionFragment.transactionList when onCreate runs. initUI builds each label string and
 * passes it with its view to ConstantUtils.isValidToSetText. That static must be set before the
 * dialog is shown, since its getters are called without a null check.
 */
package com.selmetor.sales.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.selmetor.sales.R;
import com.selmetor.sales.fragments.GetStpActionFragment;
import com.selmetor.sales.utils.ConstantUtils;

public class ProductEmiSerialNumberDialog extends Dialog {

    private static final String TAG = ProductEmiSerialNumberDialog.class.getSimpleName();
    public Context c;
    public Dialog d;
    private TextView txt_product_name, txt_mob_number, txt_prize;

    private RadioGroup radio_group;
    private SweetAlertDialog p_dialog;
    private TextInputLayout oo;

    public ProductEmiSerialNumberDialog(Context c) {
        super(c);
        this.c = c;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_emi_serial_number);
        initUI();
    }

    private void initUI() {
        txt_product_name = (TextView) findViewById(R.id.txt_product_name);
        txt_mob_number = (TextView) findViewById(R.id.txt_mob_number);
        txt_prize = (TextView) findViewById(R.id.txt_prize);


        // The label is built before the call, so a null number still produces the text "Mobile
        // null".
        ConstantUtils.isValidToSetText(txt_mob_number, "Mobile " +
                GetStpActionFragment.transactionList.getMobile_number());

        ConstantUtils.isValidToSetText(txt_product_name,
                GetStpActionFragment.transactionList.getMobile_number());

        // The escape is the rupee sign followed by a space, so an amount of 1500 gives the rupee
        // sign, a space, then 1500.
        ConstantUtils.isValidToSetText(txt_prize, "\u20B9 " +
                GetStpActionFragment.transactionList.getAmount());


    }

}
