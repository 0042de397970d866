/*
 * Shows the attach-merchant layout and adds no behaviour beyond setting it as the content view.
 */
package com.selmetor.sales.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selmetor.sales.R;

public class AttachMerchantActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_merchant);
    }
}
