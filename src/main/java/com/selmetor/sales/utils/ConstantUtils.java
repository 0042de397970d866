package com.selmetor.sales.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selmetor.sales.R;
import com.selmetor.sales.delegate.CustomWarningDialogOkButtonOnClickedDelegate;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers: logging, connectivity, the loader and message dialogs, dates and input checks.
 */
public class ConstantUtils {

    // Keys and values of the transaction actions sent by the server.
    public static final String ACTION_NAME = "action_name";
    public static final String ACTION_TYPE = "action_type";
    public static final String COMPLETE = "complete";
    public static final String NOT_NEEDED = "not_needed";
    public static final String INCOME_PROOF = "income_proof";
    public static final String PAYMENT = "payment";

    /** Path of the last offline e-Aadhaar file downloaded. */
    public static String aadhaar_finalpath = "";

    private static ProgressDialog loader;

    private static RequestQueue requestQueue;

    public static void logE(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * The app's one Volley queue: each queue starts worker threads that never stop.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Shows a progress dialog with the message; one loader shows at a time.
     */
    public static void showLoader(Context context, String message) {
        dismissLoader();
        loader = new ProgressDialog(context);
        loader.setMessage(message);
        loader.setCancelable(false);
        loader.show();
    }

    public static void dismissLoader() {
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
        loader = null;
    }

    /**
     * Shows the message with an OK button; with finishOnOk the OK also closes the activity.
     */
    public static void showDialog(Context context, String message, boolean finishOnOk) {
        showMessage(context, context.getString(R.string.app_name), message, finishOnOk);
    }

    public static void showErrorDialog(Context context, String message, boolean finishOnOk) {
        showMessage(context, "Error", message, finishOnOk);
    }

    private static void showMessage(final Context context, String title, String message, final boolean finishOnOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnOk && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the server's "message" (else "info") from the error body, or what went wrong on the
     * network when there is no readable body.
     */
    public static void showVolleyError(VolleyError error, Context context) {
        String message = null;
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                message = body.optString("message", null);
                if (TextUtils.isEmpty(message) || message.equalsIgnoreCase("null")) {
                    message = body.optString("info", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(message) || message.equalsIgnoreCase("null")) {
            if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                message = context.getString(R.string.internet_error);
            } else {
                message = context.getString(R.string.server_error);
            }
        }
        showDialog(context, message, false);
    }

    public static void ShowWarningMessage2(Context context, String title, String message, String okText,
                                           String cancelText, final CustomWarningDialogOkButtonOnClickedDelegate delegate) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delegate.onConfirmClickClicked();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delegate.onCancelClickClicked();
                    }
                })
                .show();
    }

    /**
     * Sets the text unless it is null, empty or the text "null".
     */
    public static void isValidToSetText(TextView textView, String text) {
        if (!isNull(text)) {
            textView.setText(text);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Rewrites a date from inFormat to outFormat; a date that doesn't parse is returned as it is.
     */
    public static String Req_Date_Req(String date, String inFormat, String outFormat) {
        if (date == null) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outFormat, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    public static String getFormattedDate(String inFormat, String outFormat, String date) {
        return Req_Date_Req(date, inFormat, outFormat);
    }

    /**
     * A slot time such as "10:00-12:00" (24-hour) as "10:00 AM and 12:00 PM".
     */
    public static String getCrossCellScheduleTime(String time) {
        if (time == null) {
            return "";
        }
        String[] parts = time.split("-");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                out.append(" and ");
            }
            out.append(Req_Date_Req(parts[i].trim(), "HH:mm", "hh:mm a"));
        }
        return out.toString();
    }

    public static String getCurrentMonth() {
        return now("MMM");
    }

    /** The year in two digits, e.g. "24". */
    public static String getCurrentYear() {
        return now("yy");
    }

    /** The year in four digits. */
    public static String getCurrentFYear() {
        return now("yyyy");
    }

    /** The day of the month. */
    public static String getCurrentDate() {
        return now("d");
    }

    public static String getCurrentDateTime() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date());
    }

    /**
     * Whole days from the second date to the first (both read as yyyy-MM-dd, any time after it
     * ignored); -1 when either doesn't parse.
     */
    public static long getDateDiff(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            long diff = format.parse(date1).getTime() - format.parse(date2).getTime();
            return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * The day's name for a Calendar.DAY_OF_WEEK value.
     */
    public static String getFullDayName(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, day);
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar.getTime());
    }

    public static boolean isNull(String text) {
        return text == null || text.trim().isEmpty() || text.equalsIgnoreCase("null");
    }

    /** 12 digits, not starting with 0 or 1. */
    public static boolean isValidAadhaar(String aadhaar) {
        return aadhaar != null && aadhaar.matches("[2-9][0-9]{11}");
    }

    /** 10 digits starting with 6 to 9. */
    public static boolean isValidMobile1(String mobile) {
        return mobile != null && mobile.matches("[6-9][0-9]{9}");
    }

    /** Five letters, four digits, one letter, e.g. ABCDE1234F. */
    public static boolean isValidPan(String pan) {
        return pan != null && pan.matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    /**
     * Whether the device lets apps give mock locations.
     */
    public static boolean isMockSettingsON(Context context) {
        return "1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    public static void firebaseTrackEvents(Context context, String event, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }

    /**
     * The largest power of two that keeps both sides of the decoded picture at least the
     * requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (reqWidth > 0 && reqHeight > 0
                && halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** A random number from min to max, both included. */
    public static int getRandomNo(Context context, int min, int max) {
        return min + new Random().nextInt(max - min + 1);
    }

    public static String shortUUID() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * The text colour of an action's status: completed, in process, rework required, or pending
     * for any other.
     */
    public static int getActionDetailsStatusColors(Context context, String status) {
        String key = status == null ? "" : status.replace(" ", "").replace("_", "");
        int color;
        switch (key) {
            case "completed":
            case "complete":
                color = R.color.completedcolor;
                break;
            case "inprocess":
                color = R.color.inprocesscolor;
                break;
            case "reworkrequired":
                color = R.color.red;
                break;
            default:
                color = R.color.pendingcolor;
        }
        return ContextCompat.getColor(context, color);
    }
}
