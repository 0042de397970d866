/*
 * Loads and lists the shops assigned to the user. onCreate logs an analytics event. onCreateView
 * sets up the connection checker and progress dialog, finds the views, and then either shows the
 * dialog and asks an AssignedMerchantsController for the list or shows a no-internet toast.
 * getMerchants receives the result, closes the dialog, and shows a fresh list or the no-record
 * text.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.adapter.AssignedMerchantsAdapter;
import com.selmetor.sales.controller.AssignedMerchantsController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.AssignedMerchantsData;
import com.selmetor.sales.model.data.Merchants;
import com.selmetor.sales.model.response.AssignedMerchantsResponseModel;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

public class AssignedMerchantsFragment extends Fragment {

    private ConnectionDetector connectionDetector;
    private RecyclerView rv_assigned_merchants_data;
    private Activity activity;
    private AssignedMerchantsAdapter mAdapter;
    private Context mContext;
    private AssignedMerchantsController assignedMerchantsController;
    private SweetAlertDialog p_dialog;
    private AssignedMerchantsResponseModel assignedMerchantsResponseModel;
    private TextView tv_no_record_found;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event is logged with no parameters in onCreate, so it fires once per fragment
        // instance, even if the view is created again later.
        ConstantUtils.firebaseTrackEvents(getActivity(), "Dashboard_AssignedMerchant_View", null);
    }

    public static AssignedMerchantsFragment newInstance() {
        return new AssignedMerchantsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_assigned_merchants, container, false);
        // The order matters here: initClasses creates connectionDetector, mContext and p_dialog,
        // which the connection check and the API call below use, and initUI must run before any
        // result arrives.
        initClasses();
        initUI(root);
        setListeners();
        // When there is no connection, no request is made and the list and no-record views keep
        // their layout defaults.
        if (connectionDetector.isConnectingToInternet()) {
            callAssignedMerchantsApi();
        } else {
            Toast.makeText(activity, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }


        return root;
    }

    private void setListeners() {
    }

    private void callAssignedMerchantsApi() {
        // The dialog is shown before the controller is created and is not cancelable, so it stays
        // up until getMerchants dismisses it.
        p_dialog.show();
        assignedMerchantsController = new AssignedMerchantsController(AssignedMerchantsFragment.this, mContext, p_dialog);
        assignedMerchantsController.callAssignedMerchantApi();
    }

    /**
     * A new layout manager and adapter are built on each call, so the rows from a previous call
     * are replaced rather than added to.
     */
    private void populateAssignedMerchants(ArrayList<Merchants> merchantsArrayList) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rv_assigned_merchants_data.setLayoutManager(mLayoutManager);
        rv_assigned_merchants_data.setItemAnimator(new DefaultItemAnimator());
        rv_assigned_merchants_data.setNestedScrollingEnabled(false);
        rv_assigned_merchants_data.setHasFixedSize(false);
        mAdapter = new AssignedMerchantsAdapter(mContext, merchantsArrayList);
        rv_assigned_merchants_data.setAdapter(mAdapter);
    }

    private void initUI(View root) {
        // The activity title changes every time this fragment's view is created.
        getActivity().setTitle("Assigned Shops");
        rv_assigned_merchants_data = (RecyclerView) root.findViewById(R.id.rv_assigned_merchants_data);
        tv_no_record_found = (TextView) root.findViewById(R.id.tv_no_record_found);
    }

    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        connectionDetector = new ConnectionDetector(mContext);
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading Shops");
        p_dialog.setCancelable(false);
    }

    /**
     * A null or empty merchant list hides the RecyclerView and shows the no-record text.
     * assignedMerchantsData itself must not be null, since it is dereferenced right after the
     * dialog closes.
     */
    public void getMerchants(AssignedMerchantsData assignedMerchantsData) {

        p_dialog.dismiss();
        if (assignedMerchantsData.getMerchants() != null && assignedMerchantsData.getMerchants().size() > 0) {
            rv_assigned_merchants_data.setVisibility(View.VISIBLE);
            tv_no_record_found.setVisibility(View.GONE);
            populateAssignedMerchants(assignedMerchantsData.getMerchants());
        } else {
            rv_assigned_merchants_data.setVisibility(View.GONE);
            tv_no_record_found.setVisibility(View.VISIBLE);
        }
    }
}
