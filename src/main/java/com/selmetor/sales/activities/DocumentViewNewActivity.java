/*
 * Opens a document URL from the intent in one of two ways. PDF and XLS URLs go to a WebView, and
 * anything else is downloaded as a bitmap on an AsyncTask and set into the ImageView. onCreate
 * configures the WebView, reads the extras with defaults, escapes spaces in the URL, and then
 * picks the path from the URL's suffix and the flowtype extra. MyWebViewClient keeps http and
 * https navigation inside the WebView, and onDestroy asks the VM for a garbage collection before
 * and after tearing down.
 */
package com.selmetor.sales.activities;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selmetor.sales.R;
import com.selmetor.sales.utils.ConstantUtils;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

public class DocumentViewNewActivity extends AppCompatActivity {

    ImageView imageView;
    WebView webview;
    FrameLayout fml_imageview;
    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private String imgurl = "";
    private String title = "";
    private String flowtype = "";
    private String documentpassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_document_view_retail);

        imageView = (ImageView) findViewById(R.id.image);
        webview = (WebView) findViewById(R.id.webview);

        // Overview mode together with a wide viewport scales the page out so its full width fits
        // the screen.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        fml_imageview = (FrameLayout) findViewById(R.id.fml_imageview);

        webview.setWebViewClient(new MyWebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        // Remote debugging of WebView content is turned on only on KitKat or later, and only in
        // builds flagged debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);


        // Each absent key falls back to a default, so a missing flowtype becomes "" and the
        // equalsIgnoreCase call below does not throw for it.
        imgurl = getIntent().hasExtra("imgurl") ? getIntent().getExtras().getString("imgurl") : "";
        title = getIntent().hasExtra("title") ? getIntent().getExtras().getString("title") : "Lendora";
        flowtype = getIntent().hasExtra("flowtype") ? getIntent().getExtras().getString("flowtype") : "";
        documentpassword = getIntent().hasExtra("documentpassword") ? getIntent().getExtras().getString("documentpassword") : "";

        mToolbar =  findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.documents));
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ConstantUtils.logE("image url is ", imgurl);

        String finalImageUrl = null;
        try {
            // Only spaces are escaped, so ".../my file.jpg" becomes ".../my%20file.jpg". Any other
            // character that URI rejects throws, which leaves finalImageUrl null and sends it down
            // the image-download path, where opening the URL fails, the error is logged and a null
            // bitmap is set.
            URI uri = new URI(imgurl.replace(" ", "%20"));
            finalImageUrl = String.valueOf(uri);

            ConstantUtils.logE("final image url is ", finalImageUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // XLS is recognised only as the final suffix, so "report.xls?v=1" takes the image path.
        boolean isPdf = finalImageUrl != null && finalImageUrl.endsWith(".pdf");
        boolean isXls = finalImageUrl != null && finalImageUrl.endsWith(".xls");

        // PDFs are matched anywhere in the URL, not only at its end
        isPdf = finalImageUrl != null && finalImageUrl.contains(".pdf");


        if (isPdf || isXls) {
            // In the retails flow both the image frame and the WebView are hidden, so a PDF or XLS
            // shows no content on this screen.
            if (flowtype.equalsIgnoreCase("retails")) {
                fml_imageview.setVisibility(View.GONE);
                webview.setVisibility(View.GONE);


            } else {
                fml_imageview.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);



                if (isPdf) {
                    Log.d("load url", "is =====>" + "https://docs.google.com/gview?embedded=true&url=" + finalImageUrl);
                    // The PDF is embedded through the Google Docs viewer because WebView does not
                    // render PDFs itself. The URL is encoded as a single query value.
                    webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(finalImageUrl));

                } else if (isWebUrl(finalImageUrl)) {
                    webview.loadUrl(finalImageUrl);
                }




            }
        } else {
            new DownloadImageTask((ImageView) findViewById(R.id.image)).execute(finalImageUrl);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Collection is requested before super.onDestroy and again after it; the VM may or may not
        // act on these requests.
        freeMemory();
        ConstantUtils.logE("inOnDestory::", "");
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onBackPressed() {
        ConstantUtils.logE("inOnBackPressed::", "");
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        ConstantUtils.logE("inOnPause::", "");
        super.onPause();
    }

    @Override
    protected void onResume() {
        ConstantUtils.logE("inOnResume::", "");
        super.onResume();
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used. A null URL, a failed connection, or data BitmapFactory
            // cannot decode all end with a null bitmap.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                // Log.e throws on a null message, and some exceptions carry one, so it is logged
                // as text.
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            try {

                // Runs on the main thread after the download; a null result clears whatever the
                // ImageView was showing.
                bmImage.setImageBitmap(result);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            System.gc();
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means the WebView never navigates on its own: http and
            // https links are reloaded in this view, and other schemes such as mailto: are
            // dropped.
            if (isWebUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
}
