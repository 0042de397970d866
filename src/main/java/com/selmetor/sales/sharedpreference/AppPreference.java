package com.selmetor.sales.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept across sessions (they stay after logout).
 */
public class AppPreference {
    private static final String PREF_NAME = "app_preference";
    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreference getAppPreferences(Context context) {
        return new AppPreference(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
