package com.selmetor.sales.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selmetor.sales.fragments.OfflineAadharFragment;

/**
 * The offline e-Aadhaar screen. It hosts OfflineAadharFragment, which sets this screen's result
 * (RESULT_OK when the e-Aadhaar was uploaded, RESULT_FIRST_USER with a "message" when not) and
 * finishes it.
 */
public class OfflineAadharActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new OfflineAadharFragment())
                    .commit();
        }
    }
}
