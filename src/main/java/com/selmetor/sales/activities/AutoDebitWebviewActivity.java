package com.selmetor.sales.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selmetor.sales.R;

/**
 * Shows the e-mandate page at the "url" extra, under the "title" extra. The customer authorises
 * the mandate there; the status screen reads the outcome when it resumes.
 */
public class AutoDebitWebviewActivity extends AppCompatActivity {
    private WebView wvADMandate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_debit_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wvADMandate = findViewById(R.id.wvADMandate);
        wvADMandate.getSettings().setJavaScriptEnabled(true);
        wvADMandate.setWebViewClient(new WebViewClient());
        wvADMandate.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (wvADMandate.canGoBack()) {
            wvADMandate.goBack();
        } else {
            super.onBackPressed();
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
