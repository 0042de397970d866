/*
 * Shows a paged list of transactions and lets the user cancel one. onCreateView reads the Bundle
 * arguments, then runs initClasses, initUI and setListeners, and asks ViewTransactionController
 * for the first page. getAllTransaction takes the reply, updates pageNo and total_pg from its meta
 * block and rebuilds the list adapter. The search, next and previous handlers change pageNo and
 * ask for another page. A cancel tap on a row records that row's fb_Id and opens a reason sheet,
 * then a password dialog. postCreateTxnToken then asks for a transaction token, and on success
 * postTxnStatusUpdate sends a DENIED_3 status. The public methods getAllTransaction,
 * getCreateTxnTokenResponse and getStatusUpdateResponse take the server replies.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.HomeActivity;
import com.selmetor.sales.activities.MTWOrderStatusActivity;
import com.selmetor.sales.adapter.ViewTransactionAdapter;
import com.selmetor.sales.controller.GetStatusUpdateController;
import com.selmetor.sales.controller.GetTxnTokenController;
import com.selmetor.sales.controller.ViewTransactionController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.TransactionData;
import com.selmetor.sales.model.data.Transcations;
import com.selmetor.sales.model.request.TransactionRequestModel;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.BundleConstants;
import com.selmetor.sales.utils.ConstantUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging state lives in instance fields, but isFromSearchResult, pg and transactionRequestModel
 * are static, so their values outlive any one instance of this fragment.
 */
public class ViewTransactionsFragment extends Fragment {

    private RecyclerView rv_all_transactions;
    private TextView tv_no_record_found;
    private String tag = "vtf";
    private LinearLayout ll_vt_main;
    private ViewTransactionController viewTransactionController;
    private Activity activity;
    private Context mContext;
    /**
     * Current page, counted from 1. It starts at 1 or at the "page" argument, next and previous
     * change it, and it is overwritten with page_no from every non-empty successful reply.
     */
    public int pageNo = 1;
    /**
     * Starts at 1, so before the first reply arrives the next button's total_pg > pageNo test is
     * false (1 > 1) and it shows "No more Records".
     */
    public int total_pg = 1;
    /**
     * Taken from the CASES_TO_DISPLAY argument. Any value that does not match AppConstants.CA,
     * ignoring case, is logged as an "fa" view, and that includes the empty default.
     */
    private String CA_FA = "";
    private String merchant_site_id = "";
    private Spinner sp_search_by;
    private ViewTransactionAdapter mAdapter;
    private SweetAlertDialog p_dialog;
    private ViewTransactionAdapter.onCancelTransaction onCancelTransaction;
    private LinearLayout shimmer_view_transaction;
    private ShimmerFrameLayout mShimmerItemContainer;
    private String universal_seacrh = "";
    private String barcode_scan = "";
    private String search_type = "";
    private String search_text = "";
    /**
     * Keeps its default of 4 unless a universal search argument is present, in which case the
     * search_by argument replaces it.
     */
    private int seach_by = 4;
    /**
     * This class only ever sets it to true, on a search click. callViewTransactionApi reads it
     * together with SearchAnyCaseFragment.isSeacrhAnyCase.
     */
    public static boolean isFromSearchResult;
    /**
     * Receives the page that was showing when search was clicked. The parameter named pg in
     * callViewTransactionApi hides this field inside that method.
     */
    public static int pg = 0;
    /**
     * One request model shared by every instance. callViewTransactionApi rewrites all its fields
     * before each request.
     */
    public static TransactionRequestModel transactionRequestModel = new TransactionRequestModel();
    private TextView page_no;
    private TextView total_records;
    private EditText edt_search;
    private ImageView img_search;
    private TextView btn_prev;
    private TextView btn_next;
    private String edtSearch;
    private Transcations transcationsArray;
    private ArrayList<Transcations> transacttons = new ArrayList<>();
    private String cases = "";

    /**
     * fb_Id comes from the row whose cancel button was tapped and is the id sent for the token and
     * passed to the status screen. fb_transaction_id and txn_token are filled from the token
     * reply.
     */
    private String fb_Id, status, txn_token, fb_transaction_id;
    /**
     * Set by the reason sheet and the password dialog, and both are sent in the status update
     * body.
     */
    String reason = "", password = "";
    private DialogPlus uploadDialog;
    LinearLayout llCanTransReason;
    CheckBox chkCanTransTOS;
    RadioGroup rgCanTransReason;
    RadioButton rbCTR1, rbCTR2, rbCTR3, rbCTR4, rbCTR5, rbCTR6, rbCTR7, rbCTR8, rbCTR9, rbCTR10, rbCTR11, rbCTR12;
    TextView txtCanTransResult;
    Button btnCanTransNo, btnCanTransYes;
    Dialog dialog;
    private GetTxnTokenController getTxnTokenController;
    private GetStatusUpdateController getStatusUpdateController;
    private static final String TAG = "ViewTransactionsFragmen";


    public ViewTransactionsFragment() {
        // Required empty public constructor
    }


    /**
     * Builds the fragment without arguments, so onCreateView skips the whole argument block and
     * CA_FA stays empty.
     */
    public static ViewTransactionsFragment newInstance() {
        ViewTransactionsFragment fragment = new ViewTransactionsFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_transactions, container, false);
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle("My Transactions");
        if (getArguments() != null) {
            // Only a non-empty value replaces the empty default.
            if (!TextUtils.isEmpty(getArguments().getString("CASES_TO_DISPLAY"))) {
                CA_FA = getArguments().getString("CASES_TO_DISPLAY");
                ConstantUtils.logE(TAG, "onCreateViewcafa: " + CA_FA);
            }

            if (CA_FA.equalsIgnoreCase(AppConstants.CA)) {
                ConstantUtils.firebaseTrackEvents(getActivity(), "ca_cases_view",null);
            } else {
                ConstantUtils.firebaseTrackEvents(getActivity(), "fa_cases_view",null);
            }




            // Any exception while reading arguments is logged, and the fields that were not yet
            // assigned keep their defaults.
            try {
                if (getArguments().getString("merchant_site_id") != null)
                    merchant_site_id = getArguments().getString("merchant_site_id");

                // get() checks that the key exists, because getInt returns 0 for a missing key. If
                // "page" holds something other than an int, getInt still returns 0, and
                // callViewTransactionApi then only logs for page 0.
                if (getArguments().get("page") != null)
                    pageNo = getArguments().getInt("page");

                // A universal search argument switches the request to search_type "global" with
                // the supplied search text.
                if (getArguments().getString(BundleConstants.UNIVERSAL_SEARCH) != null) {
                    universal_seacrh = getArguments().getString(BundleConstants.UNIVERSAL_SEARCH);
                    seach_by = getArguments().getInt("search_by");
                    search_type = "global";
                }

            } catch (Exception e) {
                ConstantUtils.logE(TAG, "Exception: " + e);
            }


        }


        // The order matters: initClasses creates p_dialog and the contexts, initUI finds the views
        // that setListeners and callViewTransactionApi use, and only then is the first page
        // requested.
        initClasses();
        initUI(view);
        setListeners();
        ConstantUtils.logE(TAG, "onCreateView: pageNo " + pageNo);
        ConstantUtils.logE(TAG, "onCreateView: total " + total_pg);
        // The first load sends an empty mobile number and an empty transaction id.
        callViewTransactionApi(pageNo, "", "", merchant_site_id);

        return view;
    }

    /**
     * Copies the arguments into the shared request model, then chooses by page number. Page 1 is
     * always requested. A page above total_pg only shows a toast, page 0 is only logged, and any
     * other value is requested. With total_pg 5: page 6 gives the toast, and page 3 is requested.
     */
    private void callViewTransactionApi(int pg, String mobile_no, String trans_id, String merchant_site) {
        ConstantUtils.logE(TAG, "callViewTransactionApi page_no : " + pg);
        ConstantUtils.logE(TAG, "callViewTransactionApi merchant_site_id : " + merchant_site);
        // Resets search_text on every call from universal_seacrh. That field is empty unless a
        // universal search argument or a 10-digit search set it.
        search_text = universal_seacrh;
        ConstantUtils.logE(TAG, "callViewTransactionApi:search_text " + search_text);

        transactionRequestModel.setCA_FA(CA_FA);
        transactionRequestModel.setPage_no(pg);
        transactionRequestModel.setTotal_pg(total_pg);
        transactionRequestModel.setMobile_number(mobile_no);
        transactionRequestModel.setFb_transaction_id(trans_id);
        transactionRequestModel.setMerchant_site_id(merchant_site);
        transactionRequestModel.setBarcode_scan(barcode_scan);
        transactionRequestModel.setSearch_type(search_type);
        transactionRequestModel.setSearch_text(search_text);

        // After a search made on this screen, and not from SearchAnyCaseFragment, the text typed
        // in the box is what the controller receives as search_text.
        if (isFromSearchResult && !SearchAnyCaseFragment.isSeacrhAnyCase) {
            search_text = edt_search.getText().toString().trim();
        }


        if (pg == 1) {
            // A new controller is built for each request and given this fragment and the shared
            // progress dialog.
            viewTransactionController = new ViewTransactionController(this, mContext, p_dialog);
            viewTransactionController.callViewTransactionApi(CA_FA, pg, total_pg, mobile_no, trans_id, merchant_site, barcode_scan, search_type, search_text);
        } else if (pg > total_pg) {
            Toast.makeText(mContext, "No more records",Toast.LENGTH_SHORT).show();
        } else if (pg == 0) {
            ConstantUtils.logE(TAG, "callViewTransactionApi: page is getting 0");
        } else {
            viewTransactionController = new ViewTransactionController(this, mContext, p_dialog);
            viewTransactionController.callViewTransactionApi(CA_FA, pg, total_pg, mobile_no, trans_id, merchant_site, barcode_scan, search_type, search_text);
        }
    }

    /**
     * The start branch runs only when isStart is true and the shimmer is not already running.
     * Every other call hides the outer shimmer layout and stops the animation. In this class it is
     * called only with false, from getAllTransaction.
     */
    private void shimmerEffect(Boolean isStart) {
        if (mShimmerItemContainer != null) {
            if (isStart && !mShimmerItemContainer.isShimmerStarted()) {
                mShimmerItemContainer.startShimmer();
                mShimmerItemContainer.setVisibility(View.VISIBLE);
            } else {
                shimmer_view_transaction.setVisibility(View.GONE);
                mShimmerItemContainer.stopShimmer();
            }
        }
    }

    private void setListeners() {
        // A search always restarts at page 1, and the page shown before it is kept in the static
        // pg.
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pg = pageNo;
                isFromSearchResult = true;
                pageNo = 1;
                ConstantUtils.logE(TAG, "onClick: " + sp_search_by.getSelectedItem().toString());
                // An empty or whitespace-only box stops here with a toast.
                if (isValidated()) {
                    // a 10-digit numeric entry is treated as a mobile number, anything else as a transaction id
                    if (TextUtils.isDigitsOnly(edt_search.getText().toString()) && edt_search.getText().length() == 10) {
                        // Storing the number in universal_seacrh makes callViewTransactionApi send
                        // it as search_text as well as mobile_no. For example, "0123456789" goes
                        // to both, while "AB12" is sent only as the transaction id.
                        universal_seacrh = edt_search.getText().toString().trim();
                        callViewTransactionApi(pageNo, edt_search.getText().toString().trim() + "", "", merchant_site_id);
                        ConstantUtils.firebaseTrackEvents(getActivity(), "MobileNumber_Search",null);
                    } else {
                        callViewTransactionApi(pageNo, "", edt_search.getText().toString(), merchant_site_id);
                    }
                }
            }
        });

        // Dismisses any progress dialog still showing, then moves forward only while total_pg >
        // pageNo. On page 3 of 3 it shows "No more Records" and sends no request.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                    if (total_pg > pageNo) {
                        pageNo += 1;
                        // The label shows just the new number until the reply rewrites it in the
                        // "n/total" form.
                        ConstantUtils.isValidToSetText(page_no, String.valueOf(pageNo));
                        ConstantUtils.logE(TAG, "onClick:nxt " + pageNo);
                        // As on the search click, a 10-digit numeric entry goes into the mobile
                        // number field and anything else into the transaction id field.
                        if (TextUtils.isDigitsOnly(edt_search.getText().toString()) && edt_search.getText().length() == 10) {
                            callViewTransactionApi(pageNo, "" + edt_search.getText().toString(), "", merchant_site_id);
                        } else {
                            callViewTransactionApi(pageNo, "", edt_search.getText().toString(), merchant_site_id);
                        }
                    } else {
                        Toast.makeText(activity, "No more Records", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception in this handler is only printed, and pageNo may already have
                    // been increased.
                    e.printStackTrace();
                }

            }
        });
        // Moves back one page but never below page 1.
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                    if (pageNo != 1) {
                        // For example, going back from page 2 sets pageNo to 1, so
                        // callViewTransactionApi takes its page 1 branch.
                        pageNo -= 1;
                        ConstantUtils.isValidToSetText(page_no, String.valueOf(pageNo));
                        ConstantUtils.logE(TAG, "onClick: prev " + pageNo);
                        if (TextUtils.isDigitsOnly(edt_search.getText().toString()) && edt_search.getText().length() == 10) {
                            callViewTransactionApi(pageNo, "" + edt_search.getText().toString(), "", merchant_site_id);
                        } else {
                            callViewTransactionApi(pageNo, "", edt_search.getText().toString(), merchant_site_id);
                        }
                    } else {
                        Toast.makeText(activity, "This is first page", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    ConstantUtils.logE(TAG, "Exception: " + e);
                }

            }

        });
    }

    /**
     * Looks up every view from the inflated fragment layout and shows the starting page number.
     * The action bar is reached through an AppCompatActivity cast, and onCreateView casts the host
     * to HomeActivity, so the host must be a HomeActivity.
     */
    private void initUI(View parent_view) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        rv_all_transactions = (RecyclerView) parent_view.findViewById(R.id.rv_all_transactions);
        tv_no_record_found = (TextView) parent_view.findViewById(R.id.tv_no_record_found);
        ll_vt_main = (LinearLayout) parent_view.findViewById(R.id.ll_vt_main);
        btn_prev = (TextView) parent_view.findViewById(R.id.btn_prev);
        btn_next = (TextView) parent_view.findViewById(R.id.btn_next);
        page_no = (TextView) parent_view.findViewById(R.id.page_no);
        total_records = (TextView) parent_view.findViewById(R.id.total_records);
        edt_search = (EditText) parent_view.findViewById(R.id.edt_search);
        img_search = (ImageView) parent_view.findViewById(R.id.img_search);
        sp_search_by = (Spinner) parent_view.findViewById(R.id.sp_search_by);
        mShimmerItemContainer = (ShimmerFrameLayout) parent_view.findViewById(R.id.shimmer_view_transaction_container);
        shimmer_view_transaction = (LinearLayout) parent_view.findViewById(R.id.shimmer_view_transaction);
        ConstantUtils.isValidToSetText(page_no, String.valueOf(pageNo));
    }

    /**
     * Trims the text and keeps it in edtSearch, so text made only of spaces is rejected.
     */
    private boolean isValidated() {
        edtSearch = edt_search.getText().toString().trim();
        if (TextUtils.isEmpty(edtSearch)) {
            Toast.makeText(activity, "Please Enter Mobile no. or FB TXN id", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Captures the activity and context once, and builds one shared progress dialog. Because it is
     * not cancelable, only code calls to dismiss() close it.
     */
    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        p_dialog.setCancelable(false);
    }


    /**
     * Stops the shimmer first. success is compared as the string "true", so either a JSON boolean
     * or a string value passes. On success Gson maps the "data" object to TransactionData.
     */
    public void getAllTransaction(JSONObject response, String caFa) {
        shimmerEffect(false);
        Gson gson = new Gson();
        try {
            ConstantUtils.logE(TAG, response.toString());
            ConstantUtils.logE(TAG, "onResponse:RESPONSE " + response.getString("success"));
            if (response.get("success").toString().equals("true")) {
                TransactionData transactionData = gson.fromJson(response.getJSONObject("data").toString(), TransactionData.class);
                if (transactionData.getTransacttons() != null && transactionData.getTransacttons().size() > 0) {
                    rv_all_transactions.setVisibility(View.VISIBLE);
                    tv_no_record_found.setVisibility(View.GONE);
                    ConstantUtils.logE(TAG, "getAllTransaction: " + transactionData.getTransacttons().size());
                    // The page number and page count come from the reply's meta block as strings
                    // parsed to int. They drive the next and previous checks.
                    pageNo = (Integer.parseInt(transactionData.getMeta().getPage_no()));
                    total_pg = (Integer.parseInt(transactionData.getMeta().getMax_page_no()));
                    // For example, page 2 of 5 is shown as "2/5".
                    ConstantUtils.isValidToSetText(page_no, pageNo + "/" + total_pg);
                    ConstantUtils.isValidToSetText(total_records, "Total Records: " + transactionData.getMeta().getTotal_records());
                    populateAllTransactions(transactionData.getTransacttons());
                } else {
                    // An empty page hides the list and shows the no-record text, while pageNo and
                    // total_pg keep their previous values.
                    rv_all_transactions.setVisibility(View.GONE);
                    tv_no_record_found.setVisibility(View.VISIBLE);

                }

            } else {
                if (p_dialog.isShowing()) {
                    p_dialog.dismiss();
                }
                // On an unsuccessful reply the server's info message is shown as a toast, and an
                // empty adapter is set so earlier rows disappear.
                rv_all_transactions.removeAllViews();
                ConstantUtils.logE(TAG, "getAllTransaction: 2erwd");
                Toast.makeText(mContext, "" + response.getString("info"), Toast.LENGTH_SHORT).show();
                populateAllTransactions(new ArrayList<Transcations>());
            }


        } catch (JSONException e) {
            // A reply that cannot be parsed only dismisses the progress dialog, and the list stays
            // as it was.
            p_dialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Builds a new layout manager and a new adapter on each call rather than updating the old
     * ones.
     */
    private void populateAllTransactions(ArrayList<Transcations> transacttons) {
        ConstantUtils.logE(TAG, "populateAllTransactions: " + transacttons.size());
        rv_all_transactions.removeAllViews();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_all_transactions.setLayoutManager(layoutManager);
        rv_all_transactions.setItemAnimator(new DefaultItemAnimator());
        rv_all_transactions.setNestedScrollingEnabled(false);
        rv_all_transactions.setHasFixedSize(false);
        mAdapter = new ViewTransactionAdapter(mContext, transacttons, CA_FA, activity,
                new ViewTransactionAdapter.onCancelTransaction() {
                    @Override
                    public void onCancelButtonClicked(int id, int position) {
                        // Uses the row position to read the transaction id from the same list that
                        // was given to this adapter, then opens the reason sheet.
                        ViewTransactionsFragment.this.fb_Id = transacttons.get(position).getFb_transaction_id();
                        bottomUpDialog();
                    }
                });
        rv_all_transactions.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Builds a new bottom sheet each time. The reason and button fields are bound again to the
     * newest sheet's views, so only the latest sheet's state is read.
     */
    private void bottomUpDialog() {
        try {
            uploadDialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(R.layout.dialog_cancel_trans))
                    .setGravity(Gravity.BOTTOM)
                    .setCancelable(true)
                    .create();

            View holderView = uploadDialog.getHolderView();

            llCanTransReason = holderView.findViewById(R.id.llCanTransReason);
            chkCanTransTOS = holderView.findViewById(R.id.chkCanTransTOS);

            rgCanTransReason = holderView.findViewById(R.id.rgCanTransReason);
            rbCTR1 = holderView.findViewById(R.id.rbCTR1);
            rbCTR2 = holderView.findViewById(R.id.rbCTR2);
            rbCTR3 = holderView.findViewById(R.id.rbCTR3);
            rbCTR4 = holderView.findViewById(R.id.rbCTR4);
            rbCTR5 = holderView.findViewById(R.id.rbCTR5);
            rbCTR6 = holderView.findViewById(R.id.rbCTR6);
            rbCTR7 = holderView.findViewById(R.id.rbCTR7);
            rbCTR8 = holderView.findViewById(R.id.rbCTR8);
            rbCTR9 = holderView.findViewById(R.id.rbCTR9);
            rbCTR10 = holderView.findViewById(R.id.rbCTR10);
            rbCTR11 = holderView.findViewById(R.id.rbCTR11);
            rbCTR12 = holderView.findViewById(R.id.rbCTR12);
            txtCanTransResult = holderView.findViewById(R.id.txtCanTransResult);

            btnCanTransNo = holderView.findViewById(R.id.btnCanTransNo);
            btnCanTransYes = holderView.findViewById(R.id.btnCanTransYes);

            // The reason list stays hidden until the checkbox is ticked, and hides again when it
            // is unticked.
            chkCanTransTOS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if (chkCanTransTOS.isChecked()) {
                        llCanTransReason.setVisibility(View.VISIBLE);
                    } else {
                        llCanTransReason.setVisibility(View.GONE);
                    }

                }
            });

            btnCanTransNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Closes only the sheet. fb_Id keeps the row that was chosen.
                        uploadDialog.dismiss();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            });

            btnCanTransYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no reason selected, the validation text is shown and nothing else
                    // happens.
                    if (!rbCTR1.isChecked() && !rbCTR2.isChecked() && !rbCTR3.isChecked() && !rbCTR4.isChecked() &&
                            !rbCTR5.isChecked() && !rbCTR6.isChecked() && !rbCTR7.isChecked() && !rbCTR8.isChecked() && !rbCTR9.isChecked() &&
                            !rbCTR10.isChecked() && !rbCTR11.isChecked() && !rbCTR12.isChecked()) {
                        txtCanTransResult.setText(getResources().getString(R.string.val_can_trans_reason));
                        txtCanTransResult.setVisibility(View.VISIBLE);
                    } else {

                        // The buttons are tested in order from 1 to 12, and the first checked one
                        // supplies the reason text from string resources.
                        if (rbCTR1.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_1);
                        } else if (rbCTR2.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_2);
                        } else if (rbCTR3.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_3);
                        } else if (rbCTR4.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_4);
                        } else if (rbCTR5.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_5);
                        } else if (rbCTR6.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_6);
                        } else if (rbCTR7.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_7);
                        } else if (rbCTR8.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_8);
                        } else if (rbCTR9.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_9);
                        } else if (rbCTR10.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_10);
                        } else if (rbCTR11.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_11);
                        } else if (rbCTR12.isChecked()) {
                            reason = getResources().getString(R.string.lbl_can_trans_reason_12);
                        } else {
                            reason = getResources().getString(R.string.label_txn_cancel_txn_desc);
                        }

                        // The sheet is not dismissed here, so it stays open under the password
                        // dialog.
                        openDialog();
                    }

                }
            });

            uploadDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the dialog_force_upgrade layout and sets new text on its title, description and
     * button views. requestFeature must run before setContentView, because Android rejects window
     * features requested after content is added.
     */
    private void openDialog() {
        try {

            dialog = new Dialog(mContext);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.dialog_force_upgrade);

            LinearLayout llUpgradeEnterPassword = (LinearLayout) dialog.findViewById(R.id.llUpgradeEnterPassword);

            TextView txtDlUpgradeTitle = dialog.findViewById(R.id.txtDlUpgradeTitle);
            TextView txtDlUpgradedesc = dialog.findViewById(R.id.txtDlUpgradedesc);
            TextView txtDlUpgradeUpgrade = dialog.findViewById(R.id.txtDlUpgradeUpgrade);
            TextView txtDlUpgradeCancel = dialog.findViewById(R.id.txtDlUpgradeCancel);

            EditText etxtPassword = dialog.findViewById(R.id.etxtPassword);

            txtDlUpgradeTitle.setText(getResources().getString(R.string.label_txn_pw_title));

            txtDlUpgradeCancel.setText(getResources().getString(R.string.label_txn_collect_cancel));
            txtDlUpgradeCancel.setVisibility(View.VISIBLE);
            txtDlUpgradeCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancel closes only this dialog, and nothing is sent.
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            });

            llUpgradeEnterPassword.setVisibility(View.VISIBLE);
            txtDlUpgradedesc.setText("Enter Your Master Password To Verify");
            txtDlUpgradeUpgrade.setText(getResources().getString(R.string.verify));

            txtDlUpgradeUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Empty or whitespace-only input puts an error on the field. Otherwise the
                        // text is kept untrimmed as the password, so "  abc " is sent with its
                        // spaces.
                        if (etxtPassword == null || etxtPassword.getText().toString().trim().isEmpty()) {
                            etxtPassword.setError(getResources().getString(R.string.val_spdapv_collectpayment_verify));
                        } else {
                            password = etxtPassword != null ? etxtPassword.getText().toString() : "0";
                            // Starts the token request, and this dialog stays open while it runs.
                            postCreateTxnToken();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, which stays up until one of the reply methods dismisses it. The
     * body carries the chosen fb_Id with empty redirect and cancel URLs.
     */
    private void postCreateTxnToken() {
        try {

            p_dialog.show();

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("fb_transaction_id", fb_Id);
            jsonObject.put("redirect_url", "");
            jsonObject.put("cancel_url", "");

            getTxnTokenController = new GetTxnTokenController(mContext, this, p_dialog);
            getTxnTokenController.callGetTxnTokenApi(jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCreateTxnTokenResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Success requires error_code to exist and to equal "0". getString also turns a
            // numeric 0 into "0".
            if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("0")) {

                JSONObject dataObj = jsonObject.getJSONObject("data");
                // Each value falls back to "" when it is missing, empty, or JSON null, which
                // getString returns as the text "null".
                fb_transaction_id = (dataObj.has("fb_transaction_id") && dataObj.getString("fb_transaction_id") != null && !dataObj.getString("fb_transaction_id").equals("null") && !dataObj.getString("fb_transaction_id").isEmpty()) ? dataObj.getString("fb_transaction_id") : "";
                txn_token = (dataObj.has("token") && dataObj.getString("token") != null && !dataObj.getString("token").equals("null") && !dataObj.getString("token").isEmpty()) ? dataObj.getString("token") : "";

                // The token is stored in the static AppConstants.mtw_tnx_token before the status
                // update is sent.
                AppConstants.mtw_tnx_token = txn_token;

                // The progress dialog stays open through the status update, and
                // getStatusUpdateResponse dismisses it.
                postTxnStatusUpdate();
            } else {

                if (p_dialog.isShowing()) {
                    p_dialog.dismiss();
                }
                // Uses the server's info text if it is present and not "null" or empty, and
                // otherwise uses the generic server_error string.
                String str_info = (jsonObject.has("info")) ? ((jsonObject.getString("info") != null && !jsonObject.getString("info").equals("null") && !jsonObject.getString("info").isEmpty()) ? jsonObject.getString("info") : getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error);
                Toast.makeText(mContext, str_info, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A reply that cannot be parsed dismisses the progress dialog and shows no message.
            if (p_dialog.isShowing()) {
                p_dialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    /**
     * Sends status DENIED_3 with the chosen reason and the typed password. The body carries no
     * transaction id, and this controller is not given the progress dialog.
     */
    private void postTxnStatusUpdate() {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", "DENIED_3");
            jsonObject.put("reason", reason);
            jsonObject.put("store_password", password);

            getStatusUpdateController = new GetStatusUpdateController(mContext, this);
            getStatusUpdateController.callTxnUpdateApi(jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getStatusUpdateResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // On success the user moves to the order status screen with the cancelled id, the
            // "denied" status and the reason as its message.
            if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("0")) {
                if (p_dialog.isShowing()) {
                    p_dialog.dismiss();
                }

                startActivity(new Intent(mContext, MTWOrderStatusActivity.class).putExtra("fb_transaction_id", fb_Id)
                        .putExtra("txnStatus", "denied").putExtra("message", reason));
                // Finishing the host activity removes this screen from the back stack, so going
                // back from the status screen does not return here.
                getActivity().finish();
            } else {

                if (p_dialog.isShowing()) {
                    p_dialog.dismiss();
                }
                // The same fallback as the token reply: the server's info text, or server_error
                // when it is missing, empty or "null".
                String str_info = (jsonObject.has("info")) ? ((jsonObject.getString("info") != null && !jsonObject.getString("info").equals("null") && !jsonObject.getString("info").isEmpty()) ? jsonObject.getString("info") : getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error);
                Toast.makeText(mContext, str_info, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            if (p_dialog.isShowing()) {
                p_dialog.dismiss();
            }
            e.printStackTrace();
        }
    }
}
