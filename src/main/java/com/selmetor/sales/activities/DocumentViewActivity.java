/*
 * Shows one document from the intent's imgurl extra through Glide and, when an underwriting status
 * is passed, a coloured status line under it. onCreate binds the views through initV first and
 * then reads the extras imgurl, rewrkresn, title and underwrtng_status. It then sets up the
 * toolbar, chooses placeholder images by whether the URL names a PDF, and fills in the status
 * text.
 */
package com.selmetor.sales.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selmetor.sales.R;

public class DocumentViewActivity extends AppCompatActivity {
    public ImageView img_viewImage;
    public TextView tv_rework_reason;
    public String document_url;
    public String rewrkresn;
    public String title = "";
    public String underwrtng_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_view);
        initV();
        if (getIntent().getExtras() != null) {
            document_url = getIntent().getExtras().getString("imgurl");
            rewrkresn = getIntent().getExtras().getString("rewrkresn");
            // The title falls back to the app name when the extra is absent; with no extras at all
            // it keeps its initial "".
            title = getIntent().hasExtra("title") ? getIntent().getExtras().getString("title") : getResources().getString(R.string.app_name);
            underwrtng_status = getIntent().getExtras().getString("underwrtng_status");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Matches ".pdf" anywhere in the URL, in all-lower or all-upper case only, so a mixed-case
        // ".Pdf" takes the else branch and gets the loading placeholder.
        if (document_url.contains(".pdf") || document_url.contains(".PDF")) {
            Glide.with(getApplicationContext())
                    .load("" + document_url)
                    .placeholder(R.drawable.profile_docs_icon)
                    .error(R.drawable.profile_docs_icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(img_viewImage);
        } else {
            Glide.with(getApplicationContext())
                    .load("" + document_url)
                    .placeholder(R.drawable.file_loading)
                    .error(R.drawable.file_loading)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(img_viewImage);
        }


        // The status is compared ignoring case. REWORK shows the rework reason in red, and APPROVE
        // shows the fixed text APPROVED in green. Null or any other value leaves the text view as
        // the layout defines it.
        if (underwrtng_status != null && underwrtng_status.equalsIgnoreCase("REWORK")) {
            tv_rework_reason.setText(rewrkresn);
            tv_rework_reason.setTextColor(getResources().getColor(R.color.red));
        } else if (underwrtng_status != null && underwrtng_status.equalsIgnoreCase("APPROVE")) {
            tv_rework_reason.setText("APPROVED");
            tv_rework_reason.setTextColor(getResources().getColor(R.color.green));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow goes through onBackPressed, so it behaves exactly like the back key.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    private void initV() {
        img_viewImage = findViewById(R.id.img_viewImage);
        tv_rework_reason = findViewById(R.id.tv_rework_reason);
    }
}
