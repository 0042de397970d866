/*
 * Lets the user supply a merchant QR code, either by scanning it or by typing it, then passes it
 * to SearchMerchantActivity under the "QRCODE" extra and closes. The camera runs between onResume
 * and onPause. Each scan vibrates and beeps, resumes the preview after two seconds, and either
 * forwards the text or shows an error dialog. Touching the input field stops the camera and
 * animates the bottom panel to full height; after that, the search button or keyboard Done submits
 * the typed code. searchQrCode sends an authorised merchant lookup while a progress dialog is
 * shown.
 */
package com.selmetor.sales.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.Result;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Decoded scans arrive through handleResult; taps on the cancel and search views arrive through
 * onClick.
 */
public class AttachQRCodeScanActivity extends Activity implements ZXingScannerView.ResultHandler, View.OnClickListener {
    private LinearLayout main_ll, bottom_ll;
    private ZXingScannerView barcode_scanner;
    private EditText id_or_mob_et;
    private Button search_tv;
    private ImageView cancel_iv;
    private ArrayList<String> dataArrayList = new ArrayList<>();
    private ToneGenerator toneGen1;
    private Vibrator vibrate;
    /**
     * Progress dialog opened by searchQrCode; every path of that request, online or offline,
     * success or error, dismisses it again.
     */
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private AppPreferenceManager appPreferenceManager;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_attach_qrcode_scan);
        vibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 600);
        connectionDetector = new ConnectionDetector(this);
        p_dialog = new SweetAlertDialog(AttachQRCodeScanActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        p_dialog.setCancelable(false);


        // init must run before setListners, because the listeners are attached to the views that
        // init looks up.
        init();
        setListners();

    }


    private void setListners() {

        cancel_iv.setOnClickListener(this);

        // Touching the input field stops the scanner and expands the bottom panel
        id_or_mob_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The camera is stopped before the panel grows, so the scanner does not keep
                // running behind the typing area. The panel then grows from its current height to
                // main_ll's height over one second.
                barcode_scanner.stopCamera();
                cancel_iv.setVisibility(View.VISIBLE);
                ResizeAnimation resizeAnimation = new ResizeAnimation(bottom_ll);
                resizeAnimation.setDuration(1000);
                resizeAnimation.setParams(bottom_ll.getHeight(), main_ll.getHeight());
                resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once grown, the scanner is hidden, and the listener is removed so later
                        // touches do not restart the animation. The panel is fixed at MATCH_PARENT
                        // so it keeps full size after the animated heights.
                        barcode_scanner.setVisibility(View.GONE);
                        id_or_mob_et.setOnTouchListener(null);
                        bottom_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        search_tv.setVisibility(View.VISIBLE);


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                bottom_ll.startAnimation(resizeAnimation);
                // Returning false lets the field still handle the touch itself, so it takes focus
                // and opens the keyboard.
                return false;
            }
        });
        // Letters are turned into upper case as they are typed.
        id_or_mob_et.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        search_tv.setOnClickListener(this);
    }

    private void init() {
        main_ll = findViewById(R.id.main_ll);
        barcode_scanner = findViewById(R.id.barcode_scanner);

        bottom_ll = findViewById(R.id.bottom_ll);
        id_or_mob_et = findViewById(R.id.id_or_mob_et);

        search_tv = findViewById(R.id.search_tv);
        cancel_iv = findViewById(R.id.cancel_iv);
        id_or_mob_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboard Done acts exactly like tapping search, so both go through the same
                // empty-field check in onClick.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    search_tv.performClick();
                    return true;
                }

                return false;
            }

        });


    }

    /**
     * Animates a view's layout height linearly between two values. setParams must be called before
     * starting; otherwise both fields are still 0 and every frame sets the height to 0.
     */
    public class ResizeAnimation extends Animation {
        private int startHeight;
        private int deltaHeight;
        private View view;

        public ResizeAnimation(View view) {
            this.view = view;
        }

        public void setAnimationListener(AnimationListener al) {
            super.setAnimationListener(al);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: a start of 400 px and an end of 1600 px give a delta of 1200, so at
            // interpolated time 0.5 the height is 400 + 600 = 1000 px. requestLayout applies the
            // new height on each frame.
            view.getLayoutParams().height = (int) (startHeight + deltaHeight * interpolatedTime);
            view.requestLayout();
        }


        public void setParams(int startHeight, int endHeight) {
            this.startHeight = startHeight;
            deltaHeight = endHeight - startHeight;


        }

        public void setDuration(long millisecond) {
            super.setDuration(millisecond);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity to receive scans before the camera starts; onPause stops the
        // camera while the activity is not in front.
        barcode_scanner.setResultHandler(this);
        barcode_scanner.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcode_scanner.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {

        String resultRawData = rawResult.getText();
        ConstantUtils.logE("rawresult", rawResult.getText());

        long pattern[] = {0, 100};
        // Pattern {0, 100} with repeat -1 vibrates for 100 ms at once and does not repeat; the
        // beep that follows lasts one second.
        vibrate.vibrate(pattern, -1);
        toneGen1.startTone(ToneGenerator.TONE_CDMA_ONE_MIN_BEEP, 1000);


        // Wait 2 seconds to resume the preview.
        Handler handler = new Handler();
        // Scanning resumes only after 2000 ms, so a code still held in front of the camera is not
        // reported again at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                barcode_scanner.resumeCameraPreview(AttachQRCodeScanActivity.this);
            }
        }, 2000);

        // Only text containing the expected QR path is forwarded. The whole scanned text, not just
        // the part after that path, goes into the "QRCODE" extra.
        if (rawResult.getText().contains("https://qr.example/qr/")) {
            Intent intent = new Intent(AttachQRCodeScanActivity.this, SearchMerchantActivity.class);
            intent.putExtra("QRCODE", rawResult.getText());
            startActivity(intent);
            finish();
        } else {
            ConstantUtils.showErrorDialog(this, "Please scan a valid QR code", false);
        }


    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {

            case R.id.cancel_iv:
                finish();
                break;
            case R.id.search_tv:

                // An empty field only shows an inline error. Otherwise the typed text is passed on
                // unchanged, already upper case because of the AllCaps filter.
                if (id_or_mob_et.getText().toString().isEmpty()) {
                    id_or_mob_et.setError("Please enter QRCODE");
                } else {
                    Intent intent = new Intent(AttachQRCodeScanActivity.this, SearchMerchantActivity.class);
                    intent.putExtra("QRCODE", id_or_mob_et.getText().toString());
                    startActivity(intent);
                    finish();
                }
                break;

        }

    }
    /**
     * Shows the progress dialog, then either sends a GET for merchant site details when online, or
     * dismisses the dialog and shows an internet-error toast when offline. The response string
     * goes to parseQrcodeResponse. A network error dismisses the dialog and is reported through
     * ConstantUtils.showVolleyError.
     */
    public void searchQrCode(String qr_code_number) {

        p_dialog.show();
        if (connectionDetector.isConnectingToInternet()) {
            String url1 = "https://www.merchant-api.example/salesappapi/v3/merchant/merchant_site_details?search=testuser";

            ConstantUtils.logE("SEARCH QR ", "callUpdateUnderWritingDataApi: " + url1);
            RequestQueue queue = ConstantUtils.getRequestQueue(AttachQRCodeScanActivity.this);
            // The preference manager is created before the request is queued, because getHeaders
            // reads the login token from it when Volley sends the request.
            appPreferenceManager = new AppPreferenceManager(this);

            StringRequest sr = new StringRequest(Request.Method.GET, url1, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.i("SEARCH QR ", "Success " + response);

                    try {
                        ConstantUtils.logE("SEARCH QR ", "onResponse: " + response);
                        parseQrcodeResponse(response);
                    } catch (Exception e) {
                        ConstantUtils.logE("SEARCH QR ", "Exception: " + e);
                        if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    ConstantUtils.logE("SEARCH QR ", "error " + error);
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                    ConstantUtils.showVolleyError(error,AttachQRCodeScanActivity.this);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    HashMap<String, String> headers = new HashMap<>();
                     // The Authorization value uses the same "client_id=...,token=" format, with
                     // the stored login token, as the token request on the application status
                     // screen.
                     headers.put("Authorization", "client_id=CLIENT_ID_PLACEHOLDER,token=" + appPreferenceManager.getToken());
                     ConstantUtils.logE("HEADER ", " with token client_id=CLIENT_ID_PLACEHOLDER");

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Clearing the queue's cache before adding the request keeps Volley from answering
            // with a previously stored response.
            queue.getCache().clear();
            queue.add(sr);
        } else {
            if (p_dialog.isShowing()) {
                p_dialog.dismiss();
            }
            Toast.makeText(AttachQRCodeScanActivity.this, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void parseQrcodeResponse(String response) {

        // Closes the progress dialog that searchQrCode opened once the request has succeeded.
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }


    }


}
