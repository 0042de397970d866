package com.selmetor.sales.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.selmetor.sales.R;

/**
 * Claim assistance of an add-on: opens the partner's claim page, the "url" of the "urldata" bundle.
 */
public class ClaimAssistanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_assistance);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Bundle urldata = getIntent().getBundleExtra("urldata");
        if (urldata != null && urldata.getString("url") != null) {
            webView.loadUrl(urldata.getString("url"));
        }
    }
}
