package com.selmetor.sales.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.controller.RefreshTokenController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.response.LoginApiResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;

import org.json.JSONObject;

/**
 * Launcher screen. After SPLASH_TIME_OUT a logged-in user gets a fresh session token and goes on to the
 * dashboard; anyone else goes to the login screen.
 */
public class SplashActivity extends AppCompatActivity {
    private AppPreferenceManager appPreferenceManager;
    private SweetAlertDialog p_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appPreferenceManager = new AppPreferenceManager(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appPreferenceManager.isLogin()) {
                    p_dialog = new SweetAlertDialog(SplashActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    p_dialog.setTitleText("Loading");
                    p_dialog.setCancelable(false);
                    p_dialog.show();
                    new RefreshTokenController(SplashActivity.this, p_dialog).callRefreshTokenApi();
                } else {
                    open(LoginActivity.class);
                }
            }
        }, AppConstants.SPLASH_TIME_OUT);
    }

    /** Callback from RefreshTokenController: keeps the new session, or sends the user to log in again. */
    public void getRefreshTokenApi(JSONObject response) {
        if (p_dialog.isShowing())
            p_dialog.dismiss();
        if (response.optBoolean("success")) {
            appPreferenceManager.setLoginResponseModel(new Gson().fromJson(response.toString(), LoginApiResponseModel.class));
            open(HomeActivity.class);
        } else {
            appPreferenceManager.setIsLogin(false);
            appPreferenceManager.clearAllPreferences();
            open(LoginActivity.class);
        }
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
