/*
 * Lists attendance records for a date range chosen with two date pickers, defaulting to the last
 * seven days. setInitialDate fills the from and to labels and stores both ends as yyyy-MM-dd
 * strings in FromDate and ToDate; each picker overwrites one of them when a day is chosen. On
 * creation and on each tap of the search row, when the device is online, a new
 * AttendanceListController is given this fragment, the dialog and the range, with arguments chosen
 * by the stored login's sales role. getAttendanceList takes the JSON response, dismisses the
 * dialog and shows either the records or the no-records text.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.ViewAttendaceAdapter;
import com.selmetor.sales.controller.AttendanceListController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.AttendanceListDataModel;
import com.selmetor.sales.model.data.ViewAttendanceDataModel;
import com.selmetor.sales.model.response.ViewAttendanceResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAttendanceFragment extends Fragment {
    private static final String TAG = "ViewAttendanceFragment";
    private RecyclerView rv_attendance_data;
    private TextView tv_no_record_found;
    private Context mContext;
    private Activity activity;
    private AppPreferenceManager appPreferenceManager;
    private ConnectionDetector connectionDetector;

    private SweetAlertDialog p_dialog;
    private ViewAttendaceAdapter mAdapter;

    private TextView tv_date, tv_day, tv_month_year, tv_to_day, tv_to_month_year, tv_to_date;
    private LinearLayout ll_date_from, ll_date_to, ll_search;
    /**
     * FromDate starts null and ToDate empty; setInitialDate, called from initUI, sets both before
     * the first request is made.
     */
    private String FromDate, ToDate="";
    private AttendanceListController attendanceListController;

    /**
     * Year, zero-based month and day used to open the two pickers; only setInitialDate assigns
     * them.
     */
    private int mYear, mMonth, mDay, mToYear, mToMonth, mToDay;

    public ViewAttendanceFragment() {
        // Required empty public constructor
    }

    public static ViewAttendanceFragment newInstance() {
        ViewAttendanceFragment fragment = new ViewAttendanceFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_attendance, container, false);
        // Order matters: initClasses creates the connection check, preferences and dialog, and
        // initUI runs setInitialDate so that FromDate and ToDate hold values before the request
        // below.
        initClasses();
        initUI(view);
        setListeners();
        // Offline, only a toast is shown and the list stays empty until search is tapped while
        // connected.
        if (connectionDetector.isConnectingToInternet()) {
            p_dialog.show();
            // A new controller is made for each request and receives both this fragment and the
            // dialog.
            attendanceListController = new AttendanceListController(this
                    , mContext, p_dialog);
            // All role and id values come from the login response stored in preferences.
            String salesRole = appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSalesRole();
           // The null check keeps equalsIgnoreCase from being called on a null role; any other
           // role, including an empty one, takes the sales executive branch.
           if (salesRole != null && !salesRole.isEmpty() && salesRole.equalsIgnoreCase("TEAM_LEADER")) {
               // for Team Leader
               attendanceListController.callAttendanceListApi("",
                       String.valueOf(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSubuserId()),
                       FromDate, ToDate);
           }else{
               // for Sales Executive
               attendanceListController.callAttendanceListApi(String.valueOf(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSubuserId()),
                       appPreferenceManager.getLoginResponseModel().getData().getSubuser().getFieldExecutiveTl(),
                       FromDate, ToDate);
           }

        } else {
            Toast.makeText(activity, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void setListeners() {
        // The from picker only updates the labels and FromDate; no request is made until the
        // search row is tapped.
        ll_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // date picker dialog
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    Calendar calendar = Calendar.getInstance();
                                    // The calendar keeps the current time of day and only its date
                                    // is replaced with the picked one; monthOfYear is zero-based,
                                    // as Calendar.set expects.
                                    calendar.set(year, monthOfYear, dayOfMonth);
                                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and
                                    // that number is what getFullDayName receives.
                                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                                    // "MMM" gives the short month name in the default locale, for
                                    // example the March abbreviation for monthOfYear 2.
                                    String monthString = new SimpleDateFormat("MMM").format(calendar.getTime());

                                    tv_month_year.setText(monthString+ " "+ year);
                                    tv_date.setText("" + dayOfMonth);
                                    tv_day.setText(ConstantUtils.getFullDayName(day) + "");
                                    ConstantUtils.logE(TAG, "onDateSet: " + calendar.getTime());
                                    ConstantUtils.logE(TAG, "onDateSetParsed: " + ConstantUtils.Req_Date_Req(calendar.getTime().toString(),
                                            "EEE MMM dd HH:mm:ss Z yyyy", "yyyy-MM-dd"));
                                    // The Date's toString text, whose form the input pattern
                                    // describes, is reformatted to yyyy-MM-dd; picking day 5 with
                                    // monthOfYear 2 gives a FromDate ending in "-03-05".
                                    FromDate = ConstantUtils.Req_Date_Req(calendar.getTime().toString(),
                                            "EEE MMM dd HH:mm:ss Z yyyy", "yyyy-MM-dd");

                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();

            }
        });
        // Mirrors the from picker for the end of the range, updating the "to" labels and ToDate
        // only.
        ll_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, monthOfYear, dayOfMonth);
                                int day = calendar.get(Calendar.DAY_OF_WEEK);
                                String monthString = new SimpleDateFormat("MMM").format(calendar.getTime());

                                tv_to_month_year.setText(monthString + " "+ year);
                                tv_to_date.setText("" + dayOfMonth);
                                tv_to_day.setText(ConstantUtils.getFullDayName(day) + "");

                                ConstantUtils.logE(TAG, "onDateSet: " + calendar.getTime());
                                ConstantUtils.logE(TAG, "onDateSetParsed: " + ConstantUtils.Req_Date_Req(calendar.getTime().toString(),
                                        "EEE MMM dd HH:mm:ss Z yyyy", "yyyy-MM-dd"));
                                // The same conversion as for FromDate, so both range ends go to
                                // the controller in the same yyyy-MM-dd form.
                                ToDate = ConstantUtils.Req_Date_Req(calendar.getTime().toString(),
                                        "EEE MMM dd HH:mm:ss Z yyyy", "yyyy-MM-dd");
                            }
                        }, mToYear, mToMonth, mToDay);
                datePickerDialog.show();

            }
        });
        // Repeats the request made in onCreateView, using whatever FromDate and ToDate hold at the
        // time of the tap.
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDetector.isConnectingToInternet()) {
                    p_dialog.show();
                    // The outer fragment is passed explicitly because this refers to the click
                    // listener inside this anonymous class.
                    attendanceListController = new AttendanceListController(ViewAttendanceFragment.this
                            , mContext, p_dialog);
                    String salesRole = appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSalesRole();
                    if (salesRole != null && !salesRole.isEmpty() && salesRole.equalsIgnoreCase("TEAM_LEADER")) {
                        // for Team Leader
                        attendanceListController.callAttendanceListApi("",
                                String.valueOf(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSubuserId()),
                                FromDate, ToDate);
                    }else{
                        // For any role other than team leader, the user's own id goes first and
                        // the stored team leader value second.
                        attendanceListController.callAttendanceListApi(String.valueOf(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSubuserId()),
                                appPreferenceManager.getLoginResponseModel().getData().getSubuser().getFieldExecutiveTl(),
                                FromDate, ToDate);
                    }

                } else {
                    Toast.makeText(activity, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Caches the activity and context and builds the non-cancelable progress dialog that the
     * request code shows and getAttendanceList dismisses.
     */
    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        connectionDetector = new ConnectionDetector(mContext);
        appPreferenceManager = new AppPreferenceManager(mContext);
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait.."
        );
        p_dialog.setCancelable(false);
    }

    private void initUI(View view) {
        rv_attendance_data = (RecyclerView) view.findViewById(R.id.rv_attendance_data);
        tv_no_record_found = (TextView) view.findViewById(R.id.tv_no_record_found);

        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_month_year = (TextView) view.findViewById(R.id.tv_month_year);
        tv_to_day = (TextView) view.findViewById(R.id.tv_to_day);
        tv_to_month_year = (TextView) view.findViewById(R.id.tv_to_month_year);
        tv_to_date = (TextView) view.findViewById(R.id.tv_to_date);
        ll_date_from = (LinearLayout) view.findViewById(R.id.ll_date_from);
        ll_date_to = (LinearLayout) view.findViewById(R.id.ll_date_to);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);

        getActivity().setTitle("View Attendance");
        // setInitialDate writes into the date labels, so it must run after the views above have
        // been found.
        setInitialDate();
    }

    /**
     * Sets the default range from six days ago through today, seven days counting both ends, and
     * fills both sets of picker fields and labels.
     */
    private void setInitialDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.add rolls across month and year ends; from day 3 of a month, subtracting six
        // days lands on day 28 when the previous month has 31 days.
        calendar.add(Calendar.DAY_OF_YEAR, -6);
        mYear = calendar.get(Calendar.YEAR);
        // The month is kept zero-based because DatePickerDialog expects it that way.
        mMonth = calendar.get(Calendar.MONTH);

        String monthString = new SimpleDateFormat("MMM").format(calendar.getTime());
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        ConstantUtils.logE(TAG, "initUI: mYear "+mYear+ ", mMonth "+monthString+ " mDay "+mDay);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        ConstantUtils.logE(TAG, "onDateSetParsedINIT: " + ConstantUtils.Req_Date_Req(calendar.getTime().toString(),
                "EEE MMM dd HH:mm:ss Z yyyy", "yyyy-MM-dd"));
         FromDate = ConstantUtils.Req_Date_Req(calendar.getTime().toString(),
                "EEE MMM dd HH:mm:ss Z yyyy", "yyyy-MM-dd");

        ConstantUtils.isValidToSetText(tv_day, ConstantUtils.getFullDayName(day));
        ConstantUtils.isValidToSetText(tv_date, mDay + "");
        ConstantUtils.isValidToSetText(tv_month_year, monthString+ " "+ mYear );



        // A separate calendar at the current moment gives today for the end of the range.
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.setTime(new Date());

        int dayTo = calendarTo.get(Calendar.DAY_OF_WEEK);
        mToYear = calendarTo.get(Calendar.YEAR);
        mToMonth = calendarTo.get(Calendar.MONTH);
        mToDay = calendarTo.get(Calendar.DAY_OF_MONTH);


        ConstantUtils.logE(TAG, "onDateSetParsedINIT: " + ConstantUtils.Req_Date_Req(calendarTo.getTime().toString(),
                "EEE MMM dd HH:mm:ss Z yyyy", "yyyy-MM-dd"));
        ToDate = ConstantUtils.Req_Date_Req(calendarTo.getTime().toString(),
                "EEE MMM dd HH:mm:ss Z yyyy", "yyyy-MM-dd");

        // The "to" month, year and date labels are filled from ConstantUtils helpers rather than
        // from calendarTo; only the day name uses calendarTo.
        ConstantUtils.isValidToSetText(tv_to_month_year, ConstantUtils.getCurrentMonth()+" "+ConstantUtils.getCurrentFYear());
        ConstantUtils.isValidToSetText(tv_to_date, ConstantUtils.getCurrentDate());
        ConstantUtils.isValidToSetText(tv_to_day, ConstantUtils.getFullDayName(dayTo));
    }

    /**
     * Handles a JSON response for the attendance list: dismisses the dialog, then shows the
     * records or the no-records state.
     */
    public void getAttendanceList(JSONObject response) {
        if (p_dialog.isShowing())
            p_dialog.dismiss();
        ViewAttendanceDataModel viewAttendanceDataModel = null;
        Gson gson = new Gson();
        ViewAttendanceResponseModel attendanceResponseModel = gson.fromJson(response.toString(),
                ViewAttendanceResponseModel.class);
        try {
            // A missing data object leaves viewAttendanceDataModel null, and the success branch
            // below then shows the no-records state.
            viewAttendanceDataModel = gson.fromJson(response.getJSONObject("data").toString(),
                    ViewAttendanceDataModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Comparing the value as text lets both a boolean true and the string "true" count as
            // success; a missing "success" key throws JSONException, which is caught below and
            // leaves the views unchanged.
            if (response.get("success").toString().equals("true")) {
                // A null list and an empty list both lead to the no-records branch.
                if (viewAttendanceDataModel != null && viewAttendanceDataModel.getAttendance_list() != null &&
                        viewAttendanceDataModel.getAttendance_list().size() > 0) {
                    rv_attendance_data.setVisibility(View.VISIBLE);
                    tv_no_record_found.setVisibility(View.GONE);
                    // Reading the first entry here is safe only because the check above required
                    // at least one item.
                    ConstantUtils.logE(TAG, "getAttendanceList: "
                            + viewAttendanceDataModel.getAttendance_list().get(0).getName());
                    populateAttendanceList(viewAttendanceDataModel.getAttendance_list());
                } else {
                    // No records found
                    rv_attendance_data.setVisibility(View.GONE);
                    tv_no_record_found.setVisibility(View.VISIBLE);
                }
            } else {
                ConstantUtils.logE(TAG, "getAttendanceList111: ");
                // The server's "info" text is shown on failure; if that key is missing the
                // JSONException is caught and the visibility lines after it are skipped.
                Toast.makeText(activity, "" + response.get("info").toString(), Toast.LENGTH_SHORT).show();
                rv_attendance_data.setVisibility(View.GONE);
                tv_no_record_found.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call sets a new layout manager and adapter, so a new search replaces the previous
     * results entirely.
     */
    private void populateAttendanceList(ArrayList<AttendanceListDataModel> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_attendance_data.setLayoutManager(linearLayoutManager);
        rv_attendance_data.setItemAnimator(new DefaultItemAnimator());
        rv_attendance_data.setNestedScrollingEnabled(false);
        rv_attendance_data.setHasFixedSize(false);
        mAdapter = new ViewAttendaceAdapter(mContext, list);
        rv_attendance_data.setAdapter(mAdapter);
    }


}
