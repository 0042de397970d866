/*
 * Shows the settlement entries for the transaction id passed in the arguments under
 * "Fb_transaction_id". onCreateView builds the views and progress dialog, then passes this
 * fragment and the dialog to SettlementDetailController to request the data.
 * getSettlementDetailResponse receives the JSON reply, parses its "settlement" object and shows
 * either the list of entries or the no-record text.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.SettlementDetailsAdapter;
import com.selmetor.sales.controller.SettlementDetailController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.SettelmentData;
import com.selmetor.sales.model.data.Settlement;
import com.selmetor.sales.model.response.SettlementDetailResponseModel;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementFragment extends Fragment {

    private static final String TAG = "SettlementFragment";
    private Activity mActivity;
    private Context mContext;
    private SweetAlertDialog p_dialog;
    /**
     * Stays null when the fragment was created without arguments.
     */
    private String FB_ID;
    private SettlementDetailController settlementDetailController;
    private RecyclerView rv_settlement_data;
    private TextView tv_no_record_found;
    private SettlementDetailsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settlement, container, false);
        mContext = getContext();
        mActivity = getActivity();
        if (getArguments() != null) {
            FB_ID = getArguments().getString("Fb_transaction_id");
        }
        // initUI must run first because it creates p_dialog, which callSettementDetailAPI hands to
        // the controller; in the other order the controller would receive null.
        initUI(rootView);
        callSettementDetailAPI();
        return rootView;
    }


    /**
     * Call settlement detail API after fetching Fb_id
     */
    private void callSettementDetailAPI()
    {
        // A new controller is created on each call, holding this fragment, the context and the
        // progress dialog.
        settlementDetailController = new SettlementDetailController(this, mContext, p_dialog);
        settlementDetailController.callSettlementDetailApi(FB_ID);
    }

    /**
     * Initialize views and variable
     */
    private void initUI(View rootView) {
        rv_settlement_data=rootView.findViewById(R.id.rv_settlement_data);
        tv_no_record_found=rootView.findViewById(R.id.tv_no_record_found);
        p_dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        p_dialog.setCancelable(false);
    }


    public void getSettlementDetailResponse(JSONObject jsonObject)
    {
        // The dialog is dismissed before parsing, so it also goes away when parsing fails below.
        if (p_dialog.isShowing())
            p_dialog.dismiss();
        ConstantUtils.logE(TAG, "getSettlementDetailResponse: "+jsonObject);
        Gson gson = new Gson();
        try {
            SettlementDetailResponseModel settlementDetailResponseModel = gson.fromJson(jsonObject.toString(), SettlementDetailResponseModel.class);
            // Only the "settlement" object decides what is shown. getJSONObject throws
            // JSONException when that key is missing or is not an object, and the catch below then
            // leaves both views as they were.
            Settlement settlement=gson.fromJson(jsonObject.getJSONObject("settlement").toString(),Settlement.class);
            // A null or empty data list shows the no-record text instead of the list.
            if (settlement.getData() != null &&settlement.getData().size()>0)
            {
                rv_settlement_data.setVisibility(View.VISIBLE);
                tv_no_record_found.setVisibility(View.GONE);
                populateSettelementDetails(settlement.getData());
            }
            else
            {
                rv_settlement_data.setVisibility(View.GONE);
                tv_no_record_found.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConstantUtils.logE(TAG, "getSettlementDetailResponse: "+jsonObject);
    }

    /**
     * Builds a new layout manager and adapter on each call, so each response replaces the list
     * that was shown before.
     */
    private void populateSettelementDetails(ArrayList<SettelmentData> data)
    {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rv_settlement_data.setLayoutManager(mLayoutManager);
        rv_settlement_data.setItemAnimator(new DefaultItemAnimator());
        rv_settlement_data.setNestedScrollingEnabled(false);
        rv_settlement_data.setHasFixedSize(false);
        mAdapter = new SettlementDetailsAdapter(mContext,data);
        rv_settlement_data.setAdapter(mAdapter);
    }
}
