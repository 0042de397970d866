/*
 * Collects a report filter on a screen: a from date and a to date, each picked from a date dialog
 * that cannot go past today, and a transaction type from a fixed spinner list. The submit button
 * runs isValidated on these inputs. onCreateView runs initClasses before initUI, because initUI
 * needs the context that initClasses stores. The fragment also handles a password-change response:
 * it closes the progress dialog and shows the server's message. On success it clears all stored
 * preferences and returns to the login screen.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.google.android.material.snackbar.Snackbar;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.LoginActivity;
import com.selmetor.sales.controller.ChangePasswordController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.response.ChangePasswordResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import com.selmetor.sales.utils.ConstantUtils;

public class SalesReportFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SalesReportFragment";
    private SimpleDateFormat format;
    private String old_password;
    private String new_password;
    private String confirm_password;

    private Activity activity;
    private RequestQueue requestQueue;
    private Context mContext;
    private AppPreferenceManager appPreferenceManager;
    private SweetAlertDialog p_dialog;
    private ChangePasswordController changePasswordController;
    private TextView tv_report_from_date;
    private TextView tv_report_to_date;
    private Button btn_report_submit;
    private Spinner spn_transaction_type;
    private LinearLayout ll_layout;

    /**
     * Position 0 holds the "Select" placeholder, so isValidated treats a selected position of 0 or
     * less as no type chosen.
     */
    private String[] transactionType = {"Select", "INITIATE", "CA", "FA", "D1", "D2", "D3"};

    public SalesReportFragment() {
        // Required empty public constructor
    }


    public static SalesReportFragment newInstance() {
        SalesReportFragment fragment = new SalesReportFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_report, container, false);
        // Order matters: initClasses sets mContext and activity, which initUI then uses for the
        // request queue and the spinner adapter.
        initClasses();
        initUI(view);
        setListeners();

        return view;
    }

    private void setListeners() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_report_submit:

                isValidated();
                break;
            case R.id.tv_report_from_date:

                // Both calendars are taken at the current moment, so the dialog opens on today and
                // the maximum date set below is also today.
                final Calendar fromMaxDate = Calendar.getInstance();
                Calendar newcalendar = Calendar.getInstance();
                DatePickerDialog fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // The month from DatePicker is zero-based, as Calendar expects, so a month
                        // value of 2 is printed by the dd-MM-yyyy format as "03".
                        newDate.set(year, monthOfYear, dayOfMonth);

                        tv_report_from_date.setText(format.format(newDate.getTime()));
                    }

                }, newcalendar.get(Calendar.YEAR), newcalendar.get(Calendar.MONTH), newcalendar.get(Calendar.DAY_OF_MONTH));
                // Later dates are greyed out in the picker, so the from date can never be in the
                // future.
                fromDatePickerDialog.getDatePicker().setMaxDate(fromMaxDate.getTime().getTime());
                fromDatePickerDialog.show();
                break;
            case R.id.tv_report_to_date:
                final Calendar toMaxDate = Calendar.getInstance();
                Calendar newday = Calendar.getInstance();
                DatePickerDialog toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);

                        tv_report_to_date.setText(format.format(newDate.getTime()));
                    }

                }, newday.get(Calendar.YEAR), newday.get(Calendar.MONTH), newday.get(Calendar.DAY_OF_MONTH));
                // Caps the to date at today as well; nothing here compares it with the from date.
                toDatePickerDialog.getDatePicker().setMaxDate(toMaxDate.getTime().getTime());
                toDatePickerDialog.show();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time; the
     * result is true only when both dates are set and a real type is chosen. Text made only of
     * spaces counts as empty.
     */
    private boolean isValidated() {
        if (tv_report_from_date.getText().toString().trim().isEmpty()) {
            tv_report_from_date.setError(getString(R.string.error_transaction_from_date));
            tv_report_from_date.requestFocus();
            return false;
        } else if (tv_report_to_date.getText().toString().trim().isEmpty()) {
            tv_report_to_date.setError(getString(R.string.error_transaction_to_date));
            tv_report_to_date.requestFocus();
            return false;
        } else if (spn_transaction_type.getSelectedItemPosition() <= 0) {
            // A Spinner cannot show an inline error the way the date fields do, so the message
            // appears as a long Snackbar on the root layout.
            Snackbar.make(ll_layout, getResources().getString(R.string.error_transaction_type), Snackbar.LENGTH_LONG).show();

            return false;
        } else {
            return true;
        }
    }


    private void callChangePasswordApi() {
        // Shows the non-cancelable progress dialog first, which blocks the screen while the
        // controller's request is in progress.
        p_dialog.show();
        changePasswordController.callChangePasswordApi();

    }

    private void initUI(View view) {
        getActivity().setTitle("Sales Report");
        requestQueue = ConstantUtils.getRequestQueue(mContext);
        tv_report_from_date = (TextView) view.findViewById(R.id.tv_report_from_date);
        tv_report_to_date = (TextView) view.findViewById(R.id.tv_report_to_date);
        spn_transaction_type = (Spinner) view.findViewById(R.id.spn_transaction_type);
        btn_report_submit = (Button) view.findViewById(R.id.btn_report_submit);
        ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
        // This one formatter serves both date dialogs; it is created here before the click
        // listeners are attached, so it exists before any dialog can open.
        format = new SimpleDateFormat("dd-MM-yyyy");
        // Spinner entries come straight from transactionType, so spinner positions match the array
        // indices.
        ArrayAdapter<String> transactionAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, transactionType);
        transactionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_transaction_type.setAdapter(transactionAdapter);


        btn_report_submit.setOnClickListener(this);
        tv_report_from_date.setOnClickListener(this);
        tv_report_to_date.setOnClickListener(this);

    }

    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        appPreferenceManager = new AppPreferenceManager(mContext);
        // The progress dialog cannot be cancelled by the user; it is closed only through an
        // explicit dismiss call.
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading...");
        p_dialog.setCancelable(false);
    }

    /**
     * Compares the string form of "success" with "true", so both a JSON boolean true and the text
     * "true" count as success. A missing "success" key throws, and the catch only prints the stack
     * trace, so the screen is left as it was.
     */
    public void getChangePasswordResponse(JSONObject response, ChangePasswordResponseModel changePasswordResponseModel) {
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        try {
            if (response.get("success").toString().equals("true")) {
                Toast.makeText(mContext, "" + changePasswordResponseModel.getInfo(), Toast.LENGTH_SHORT).show();
                // Clears all saved preferences before starting the login screen, then finishes the
                // host activity so the back button cannot return to it.
                appPreferenceManager.clearAllPreferences();
                startActivity(new Intent(mContext, LoginActivity.class));
                activity.finish();
            } else {
                Toast.makeText(mContext, "" + changePasswordResponseModel.getInfo(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
