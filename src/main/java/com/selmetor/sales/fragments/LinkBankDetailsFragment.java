/*
 * Runs a form for linking a bank account: on creation it fetches the bank list for the picker, and
 * once the IFSC field holds 11 trimmed characters a lookup either fills in the bank name and
 * branch or opens manual bank and branch entry. When arguments carry a "userbankinfo" list, the
 * saved accounts are shown first as tappable rows, and a toggle button switches between that list
 * and the new-account form. Each network call goes through a controller that is handed this
 * fragment and reports back through getBankListAPiResponse, getIfscDetailAPiResponse or
 * getSaveBankDetailsResponse. A non-cancelable progress dialog is shown before each request and
 * dismissed in those callbacks. Which sections are visible decides the mode, so view visibility is
 * state shared by the click handler, the validator and the IFSC callback.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.controller.BankListApiController;
import com.selmetor.sales.controller.IfscDetailApiController;
import com.selmetor.sales.controller.SaveBankDetailsController;
import com.selmetor.sales.dialog.BankListDialog;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.BankListDataModel;
import com.selmetor.sales.model.data.UserBankInfoData;
import com.selmetor.sales.model.response.BankListApiResponseModel;
import com.selmetor.sales.model.response.IfscBankResponseModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 *
 * @description Link Bank Details Fragment
 */
public class LinkBankDetailsFragment extends Fragment implements View.OnClickListener {
    public static boolean isFromLinkBank = false;
    private static final String TAG = "LinkBankDetailsFragment";
    private Context mContext;
    private Activity activity;

    private LinearLayout ll_select_save_bank, ll_saved_bank, ll_ifsc_bank, ll_bank_details, ll_select_bank, ll_acc_details;
    private TextView tv_select_saved_bank, tv_or, tv_bank_details, tv_bank_name, tv_acc_no, tv_ifsc_code, tv_bank_not_present, tv_bnp_info, tv_bankName, tv_bank_branch;
    ;
    private TextInputLayout til_ifsc_code;
    private EditText edt_ifsc_code, edt_select_bank, edt_branch_name, edt_acc_holder_name, edt_acc_no, edt_confirm_Acc_no, edt_select_bank_type;
    private CheckBox cb_aadhar;
    private Button btn_add_new_acc, btn_submit;
    private LinearLayout linearLayout;
    private IfscDetailApiController ifscDetailApiController;
    private IfscBankResponseModel ifscBankResponseModel;
    private UserBankInfoData userBankInfoData;
    private BankListApiResponseModel bankListApiResponseModel;
    private AppPreferenceManager appPreferenceManager;
    private BankListDataModel bankListDataModel;
    private String str_acc_holder_name, str_acc_no, str_confirm_Acc_no, str_ifsc_code, str_select_bank, str_select_bank_type, str_branch_name;
    private BankListApiController bankListApiController;
    ArrayList<BankListDataModel> ary_bankList = new ArrayList<>();
    ArrayList<UserBankInfoData> mAry_bankList = new ArrayList<>();
    private boolean is_aadhar_no_linked_to_bank_details = false, isEditable = true, isBankSelected = false;
    /**
     * Index into mAry_bankList of the highlighted saved bank, or -1 when none is chosen; submit
     * refuses the saved-bank path while it is -1.
     */
    private int selctedItemPosition = -1;
    private SaveBankDetailsController saveBankDetailsController;
    private SweetAlertDialog p_dialog;
    private RequestQueue requestQueue;
    ArrayAdapter<String> adapterBankName;
    private BankListDialog bankListDialog;
    private boolean isSelected = false, is_nach_enabled = false;
    /**
     * Bank id from the last IFSC lookup that returned one; it stays "" until then and is sent with
     * new-account submissions.
     */
    private String bank_id = "";

    public static LinkBankDetailsFragment newInstance() {
        return new LinkBankDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: initClasses creates p_dialog and requestQueue, which
        // callBankListApi needs, so the bank list request must come after it.
        View view = inflater.inflate(R.layout.fragment_link_bank_details,
                container, false);
        initUI(view);
        initClasses();
        setListeners();
        callBankListApi();
        return view;
    }

    /**
     * Binds views and sets the starting layout: the account-details section starts hidden, and the
     * saved-bank list appears only when the fragment was given arguments.
     */
    private void initUI(View view) {
        getActivity().setTitle("Link Bank Details");
        tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
        tv_acc_no = (TextView) view.findViewById(R.id.tv_acc_no);
        tv_ifsc_code = (TextView) view.findViewById(R.id.tv_ifsc_code);
        tv_bank_not_present = (TextView) view.findViewById(R.id.tv_bank_not_present);
        tv_bnp_info = (TextView) view.findViewById(R.id.tv_bnp_info);
        tv_bankName = (TextView) view.findViewById(R.id.tv_bankName);
        tv_bank_branch = (TextView) view.findViewById(R.id.tv_bank_branch);
        tv_select_saved_bank = (TextView) view.findViewById(R.id.tv_select_saved_bank);
        tv_or = (TextView) view.findViewById(R.id.tv_or);
        tv_bank_details = (TextView) view.findViewById(R.id.tv_bank_details);
        til_ifsc_code = (TextInputLayout) view.findViewById(R.id.til_ifsc_code);
        edt_acc_holder_name = (EditText) view.findViewById(R.id.edt_acc_holder_name);
        edt_acc_no = (EditText) view.findViewById(R.id.edt_acc_no);
        edt_confirm_Acc_no = (EditText) view.findViewById(R.id.edt_confirm_Acc_no);
        edt_select_bank = (EditText) view.findViewById(R.id.edt_select_bank);
        edt_select_bank_type = (EditText) view.findViewById(R.id.edt_select_bank_type);
        edt_branch_name = (EditText) view.findViewById(R.id.edt_branch_name);
        edt_ifsc_code = (EditText) view.findViewById(R.id.edt_ifsc_code);
        cb_aadhar = (CheckBox) view.findViewById(R.id.cb_aadhar);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_add_new_acc = (Button) view.findViewById(R.id.btn_add_new_acc);
        btn_add_new_acc.setVisibility(View.GONE);

        linearLayout = (LinearLayout) view.findViewById(R.id.ll_main_layout);
        ll_select_save_bank = (LinearLayout) view.findViewById(R.id.ll_select_save_bank);
        ll_saved_bank = (LinearLayout) view.findViewById(R.id.ll_saved_bank);
        ll_ifsc_bank = (LinearLayout) view.findViewById(R.id.ll_ifsc_bank);
        ll_select_bank = (LinearLayout) view.findViewById(R.id.ll_select_bank);
        ll_acc_details = (LinearLayout) view.findViewById(R.id.ll_acc_details);
        ll_bank_details = (LinearLayout) view.findViewById(R.id.ll_bank_details);
        ll_acc_details.setVisibility(View.GONE);

        cb_aadhar.setTextColor(getResources().getColor(R.color.gray_btn_bg_pressed_color));

        // To Get Bank Details While Changed IFSC Code
        edt_ifsc_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit, but a lookup starts only when the trimmed code is exactly
                // 11 characters; for example "SBIN0001234" triggers it, while 10 or 12 characters
                // do nothing.
                if (editable != null && editable.toString().trim().length() == 11) {
                    // Because of short-circuit evaluation, the response model's ifsc_data is only
                    // consulted when ConstantUtils.isNull reports the typed code as null.
                    if (!ConstantUtils.isNull(edt_ifsc_code.getText().toString().trim()) || ifscBankResponseModel.getData().getIfsc_data() != null) {
                        callIfscApi();
                        // Hides the looked-up bank panel until the response arrives;
                        // getIfscDetailAPiResponse shows it again only when bank, branch and
                        // bank_id are all present.
                        ll_ifsc_bank.setVisibility(View.GONE);
                        cb_aadhar.setVisibility(View.VISIBLE);
                        // After createList has run, tv_bank_name points to the bank-name view of
                        // the last inflated saved-bank row, not to the main layout's view.
                        if (tv_bank_name.getVisibility() == View.VISIBLE)
                            ll_acc_details.setVisibility(View.GONE);
                    } else {
                        ConstantUtils.logE(TAG, "afterTextChanged: ");
                        Log.e(TAG, "afterTextChanged: ");
                    }

                }
            }
        });

        edt_acc_no.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Whenever the account number gains focus the confirmation is cleared, so the user
                // has to confirm again after any visit to the number field.
                if (b) {
                    edt_confirm_Acc_no.setText("");
                }
            }
        });
        // Arguments switch the screen to saved-bank mode: the list is shown, the new-account form
        // is hidden, and the toggle button becomes visible.
        if (getArguments() != null) {
            ll_select_save_bank.setVisibility(View.VISIBLE);
            tv_or.setVisibility(View.GONE);
            ll_bank_details.setVisibility(View.GONE);
            cb_aadhar.setVisibility(View.VISIBLE);
            btn_add_new_acc.setVisibility(View.VISIBLE);
            // The list is read under the "userbankinfo" key as parcelables; createList then turns
            // each record into a row inside ll_saved_bank.
            mAry_bankList = getArguments().getParcelableArrayList("userbankinfo");
            createList();
        } else
            ll_select_save_bank.setVisibility(View.GONE);


        edt_select_bank.setOnClickListener(this);
        edt_select_bank_type.setOnClickListener(this);
        tv_bank_not_present.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        cb_aadhar.setOnClickListener(this);
        btn_add_new_acc.setOnClickListener(this);
    }


    // To Validate All Details
    private boolean isValidated() {
        // Caches the trimmed inputs in the str_ fields; the submit handler reads those fields
        // right after this returns true, so it must run before they are used.
        str_acc_holder_name = edt_acc_holder_name.getText().toString().trim();
        str_acc_no = edt_acc_no.getText().toString().trim();
        str_confirm_Acc_no = edt_confirm_Acc_no.getText().toString().trim();
        str_ifsc_code = edt_ifsc_code.getText().toString().trim();
        str_select_bank = edt_select_bank.getText().toString().trim();
        str_select_bank_type = edt_select_bank_type.getText().toString().trim();
        str_branch_name = edt_branch_name.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure, so only one error is shown
        // per submit, with focus moved to that field.
        if (edt_ifsc_code.getText().toString().isEmpty()) {
            edt_ifsc_code.setError(getString(R.string.ifsc_code));
            edt_ifsc_code.requestFocus();
            return false;
        } else if (!ll_ifsc_bank.isShown() && edt_select_bank.getText().toString().trim().isEmpty() || edt_select_bank.getText().toString().trim() == null) {
            Snackbar.make(linearLayout, getResources().getString(R.string.val_kyc_bank_name_select), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (!ll_ifsc_bank.isShown() && edt_branch_name.getText().toString().isEmpty()) {
            edt_branch_name.setError(getString(R.string.branch_name_err));
            edt_branch_name.requestFocus();
            return false;
        } else if (edt_select_bank_type.getText().toString().trim().isEmpty()) {
            Snackbar.make(linearLayout, getResources().getString(R.string.val_bank_type_select), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edt_acc_no.getText().toString().isEmpty()) {
            edt_acc_no.setError(getString(R.string.acc_no));
            edt_acc_no.requestFocus();
            return false;
        } else if (edt_confirm_Acc_no.getText().toString().isEmpty()) {
            edt_confirm_Acc_no.setError(getString(R.string.confirm_acc_no));
            edt_confirm_Acc_no.requestFocus();
            return false;
        } else if (!edt_confirm_Acc_no.getText().toString().equals(edt_acc_no.getText().toString())) {
            edt_confirm_Acc_no.setError(getString(R.string.acc_conf_no));
            edt_confirm_Acc_no.requestFocus();
            return false;
        } else if (edt_acc_holder_name.getText().toString().isEmpty()) {
            edt_acc_holder_name.setError(getString(R.string.acc_holder_name));
            edt_acc_holder_name.requestFocus();
            return false;
        }
        if (!edt_confirm_Acc_no.getText().toString().trim().equals(edt_acc_no.getText().toString().trim())) {
            edt_confirm_Acc_no.setError(getString(R.string.match_confirm));
            edt_confirm_Acc_no.requestFocus();
            return false;
        }
        return true;
    }

    private void gotoFragment(Fragment fragment) {
        if (fragment != null) {
            // The context must be an AppCompatActivity whose layout has content_frame; a null
            // fragment is ignored.
            FragmentTransaction transaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        }
    }

    // To Follow Onclick Events
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edt_select_bank:
                // bankListDialog was built in initClasses with ary_bankList, which
                // getBankListAPiResponse fills, and with edt_select_bank.
                bankListDialog.show();
                break;
            case R.id.edt_select_bank_type:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Account Type");
                String[] type = {"Savings Account", "Current Account", "Overdraft", "Other"};
                builder.setItems(type, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index into type, and the matching label goes
                        // into the field; any other index leaves the field unchanged.
                        switch (which) {
                            case 0:
                                edt_select_bank_type.setText(type[0]);
                                break;
                            case 1:
                                edt_select_bank_type.setText(type[1]);
                                break;
                            case 2:
                                edt_select_bank_type.setText(type[2]);
                                break;
                            case 3:
                                edt_select_bank_type.setText(type[3]);
                                break;
                            default:

                        }
                    }
                });
                builder.create().show();
                break;
            case R.id.btn_submit:
                // The bank name is taken from the manual picker when the bank-not-present link is
                // on screen, and otherwise from tv_bankName, which the IFSC response fills.
                String bank_name = "";
                if (tv_bank_not_present.isShown())
                    bank_name = edt_select_bank.getText().toString().trim();
                else
                    bank_name = tv_bankName.getText().toString().trim();

                // A new controller is made on every submit; its response comes back through
                // getSaveBankDetailsResponse, which dismisses p_dialog.
                saveBankDetailsController = new SaveBankDetailsController(LinkBankDetailsFragment.this, mContext, p_dialog);

                // The IFSC check applies only when the field is on screen, so saved-bank
                // submissions skip it while the form is hidden.
                if (edt_ifsc_code.isShown() && edt_ifsc_code.getText().toString().isEmpty()) {
                    edt_ifsc_code.setError(getString(R.string.ifsc_code));
                    edt_ifsc_code.requestFocus();
                    return;
                }

                // The visible section picks the path: the saved list sends the stored record, the
                // account form sends validated input, and if neither is shown the click does
                // nothing.
                if (ll_saved_bank.isShown()) {
                    ConstantUtils.logE(TAG, "selctedItemPosition: " + selctedItemPosition);
                    Bundle b = new Bundle();
                    b.putInt("selectedposition", selctedItemPosition);
                    if (selctedItemPosition == -1) {
                        ConstantUtils.logE(TAG, "onClick11: ");
                        Log.e(TAG, "onClick11: ");
                        Toast.makeText(activity, "Please select saved bank ", Toast.LENGTH_SHORT).show();
                    } else {
                        ConstantUtils.logE(TAG, "onClick: 22");
                        p_dialog.show();
                        // Sends the stored record's own fields and its record id, with an empty
                        // bank id, so nothing typed in the form is used here.
                        saveBankDetailsController.callSubmitBankDetailsApi(mAry_bankList.get(selctedItemPosition).getBank_acount_name(),
                                mAry_bankList.get(selctedItemPosition).getBank_account_number(),
                                mAry_bankList.get(selctedItemPosition).getBank_name(),
                                mAry_bankList.get(selctedItemPosition).getBank_account_type(),
                                mAry_bankList.get(selctedItemPosition).getBank_ifsc_code(),
                                mAry_bankList.get(selctedItemPosition).getBank_branch(),
                                mAry_bankList.get(selctedItemPosition).getBank_record_id(),
                                "",
                                cb_aadhar);
                        ConstantUtils.logE(TAG, "onClickid: " + (mAry_bankList.get(selctedItemPosition).getBank_acount_name() != null ? "present" : "null"));
                        ConstantUtils.logE(TAG, "onClickid: " + (mAry_bankList.get(selctedItemPosition).getBank_account_number() != null ? "present" : "null"));
                    }
                } else if (ll_acc_details.isShown()) {
                    if (isValidated()) {
                        p_dialog.show();
                        ConstantUtils.logE("type", edt_select_bank_type.getText().toString().trim());
                        // A new account is sent with a null record id and the bank_id from the
                        // last successful IFSC lookup.
                        saveBankDetailsController.callSubmitBankDetailsApi(str_acc_holder_name, str_acc_no,
                                bank_name
                                , edt_select_bank_type.getText().toString().trim(), str_ifsc_code, str_branch_name,
                                null, bank_id, cb_aadhar);
                    }
                }
                break;
            case R.id.btn_add_new_acc:

                // The mode is kept only in the button label, so both labels must stay exactly "Add
                // New Account" and "Select Existing Bank" or the toggle stops working.
                String str = btn_add_new_acc.getText().toString();
                if (str.equals("Add New Account")) {
                    // When an 11-character code is already present, the lookup runs again and the
                    // manual bank and account sections open right away.
                    if (!ConstantUtils.isNull(edt_ifsc_code.getText().toString().trim())) {
                        if (edt_ifsc_code.getText().toString().trim().length() == 11) {
                            callIfscApi();
                            ll_select_bank.setVisibility(View.VISIBLE);
                            ll_acc_details.setVisibility(View.VISIBLE);
                        }
                    }
                    tv_bank_details.setVisibility(View.VISIBLE);

                    til_ifsc_code.setVisibility(View.VISIBLE);
                    ll_bank_details.setVisibility(View.VISIBLE);
                    ll_select_save_bank.setVisibility(View.GONE);
                    btn_add_new_acc.setText("Select Existing Bank");
                } else if (str.equals("Select Existing Bank")) {
                    btn_add_new_acc.setText("Add New Account");
                    // Going back to the saved list hides every new-account section, including the
                    // looked-up bank panel.
                    ll_ifsc_bank.setVisibility(View.GONE);
                    ll_acc_details.setVisibility(View.GONE);
                    ll_bank_details.setVisibility(View.GONE);
                    ll_select_bank.setVisibility(View.GONE);
                    ll_select_save_bank.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.cb_aadhar:
                // Only updates the flag and the label color; the submit call is given the checkbox
                // itself.
                if (cb_aadhar.isChecked()) {
                    is_aadhar_no_linked_to_bank_details = true;
                    cb_aadhar.setTextColor(getResources().getColor(R.color.solid_black));
                } else {
                    is_aadhar_no_linked_to_bank_details = false;
                    cb_aadhar.setTextColor(getResources().getColor(R.color.gray_btn_bg_pressed_color));
                }
                break;

            case R.id.tv_bank_not_present:
                if (tv_bnp_info.getVisibility() == View.VISIBLE) {
                    tv_bnp_info.setVisibility(View.GONE);
                } else
                    tv_bnp_info.setVisibility(View.VISIBLE);


                break;

        }
    }


    private void callBankListApi() {
        // p_dialog cannot be cancelled, so it stays up until getBankListAPiResponse dismisses it.
        p_dialog.show();
        bankListApiController = new BankListApiController(LinkBankDetailsFragment.this, requestQueue, p_dialog, mContext);
        bankListApiController.callBankListApi();
    }


    // To Call Ifsc Api
    private void callIfscApi() {
        // Sends the trimmed code; the result arrives in getIfscDetailAPiResponse, which hides the
        // dialog and chooses which sections to show.
        p_dialog.show();
        ifscDetailApiController = new IfscDetailApiController(LinkBankDetailsFragment.this, requestQueue, p_dialog, mContext);
        ifscDetailApiController.callIfscDetailApi(edt_ifsc_code.getText().toString().trim());

    }


    private void initClasses() {
        // The activity and context are cached here, and every later dialog, toast and controller
        // uses these cached values.
        activity = getActivity();
        mContext = getContext();
        requestQueue = ConstantUtils.getRequestQueue(mContext);

        ifscBankResponseModel = new IfscBankResponseModel();
        userBankInfoData = new UserBankInfoData();
        bankListApiResponseModel = new BankListApiResponseModel();
        appPreferenceManager = new AppPreferenceManager(mContext);

        bankListDialog = new BankListDialog(activity, ary_bankList, edt_select_bank);

        // A single progress dialog is shared by all requests; setCancelable(false) means only the
        // response handlers close it.
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading...");
        p_dialog.setCancelable(false);
    }


    // To Inflate View and Called From getArguments
    private void createList() {
        // Rebuilds every row from scratch on each call, including after each tap, so the highlight
        // always follows selctedItemPosition.
        if (mAry_bankList.size() > 0) {
            ll_saved_bank.removeAllViews();
            for (int i = 0; i < mAry_bankList.size(); i++) {
                // Every record's selected flag is reset to false on each rebuild, so the highlight
                // comes only from selctedItemPosition.
                mAry_bankList.get(i).setBankSelected(false);
                try {
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View inflatedLayout = inflater.inflate(R.layout.item_bank_detail, null);
                    LinearLayout ll_main = (LinearLayout) inflatedLayout.findViewById(R.id.ll_bank_detail_inner);
                    // These assignments replace the fragment's fields, so after the loop they
                    // point to the last row's views.
                    tv_bank_name = (TextView) inflatedLayout.findViewById(R.id.tv_bank_name);
                    tv_acc_no = (TextView) inflatedLayout.findViewById(R.id.tv_acc_no);
                    tv_ifsc_code = (TextView) inflatedLayout.findViewById(R.id.tv_ifsc_code);
                    if (selctedItemPosition == i) {
                        ll_main.setBackgroundColor(getResources().getColor(R.color.green_head));
                    } else {
                        ll_main.setBackgroundColor(getResources().getColor(R.color.gray_btn_bg_color));
                    }
                    final int finalI = i;
                    ll_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Tapping a different row selects it and sets the checkbox from that
                            // record's aadhaar flag ("1" checks it); tapping the selected row
                            // again clears the selection and unchecks it. For example, with row 1
                            // selected, a tap on row 2 sets the position to 2, and a second tap on
                            // row 2 sets it to -1.
                            if (selctedItemPosition != finalI) {
                                selctedItemPosition = finalI;
                                if (mAry_bankList.get(finalI).isBankSelected() == false) {
                                    ll_main.setBackgroundColor(getResources().getColor(R.color.green_head));
                                    mAry_bankList.get(finalI).setBankSelected(true);
                                    selctedItemPosition = finalI;

                                    if (mAry_bankList.get(finalI).getIs_aadhar_no_linked_to_bank_details() != null && mAry_bankList.get(finalI).getIs_aadhar_no_linked_to_bank_details().equals("1")) {
                                        cb_aadhar.setChecked(true);
                                    } else {
                                        cb_aadhar.setChecked(false);
                                    }

                                } else {
                                    mAry_bankList.get(finalI).setBankSelected(false);

                                    if (mAry_bankList.get(finalI).getIs_aadhar_no_linked_to_bank_details() != null && mAry_bankList.get(finalI).getIs_aadhar_no_linked_to_bank_details().equals("1")) {
                                        cb_aadhar.setChecked(true);
                                    } else {
                                        cb_aadhar.setChecked(false);
                                    }
                                }
                            } else {
                                cb_aadhar.setChecked(false);
                                selctedItemPosition = -1;
                            }


                            // Redraws the list so that the new selection's background color shows.
                            createList();
                        }
                    });

                    // Masks the first six characters: "123456789012" is shown as "xxxxxx789012",
                    // and numbers shorter than six characters are shown unchanged.
                    String accountHideKey = mAry_bankList.get(i).getBank_account_number();
                    if (accountHideKey != null && accountHideKey.length() >= 6) {
                        accountHideKey = "xxxxxx" + accountHideKey.substring(6);
                    }
                    ConstantUtils.isValidToSetText(tv_bank_name, mAry_bankList.get(i).getBank_name());
                    ConstantUtils.isValidToSetText(tv_acc_no, accountHideKey);
                    ConstantUtils.isValidToSetText(tv_ifsc_code, mAry_bankList.get(i).getBank_ifsc_code());

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The margins are in pixels; the zero bottom margin leaves the gap between
                    // rows to the top margin of the next row.
                    params.setMargins(10, 10, 10, 0);
                    // Adding at index i keeps the rows in list order, since removeAllViews emptied
                    // the container first.
                    ll_saved_bank.addView(inflatedLayout, i, params);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // Get BankList Api Response
    public void getBankListAPiResponse(String response) {
        // This local variable hides the field of the same name, so the parsed response is never
        // stored on the fragment.
        BankListApiResponseModel bankListApiResponseModel;

        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        try {
            Gson gson = new Gson();
            bankListApiResponseModel = gson.fromJson(response.toString(), BankListApiResponseModel.class);
            // On code "0", each entry is copied into a new model; the "" + concatenation turns a
            // null name or id into the text "null".
            if (bankListApiResponseModel.getERROR_CODE().equals("0")) {
                for (int i = 0; i < bankListApiResponseModel.getData().size(); i++) {
                    bankListDataModel = new BankListDataModel();
                    bankListDataModel.setBank_name("" + bankListApiResponseModel.getData().get(i).getBank_name());
                    bankListDataModel.setBank_id("" + bankListApiResponseModel.getData().get(i).getBank_id());
                    // Entries are appended without clearing, so a second response would add the
                    // same banks again.
                    ary_bankList.add(bankListDataModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSaveBankDetailsResponse(String response) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(response);
            // JSONObject.get returns the raw value, so this matches only when the server sends
            // ERROR_CODE as the string "0".
            if (jsonObject.get("ERROR_CODE").equals("0")) {
                if (p_dialog.isShowing())
                    p_dialog.dismiss();

                Toast.makeText(mContext, "" + jsonObject.getString("ERROR_DESCRIPTION"), Toast.LENGTH_LONG).show();
                // On success the host activity gets RESULT_OK and is finished, which also closes
                // this fragment.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();


            } else {
                if (p_dialog.isShowing())
                    p_dialog.dismiss();
                Toast.makeText(mContext, "" + jsonObject.getString("ERROR_DESCRIPTION"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getIfscDetailAPiResponse(String response) {
        if (p_dialog.isShowing())
            p_dialog.dismiss();
        try {

            JSONObject jsonObject = new JSONObject(response);

            // Here the code is read with getString, so both a numeric 0 and a string "0" match;
            // any code other than 0 or 20 leaves the screen unchanged.
            if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("0")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONObject jsonObject1 = dataObject.getJSONObject("ifsc_data");
                String bankName = "";
                String branch = "";

                // org.json's getString returns the text "null" for a JSON null, so that value is
                // rejected along with a missing key, leaving the field empty.
                if (jsonObject1.has("bank") && jsonObject1.getString("bank") != null && !jsonObject1.getString("bank").equalsIgnoreCase("null")) {
                    bankName = jsonObject1.getString("bank");
                }

                if (jsonObject1.has("branch") && jsonObject1.getString("branch") != null && !jsonObject1.getString("branch").equalsIgnoreCase("null")) {
                    branch = jsonObject1.getString("branch");
                }

                bank_id = jsonObject1.has("bank_id") && jsonObject1.getString("bank_id") != null && !jsonObject1.getString("bank_id").equalsIgnoreCase("null") ? jsonObject1.getString("bank_id") : "";

                // When the key is missing or its value cannot be read as a boolean, the default is
                // true, so only an explicit false blocks the bank.
                is_nach_enabled = jsonObject1.has("is_nach_enabled") ? jsonObject1.optBoolean("is_nach_enabled", true) : true;
                // When NACH is disabled, both form sections are hidden and the method returns, so
                // the bank name and branch are never shown.
                if (!is_nach_enabled) {
                    ll_acc_details.setVisibility(View.GONE);
                    ll_select_bank.setVisibility(View.GONE);
                    Toast.makeText(mContext, getResources().getString(R.string.val_ifsc_nach_enable), Toast.LENGTH_LONG).show();
                    return;
                }

                // The bank details appear only when bank, bank_id and branch are all non-empty; if
                // any one is missing, the panel that the text watcher hid stays hidden.
                if (!bankName.isEmpty() && !bank_id.isEmpty() && !branch.isEmpty()) {
                    ConstantUtils.logE(TAG, "getIfscDetailAPiBank: " + bankName);

                    tv_bankName.setText(bankName);
                    if (tv_bank_name.isShown()) {
                        ll_acc_details.setVisibility(View.GONE);
                    }
                    tv_bank_branch.setText("Branch Name : " + branch);
                    // The net result is the looked-up bank panel and the account section shown,
                    // with the manual bank picker hidden.
                    ll_ifsc_bank.setVisibility(View.VISIBLE);
                    ll_select_bank.setVisibility(View.GONE);
                    ll_acc_details.setVisibility(View.VISIBLE);

                }
            } else if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("20")) {
                // Code "20" switches to manual entry: the picker and account sections are opened
                // and any earlier bank and branch text is cleared.
                ll_select_bank.setVisibility(View.VISIBLE);
                ll_acc_details.setVisibility(View.VISIBLE);
                edt_select_bank.setText("");
                edt_branch_name.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {

    }
}
