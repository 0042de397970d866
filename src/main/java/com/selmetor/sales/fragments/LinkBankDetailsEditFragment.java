/*
 * Shows the user's current linked bank account read-only and lets them switch to the editable bank
 * form. onCreateView inflates the layout, takes the bank list passed under the "userbankinfo"
 * argument key, and binds four text views and the edit label. It also builds a progress dialog.
 * Only when that list is non-empty does it fill the views, and it fills them from the first
 * document of the static response model held by GetStpActionFragment, so that model must be
 * populated before this view is created. Tapping the edit label swaps LinkBankDetailsFragment into
 * the ll_bank_content container, handing it the same list under the same key.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.selmetor.sales.R;
import com.selmetor.sales.controller.BankListApiController;
import com.selmetor.sales.controller.SaveBankDetailsController;
import com.selmetor.sales.dialog.BankListDialog;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.STPDocumentList;
import com.selmetor.sales.model.data.UserBankInfoData;
import com.selmetor.sales.model.response.GetStpActionResponseModel;
import com.selmetor.sales.sharedpreference.AppPreference;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

public class LinkBankDetailsEditFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private Context mContext;
    private RequestQueue requestQueue;
    private AppPreference appPreference;
    private AppPreferenceManager appPreferenceManager;
    private GetStpActionResponseModel getStpActionResponseModel;
    private BankListDialog bankListDialog;
    private CheckBox cb_aadhar;
    private BankListApiController bankListApiController;
    private SaveBankDetailsController saveBankDetailsController;
    private SweetAlertDialog p_dialog;
    private Button btn_submit;

    /**
     * Starts empty, is replaced by the argument list when arguments exist, and is forwarded
     * unchanged to the edit fragment; it becomes null if the arguments lack the "userbankinfo"
     * key.
     */
    ArrayList<UserBankInfoData> ary_bankList = new ArrayList<>();

    ArrayAdapter<String> adapterBankName;

    private EditText edt_select_bank,edt_acc_holder_name,edt_acc_no,edt_confirm_Acc_no,edt_ifsc_code,edt_select_bank_type;
    private LinearLayout ll_select_save_bank,linearLayout;
    private TextView tv_edit_bank_name,tv_edit_acc_no,tv_edit_ifsc,tv_edit_acc_name,tv_edit;

    private static final String TAG = "LinkBankDetailsFragment";
    private UserBankInfoData userBankInfoData;

    /**
     * Public no-argument constructor, which the fragment framework needs to re-create the fragment
     * from saved state.
     */
    public LinkBankDetailsEditFragment() {
    }

    /**
     * Sets no arguments, so an instance built here keeps the empty list and never calls
     * setBankText.
     */
    public static LinkBankDetailsEditFragment newInstance() {
        LinkBankDetailsEditFragment fragment = new LinkBankDetailsEditFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_link_bank_edit, container, false);
        if (getArguments() != null) {
            // getParcelableArrayList returns null when the key is absent, which the null check
            // before setBankText guards against.
            ary_bankList = getArguments().getParcelableArrayList("userbankinfo");
        }
        // initUI must run before setBankText because setBankText writes into the text views that
        // initUI binds; the list check only gates the display, while the shown values are read
        // from the static response model.
        initUI(view);
        initClasses();
        if (ary_bankList != null && ary_bankList.size() > 0) {
            setBankText();
        }
        setListeners();
        return view;
    }

    private void initUI(View view) {
        getActivity().setTitle("Link Bank Details");

        tv_edit_bank_name = view.findViewById(R.id.tv_edit_bank_name);
        tv_edit_acc_no = view.findViewById(R.id.tv_edit_acc_no);
        tv_edit_ifsc = view.findViewById(R.id.tv_edit_ifsc);
        tv_edit_acc_name = view.findViewById(R.id.tv_edit_acc_name);

        tv_edit = view.findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
    }

    // Shows the bank record whose id matches the user's existing bank details
    private void setBankText() {
        // Only the first document is consulted, and only when its flag equals "yes" ignoring case;
        // any other value leaves the views as inflated.
        // GetStpActionFragment.getStpActionResponseModelL must already hold a response with at
        // least one document.
        if (GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getAdditional_info().getIs_bank_info_present().equalsIgnoreCase("yes")){
            String bank_id= GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getAdditional_info().getExisting_user_bank_details();
            ConstantUtils.logE(TAG, "setBankText: "+bank_id);
            // Scans every bank record; ids match ignoring case, so a stored id "b12" matches
            // "B12", and if several records match, the last match's values are the ones left in
            // the views.
            for (int i = 0; i < GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getUser_bank_info().size(); i++) {
                ConstantUtils.logE("BANK "+i,"  "+GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getUser_bank_info().get(i).getBank_record_id());
                String s=GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getUser_bank_info().get(i).getBank_record_id();
                if(s.equalsIgnoreCase(bank_id)){
                    ConstantUtils.logE("MATHCED "," A="+s+"  B="+bank_id);
                    String bname=GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getUser_bank_info().get(i).getBank_name();
                    String acc_no=GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getUser_bank_info().get(i).getBank_account_number();
                    String bank_ifsc=GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getUser_bank_info().get(i).getBank_ifsc_code();
                    String acc_holder_Name=GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getUser_bank_info().get(i).getBank_acount_name();

                    ConstantUtils.logE("MATHCED NAME = ",bname);
                    // For the account number, IFSC code and holder name only their presence is
                    // logged, not their values.
                    ConstantUtils.logE("MATHCED accno = ",acc_no != null ? "present" : "null");
                    ConstantUtils.logE("MATHCED ifsc = ",bank_ifsc != null ? "present" : "null");
                    ConstantUtils.logE("MATHCED holder = ",acc_holder_Name != null ? "present" : "null");
                    // Each value is prefixed with two spaces; a null field becomes the text "
                    // null" through string concatenation before it reaches isValidToSetText.
                    ConstantUtils.isValidToSetText(tv_edit_bank_name, "  "+GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getUser_bank_info().get(i).getBank_name());
                    ConstantUtils.isValidToSetText(tv_edit_acc_no, "  "+GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getUser_bank_info().get(i).getBank_account_number());
                    ConstantUtils.isValidToSetText(tv_edit_ifsc, "  "+GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getUser_bank_info().get(i).getBank_ifsc_code());
                    ConstantUtils.isValidToSetText(tv_edit_acc_name, "  "+GetStpActionFragment.getStpActionResponseModelL.getDocument_list().get(0).getUser_bank_info().get(i).getBank_acount_name());

                }
            }

        }

    }

    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        requestQueue = ConstantUtils.getRequestQueue(mContext);
        getStpActionResponseModel = new GetStpActionResponseModel();
        appPreferenceManager = new AppPreferenceManager(mContext);
        // The dialog is non-cancelable so the user cannot dismiss it while it is displayed.
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading...");
        p_dialog.setCancelable(false);

    }

    private void setListeners() {

    }

    @Override
    public void onClick(View v) {

        // Only the edit label is handled; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.tv_edit:
                Fragment connectFragment = new LinkBankDetailsFragment();
                Bundle bundle = new Bundle();
                // The same list and key are passed so the edit form receives what this fragment
                // was given, including null if no list arrived.
                bundle.putParcelableArrayList("userbankinfo", ary_bankList);
                connectFragment.setArguments(bundle);
                // mContext is cast to AppCompatActivity, so the host activity must be one or this
                // throws ClassCastException; mContext is set in initClasses, which onCreateView
                // runs before any click can arrive.
                FragmentTransaction transaction = ((AppCompatActivity)mContext).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.ll_bank_content, connectFragment);
                // The transaction is not added to the back stack, so pressing back does not return
                // to this read-only view.
                transaction.commit();

                break;
        }
    }
}
