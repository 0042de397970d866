/*
 * Shows scan-and-pay transactions one page at a time. onCreateView requests the page stored in the
 * static pageNo. The shown getAllTransaction method parses a response with Gson, takes the current
 * and maximum page numbers from its meta block, and shows either the list or a "no record" view.
 * The next and previous buttons move pageNo within 1..total_pg and request that page. pageNo and
 * total_pg are static, so every instance shares them and they outlive the fragment's views.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.ScanAndPayAdapter;
import com.selmetor.sales.controller.ScanAndPayApiController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.TransactionData;
import com.selmetor.sales.model.data.Transcations;
import com.selmetor.sales.model.response.AssignedMerchantsResponseModel;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanAndPayFragment extends Fragment {
    private static final String TAG = "ScanAndPayFragment";

    private ScanAndPayAdapter mAdapter;
    private ConnectionDetector connectionDetector;
    private RecyclerView rv_scanAndPay_transactions;
    private AssignedMerchantsResponseModel assignedMerchantsResponseModel;
    private ScanAndPayApiController scanAndPayApiController;
    private Context mContext;
    private Activity activity;
    private TextView tv_no_record_found;
    private TextView btn_next, btn_prev;
    /**
     * Static fields survive the fragment being recreated, so a new instance reopens on the last
     * viewed page. total_pg starts at 1, so it stays 1 until a response sets it from the server.
     */
    public static int pageNo = 1, total_pg = 1;
    private TextView page_no;
    private TextView tv_total_records;
    private SweetAlertDialog p_dialog;
    private TextView tv_imei_sc;
    TelephonyManager telephonyManager;

    public ScanAndPayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the "scan_cases_view" analytics event each time the fragment is created, not each
        // time its view is rebuilt.
        ConstantUtils.firebaseTrackEvents(getActivity(), "scan_cases_view", null);

    }

    public static ScanAndPayFragment newInstance() {
        ScanAndPayFragment fragment = new ScanAndPayFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_and_pay, container, false);
        initClasses();
        initUI(view);
        setListeners();
        // Requests the page held in the static pageNo, which is 1 only on the first visit.
        callScanAndPayTxnListApi(pageNo);

        return view;
    }

    /**
     * Page 1 is always requested. A page above total_pg only shows a toast; for example, with
     * total_pg 3, page 4 makes no request. Page 0 is only logged, and any other page is requested.
     */
    private void callScanAndPayTxnListApi(int page_no) {
        ConstantUtils.logE(TAG, "callViewTransactionApi page_no : " + page_no);
        if (page_no==1) {
            p_dialog.show();
            // A new controller is built for each request and is given this fragment, the context
            // and the progress dialog.
            scanAndPayApiController = new ScanAndPayApiController(ScanAndPayFragment.this, mContext, p_dialog);
            scanAndPayApiController.callViewTransactionApi(page_no,total_pg);
        } else if (page_no > total_pg) {
            Toast.makeText(mContext, "No more records", Toast.LENGTH_SHORT).show();
        } else if (page_no == 0) {
            ConstantUtils.logE(TAG, "callViewTransactionApi: page is getting 0");
        } else {
            p_dialog.show();

            scanAndPayApiController = new ScanAndPayApiController(ScanAndPayFragment.this, mContext, p_dialog);
            scanAndPayApiController.callViewTransactionApi(page_no,total_pg);
            if (p_dialog.isShowing()) {
                p_dialog.dismiss();
            }
        }
    }


    private void setListeners() {

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Closes any progress dialog still showing before moving to another page.
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                    // Next moves forward only while pages remain: with pageNo 2 and total_pg 3 it
                    // requests page 3, and with 3 and 3 it shows a toast.
                    if (total_pg > pageNo) {
                        pageNo = pageNo + 1;
                        // This sets the label to the bare page number; a successful response later
                        // changes it to "page/total".
                        ConstantUtils.isValidToSetText(page_no, String.valueOf(pageNo));
                        ConstantUtils.logE(TAG, "onClick:nxt " + pageNo);
                        callScanAndPayTxnListApi(pageNo);
                    } else {
                        Toast.makeText(activity, "No more Records", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }

                    // Previous stops at page 1; from page 2 it goes to page 1, which the request
                    // method always fetches.
                    if (pageNo != 1) {
                        pageNo = pageNo - 1;
                        ConstantUtils.isValidToSetText(page_no, String.valueOf(pageNo));
                        ConstantUtils.logE(TAG, "onClick: prev " + pageNo);
                        callScanAndPayTxnListApi(pageNo);
                    } else {
                        Toast.makeText(activity, "This is first page", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    ConstantUtils.logE(TAG, "Exception: " + e);
                }
            }
        });
    }

    /*
     * this method is responsible for showing all transactions in the list.
     */
    private void populateAllTransactions(ArrayList<Transcations> transcations) {
        // Builds a new layout manager and adapter for every page, so each page replaces the
        // previous list instead of adding to it.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_scanAndPay_transactions.setLayoutManager(layoutManager);
        rv_scanAndPay_transactions.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the list scrolls together with its parent layout.
        rv_scanAndPay_transactions.setNestedScrollingEnabled(false);
        rv_scanAndPay_transactions.setHasFixedSize(false);
        mAdapter = new ScanAndPayAdapter(mContext, transcations);
        rv_scanAndPay_transactions.setAdapter(mAdapter);
    }

    private void initUI(View view) {
        getActivity().setTitle("Scan&Pay Transactions");
        rv_scanAndPay_transactions = (RecyclerView) view.findViewById(R.id.rv_scanAndPay_transactions);
        tv_no_record_found = (TextView) view.findViewById(R.id.tv_no_record_found);
        btn_prev = (TextView) view.findViewById(R.id.btn_prev);
        btn_next = (TextView) view.findViewById(R.id.btn_next);
        page_no = (TextView) view.findViewById(R.id.tv_page_no);
        tv_imei_sc = (TextView) view.findViewById(R.id.tv_imei_sc);
        tv_total_records = (TextView) view.findViewById(R.id.tv_total_records);

    }

    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        connectionDetector = new ConnectionDetector(mContext);
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading Transactions");
        p_dialog.setCancelable(false);
    }

    /**
     * Closes the progress dialog first, so it is gone whatever the outcome. The "success" field is
     * compared as a string, so a boolean true and the text "true" are treated the same.
     */
    public void getAllTransaction(JSONObject response) {
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        Gson gson = new Gson();
        try {
            if (response.get("success").toString().equals("true")) {
                // The "data" object is turned back into a string and parsed by Gson into
                // TransactionData, which holds the transaction list and the paging meta.
                TransactionData transactionData = gson.fromJson(response.getJSONObject("data").toString(), TransactionData.class);

                rv_scanAndPay_transactions.setVisibility(View.VISIBLE);
                tv_no_record_found.setVisibility(View.GONE);

                ConstantUtils.logE(TAG, "getAllTransaction: " + transactionData.getTransacttons().size());
                if (transactionData != null) {
                    // The page numbers arrive as strings. The server's page number replaces the
                    // local pageNo, so the local counter follows the server's answer.
                    pageNo = Integer.parseInt(transactionData.getMeta().getPage_no());
                    total_pg = Integer.parseInt(transactionData.getMeta().getMax_page_no());
                    // With page 2 of 5, for example, the label reads "2/5".
                    ConstantUtils.isValidToSetText(page_no, String.valueOf(pageNo) + "/" + String.valueOf(total_pg));
                    tv_total_records.setText("Total Recods : " + (transactionData.getMeta().getTotal_records()));

                    populateAllTransactions(transactionData.getTransacttons());

                }

            } else {
                // On failure the list, both paging buttons and the record count are hidden, and
                // only the "no record" message is shown.
                rv_scanAndPay_transactions.setVisibility(View.GONE);
                btn_next.setVisibility(View.GONE);
                btn_prev.setVisibility(View.GONE);
                tv_total_records.setVisibility(View.GONE);
                tv_no_record_found.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
