/*
 * Shows the signed-in user's name, team-leader name and last attendance date from the stored login
 * response. It then polls the GPS tracker once a second behind a cancellable progress dialog until
 * a location arrives, and sends a mark-attendance request when the button is tapped. onCreateView
 * runs initClasses before initUI and setListeners, because those two use the preference manager,
 * dialog, tracker and connection detector it creates. The request goes through
 * MarkAttendanceController, which is handed this fragment and the shared dialog.
 * getMarkAttendanceResponse takes the reply and writes the new last date back into preferences and
 * the cached login model. The handler and runnable are shared by initUI, the dialog's cancel
 * listener and onDestroyView, and each of them stops the polling.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.selmetor.sales.R;
import com.selmetor.sales.controller.MarkAttendanceController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.response.LoginApiResponseModel;
import com.selmetor.sales.model.response.MarkAttendanceResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.GPSTracker;

public class AttendanceFragment extends Fragment {

    private static final String TAG = "AttendanceFragment";
    private Button btn_mark_attendance;
    private Activity activity;
    private GoogleApiClient googleApiClient;
    private MarkAttendanceController markAttendanceController;
    private AppPreferenceManager appPreferenceManager;
    private Context mContext;
    private TextView tv_name, tv_tl_name, tv_address_attendance, tv_last_attendance;
    /**
     * Set back to null by the poll once a location arrives and by onDestroyView, so a null handler
     * means no poll is scheduled from those paths.
     */
    private Handler handler;
    private Runnable mRunnable;
    private SweetAlertDialog p_dialog;
    private ConnectionDetector connectionDetector;
    private GPSTracker gpsTracker;
    private Location mLocation;
    /**
     * Set only from a successful mark-attendance reply that carries a date, so it stays null until
     * such a reply arrives.
     */
    private String date1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs an analytics event each time the fragment is created, before any view exists.
        ConstantUtils.firebaseTrackEvents(getActivity(), "attendance_click", null);
    }

    public static AttendanceFragment newInstance() {
        AttendanceFragment fragment = new AttendanceFragment();
        return fragment;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        // Removing the pending poll keeps the runnable from touching the dialog or tracker after
        // the view is gone, and a still-visible progress dialog is dismissed with it.
        if (handler != null && mRunnable != null) {
            handler.removeCallbacks(mRunnable);
        }
        handler = null;
        if (p_dialog != null && p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        super.onDestroyView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);

        // Order matters: initUI reads preferences and shows the dialog, and setListeners uses the
        // tracker, so all of them must be built first.
        initClasses();
        initUI(view);
        setListeners();

        return view;
    }


    private void setListeners() {

        btn_mark_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing when the tracker reports no location access. Otherwise the
                // mock-location check comes before the connectivity check, and a detected mock
                // setting opens the location source settings screen instead of sending.
                if (gpsTracker.canGetLocation()) {
                    if (!ConstantUtils.isMockSettingsON(getContext())) {
                        if (connectionDetector.isConnectingToInternet()) {
                            p_dialog.show();
                            // A new controller is built for each tap and is given the dialog that
                            // is already showing, which getMarkAttendanceResponse later dismisses.
                            markAttendanceController = new MarkAttendanceController(AttendanceFragment.this, mContext, p_dialog);
                            markAttendanceController.callMarkAttendanceApi();
                        } else {
                            Toast.makeText(activity, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Please disable Mock Location from your settings", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                }
            }
        });
    }


    private void initUI(View view) {

        getActivity().setTitle("Attendance");
        btn_mark_attendance = view.findViewById(R.id.btn_mark_attendance);
        tv_name = view.findViewById(R.id.tv_name);
        tv_tl_name = view.findViewById(R.id.tv_tl_name);
        tv_address_attendance = view.findViewById(R.id.tv_address_attendance);
        tv_last_attendance = view.findViewById(R.id.tv_last_attendance);

        tv_name.setText(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getName());
        String  role =  appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSalesRole();
        // The match ignores case, so "team_leader" also hides the team-leader field, although its
        // text is still set below.
        if(role != null && !role.isEmpty()){
            if(role.equalsIgnoreCase("TEAM_LEADER")){
                tv_tl_name.setVisibility(View.GONE);

            }
        }

        // String concatenation turns a null name into the text "null" rather than passing null to
        // setText.
        tv_tl_name.setText("" + appPreferenceManager.getLoginResponseModel().getData().getSubuser().getFieldExecutiveTlName());
        ConstantUtils.logE(TAG, "initUITL: "+appPreferenceManager.getLoginResponseModel().getData().getSubuser().getFieldExecutiveTlName());
        // Passes the same "yyyy-MM-dd" pattern as both input and output format for the cached last
        // date.
        tv_last_attendance.setText("" + ConstantUtils.Req_Date_Req(appPreferenceManager.getLoginResponseModel().getData().getAttendance().getLastDate(), "yyyy-MM-dd", "yyyy-MM-dd"));
        tv_name.setText(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getName());

        // Polling and the date reset only happen when online; offline, a toast is shown and no
        // location is fetched.
        if (connectionDetector.isConnectingToInternet()) {

            // Clears any earlier poll before starting a new one, so two runnables never post on
            // the same handler.
            if (handler != null) {
                if (mRunnable != null) {
                    handler.removeCallbacks(mRunnable);
                }
                handler = null;
            }
            // The no-argument Handler binds to the calling thread's looper, so each poll runs on
            // the UI thread that created the view.
            handler = new Handler();
            // The dialog is shown at once, while the first poll runs only one second later.
            p_dialog.show();
            // Poll every second until the GPS tracker delivers a location
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    mLocation = gpsTracker.getLocation();

                    // The progress dialog stays up until a non-null location arrives, or until
                    // Back cancels it, which ends the polling.
                    if (mLocation != null) {
                        if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }
                        if (mLocation.getLatitude() > 0) {
                            mLocation.getLongitude();
                        }

                        // Nulling the handler after removing callbacks tells onDestroyView and a
                        // later initUI that nothing is pending.
                        handler.removeCallbacks(mRunnable);
                        handler = null;
                    } else {
                        // Reschedules itself every 1000 ms, with no retry limit, until a location
                        // arrives, Back cancels the dialog, or the view is destroyed.
                        handler.postDelayed(mRunnable, 1000);
                    }
                }
            };
            handler.postDelayed(mRunnable, 1000);

            // Blanks the last-attendance text when no reply has set date1, or when it holds "" or
            // the text "null".
            if (date1 == null || date1.equals("") || date1.equals("null")) {
                tv_last_attendance.setText("");
            }
        }

        else {
            ConstantUtils.showToast(mContext, getString(R.string.internet_error));
        }
    }


    public void getMarkAttendanceResponse(MarkAttendanceResponseModel markAttendanceResponseModel) {
        ConstantUtils.logE(TAG, "getMarkAttendanceResponse: "+markAttendanceResponseModel.getData().getAttendance().getLast_date());
        // The completion event is logged for every reply, whether or not it succeeded.
        ConstantUtils.firebaseTrackEvents(getActivity(), "attendance_complete", null);
        try {
            // Success is a string comparison with "true".
            if (markAttendanceResponseModel.getSuccess().equals("true")) {
                btn_mark_attendance.setVisibility(View.GONE);
                LoginApiResponseModel loginApiResponseModel = appPreferenceManager.getLoginResponseModel();

                // When the reply has no date, date1 keeps its previous value, and that value is
                // still stored below.
                if (markAttendanceResponseModel.getData().getAttendance().getLast_date() != null) {
                    date1 = "" + markAttendanceResponseModel.getData().getAttendance().getLast_date();
                }

                appPreferenceManager.setIsAttendance(true);

                ConstantUtils.logE("LAST_DATE1 ", date1);

                appPreferenceManager.setCheckLastDate(date1);


                // Updating the cached login model keeps the date in step for the next initUI,
                // which reads the last date from it.
                loginApiResponseModel.getData().getAttendance().setLastDate(markAttendanceResponseModel.getData().getAttendance().getLast_date());
                appPreferenceManager.setLoginResponseModel(loginApiResponseModel);
                tv_last_attendance.setText(" "+appPreferenceManager.getCheckLastDate());
                Toast.makeText(activity, "" + markAttendanceResponseModel.getInfo(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "" + markAttendanceResponseModel.getInfo(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Exceptions are only printed; the dialog is still dismissed below.
            e.printStackTrace();
        }

        // Dismissed whatever the outcome, since the click handler showed it before the request.
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }

    }

    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        gpsTracker = new GPSTracker(mContext);
        connectionDetector = new ConnectionDetector(mContext);
        appPreferenceManager = new AppPreferenceManager(mContext);
        // A cancelable dialog lets Back stop the location poll through the listener below.
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Fetching Location");
        p_dialog.setCancelable(true);
        p_dialog.setOnCancelListener(dialog -> {
            // Removes the pending poll but leaves the handler set, unlike the poll's own success
            // path.
            if (handler != null) handler.removeCallbacks(mRunnable);
        });
    }


    /**
     * Writes the given address into the address view through ConstantUtils and logs the tracker's
     * coordinates; any exception is only printed.
     */
    private void setLocationData(String currentLocation) {
        try {
            ConstantUtils.isValidToSetText(tv_address_attendance, currentLocation);
            ConstantUtils.logE(TAG, "initUILat: "+gpsTracker.getLatitude());
            ConstantUtils.logE(TAG,"initUILong: "+gpsTracker.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
