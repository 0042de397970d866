/*
 * Shows one tab of shipment status, either received or not received, chosen by the "pos" argument
 * (0 or 1, default 0). On creation it shows a progress dialog and requests the list through
 * ShipmentStatusController when a connection is available; otherwise it shows a toast.
 * getShipmentList parses the reply into shipmentDetailsData, fills the list for the selected tab
 * and shows a search field that filters that tab by shipment code. mPosition and
 * shipmentDetailsData are the state that the reply handler and the filter share.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.ShipmentStatusAdapter;
import com.selmetor.sales.controller.ShipmentStatusController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.ShipmentDetailsData;
import com.selmetor.sales.model.data.ShipmentDetailsModel;
import com.selmetor.sales.utils.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShipmentStatusListFragment extends Fragment implements View.OnClickListener {

    private RecyclerView rv_shipment_data;
    private Activity activity;
    private SweetAlertDialog p_dialog;
    private Context mContext;
    private TextView tv_no_record_found;
    private ShipmentStatusController shipmentStatusController;
    private ShipmentDetailsData shipmentStatusModel;
    /**
     * 0 selects the RECEIVED list and 1 the NOT_RECEIVED list; any other value shows the no-record
     * text and makes filter produce an empty list.
     */
    private int mPosition;
    private ConnectionDetector connectionDetector;
    private ShipmentStatusAdapter shipmentStatusAdapter;
    private EditText edt_search_view;
    /**
     * Set by getShipmentList and read by filter. filter only runs after this is set, because its
     * text watcher is added in populateShipmentList, which is called after the assignment.
     */
    private ShipmentDetailsData shipmentDetailsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shipmentstatus_list, container, false);
        Bundle bundle = getArguments();
        // A missing argument bundle is replaced by an empty one, so getInt falls back to 0, the
        // received tab.
        if (bundle == null) {
            bundle = new Bundle();
        }
        mPosition = bundle.getInt("pos", 0);
        // initClasses must come before the connection check, since it creates connectionDetector
        // and p_dialog, which are used just below.
        initClasses();
        initUI(view);
        if (connectionDetector.isConnectingToInternet()) {
            callShipmentStatusApi();
        } else {
            Toast.makeText(activity, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void callShipmentStatusApi() {
        // The dialog is shown before the request and dismissed in getShipmentList; it cannot be
        // cancelled, so the user waits for the reply.
        p_dialog.show();
        shipmentStatusController = new ShipmentStatusController(ShipmentStatusListFragment.this, mContext, p_dialog);
        shipmentStatusController.callShipmentStatusApi();
    }


    /**
     * Sets up the list with a new adapter for the given items and connects the search field so
     * that it filters the list on each text change.
     */
    private void populateShipmentList(ArrayList<ShipmentDetailsModel> shipmentDetailsModelData) {

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rv_shipment_data.setLayoutManager(mLayoutManager);
        rv_shipment_data.setItemAnimator(new DefaultItemAnimator());
        rv_shipment_data.setNestedScrollingEnabled(false);
        rv_shipment_data.setHasFixedSize(false);
        shipmentStatusAdapter = new ShipmentStatusAdapter(mContext, shipmentDetailsModelData);
        rv_shipment_data.setAdapter(shipmentStatusAdapter);

        edt_search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, so each keystroke rebuilds the list of matches.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initUI(View rootview) {

        rv_shipment_data = rootview.findViewById(R.id.rv_shipment_data);
        tv_no_record_found = rootview.findViewById(R.id.tv_no_record_found);
        edt_search_view = rootview.findViewById(R.id.edt_search_view);

    }

    /**
     * Keeps the items of the selected tab whose shipment code contains the text, ignoring case,
     * and passes them to the adapter; empty text matches every item. Example: "ab" matches
     * "SHP-AB12" but not "SHP-CD34".
     */
    private void filter(String text) {
        ArrayList<ShipmentDetailsModel> shipmentDetailsModels = new ArrayList<>();
        if (mPosition == 0) {
            if (shipmentDetailsData.getRECEIVED() != null && shipmentDetailsData.getRECEIVED().size() > 0) {
                for (ShipmentDetailsModel item : shipmentDetailsData.getRECEIVED()) {
                    if (item.getShipment_code().toLowerCase().contains(text.toLowerCase())) {
                        shipmentDetailsModels.add(item);
                    }
                }
            }
        } else if (mPosition == 1) {
            if (shipmentDetailsData.getNOT_RECEIVED() != null && shipmentDetailsData.getNOT_RECEIVED().size() > 0) {
                for (ShipmentDetailsModel item : shipmentDetailsData.getNOT_RECEIVED()) {
                    if (item.getShipment_code().toLowerCase().contains(text.toLowerCase())) {
                        shipmentDetailsModels.add(item);
                    }
                }
            }
        }
        // The list of matches is built new on each call; filtering never changes
        // shipmentDetailsData itself.
        shipmentStatusAdapter.filterList(shipmentDetailsModels);
    }

    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        connectionDetector = new ConnectionDetector(mContext);
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading...");
        p_dialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void getShipmentList(JSONObject jsonObject) {
        // The dialog is hidden before parsing, so it goes away even when the reply causes a JSON
        // error.
        if (p_dialog.isShowing())
            p_dialog.dismiss();
        Gson gson = new Gson();
        try {

            // success is compared as text, so either a boolean true or the string "true" passes; a
            // missing key throws and is caught below, and any other value leaves the views
            // unchanged.
            String success = jsonObject.get("success").toString();

            if (success.equals("true")) {
                JSONObject response = jsonObject.getJSONObject("data");
                if (response != null) {
                    // Throws JSONException, caught below, when "data" or "shipment_details" is
                    // missing.
                    shipmentDetailsData = gson.fromJson(response.getJSONObject("shipment_details").toString(), ShipmentDetailsData.class);
                    // When the fragment had no activity at creation, all view updates are skipped.
                    if (activity != null) {
                        if (mPosition == 0 && shipmentDetailsData.getRECEIVED() != null && shipmentDetailsData.getRECEIVED().size() > 0) {
                            edt_search_view.setVisibility(View.VISIBLE);
                            populateShipmentList(shipmentDetailsData.getRECEIVED());
                            rv_shipment_data.setVisibility(View.VISIBLE);
                            tv_no_record_found.setVisibility(View.GONE);

                        } else if (mPosition == 1 && shipmentDetailsData.getNOT_RECEIVED() != null && shipmentDetailsData.getNOT_RECEIVED().size() > 0) {
                            edt_search_view.setVisibility(View.VISIBLE);
                            populateShipmentList(shipmentDetailsData.getNOT_RECEIVED());
                            rv_shipment_data.setVisibility(View.VISIBLE);
                            tv_no_record_found.setVisibility(View.GONE);
                        } else {
                            edt_search_view.setVisibility(View.GONE);
                            rv_shipment_data.setVisibility(View.GONE);
                            tv_no_record_found.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
