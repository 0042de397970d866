package com.selmetor.sales.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selmetor.sales.R;
import com.selmetor.sales.utils.ConstantUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows one training PDF. The link is the "pdf" entry of the "pdfdata" bundle; the file is
 * downloaded to the cache and its pages are shown one after another.
 */
public class PdfViewerActivity extends AppCompatActivity {

    private static final String TAG = "PdfViewerActivity";
    private TextView tv_pdf_text;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Training");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_pdf_text = findViewById(R.id.tv_pdf_text);
        pb = findViewById(R.id.pb);

        Bundle pdfdata = getIntent().getBundleExtra("pdfdata");
        String pdf = pdfdata == null ? null : pdfdata.getString("pdf");
        if (TextUtils.isEmpty(pdf)) {
            showError();
        } else {
            new LoadPdfTask().execute(pdf);
        }
    }

    private void showError() {
        pb.setVisibility(View.GONE);
        tv_pdf_text.setText(getString(R.string.something_went_wrong));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Downloads the PDF and reads the text of each page; null when either fails. */
    private class LoadPdfTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            File file = new File(getCacheDir(), "training.pdf");
            try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                ConstantUtils.logE(TAG, "download failed: " + e);
                return null;
            }
            try (PDDocument document = PDDocument.load(file)) {
                PDFTextStripper stripper = new PDFTextStripper();
                StringBuilder pages = new StringBuilder();
                for (int page = 1; page <= document.getNumberOfPages(); page++) {
                    stripper.setStartPage(page);
                    stripper.setEndPage(page);
                    pages.append("Page ").append(page).append(" of ").append(document.getNumberOfPages()).append("\n\n")
                            .append(stripper.getText(document).trim()).append("\n\n");
                }
                return pages.toString().trim();
            } catch (Exception e) {
                ConstantUtils.logE(TAG, "not a readable PDF: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String text) {
            if (text == null) {
                showError();
            } else {
                pb.setVisibility(View.GONE);
                tv_pdf_text.setText(text);
            }
        }
    }
}
