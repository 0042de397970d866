/*
 * Application subclass that configures Firebase Analytics and Remote Config, starts Fabric with
 * Crashlytics and Answers, and fills static request-header values in AppConstants. A Remote Config
 * fetch runs asynchronously on each start. When it finishes, the "training" value is copied into
 * AppPreference under "training_data", so other screens read it from preferences rather than from
 * Remote Config.
 */
package com.selmetor.sales.application;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreference;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;

import io.fabric.sdk.android.Fabric;

import okhttp3.ResponseBody;

public class SalesApplication extends Application {
    private SweetAlertDialog p_dialog;
    private Activity activity;
    public static ResponseBody mTempBody;
    private static final String TAG = "SalesApplication";

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        initClasses();
        FirebaseAnalytics.getInstance(this);
        FirebaseApp.initializeApp(getApplicationContext());


        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // Set default Remote Config parameter values; the in-app defaults apply until
        // updated values are fetched.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_configue_defaults);

        // The fetch completes later on a callback; only a successful fetch is activated, but
        // either way "training" is read and stored, falling back to the active or default value
        // from remote_configue_defaults when the fetch failed.
        mFirebaseRemoteConfig.fetch(getCacheExpiration()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()){
                    mFirebaseRemoteConfig.activateFetched();
                }else {
                    ConstantUtils.logE(TAG, "onComplete: ");
                    Log.d(TAG, "onComplete: ");
                }
                String training_data =  mFirebaseRemoteConfig.getString("training");
                AppPreference.getAppPreferences(getApplicationContext()).putString("training_data",training_data);
            }
        });
        AppConstants.HEADER_X_CLIENT_VERSION_VAL = "3.0";
        // The OS header carries the numeric SDK level, e.g. "29" on API 29, set here so it is in
        // place before any activity starts.
        AppConstants.HEADER_X_CLIENT_OS_VERSION_VAL = String.valueOf(Build.VERSION.SDK_INT);
        Fabric.with(this, new Crashlytics());

        Fabric.with(this, new Answers(), new Crashlytics());
        new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
    }

    private void initClasses() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    /**
     * Field initializers run at construction, before onCreate, so this 3600-second default is
     * already set when onCreate's fetch reads it.
     */
    private long cacheExpiration = 3600; // 1 hour in seconds.

    public long getCacheExpiration() {
        // In developer mode the field is overwritten with 0 so the fetch ignores any cached
        // values; the 0 stays in the field for later calls too.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        return cacheExpiration;
    }
}
