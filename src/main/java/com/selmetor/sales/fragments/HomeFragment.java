/*
 * Drives the sales home screen. It inflates the dashboard, sets an attendance banner from saved
 * login data, and wires each tile either to a fragment swap in the content_frame container or to a
 * new activity. Two controllers fetch data over the network: promo offers once per view creation
 * and statistics on every resume. The shared progress dialog is shown before each call, and the
 * public getSalesOffer and getStatisticsResponse methods take the results, dismiss that dialog and
 * update the views. The attendance path checks location permission, asks for it or opens app
 * settings, and uses Google Play services to prompt for location settings before opening
 * AttendanceFragment. initClasses must run before initUI and setListeners, because they use the
 * preference manager and dialog it creates.
 */
package com.selmetor.sales.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.AttachQRCodeScanActivity;
import com.selmetor.sales.activities.DocketActivity;
import com.selmetor.sales.activities.ShipmentActivity;
import com.selmetor.sales.controller.PromoOffersController;
import com.selmetor.sales.controller.StatisticsApiController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.PromoOffersData;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.GPSTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";
    private Context mContext;
    private Activity activity;
    /**
     * Built from the context in initClasses. Its canGetLocation answer decides whether the
     * attendance screen opens directly or the location settings prompt is shown instead.
     */
    private GPSTracker gpsTracker;
    /**
     * One non-cancelable progress dialog, shared by both controllers and shown before each network
     * call. Each response handler dismisses it only if it is still showing, so a second dismiss is
     * skipped.
     */
    private SweetAlertDialog p_dialog;
    private RequestQueue requestQueue;
    /**
     * Reads the saved login response and the last attendance check date. initUI and initClasses
     * dereference these, so the login data must already be stored when this fragment is created.
     */
    private AppPreferenceManager appPreferenceManager;
    /**
     * Rebuilt on each showSettingsAlert call. The previous client is disconnected and dropped
     * first, and a failed connection also resets the field to null.
     */
    private GoogleApiClient googleApiClient;

    private PromoOffersController promoOffersController;

    private StatisticsApiController statisticsApiController;

    private LinearLayout ll_pending_nach, ll_prepare_shipment, ll_shipment_status, ll_attach_merchant;
    private LinearLayout ll_error_nach, ll_addon, ll_cross, ll_scan_pay_txn, ll_assigned_merchants, ll_total_fa_cases, ll_total_ca_case, ll_promo_offers, ll_search_any_case, ll_search_pincode;
    private TextView tv_fa_this_month, tv_fa_last_month, tv_ca_count_week, tv_fa_count_week, tv_ca_percentage_week, tv_fa_percentage_week, tv_date_year_fa, tv_date_year_ca, txt_attendance_pending;
    private TextView txt_give_attendace;
    private ImageView iv_promo_icon;

    private String statistics;
    private String faCases, caCases;


    /**
     * Reassigned by every navigation handler just before its transaction, so its value only
     * matters within the handler that set it.
     */
    private Fragment replaceFragment = null;
    /**
     * Public and static, so it is readable without a reference to this fragment. The search tile
     * clears it, and the two case tiles set it to AppConstants.FA or AppConstants.CA before
     * switching screens.
     */
    public static String EStatus = "";

    public HomeFragment() {
    }

    /**
     * Takes no arguments, so the fragment starts with no bundle and loads everything itself when
     * its view is created.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Must come first: initUI reads appPreferenceManager, and callSalesOffersApi shows
        // p_dialog; both are created here.
        initClasses();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        initUI(rootView);

        // Runs after initUI because every listener attaches to a view field that initUI looks up.
        setListeners();
        // Offers load once per view creation, while statistics reload in onResume on every return
        // to this screen.
        callSalesOffersApi();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so the controller and dialog from initClasses already
        // exist here. The statistics tiles therefore refresh after coming back from any activity
        // started by a tile.
        callStats();
    }

    /**
     * Shows the progress dialog before the request; getSalesOffer dismisses it when the offers
     * arrive. A fresh controller is built for each call and receives this fragment, the context
     * and the shared dialog.
     */
    private void callSalesOffersApi() {
        p_dialog.show();
        promoOffersController = new PromoOffersController(HomeFragment.this, mContext, p_dialog);
        promoOffersController.callSalesOffersApi();
    }

    /**
     * Each tile swaps a fragment into R.id.content_frame, starts an activity, or shows a
     * placeholder toast. In this method, only the attendance and assigned-merchants transactions
     * go on the back stack under the name HomeFragment, so Back returns here from those two. The
     * other swaps replace this screen without a back entry.
     */
    private void setListeners() {

        ll_scan_pay_txn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                replaceFragment = new ScanAndPayFragment();
                if (replaceFragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, replaceFragment);
                    fragmentTransaction.commit();
                }
            }
        });

        ll_error_nach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Placeholder tile: it only shows a short toast and opens nothing.
                Toast.makeText(activity, "Coming Soon..", Toast.LENGTH_SHORT).show();
            }
        });

        ll_search_pincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(activity, PincodeAvailabilityActivity.class));

            }
        });

        ll_search_any_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing EStatus before opening search keeps a case type set by an earlier FA or
                // CA tile click from carrying over.
                EStatus = "";
                replaceFragment = new SearchAnyCaseFragment();
                if (replaceFragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, replaceFragment);
                    fragmentTransaction.commit();
                }
            }
        });

        ll_addon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment = new AddOnDetailsFragment();
                if (replaceFragment != null) {
                    Bundle bundle = new Bundle();
                    // The opened fragment receives this class's simple name under the key
                    // csme_from_addon in its arguments bundle.
                    bundle.putString("csme_from_addon", HomeFragment.class.getSimpleName());
                    replaceFragment.setArguments(bundle);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, replaceFragment);
                    fragmentTransaction.commit();
                }
            }
        });

        txt_give_attendace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only coarse location is checked at click time. askForPermissions rechecks fine
                // and coarse location after a delay before deciding what to do.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    askForPermissions();
                } else {
                    // With permission held, the tracker decides: an available location opens
                    // attendance with a back-stack entry; otherwise the Play services settings
                    // prompt is shown. This branch does not test internet connectivity the way
                    // askForPermissions does.
                    if (gpsTracker.canGetLocation()) {
                        replaceFragment = new AttendanceFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, replaceFragment);
                        fragmentTransaction.addToBackStack("HomeFragment");
                        fragmentTransaction.commit();
                    } else {
                        showSettingsAlert();
                    }
                }

            }

        });

        ll_assigned_merchants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                replaceFragment = new AssignedMerchantsFragment();
                if (replaceFragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, replaceFragment);
                    fragmentTransaction.addToBackStack("HomeFragment");
                    fragmentTransaction.commit();
                }
            }
        });

        ll_total_fa_cases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // EStatus and the CASES_TO_DISPLAY argument get the same value, AppConstants.FA.
                // The CA tile below follows the same pattern with AppConstants.CA.
                EStatus = AppConstants.FA;
                replaceFragment = new ViewTransactionsFragment();
                if (replaceFragment != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CASES_TO_DISPLAY", AppConstants.FA);
                    replaceFragment.setArguments(bundle);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, replaceFragment);
                    fragmentTransaction.commit();
                }
            }
        });

        ll_total_ca_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EStatus = AppConstants.CA;
                replaceFragment = new ViewTransactionsFragment();
                if (replaceFragment != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CASES_TO_DISPLAY", AppConstants.CA);
                    replaceFragment.setArguments(bundle);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, replaceFragment);
                    fragmentTransaction.commit();
                }
            }
        });

        ll_promo_offers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment = new PromoOffersFragment();
                if (replaceFragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, replaceFragment);
                    fragmentTransaction.commit();
                }
            }
        });

        ll_pending_nach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, DocketActivity.class);
                startActivity(intent);
            }
        });

        ll_prepare_shipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShipmentActivity.class);
                startActivity(intent);
            }
        });

        ll_attach_merchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AttachQRCodeScanActivity.class);
                getActivity().startActivity(intent);
            }
        });

        ll_shipment_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Placeholder tile, like the error tile above: toast only.
                Toast.makeText(activity, "Coming Soon...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dismisses the dialog shown by callSalesOffersApi first, whatever the data. It then walks the
     * offers in order and switches the promo icon to the new-offer image as soon as one was
     * created within the last four days. If none qualifies, the icon stays as laid out. A null or
     * empty list shows a No Offers toast instead.
     */
    public void getSalesOffer(PromoOffersData data) {
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }

        ConstantUtils.logE(TAG, "getSalesOffer: " + data.getSales_offers());


        if (data.getSales_offers() != null && data.getSales_offers().size() > 0) {
            for (int i = 0; i < data.getSales_offers().size(); i++) {

                String l_created_date = "";
                // Skips a missing date and the literal text null, either way leaving
                // l_created_date empty so the entry is passed over.
                if (data.getSales_offers().get(i).getCreated_at() != null && !data.getSales_offers().get(i).getCreated_at().equalsIgnoreCase("null")) {
                    // Reformats created_at from year-month-day order to the day/month/year pattern
                    // that the parse below expects.
                    l_created_date = ConstantUtils.Req_Date_Req(data.getSales_offers().get(i).getCreated_at(), "yyyy-MM-dd", "dd/MM/yyyy");
                }

                if (!l_created_date.isEmpty()) {
                    Date date1 = null;
                    try {
                        // The pattern has no time part, so the parsed Date falls at midnight at
                        // the start of that day.
                        date1 = new SimpleDateFormat("dd/MM/yyyy").parse(l_created_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // 4 days before today
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    // The cutoff is now minus four days and keeps the current time of day, which
                    // affects the day-boundary comparison below.
                    cal.add(Calendar.DAY_OF_YEAR, -1 * 4);
                    Date cutoffDate = cal.getTime();

                    ConstantUtils.logE(TAG, "getSalesOffer: " + cutoffDate);

                    // Worked case: at 10:00 on day D, the cutoff is 10:00 on D-4. An offer dated
                    // D-3 parses to midnight of D-3, which is after the cutoff, so it marks the
                    // icon. One dated D-4 parses to midnight of D-4, before the cutoff, so it does
                    // not.
                    if (date1.after(cutoffDate)) {
                        iv_promo_icon.setImageResource(R.drawable.promo_new);
                        // One recent offer is enough to show the new-offer image, so the scan
                        // stops here.
                        break;

                    }
                }
            }
        }

        else {
            // Reached only when the list is null or has no entries, not when entries exist but
            // none is recent.
            Toast.makeText(activity, "No Offers", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Looks up the tiles and text views, writes the current month and year into the two case
     * headers, and sets the attendance banner and give-attendance button from saved preferences.
     */
    private void initUI(View rootView) {

        ll_error_nach = (LinearLayout) rootView.findViewById(R.id.ll_error_nach);
        ll_addon = (LinearLayout) rootView.findViewById(R.id.ll_addon);
        ll_cross = (LinearLayout) rootView.findViewById(R.id.ll_cross);
        ll_scan_pay_txn = (LinearLayout) rootView.findViewById(R.id.ll_scan_pay_txn);
        ll_assigned_merchants = (LinearLayout) rootView.findViewById(R.id.ll_assigned_merchants);
        ll_total_fa_cases = (LinearLayout) rootView.findViewById(R.id.ll_total_fa_cases);
        ll_total_ca_case = (LinearLayout) rootView.findViewById(R.id.ll_total_ca_case);
        ll_promo_offers = (LinearLayout) rootView.findViewById(R.id.ll_promo_offers);
        ll_search_any_case = (LinearLayout) rootView.findViewById(R.id.ll_search_any_case);
        ll_search_pincode = (LinearLayout) rootView.findViewById(R.id.ll_search_pincode);
        ll_pending_nach = (LinearLayout) rootView.findViewById(R.id.ll_pending_nach);
        ll_prepare_shipment = (LinearLayout) rootView.findViewById(R.id.ll_prepare_shipment);
        tv_ca_count_week = (TextView) rootView.findViewById(R.id.tv_ca_count_week);
        tv_fa_count_week = (TextView) rootView.findViewById(R.id.tv_fa_count_week);
        tv_fa_last_month = (TextView) rootView.findViewById(R.id.tv_fa_last_month);
        tv_fa_this_month = (TextView) rootView.findViewById(R.id.tv_fa_this_month);
        txt_give_attendace = (TextView) rootView.findViewById(R.id.txt_give_attendace);

        tv_ca_percentage_week = (TextView) rootView.findViewById(R.id.tv_ca_percentage_week);
        tv_fa_percentage_week = (TextView) rootView.findViewById(R.id.tv_fa_percentage_week);

        tv_date_year_fa = (TextView) rootView.findViewById(R.id.tv_date_year_fa);
        tv_date_year_ca = (TextView) rootView.findViewById(R.id.tv_date_year_ca);
        iv_promo_icon = (ImageView) rootView.findViewById(R.id.iv_promo_icon);

        ll_scan_pay_txn = (LinearLayout) rootView.findViewById(R.id.ll_scan_pay_txn);
        ll_search_pincode = (LinearLayout) rootView.findViewById(R.id.ll_search_pincode);
        ll_assigned_merchants = (LinearLayout) rootView.findViewById(R.id.ll_assigned_merchants);
        ll_search_any_case = (LinearLayout) rootView.findViewById(R.id.ll_search_any_case);
        ll_total_fa_cases = (LinearLayout) rootView.findViewById(R.id.ll_total_fa_cases);
        ll_total_ca_case = (LinearLayout) rootView.findViewById(R.id.ll_total_ca_case);
        ll_promo_offers = (LinearLayout) rootView.findViewById(R.id.ll_promo_offers);
        ll_pending_nach = (LinearLayout) rootView.findViewById(R.id.ll_pending_nach);
        tv_ca_count_week = (TextView) rootView.findViewById(R.id.tv_ca_count_week);
        tv_fa_count_week = (TextView) rootView.findViewById(R.id.tv_fa_count_week);
        tv_fa_last_month = (TextView) rootView.findViewById(R.id.tv_fa_last_month);
        tv_fa_this_month = (TextView) rootView.findViewById(R.id.tv_fa_this_month);
        txt_give_attendace = (TextView) rootView.findViewById(R.id.txt_give_attendace);

        tv_ca_percentage_week = (TextView) rootView.findViewById(R.id.tv_ca_percentage_week);
        tv_fa_percentage_week = (TextView) rootView.findViewById(R.id.tv_fa_percentage_week);

        tv_date_year_fa = (TextView) rootView.findViewById(R.id.tv_date_year_fa);
        tv_date_year_ca = (TextView) rootView.findViewById(R.id.tv_date_year_ca);
        txt_attendance_pending = (TextView) rootView.findViewById(R.id.txt_attendance_pending);
        iv_promo_icon = (ImageView) rootView.findViewById(R.id.iv_promo_icon);

        // Headers read as CA Case (month' year) and FA Case (month' year), built from
        // ConstantUtils' current month and year text.
        tv_date_year_ca.setText("CA Case (" + ConstantUtils.getCurrentMonth() + "' "
                + ConstantUtils.getCurrentYear() + ")");
        tv_date_year_fa.setText("FA Case (" + ConstantUtils.getCurrentMonth() + "' "
                + ConstantUtils.getCurrentYear() + ")");

        // These two views are looked up only here, and setListeners attaches to both, so this
        // lookup must run before setListeners.
        ll_shipment_status = (LinearLayout) rootView.findViewById(R.id.ll_shipment_status);
        ll_attach_merchant = (LinearLayout) rootView.findViewById(R.id.ll_attach_merchant);


        ConstantUtils.logE("CDate", appPreferenceManager.getCheckLastDate());
        // Walks the login model down to the attendance last date outside any try block. The saved
        // login response therefore needs data with an attendance section when this runs.
        ConstantUtils.logE("CLDate", appPreferenceManager.getLoginResponseModel().getData().getAttendance().getLastDate());
        ConstantUtils.logE("CFDate", ConstantUtils.getCurrentDateTime());

        // Three outcomes. An empty saved check date means pending. A day difference of zero
        // between now and the login's last attendance date means given, which hides the give
        // button. Any other difference means pending again, with the red icon.
        if (appPreferenceManager.getCheckLastDate().equals("")) {
            txt_give_attendace.setVisibility(View.VISIBLE);
            txt_attendance_pending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_red_24dp, 0, 0, 0);
            txt_attendance_pending.setText("Attendance Pending for " + ConstantUtils.getCurrentMonth() + " " + ConstantUtils.getCurrentDate());
        } else if (ConstantUtils.getDateDiff(ConstantUtils.getCurrentDateTime() + "",
                appPreferenceManager.getLoginResponseModel().getData()
                        .getAttendance().getLastDate() + "") == 0) {
            txt_give_attendace.setVisibility(View.GONE);
            txt_attendance_pending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_green_24dp, 0, 0, 0);
            txt_attendance_pending.setText("Attendance Given for " + ConstantUtils.getCurrentMonth() + " " + ConstantUtils.getCurrentDate());
        } else {
            txt_give_attendace.setVisibility(View.VISIBLE);
            txt_attendance_pending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_red_24dp, 0, 0, 0);
            txt_attendance_pending.setText("Attendance Pending for " + ConstantUtils.getCurrentMonth() + " " + ConstantUtils.getCurrentDate());
        }
    }


    /**
     * Caches the activity and context, builds the GPS tracker and preference manager, and sets the
     * activity title from the saved sales role. It then creates the shared progress dialog and the
     * statistics controller that later calls rely on.
     */
    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        gpsTracker = new GPSTracker(mContext);
        appPreferenceManager = new AppPreferenceManager(mContext);
        // A failure anywhere in the role lookup chain is caught and printed, which leaves the
        // activity title as it was.
        try {
            if (appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSalesRole() != null && !appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSalesRole().isEmpty()) {
                // Only the role TEAM_LEADER, in any letter case, gives the Team Lead title; any
                // other role, a null role or an empty role gives Field Executive.
                if (appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSalesRole().equalsIgnoreCase("TEAM_LEADER")) {
                    getActivity().setTitle("Team Lead");
                } else {
                    getActivity().setTitle("Field Executive");
                }
            } else {
                getActivity().setTitle("Field Executive");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestQueue = ConstantUtils.getRequestQueue(activity);
        // One progress dialog per view creation, handed to both controllers. Because it is
        // non-cancelable, it stays up until a response handler dismisses it.
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        p_dialog.setCancelable(false);
        // Unlike the offers controller, this one is built once here and reused by every callStats.
        statisticsApiController = new StatisticsApiController(HomeFragment.this, requestQueue, p_dialog, mContext);

    }

    /**
     * Shows the dialog before the request; getStatisticsResponse dismisses it.
     */
    private void callStats() {
        p_dialog.show();
        statisticsApiController.callStatisticsApi();
    }

    /**
     * Fills the month and count texts from the fa and ca objects, then colours each weekly
     * percentage red with a down arrow when negative, otherwise green with an up arrow. A missing
     * key throws JSONException, which stops the remaining updates. The inner try catches number
     * parsing failures, so the counts already set stay on screen.
     */
    public void getStatisticsResponse(JSONObject response) {

        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        try {
            tv_fa_this_month.setText("" + response.getJSONObject("fa").getString("total_current_month_cases"));
            tv_fa_last_month.setText("" + response.getJSONObject("fa").getString("total_previous_month_cases"));
            // Minus signs are stripped from the counts before display, so -3 shows as 3.
            tv_ca_count_week.setText(response.getJSONObject("ca").getString("total_current_month_cases").replace("-",""));
            tv_fa_count_week.setText(response.getJSONObject("fa").getString("total_current_month_cases").replace("-",""));
            try {
                // Zero counts as no decline: 0 is not less than 0.0, so it shows green with an up
                // arrow. A value of -2.5 shows red as -2.5% this week.
                if ((float) 0.0 > Float.parseFloat(response.getJSONObject("ca").getString("percentage_change_week"))) {
                    tv_ca_percentage_week.setTextColor(getResources().getColor(R.color.red));
                    tv_ca_percentage_week.setText(response.getJSONObject("ca").getString("percentage_change_week") + "% this week");
                    tv_ca_percentage_week.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_down_red_24dp, 0, 0, 0);
                } else {
                    tv_ca_percentage_week.setTextColor(getResources().getColor(R.color.green));
                    tv_ca_percentage_week.setText(response.getJSONObject("ca").getString("percentage_change_week") + "% this week");
                    tv_ca_percentage_week.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_up_green_24dp, 0, 0, 0);
                }

                if ((float) 0.0 > Float.parseFloat(response.getJSONObject("fa").getString("percentage_change_week"))) {
                    tv_fa_percentage_week.setTextColor(getResources().getColor(R.color.red));
                    tv_fa_percentage_week.setText(response.getJSONObject("fa").getString("percentage_change_week") + "% this week");
                    tv_fa_percentage_week.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_down_red_24dp, 0, 0, 0);
                } else {
                    tv_fa_percentage_week.setTextColor(getResources().getColor(R.color.green));
                    tv_fa_percentage_week.setText(response.getJSONObject("fa").getString("percentage_change_week") + "% this week");
                    tv_fa_percentage_week.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_up_green_24dp, 0, 0, 0);
                }
            } catch (Exception e) {
                ConstantUtils.logE(TAG, "getStatisticsResponse: Exception " + e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }


    /**
     * After AppConstants.SPLASH_TIME_OUT, it rechecks fine and coarse location. If either is
     * missing and Android offers no rationale for either, it opens this app's system settings
     * page; otherwise it requests both under code 1002. When both are granted, it needs internet
     * and a location fix before opening attendance, and falls back to the settings prompt or an
     * internet error toast.
     */
    private void askForPermissions() {

        // new Handler() binds to the calling thread's looper. Since this is called from a click or
        // a dialog button on the main thread, the delayed block runs on the UI thread.
        new Handler().postDelayed(() -> {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat
                    .checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                if (!ActivityCompat
                        .shouldShowRequestPermissionRationale(activity,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        && !ActivityCompat
                        .shouldShowRequestPermissionRationale(activity,
                                Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    // Opens the system details screen for this package through a package URI,
                    // where the user can grant location by hand.
                    mContext.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", mContext.getPackageName(), null)));

                } else {
                    // Uses the fragment's own requestPermissions, so the answer comes back to this
                    // fragment's onRequestPermissionsResult under code 1002.
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION}
                            , 1002);
                }
            } else {
                if (new ConnectionDetector(mContext).isConnectingToInternet()) {
                    ConstantUtils.logE(TAG, "Request Permission: ON");
                    if (gpsTracker.canGetLocation()) {
                        replaceFragment = new AttendanceFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, replaceFragment);
                        fragmentTransaction.addToBackStack("HomeFragment");
                        fragmentTransaction.commit();
                    } else {
                        showSettingsAlert();
                    }
                } else {
                    ConstantUtils.logE(TAG, "Request Permission: OFF");
                    Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, AppConstants.SPLASH_TIME_OUT);
    }


    /**
     * Handles only code 1002. Success is judged by rechecking the first requested permission, fine
     * location, rather than by reading grantResults values, and then repeats the internet and
     * location checks from askForPermissions. On refusal, a non-cancelable dialog's OK button
     * calls askForPermissions again, so the prompt repeats until location is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {

            // The length check covers an interrupted request, which Android delivers with empty
            // permission and result arrays.
            if ((grantResults.length > 0
                    && ActivityCompat.checkSelfPermission(mContext, permissions[0])
                    == PackageManager.PERMISSION_GRANTED)) {
                if (new ConnectionDetector(mContext).isConnectingToInternet()) {
                    ConstantUtils.logE(TAG, "Request Permission: ON");
                    if (gpsTracker.canGetLocation()) {
                        replaceFragment = new AttendanceFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, replaceFragment);
                        fragmentTransaction.addToBackStack("HomeFragment");
                        fragmentTransaction.commit();
                    } else {
                        showSettingsAlert();
                    }
                } else {
                    ConstantUtils.logE(TAG, "Request Permission: OFF");
                    Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }

            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.to_proceed)
                        .setTitle("Location permission required")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                askForPermissions();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }

    }


    //Google Play Service to turning on GPS
    public void showSettingsAlert() {

        // Tears down any earlier client first, so repeated calls do not leave several connected
        // clients behind.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient.maybeSignOut();
            googleApiClient = null;
        }

        // The client carries only the location API. The connection callbacks do nothing, and a
        // failed connection disconnects the client and clears the field.
        googleApiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {

                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        if (googleApiClient != null) {
                            googleApiClient.disconnect();
                            googleApiClient.maybeSignOut();
                            googleApiClient = null;
                        }
                    }
                }).build();
        googleApiClient.connect();

        // High accuracy with a 30 * 1000 ms interval and a 5 * 1000 ms fastest interval, that is
        // 30 and 5 seconds. These values only shape the settings check, since no location updates
        // are requested here.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Marks location as required to continue, which changes the wording of the resolution
        // dialog the user sees.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    // AppConstants.REQ_CODE used for this resolution is the request code that
                    // onActivityResult below tests.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(activity, AppConstants.REQ_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied and cannot be fixed here,
                        // so no dialog is shown.
                        break;
                }
            }
        });
    }

    /**
     * Opens attendance only when the AppConstants.REQ_CODE request returns RESULT_OK. Cancelled
     * and other result codes leave the home screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == AppConstants.REQ_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK: {


                        String result = data.getStringExtra("result");

                        replaceFragment = new AttendanceFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, replaceFragment);
                        // Added to the back stack like the other attendance paths, so Back from
                        // attendance returns to this screen.
                        fragmentTransaction.addToBackStack("HomeFragment");
                        fragmentTransaction.commit();


                    break;
                }
                case Activity.RESULT_CANCELED: {
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
