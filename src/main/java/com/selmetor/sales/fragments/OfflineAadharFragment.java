/*
 * Drives a hidden WebView through the offline KYC web page so the user can fetch an Aadhaar
 * offline-KYC zip using native inputs in a bottom sheet. Whenever a page finishes, the
 * WebViewClient copies cookies and the CSRF token into AppConstants, redraws the page captcha into
 * an image view, and reads the page alert to show field errors or switch to the OTP panel. The
 * Next button injects the Aadhaar number and captcha into the page and clicks its submit button,
 * and the OTP button injects the OTP and starts OfflineAdharDownloadService. The service's local
 * "message_progress" broadcast then leads either to a multipart upload of the zip, whose result
 * finishes the host activity, or to an OTP retry, with otpCount limiting the attempts.
 */
package com.selmetor.sales.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selmetor.sales.R;
import com.selmetor.sales.base.NewBaseModel;
import com.selmetor.sales.delegate.OnResponseErrorListener;
import com.selmetor.sales.model.response.Download;
import com.selmetor.sales.network.ApiClient;
import com.selmetor.sales.network.NetworkHelper;
import com.selmetor.sales.services.OfflineAdharDownloadService;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implements OnResponseErrorListener so network callbacks can end the flow: onError marks the
 * verification as failed and finishes the host activity with RESULT_FIRST_USER.
 */
public class OfflineAadharFragment extends Fragment implements OnResponseErrorListener {

    private WebView myWebView;
    /**
     * Set true only in onPageFinished when the form page itself finishes loading, and set back to
     * false when a redirect to an error page is replaced by a reload. The Next button and the
     * two-minute timeout both read it to decide whether the form can be filled yet.
     */
    public boolean isPageLoadedSuccessfully = false;
    int delay = 3000;
    int count = 0;
    private LinearLayout llBottomSheet;
    private BottomSheetBehavior bottomSheetBehavior;
    private ImageView imgCaptcha;
    private Button btnNext,btn_submit_otp,btn_submit_failed;
    private ImageView iv_refresh_captcha;
    private TextInputLayout til_et_aadhar_no, til_captca,til_et_otp;
    private TextInputEditText etAadhar, etCaptcha,et_otp;
    /**
     * mRunnalbe is the 10-second poll used while Next waits for the page, and mTimeOutRunnable is
     * the one-shot page-load timeout; both are posted on eAadharHandler.
     */
    private Runnable mRunnalbe, mCaptchaRunnable, mTimeOutRunnable;
    /**
     * mcontext is captured in onAttach and onCreate and is used to register and unregister the OTP
     * receiver; mContext below is set in onViewCreated and is used for the OTP retry dialog.
     */
    private Context mcontext;
    /**
     * Length of the Aadhaar text after the last edit; setSpacingInAadhar compares it with the new
     * length to tell typing apart from deleting.
     */
    int textCount = 0;
    Context mContext;
    /**
     * Static, so it outlives any one fragment instance; the download receiver resets it and
     * tempALCount before every password step.
     */
    static ArrayList<String> tempAL = new ArrayList<>();
    int tempALCount = 0;
    ProgressBar progressBar2;
    private TextView tvCountdown;
    Animation animation;
    /**
     * Set true after Next submits the form and cleared again when a reloaded page shows an alert
     * message.
     */
    boolean isDataSubmitted;

    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The context is captured here, before the view exists, so the OTP receiver registered in
        // onViewCreated and unregistered in onDestroy always has a context to use.
        try {
            super.onAttach(activity);
            mcontext = getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mcontext = getActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LinearLayout ll_aadhar_otp,ll_aadhar_captcha,ll_aadhar_failed;
    private LinearLayout layAdharDetail;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_offline_aadhar, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // All views are looked up first. If any lookup or setup step throws, the outer catch
            // skips the rest of the WebView and Next-button setup, but the timeout, OTP and
            // receiver wiring after the catch still run.
            mContext = getActivity();
            myWebView = view.findViewById(R.id.webView);
            llBottomSheet = view.findViewById(R.id.ll_aadhar_bottom_sheet);
            imgCaptcha = view.findViewById(R.id.img_captcha);
            btnNext = view.findViewById(R.id.btnNext);
            btn_submit_otp = view.findViewById(R.id.btn_submit_otp);
            btn_submit_failed = view.findViewById(R.id.btn_submit_failed);
            iv_refresh_captcha = view.findViewById(R.id.iv_refresh_captcha);
            tvCountdown = view.findViewById(R.id.tv_timer);
            til_et_aadhar_no = view.findViewById(R.id.til_et_aadhar_no);
            til_captca = view.findViewById(R.id.til_captca);
            til_et_otp = view.findViewById(R.id.til_et_otp);
            etAadhar = view.findViewById(R.id.et_aadhar_no);
            etCaptcha = view.findViewById(R.id.et_captcha);
            et_otp = view.findViewById(R.id.et_otp);
            progressBar2 = view.findViewById(R.id.progressBar2);

            ll_aadhar_otp = view.findViewById(R.id.ll_aadhar_otp);
            ll_aadhar_captcha = view.findViewById(R.id.ll_aadhar_captcha);
            ll_aadhar_failed = view.findViewById(R.id.ll_aadhar_failed);
            layAdharDetail = view.findViewById(R.id.layAdharDetail);

            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_animation);

            // The local download receiver is registered here, before any OTP can start the
            // download service, so its progress broadcast cannot arrive unheard.
            checkPermission();
            initBroadcastReceiver();

            // The transaction identifiers are copied from AppConstants once. fb_transaction_id
            // later names the zip and PDF files and is sent as a form field on upload, so it must
            // be set before this fragment opens.
            user_reference_number = AppConstants.user_reference_number;
            fb_transaction_id = AppConstants.fb_transactionID;
            transaction_id = AppConstants.aadhaar_transaction_id;
            ConstantUtils.logE("FB_tra", fb_transaction_id);


            // Callback handles page finishes, redirects and load errors; the chrome client only
            // mirrors load progress, 0 to 100, into progressBar2.
            myWebView.setWebViewClient(new Callback());
            myWebView.setWebChromeClient(new WebChromeClient() {
                  @Override
                  public void onProgressChanged( WebView view , int progress ) {
                      Log.e(TAG, "loading = " + progress + "%");
                      progressBar2.setProgress(progress);
                      if ( progress == 100 ) {
                          Log.e(TAG, "Page Load Finish.");
                      }
                  }
                });

            WebSettings webSetting = myWebView.getSettings();
            webSetting.setDomStorageEnabled(true);

            // JavaScript must stay enabled because every step runs as injected script: filling the
            // fields, clicking submit, reading alerts, fetching the CSRF token and capturing the
            // captcha.
            webSetting.setJavaScriptEnabled(true);
            webSetting.setAllowFileAccess(true);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webSetting.setSupportMultipleWindows(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setUseWideViewPort(true);

            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                WebView.setWebContentsDebuggingEnabled(false);
            }
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }


            Log.e("AadharModel : ", "Aadhaar No : " + etAadhar.getText().toString());

            // A single progress dialog is reused; showProgress and closeProgress check isShowing
            // first, so repeated calls neither stack dialogs nor fail.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(true);


            // Cache and history are cleared so the session starts from a fresh load in onResume,
            // which brings a new captcha.
            myWebView.clearCache(true);
            myWebView.clearHistory();
            bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
            // The sheet with the native inputs stays expanded and cannot be hidden, and the
            // WebView consumes every touch, so the user works only through the native fields.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setHideable(false);
            myWebView.setOnTouchListener((v, event) -> true);

            bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

            // The watcher inserts grouping spaces as the user types; validation and injection
            // later remove them with replace(" ", "").
            etAadhar.addTextChangedListener(txtWatcher);

            btnNext.setOnClickListener(v -> {
                try {
                    // Spaces are removed before validation, so a 14-character entry in 4-4-4
                    // groups is checked as its 12 digits.
                    if (!ConstantUtils.isValidAadhaar(etAadhar.getText().toString().trim().replace(" ", ""))) {
                        til_et_aadhar_no.setErrorEnabled(true);
                        setError(til_et_aadhar_no, getResources().getString(R.string.eaadhaar_retry_invalid_aadhaar));
                        etAadhar.requestFocus();
                    } else {
                        til_et_aadhar_no.setErrorEnabled(false);
                        setError(til_et_aadhar_no, "");
                        Log.e(TAG, "btnNext Click : Addhar validated : ");
                        Log.e(TAG, "btnNext Click : isPageLoadedSuccessfully : " + isPageLoadedSuccessfully);
                        try {
                            // After trimming and removing spaces the captcha must be exactly five
                            // characters; anything else sets the field error and returns before
                            // the page is touched.
                            if (TextUtils.isEmpty(etCaptcha.getText().toString()) || etCaptcha.getText().toString().trim().replace(" ", "").length() != 5) {
                                til_captca.setErrorEnabled(true);
                                setError(til_captca, getResources().getString(R.string.eaadhaar_retry_invalid_captcha));
                                return;
                            } else {
                                til_captca.setErrorEnabled(false);
                                setError(til_captca, "");
                                Log.e(TAG, "btnNext Click : Captcha validated : ");
                                isWrongCaptcha = false;
                                ConstantUtils.hideKeyboard(getActivity());
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        // The page fields are filled first, then a read of the page error text is
                        // queued, then submit is clicked. This order lets submit see the injected
                        // values.
                        if (isPageLoadedSuccessfully) {
                            ConstantUtils.hideKeyboard(getActivity());
                            myWebView.loadUrl("javascript:(function() { document.getElementById('uid1').value = \"" + etAadhar.getText().toString().trim().replace(" ", "") + "\";})();");
                            // JSONObject.quote turns the typed captcha into a valid JavaScript
                            // string literal, escaping any quotes or backslashes it contains.
                            myWebView.loadUrl("javascript:(function() { document.getElementById('security_code').value = " + JSONObject.quote(etCaptcha.getText().toString().trim().replace(" ", "")) + ";})();");

                            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                                // The result arrives JSON-encoded, so a string comes wrapped in
                                // double quotes that replaceAll strips. When the element is
                                // missing the script fails and the result is the text null, which
                                // contains neither keyword and is ignored.
                                myWebView.evaluateJavascript("(function(){var err= document.getElementsByClassName('errormsgClass')[0].textContent;return err})();", errValue -> {
                                    Log.e("AadharModel **: ", "function onReceiveValue errormsgClass : " + errValue);
                                    String message = errValue.replaceAll("\"", "");
                                    if (!TextUtils.isEmpty(message)) {
                                        if (message.contains("Aadhaar")) {
                                            til_et_aadhar_no.setErrorEnabled(true);
                                            setError(til_et_aadhar_no, message);
                                        } else if (message.contains("Captcha")) {
                                            til_captca.setErrorEnabled(true);
                                            setError(til_captca, message);
                                            showToast(message);
                                        }
                                    }
                                });
                            }

                            myWebView.loadUrl("javascript:(function() { document.getElementById('smt_btn').click()})();");

                            Log.e("AadharModel : ", "Aadhaar No : " + etAadhar.getText().toString());
                            Log.e("AadharModel : ", "img  : " + captchaImgSrc);
                            Log.e("AadharModel : ", "Captcha  : " + etCaptcha.getText().toString());

                            // Marks that a submission has been made; the alert handler in
                            // onPageFinished clears it when the page answers with a message.
                            isDataSubmitted = true;
                        } else {
                            // The page is not ready yet. A new Handler replaces eAadharHandler,
                            // the button is disabled, and mRunnalbe polls every 10 seconds while
                            // showing progress text.
                            eAadharHandler = new Handler();
                            btnNext.setText("Please wait");
                            btnNext.setEnabled(false);
                            mRunnalbe = () -> {
                                // A posted runnable can fire after the fragment is detached;
                                // returning here keeps it from touching views or resources then.
                                if( !isAdded() || getActivity()==null ){
                                    return;
                                }
                                Log.e(TAG, "btnNext h1 : isPageLoadedSuccessfully : " + isPageLoadedSuccessfully);
                                // Once the page is ready the button is restored, any queued poll
                                // is removed, and the button is clicked programmatically. That
                                // click re-enters this listener and takes the submit branch.
                                if (isPageLoadedSuccessfully) {
                                    btnNext.setEnabled(true);
                                    btnNext.setText(getResources().getString(R.string.next));
                                    displayMessageCounter = 0;
                                    if (null != mRunnalbe) {
                                        eAadharHandler.removeCallbacks(mRunnalbe);
                                    }
                                    closeProgress();
                                    btnNext.performClick();
                                } else {
                                    // displayMessageCounter steps through 0, 1 and 2, one message
                                    // per poll. From a fresh start the messages appear at 10, 20
                                    // and 30 seconds, and the poll at 40 seconds gives up and
                                    // re-enables Next.
                                    if (displayMessageCounter <= 2) {
                                        String text = "";
                                        switch (displayMessageCounter) {
                                            case 0:
                                                text = "Loading your data...";
                                                break;
                                            case 1:
                                                text = "Verifying your data...";
                                                break;
                                            case 2:
                                                text = "We are facing heavy traffic on e-Aadhaar server, Please wait...";
                                                break;
                                        }
                                        btnNext.setText(text);
                                        displayMessageCounter++;
                                        eAadharHandler.postDelayed(mRunnalbe, 10000);
                                    } else {
                                        btnNext.setEnabled(true);
                                        btnNext.setText(getResources().getString(R.string.next));
                                        // The counter is left at 2, so a later wait shows only the
                                        // heavy-traffic message and gives up after about 20
                                        // seconds.
                                        displayMessageCounter = 2;
                                        if (null != mRunnalbe) {
                                            eAadharHandler.removeCallbacks(mRunnalbe);
                                        }
                                        closeProgress();
                                    }
                                }
                            };
                            eAadharHandler.postDelayed(mRunnalbe, 10000);
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while handling the click restores the button, so Next is never
                    // left disabled with "Please wait" text.
                    ex.printStackTrace();
                    btnNext.setText(getResources().getString(R.string.next));
                    btnNext.setEnabled(true);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs once, mTimeOutDelay after view creation. If the page never loaded it sets
        // RESULT_FIRST_USER on the activity but does not finish it.
        mTimeOutRunnable = () -> {
            if( isAdded() && getActivity()!=null ){
                Log.e("timoutHandler", "" + isPageLoadedSuccessfully);
                if (!isPageLoadedSuccessfully) {
                    getActivity().setResult(Activity.RESULT_FIRST_USER);
                }
            }
            // for any condition .. if handler is not empty
            if (null != eAadharHandler && null != mTimeOutRunnable)
                eAadharHandler.removeCallbacks(mTimeOutRunnable);
        };
        // eAadharHandler is created with the fragment, so this post happens even when the setup
        // block above failed part way.
        eAadharHandler.postDelayed(mTimeOutRunnable, mTimeOutDelay);

        btn_submit_otp.setOnClickListener(view1 -> {
            // The raw text must be exactly six characters; the trimmed value without spaces is
            // then written into the page input named totp as a quoted JavaScript string.
            if(!TextUtils.isEmpty(et_otp.getText().toString()) && et_otp.getText().toString().length() == 6) {

                myWebView.loadUrl("javascript:(function() { document.getElementsByName('totp')[0].value = " + JSONObject.quote(et_otp.getText().toString().trim().replace(" ", "")) + ";})();");

                    try {

                        // otpCount starts at 3 and drops with each submission, so three attempts
                        // reach the download. Once it is 0, the next press shows the limit toast
                        // and finishes the activity.
                        if (otpCount != 0) {

                            ConstantUtils.hideKeyboard(getActivity());
                            // The typed OTP is stored in AppConstants.PARAM_totp before
                            // startDownload, so it is already in place when the service starts.
                            AppConstants.PARAM_totp = et_otp.getText().toString();
                            otpCount--;

                            startDownload();
                        } else {
                            showToast("Please Try Again, You have exceeded maximum OTP fail limit");
                            Log.e(TAG, "Survey : exceeded maximum OTP fail limit , Finish");
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

            }
            else{
                showToast("Please enter valid OTP");
            }
        });

        // The failure panel's button only closes the host activity; no result is set here.
        btn_submit_failed.setOnClickListener(view1 -> {

            try
            {
                if (getActivity()!= null)
                    getActivity().finish();
            }catch (Exception ex){
                ex.printStackTrace();
            }

        });

        // Registers the OTP receiver for the "sendOTP" action on the activity context. onDestroy
        // unregisters it and swallows the error if this registration failed.
        try {
            IntentFilter filter = new IntentFilter(MyAadhaarOTPRequestReceiver.PROCESS_RESPONSE);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            receiver = new MyAadhaarOTPRequestReceiver();
            mcontext.registerReceiver(receiver, filter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // The countdown is cancelled and dropped so its ticks stop writing to tvCountdown once the
        // fragment leaves its activity.
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The form page is reloaded on every resume, which brings a fresh captcha and restarts
        // from the form after returning from the background; the captcha refresh icon calls
        // onResume for the same effect.
        myWebView.loadUrl("https://resident.uidai.gov.in/offline-kyc");
    }

    @Override
    public void onDestroy() {
        try {
            // Each receiver is unregistered in its own try, so a failure with one still lets the
            // other be unregistered.
            mcontext.unregisterReceiver(receiver);
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(mcontext).unregisterReceiver(broadcastReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Handles the download service's local "message_progress" broadcast. Success goes on to
     * generatePassword, an error with OTP attempts left offers a retry dialog, and any other error
     * finishes the activity.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing action or a missing "download" parcel throws inside the outer try and
                // is swallowed, so such a broadcast changes nothing.
                if (intent.getAction().equals("message_progress")) {

                    Download download = intent.getParcelableExtra("download");

                    Log.e(TAG, "BroadcastReceiver : download.isError()" + download.isError());

                    if (!download.isError()) {
                        try {

                            // The temporary list and counter are reset before each password step,
                            // so tempALCount counts from one for this download.
                            tempAL = new ArrayList<>();
                            tempALCount = 0;
                            // The same fixed string is sent again as the password form field in
                            // uploadFile.
                            generatePassword("1234");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Retry clears the OTP field, shows the attempts left, and restarts the
                        // two-minute countdown. After the first failure the count is 2, so the
                        // text reads "OTP Failed 2 attempts remaining".
                        if (download.isError() && otpCount != 0) {
                            try {
                                closeProgress();
                                if (mContext != null) {
                                    otpRetryInvalidEvent();
                                    new AlertDialog.Builder(mContext)
                                            .setMessage("OTP verification failed, Please retry.")
                                            .setPositiveButton("Retry Now", (dialog, which) -> {
                                                try {
                                                    et_otp.setText("");
                                                    til_et_otp.setErrorEnabled(true);
                                                    setError(til_et_otp, "OTP Failed " + otpCount + " attempts remaining");

                                                    startCountdown();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            })
                                            .show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {

                            // In this branch otpCount is always 0, because every error with
                            // attempts left took the branch above; the activity is finished before
                            // the event call.
                            if (download.isError()) {
                                try {
                                    closeProgress();

                                    showToast("Please Try Again as the details you provided are not correct");
                                    Log.e(TAG, "BroadcastReceiver : download.isError(), Finish");
                                    if (getActivity() != null)
                                        getActivity().finish();

                                    if (otpCount == 0) {
                                        otpRetryInvalidEvent();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    closeProgress();
                                    showToast("Please Try Again as the details you provided are not correct");
                                    Log.e(TAG, "BroadcastReceiver : Other, Finish");
                                    if (getActivity() != null)
                                        getActivity().finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Reacts to navigation in the hidden WebView: it sends two known error targets back to the
     * form, scrapes each finished page, and records load errors.
     */
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Log.e(TAG, "URL 107 ---->" + url);
                // Either known target is replaced by a fresh load of the form; returning true
                // stops the WebView from following it, and the flag is cleared so Next waits for
                // the reload.
                if (url.equals("https://eaadhaar.uidai.gov.in/error") || url.equals("https://eaadhaar.uidai.gov.in/faadhaar/")) {
                    view.loadUrl("https://resident.uidai.gov.in/offline-kyc");
                    isPageLoadedSuccessfully = false;
                    Log.e(TAG, "shouldOverrideUrlLoading : isPageLoadedSuccessfully : " + isPageLoadedSuccessfully);
                    Log.e("AadharModel : ", "Empty : shouldOverrideUrlLoading");
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // Stops the spinner started by the captcha refresh icon as soon as any page
                // finishes.
                if ( iv_refresh_captcha != null ) {
                    iv_refresh_captcha.clearAnimation();
                }
                Log.e(TAG, "onPageFinished");
                ll_aadhar_captcha.setVisibility(View.VISIBLE);
                Log.e(TAG, "URL 159--->" + url);
                // The page cookies overwrite AppConstants.HEADER_COOKIE on every finish, so that
                // field always holds the session of the latest loaded page.
                String cookies = CookieManager.getInstance().getCookie(url);
                AppConstants.HEADER_COOKIE = cookies;
                Log.e(TAG, "Cookie 244---> received");

                // isonReceivedError is only ever set to true in this class. After one load error,
                // every later finish shows the failure panel and skips the scraping below.
                if ( isonReceivedError ) {
                    showErrorPopup();
                    return;
                }

                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                    // The result is JSON-encoded. A value that is empty, the quoted empty string
                    // or null means there is no alert. Otherwise the text goes to the Aadhaar or
                    // captcha field error by keyword, and text containing "OTP sent" switches to
                    // the OTP panel.
                    myWebView.evaluateJavascript("(function(){var err= document.getElementsByClassName('alert-message')[0].textContent;return err})();", s -> {
                        til_et_aadhar_no.setErrorEnabled(false);
                        til_captca.setErrorEnabled(false);
                        Log.e("AadharModel : ", "function alert-message : " + s);
                        if (!TextUtils.isEmpty(s) && !s.equals("\"\"") && !s.equals("null")) {
                            isDataSubmitted = false;
                            String message = s.replaceAll("\"", "");
                            if (message.contains("Aadhaar")) {
                                til_et_aadhar_no.setErrorEnabled(true);
                                setError(til_et_aadhar_no, message);
                            }
                            if (message.contains("Captcha")) {
                                til_captca.setErrorEnabled(true);
                                setError(til_captca, message);
                            }
                            if (message.contains("OTP sent")) {
                                view.loadUrl("javascript:OnEmiSelmetor.getCsrfToken(document.getElementsByName('CSRFToken')[0].value);");

                                // The Aadhaar panel is hidden, the OTP panel is shown and the
                                // two-minute countdown starts, so the OTP input appears only after
                                // the page confirms the OTP was sent.
                                layAdharDetail.setVisibility(View.GONE);
                                ll_aadhar_otp.setVisibility(View.VISIBLE);
                                startCountdown();
                            }
                        }
                    });
                }

                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                    // Reads the page's script-options JSON and returns its csrf.token entry, or an
                    // empty string when either is missing. The result is stored in its
                    // JSON-encoded form as both CSRF header values in AppConstants.
                    myWebView.evaluateJavascript("(function () {  var csrfToken = '';let a = document.getElementsByClassName('joomla-script-options new');if ( a.length > 0 ) {let json = JSON.parse(a[0].text);if ( json.hasOwnProperty('csrf.token') ) {csrfToken =  json['csrf.token'];}}return csrfToken;})();", token -> {
                        Log.e(TAG, "csrfToken Received");
                        AppConstants.HEADER_CSRFToken = token;
                        AppConstants.HEADER_XXSRFTOKEN = token;
                    });
                }

                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                    // Draws the page captcha onto a canvas of its on-screen size and returns it as
                    // a data URL. The native image is decoded again only when that URL differs
                    // from the last one captured, so an unchanged captcha is not rebuilt.
                    myWebView.evaluateJavascript("(function () { var img = document.getElementById('captcha-img');var x = document.createElement('CANVAS');var ctx = x.getContext('2d');x.width = img.getBoundingClientRect().width;x.height = img.getBoundingClientRect().height;ctx.clearRect(0, 0, ctx.width, ctx.height);ctx.drawImage(img,0,0);    return x.toDataURL() })();",
                            dataUrl -> {
                                Log.e(TAG, "BASE 64 Received: " + dataUrl);
                                if (!captchaImgSrc.equals(dataUrl)) {
                                    try {
                                        captchaImgSrc = dataUrl;
                                        // The text after the data URL's comma is Base64-decoded
                                        // into a bitmap. A value without a comma or with an
                                        // undecodable payload lands in the catch, and the previous
                                        // image stays on screen.
                                        byte[] decodedString = Base64.decode(captchaImgSrc.split(",")[1], Base64.DEFAULT);
                                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                        imgCaptcha.setImageBitmap(decodedByte);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }

                // Only a finish of the form page itself marks the page loaded, keeps the sheet
                // expanded and installs the refresh handler; other pages leave
                // isPageLoadedSuccessfully unchanged.
                if (view != null && url.equals("https://resident.uidai.gov.in/offline-kyc")) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    bottomSheetBehavior.setHideable(false);

                    isPageLoadedSuccessfully = true;
                    Log.e(TAG, "onPageFinished : run : Success " + isPageLoadedSuccessfully);

                    iv_refresh_captcha.setOnClickListener(view1 -> {
                        try {
                            iv_refresh_captcha.startAnimation(animation);
                            // Clearing captchaImgSrc makes the next captured image differ from the
                            // stored one, so it is always decoded and shown after the reload.
                            captchaImgSrc = "";
                            onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    closeProgress();
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Called for any failed resource load, including subresources. It closes the dialog
            // and sets the error flag, so the failure panel shows now and on every later page
            // finish.
            super.onReceivedError(view, request, error);

            try {
                closeProgress();
                isonReceivedError = true;
                showErrorPopup();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Keeps 4-4-4 grouping by reacting at lengths 4 and 9. Typing a fourth digit gives length 4
     * with textCount 3, so a space is appended. Backspacing "1234 " to length 4 with textCount 5
     * drops the last character, leaving "123". Each setText re-enters through the watcher, and the
     * nested call only updates textCount.
     */
    private void setSpacingInAadhar(){
        if (textCount <= etAadhar.getText().toString().length() && (etAadhar.getText().toString().length() == 4 || etAadhar.getText().toString().length() == 9)) {
            etAadhar.setText(etAadhar.getText().toString() + " ");
            int pos = etAadhar.getText().length();
            etAadhar.setSelection(pos);
        } else if (textCount >= etAadhar.getText().toString().length() && (etAadhar.getText().toString().length() == 4 || etAadhar.getText().toString().length() == 9)) {
            etAadhar.setText(etAadhar.getText().toString().substring(0, etAadhar.getText().toString().length() - 1));
            int pos = etAadhar.getText().length();
            etAadhar.setSelection(pos);
        }
        textCount = etAadhar.getText().toString().length();
    }


    TextWatcher txtWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setSpacingInAadhar();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Remaining OTP submissions, starting at 3. The OTP button decrements it before each download,
     * and both that button and the download receiver check it.
     */
    int otpCount = 3;
    private boolean isWrongCaptcha = false;
    private boolean isonReceivedError = false;
    String TAG = this.getClass().getSimpleName();
    private String pass = "";
    private ProgressDialog progressDialog;
    private static final int MY_PERMISSION_REQUEST_CODE = 123;
    private CountDownTimer cTimer = null;
    private boolean isCallbackRemoved = false;
    private int displayMessageCounter = 0;
    /**
     * Created with the fragment, so it posts to the constructing thread's looper; the Next
     * button's wait path replaces it with a new Handler.
     */
    private Handler eAadharHandler = new Handler();
    /**
     * 1000 * 60 * 2 = 120000 ms, the delay of the page-load timeout.
     */
    private long mTimeOutDelay = 1000 * 60 * 2;
    private MyAadhaarOTPRequestReceiver receiver;
    private boolean isDisplayOnce = false;
    /**
     * captchaImgSrc holds the last captured data URL and is compared in onPageFinished; the
     * identifier fields are filled in onViewCreated.
     */
    private String captchaImgSrc = "", csrfToken = "", user_reference_number = "", fb_transaction_id = "", transaction_id = "", user_id = "";

    /**
     * From API 23 up, requests write external storage when it is not granted. When the platform
     * says a rationale is due, a dialog explains first and its OK button sends the same request
     * through the activity.
     */
    protected void checkPermission(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck2_A = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck2_A != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Write external storage permission is required.");
                        builder.setTitle("Please grant permission");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSION_REQUEST_CODE);
                            }
                        });
                        builder.setNeutralButton("Cancel", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSION_REQUEST_CODE);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        // Only request code 5 dismisses the shared loader; every other response is ignored here.
        if(5 == requestCode){
            try {
                ConstantUtils.dismissLoader();
            }catch (Exception e){e.printStackTrace();}
        }
    }

    @Override
    public void onError(VolleyError error){
        ConstantUtils.dismissLoader();
        AppConstants.EAADHAAR_VERIFIED = "N";
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_FIRST_USER);
            getActivity().finish();
        }
    }

    /**
     * Both outcomes delete any PDF for this transaction from the public Downloads folder. Success
     * sets Y and finishes with RESULT_OK; failure sets N and finishes with RESULT_FIRST_USER,
     * putting the server message under "message".
     */
    private void parseUploadNewResposnse(NewBaseModel response) {
        try {
            if (response.isSuccess()) {
                // Only the success path is posted to the UI thread; the failure branch below runs
                // on the thread that delivered the response.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            File pdffile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fb_transaction_id + "_Aadhaar.pdf");
                            if (pdffile.exists()) {
                                pdffile.delete();
                            }

                            AppConstants.EAADHAAR_VERIFIED = "Y";
                            Log.e(TAG, "Doc Upload : Success, Finish");
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                File pdffile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fb_transaction_id + "_Aadhaar.pdf");
                if (pdffile.exists()) {
                    pdffile.delete();
                }
                AppConstants.EAADHAAR_VERIFIED = "N";
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("message", response.getMessage());
                    getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog and starts OfflineAdharDownloadService. The outcome comes back
     * only through the "message_progress" local broadcast, whose handler closes the dialog.
     */
    private void startDownload() {
        try {
            showProgress();
            Intent intent = new Intent(getActivity(), OfflineAdharDownloadService.class);
            getActivity().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent through the same app-local manager reach
     * the receiver; onDestroy unregisters it.
     */
    private void initBroadcastReceiver() {
        try {
            LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("message_progress");
            bManager.registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the password, then looks for the transaction's zip in the app files directory. If the
     * zip is there it calls onZipLoadComplete and returns true; if not, it shows a toast and
     * returns false. An empty password shows a different toast, and any exception finishes the
     * activity.
     */
    final boolean generatePassword(String password) {
        boolean isGenerated = false;
        try {
            tempALCount++;
            pass = password;
            Log.e(TAG, "Generated Password 661---> set");
            closeProgress();

            if (!TextUtils.isEmpty(pass)) {
                // where OfflineAdharDownloadService saves the zip
                File pdffile = new File(getActivity().getFilesDir(), fb_transaction_id + "_Aadhaar.zip");
                if (pdffile.exists()) {
                    onZipLoadComplete();
                    closeProgress();
                    isGenerated = true;
                } else {
                    Toast.makeText(getActivity(), "File Not Found please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "Please Provide relevant data", Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            showToast("Please Try Again as the details you provided are not correct");
            Log.e(TAG, "generatePassword : Error, Finish");
            if ( getActivity() != null ) {
                getActivity().finish();
            }
        }
        return isGenerated;
    }

    final void otpRetryInvalidEvent() {
        try {
            Bundle bNew = new Bundle();
            bNew.putString("retry_count", String.valueOf(otpCount));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides both input panels and shows the failure panel, whose button finishes the activity.
     */
    private void showErrorPopup(){
       try {
           layAdharDetail.setVisibility(View.GONE);
           ll_aadhar_otp.setVisibility(View.GONE);
           ll_aadhar_failed.setVisibility(View.VISIBLE);
       }catch(Exception ex){
           ex.printStackTrace();
       }
    }

    /**
     * Replaces any running timer with a two-minute one that ticks every second and shows minutes
     * and seconds. For example, 95000 ms left gives 95 s, shown as "1 : 35", and 65000 ms shows "1
     * : 5", without zero padding. When the timer ends the label is hidden.
     */
    final void startCountdown()
    {
        try {
            tvCountdown.setVisibility(View.VISIBLE);
            if (cTimer != null) {
                cTimer.cancel();
            }
            // (DEFAULT_TIME,INTERVAL)
            cTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    if (!isDisplayOnce && millisUntilFinished <= 60 * 1000) {
                        isDisplayOnce = true;
                    }
                    tvCountdown.setText( ((millisUntilFinished/1000) % 3600)/60 + " : "+ ((millisUntilFinished/1000) % 60));
                }

                public void onFinish() {
                    try {
                        cancelCountdown();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            cTimer.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the timer label and stops the timer; the CountDownTimer instance is kept, so
     * startCountdown cancels it again before replacing it.
     */
    private void cancelCountdown()
    {
        try {
            tvCountdown.setVisibility(View.GONE);
            if ( cTimer != null ) {
                cTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void closeProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Set Error Message in a TextInputLayout
     * */
    final void setError(TextInputLayout til, String message) {
        try {
            // An empty message disables and clears the error so the layout drops the error space;
            // any other text enables and shows it, so callers need no separate setErrorEnabled
            // call.
            if (message.equalsIgnoreCase("")) {
                til.setErrorEnabled(false);
                til.setError(null);
            } else {
                til.setErrorEnabled(true);
                til.setError(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Long toast on the current activity; a failure, such as no activity, is only logged.
     */
    public void showToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                case MY_PERMISSION_REQUEST_CODE: {
                    if (grantResults.length > 0) {
                        int writeStorage = grantResults[0];
                    } else {
                        return;
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes OTP text from a "sendOTP" broadcast under the extra "myResponse", puts it in the OTP
     * field and presses the OTP submit button. A delivered OTP therefore passes the same length
     * and attempt checks as a typed one.
     */
    public class MyAadhaarOTPRequestReceiver extends BroadcastReceiver {

        /**
         * The string representing the intent action that this receiver will respond to.
         */
        public static final String PROCESS_RESPONSE = "sendOTP";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String myResponse = intent.getStringExtra("myResponse");
                Log.e("OTP ON AADHAR ", " received");

                // A missing extra makes trim throw into the catch, so nothing is filled in or
                // submitted.
                et_otp.setText(myResponse.trim());

                getActivity().runOnUiThread(() -> {
                    try {
                        btn_submit_otp.performClick();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                });

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads whatever path ConstantUtils.aadhaar_finalpath holds. A null or empty path skips the
     * upload, leaving the activity open with no result set.
     */
    private void onZipLoadComplete() {
        try {
            Log.d(TAG, "Zip loaded Successfully");
            closeProgress();
            if(ConstantUtils.aadhaar_finalpath != null && !ConstantUtils.aadhaar_finalpath.isEmpty()) {
                uploadFile(ConstantUtils.aadhaar_finalpath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one multipart request: the file under zip_file, plus the transaction id, a source tag,
     * a file type, the fixed password string and the Aadhaar number without spaces. Only a success
     * response reaches parseUploadNewResposnse; error responses and failures are only logged, so
     * the activity stays open.
     */
    private void uploadFile(String filePath) {

        File file = new File(filePath);
        Log.e("FILE: "," "+file.getAbsolutePath());

        MultipartBody.Part pdf = MultipartBody.Part.createFormData("zip_file", filePath, RequestBody.create(MediaType.parse("file/*"), file));

        RequestBody appPartFL = RequestBody.create(MultipartBody.FORM, fb_transaction_id);

        RequestBody source = RequestBody.create(MultipartBody.FORM, "SALES_APP");
        RequestBody fileType = RequestBody.create(MultipartBody.FORM, "TRANSACTION");
        RequestBody password_fl = RequestBody.create(MultipartBody.FORM, "1234");
        RequestBody aadhaar_number = RequestBody.create(MultipartBody.FORM, etAadhar.getText().toString().trim().replace(" ", ""));

        NetworkHelper.create(getActivity()).setMessage("Please wait...")
                .requestApi(ApiClient.getClient()
                        .uploadEAdharData(appPartFL, source, fileType, password_fl, aadhaar_number, pdf), new NetworkHelper.RequestDelegate<NewBaseModel>() {
                    @Override
                    public void onSuccessResponse(NewBaseModel response) {
                        parseUploadNewResposnse(response);

                    }


                    @Override
                    public void onErrorResponse(NewBaseModel errorResponse) {
                        Log.d("OfflineAdharFragment","" + errorResponse);
                    }


                    @Override
                    public void onRequestFailed(Object error) {
                        Log.d("OfflineAdharFragment","" + error);
                    }
                }, true);
    }

}
