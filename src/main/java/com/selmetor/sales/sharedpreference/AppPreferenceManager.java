package com.selmetor.sales.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selmetor.sales.model.response.LoginApiResponseModel;

/**
 * The logged-in sales user's session: the stored login reply (with the session token) and the
 * attendance state. clearAllPreferences ends the session.
 */
public class AppPreferenceManager {
    private static final String PREF_NAME = "sales_session";
    private static final String KEY_LOGIN_RESPONSE = "login_response";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_IS_ATTENDANCE = "is_attendance";
    private static final String KEY_CHECK_LAST_DATE = "check_last_date";

    private final Context mContext;
    private final SharedPreferences preferences;

    public AppPreferenceManager(Context context) {
        mContext = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLoginResponseModel(LoginApiResponseModel model) {
        preferences.edit().putString(KEY_LOGIN_RESPONSE, new Gson().toJson(model)).apply();
    }

    /**
     * The stored login reply, or null before login.
     */
    public LoginApiResponseModel getLoginResponseModel() {
        return new Gson().fromJson(preferences.getString(KEY_LOGIN_RESPONSE, null), LoginApiResponseModel.class);
    }

    /**
     * The session token of the stored login reply, or "" before login.
     */
    public String getToken() {
        LoginApiResponseModel model = getLoginResponseModel();
        if (model == null || model.getData() == null || model.getData().getToken() == null) {
            return "";
        }
        return model.getData().getToken();
    }

    public void setIsLogin(boolean isLogin) {
        preferences.edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }

    public boolean isLogin() {
        return preferences.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setIsAttendance(boolean isAttendance) {
        preferences.edit().putBoolean(KEY_IS_ATTENDANCE, isAttendance).apply();
    }

    public void setCheckLastDate(String date) {
        preferences.edit().putString(KEY_CHECK_LAST_DATE, date).apply();
    }

    /**
     * The date attendance was last marked, or "" when it never was.
     */
    public String getCheckLastDate() {
        return preferences.getString(KEY_CHECK_LAST_DATE, "");
    }

    public AppPreference getAppPreference() {
        return AppPreference.getAppPreferences(mContext);
    }

    public void clearAllPreferences() {
        preferences.edit().clear().apply();
    }
}
