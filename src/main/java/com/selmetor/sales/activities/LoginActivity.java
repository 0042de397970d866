package com.selmetor.sales.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.response.LoginApiResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sales user login. The stored reply carries the session token and the user; a user who has not
 * completed onboarding goes to the profile screen first.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    private EditText et_username, et_password;
    private SweetAlertDialog p_dialog;
    private AppPreferenceManager appPreferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        appPreferenceManager = new AppPreferenceManager(this);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = et_username.getText().toString().trim();
                String password = et_password.getText().toString();
                if (username.isEmpty()) {
                    et_username.setError(getString(R.string.login_enter_username));
                } else if (password.isEmpty()) {
                    et_password.setError(getString(R.string.login_enter_password));
                } else if (!new ConnectionDetector(LoginActivity.this).isConnectingToInternet()) {
                    ConstantUtils.showToast(LoginActivity.this, getString(R.string.internet_error));
                } else {
                    callLoginApi(username, password);
                }
            }
        });
    }

    private void callLoginApi(String username, String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", username);
            body.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        p_dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.setTitleText("Logging in");
        p_dialog.setCancelable(false);
        p_dialog.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.lender.example/salesappapi/v3/subusers/login", body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        p_dialog.dismiss();
                        ConstantUtils.logE(TAG, "onResponse: " + response.optString("info"));
                        if (!response.optBoolean("success")) {
                            ConstantUtils.showDialog(LoginActivity.this, response.optString("info"), false);
                            return;
                        }
                        LoginApiResponseModel model = new Gson().fromJson(response.toString(), LoginApiResponseModel.class);
                        appPreferenceManager.setLoginResponseModel(model);
                        appPreferenceManager.setIsLogin(true);
                        appPreferenceManager.setCheckLastDate(model.getData().getAttendance().getLastDate());
                        boolean onboarded = model.getData().getSubuser().getIsOnboardingCompleted() == 1;
                        startActivity(new Intent(LoginActivity.this, onboarded ? HomeActivity.class : SalesUserProfileActivity.class));
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                p_dialog.dismiss();
                ConstantUtils.showVolleyError(error, LoginActivity.this);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ConstantUtils.getRequestQueue(this).add(request);
    }
}
