/*
 * Fetches the courier's pending cases from the server, shows them as a checkable list, and passes
 * the ids of the checked cases to ConfirmCourierDetailsFragment. onCreateView builds the progress
 * dialog, binds the views, wires the proceed button and then starts the request through
 * PendingCasesController, which is given this fragment and the dialog. getPendingCases takes the
 * JSON reply, hides the dialog and either fills the RecyclerView or shows the empty-state text.
 * The adapter's check and uncheck callbacks add and remove ids in fb_transaction_id_f, and the
 * proceed button reads that list.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.PendingCasesAdapter;
import com.selmetor.sales.controller.PendingCasesController;
import com.selmetor.sales.delegate.CustomPendingCaseClickedDelegate;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.CourierPrndingCases;
import com.selmetor.sales.model.data.PendingData;
import com.selmetor.sales.model.response.PendingCasesResponseModel;
import com.selmetor.sales.utils.BundleConstants;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NachTrackingListFragment extends Fragment {

    private static final String TAG = "NachTrackingListFragmen";
    private RecyclerView rv_all_pending_cases;
    private Activity activity;
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private PendingCasesController pendingCasesController;
    private PendingCasesAdapter mAdapter;
    private TextView tv_no_record_found, hh;
    private Button btn_proceed;

    /**
     * Holds the transaction ids the user has checked. Adding does not skip duplicates, and remove
     * drops only the first match. So an id checked twice and unchecked once stays in the list
     * once.
     */
    private ArrayList<String> fb_transaction_id_f = new ArrayList<>();

    public NachTrackingListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nach_tracking_list, container, false);

        // The order matters: initClasses creates p_dialog, which callPendingCasesApi shows and
        // hands on. initUI finds btn_proceed, which setListeners needs.
        initClasses();
        initUI(view);
        setListeners();
        callPendingCasesApi();

        return view;
    }

    private void callPendingCasesApi() {
        // The dialog is shown before the controller receives it, so that the controller or
        // getPendingCases can dismiss it when the reply arrives.
        p_dialog.show();
        pendingCasesController = new PendingCasesController(this, mContext, p_dialog);
        pendingCasesController.callPendingCasesApi();
    }

    private void setListeners() {
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is created with the field, so the size test is what decides. With
                // nothing checked, a toast is shown and the user stays on this screen.
                if (fb_transaction_id_f != null && fb_transaction_id_f.size() > 0) {

                    for (int i = 0; i < fb_transaction_id_f.size(); i++) {
                        ConstantUtils.logE(TAG, "btn_proceed: fb_transaction_id " + fb_transaction_id_f.get(i));
                    }

                    ConfirmCourierDetailsFragment confirmCourierDetailsFragment = new ConfirmCourierDetailsFragment();
                    Bundle bundle = new Bundle();

                    bundle.putStringArrayList(BundleConstants.STR_ARY_FB_ID, fb_transaction_id_f);
                    confirmCourierDetailsFragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // The transaction is not added to the back stack, so pressing back does not
                    // return to this list.
                    fragmentTransaction.replace(R.id.content_frame, confirmCourierDetailsFragment);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(activity, "Please select document(s)", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initUI(View view) {
        getActivity().setTitle("Pending Cases");
        rv_all_pending_cases = view.findViewById(R.id.rv_all_pending_cases);
        tv_no_record_found = view.findViewById(R.id.tv_no_record_found);
        hh = view.findViewById(R.id.hh);
        btn_proceed = view.findViewById(R.id.btn_proceed);
    }

    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        // The dialog cannot be cancelled, so the user cannot dismiss it while the request is
        // running. It closes only when the reply is handled.
        p_dialog.setCancelable(false);
    }

    public void getPendingCases(JSONObject jsonObjData) {

        // Guarding with isShowing means the repeated dismiss calls below do nothing once the
        // dialog is already closed.
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }

        ConstantUtils.logE(TAG, "getPendingCases: " + jsonObjData);

        Gson gson = new Gson();
        try {
            // The value is compared as text, so both a JSON boolean true and the string "true"
            // pass. If "success" is missing, get throws and the catch below handles it.
            if (jsonObjData.get("success").toString().equals("true")) {

                PendingCasesResponseModel pendingCasesResponseModel = gson.fromJson(jsonObjData.toString(), PendingCasesResponseModel.class);

                // The "data" object is parsed on its own into PendingData. getJSONObject throws if
                // it is absent or is not an object.
                PendingData pendingData = gson.fromJson(jsonObjData.getJSONObject("data").toString(), PendingData.class);

                // A null list and an empty list are treated alike: both hide the list, the header
                // and the button, and show the no-record text.
                if (pendingData.getCouorier_pending_cases() != null && pendingData.getCouorier_pending_cases().size() > 0) {

                    rv_all_pending_cases.setVisibility(View.VISIBLE);
                    btn_proceed.setVisibility(View.VISIBLE);
                    hh.setVisibility(View.VISIBLE);
                    tv_no_record_found.setVisibility(View.GONE);

                    populateAllTransactions(pendingData.getCouorier_pending_cases());

                } else {
                    rv_all_pending_cases.setVisibility(View.GONE);
                    btn_proceed.setVisibility(View.GONE);
                    hh.setVisibility(View.GONE);
                    tv_no_record_found.setVisibility(View.VISIBLE);
                }
            } else {

                rv_all_pending_cases.setVisibility(View.GONE);
                btn_proceed.setVisibility(View.GONE);
                hh.setVisibility(View.GONE);
                tv_no_record_found.setVisibility(View.VISIBLE);

                // The views are switched to the empty state before the server's "info" message is
                // read. If getString throws here, the empty state still holds.
                Toast.makeText(mContext, "" + jsonObjData.getString("info"), Toast.LENGTH_LONG).show();
                if (p_dialog.isShowing()) {
                    p_dialog.dismiss();
                }
            }
        } catch (JSONException e) {
            // When parsing fails, only the dialog is closed. The views keep whatever visibility
            // they had before.
            if (p_dialog.isShowing()) {
                p_dialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built on every call. fb_transaction_id_f is not cleared here, so ids
     * checked before a reload stay selected.
     */
    private void populateAllTransactions(ArrayList<CourierPrndingCases> transactionList) {
        rv_all_pending_cases.removeAllViews();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rv_all_pending_cases.setLayoutManager(mLayoutManager);
        rv_all_pending_cases.setItemAnimator(new DefaultItemAnimator());
        rv_all_pending_cases.setNestedScrollingEnabled(false);
        rv_all_pending_cases.setHasFixedSize(false);
        mAdapter = new PendingCasesAdapter(mContext, transactionList, new CustomPendingCaseClickedDelegate() {
            @Override
            public void onItemClickClicked(String type, String fbtransactionId, int positon) {

                ConstantUtils.logE(TAG, "onItemClickClicked: " + type);

                // The id is appended without checking whether it is already present.
                fb_transaction_id_f.add(fbtransactionId);

                for (int i = 0; i < fb_transaction_id_f.size(); i++) {
                    ConstantUtils.logE(TAG, "onItemClickClicked: fb_transaction_id " + fb_transaction_id_f.get(i));
                }
            }

            @Override
            public void onItemUncheckClicked(String type, String fbtransactionId, int positon) {
                // remove(Object) deletes the first equal string and does nothing if the id is not
                // in the list.
                fb_transaction_id_f.remove(fbtransactionId);

                for (int i = 0; i < fb_transaction_id_f.size(); i++) {
                    ConstantUtils.logE(TAG, "onItemClickClicked: fb_transaction_id " + fb_transaction_id_f.get(i));
                }
            }
        });
        rv_all_pending_cases.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
