/*
 * Lets the user change their password. On a button tap, three fields are validated, then a
 * ChangePasswordController sends the old and new values through a Volley request queue behind a
 * progress dialog that cannot be cancelled. getChangePasswordResponse receives the reply. On
 * success it clears all stored preferences, starts LoginActivity and finishes the host activity,
 * so the user has to sign in again. onCreateView runs initClasses first, because the queue lookup
 * in initUI needs the context that initClasses sets.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.LoginActivity;
import com.selmetor.sales.controller.ChangePasswordController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.response.ChangePasswordResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;

import org.json.JSONObject;
import com.selmetor.sales.utils.ConstantUtils;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * These three hold the values read by the last isValidated call, and callChangePasswordApi
     * passes the old and new ones to the controller.
     */
    private String old_password;
    private String new_password;
    private String confirm_password;
    private Button btn_change_password;
    private EditText edt_old_password;
    private EditText edt_new_password;
    private EditText edt_confirm_password;
    private Context mContext;
    private Activity activity;
    private RequestQueue requestQueue;
    private ChangePasswordController changePasswordController;
    private SweetAlertDialog p_dialog;
    private AppPreferenceManager appPreferenceManager;

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        return changePasswordFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        initClasses();
        initUI(view);
        setListeners();

        return view;
    }

    private void setListeners() {
    }

    @Override
    public void onClick(View view) {
        // Only the change button is registered with this listener, so other ids fall through with
        // no action.
        switch (view.getId()) {
            case R.id.btn_change_password:
                if (isValidated()) {
                    callChangePasswordApi();
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, which sets an error on that field,
     * focuses it and returns false. For example, new "abc" with confirm "abd" puts the match error
     * on the confirm field.
     */
    private boolean isValidated() {

        old_password = edt_old_password.getText().toString().trim().toLowerCase();
        new_password = edt_new_password.getText().toString().trim().toLowerCase();
        confirm_password = edt_confirm_password.getText().toString().trim().toLowerCase();


        if (old_password.isEmpty()) {
            edt_old_password.setError(getString(R.string.old_password));
            edt_old_password.requestFocus();
        } else if (new_password.isEmpty()) {
            edt_new_password.setError(getString(R.string.new_password));
            edt_new_password.requestFocus();
        } else if (confirm_password.isEmpty()) {
            edt_confirm_password.setError(getString(R.string.confirm_password));
            edt_confirm_password.requestFocus();
        } else if (!confirm_password.equals(new_password)) {
            edt_confirm_password.setError(getString(R.string.match_password));
            edt_confirm_password.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    private void callChangePasswordApi() {
        // The dialog is shown before the controller is built and is dismissed in
        // getChangePasswordResponse.
        p_dialog.show();
        changePasswordController = new ChangePasswordController(ChangePasswordFragment.this, requestQueue, old_password, new_password, mContext, p_dialog);
        changePasswordController.callChangePasswordApi();
    }


    private void initUI(View view) {
        getActivity().setTitle("Change Password");
        // Uses the context that initClasses set, so initClasses must run first.
        requestQueue = ConstantUtils.getRequestQueue(mContext);


        edt_old_password = view.findViewById(R.id.edt_old_password);
        edt_new_password = view.findViewById(R.id.edt_new_password);
        edt_confirm_password = view.findViewById(R.id.edt_confirm_password);

        btn_change_password = view.findViewById(R.id.btn_change_password);
        // The fragment itself handles the click, which sends it to onClick.
        btn_change_password.setOnClickListener(this);

    }

    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        appPreferenceManager = new AppPreferenceManager(mContext);
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait...");
        // Cannot be cancelled, so the user cannot dismiss it while the request is pending.
        p_dialog.setCancelable(false);
    }

    public void getChangePasswordResponse(JSONObject jsonObject, ChangePasswordResponseModel changePasswordResponseModel) {
        // Dismissed first, so the dialog goes away even when the parsing below throws.
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }

        try {
            // Reads success from the raw JSON. Converting it with toString means a boolean true
            // and the string "true" both match.
            if (jsonObject.get("success").toString().equals("true")) {
                Toast.makeText(mContext, "" + changePasswordResponseModel.getInfo(), Toast.LENGTH_SHORT).show();
                // Clearing all preferences removes the stored login, and that is why the login
                // screen opens next.
                appPreferenceManager.clearAllPreferences();
                startActivity(new Intent(mContext, LoginActivity.class));
                activity.finish();

            } else {
                Toast.makeText(mContext, "" + changePasswordResponseModel.getInfo(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Exceptions are only printed; the dialog was already dismissed above.
            e.printStackTrace();
        }

    }
}
