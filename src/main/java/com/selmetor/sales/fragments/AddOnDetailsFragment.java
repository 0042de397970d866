/*
 * Looks up add-on details either for an id passed in the arguments or for text typed into a search
 * box, and lists what comes back. onCreateView reads "Fb_transaction_id" into searchText and
 * "csme_from_addon" into CF_ADDON, and initUI then builds the views and the progress dialog. When
 * CF_ADDON is "HomeFragment", the search box is shown and the request waits for the search icon;
 * otherwise the box is hidden and the request goes out at once with searchText. callAddOnDetailAPI
 * hands this fragment and the shared progress dialog to an AddOnDetailController.
 * getAddOnDetailAPIeResponse takes the reply, closes the dialog and shows either the list or the
 * no-record text.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.AddOnDetailsAdapter;
import com.selmetor.sales.controller.AddOnDetailController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.AddOnDetail;
import com.selmetor.sales.model.data.AddOnDetailDataModel;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOnDetailsFragment extends Fragment {

    private static final String TAG = "AddOnDetailsFragment";
    private Context mContext;
    private Activity mActivity;
    private RecyclerView rv_addon_data;
    private ImageView img_search;
    private EditText edt_search;
    /**
     * CF_ADDON starts as "" rather than null, so the equalsIgnoreCase call in onCreateView still
     * works when the argument is absent.
     */
    private String CF_ADDON = "";
    private SweetAlertDialog p_dialog;
    private AddOnDetailsAdapter mAdapter;
    private AddOnDetailController addOnDetailController;
    private String searchText;
    private TextView tv_no_record_found, addon_note;
    private LinearLayout ll_search_box;

    public AddOnDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_addon, container, false);
        mContext = getContext();
        mActivity = getActivity();


        if (getArguments() != null) {
            searchText = getArguments().getString("Fb_transaction_id");
            ConstantUtils.logE("addonparam", searchText);
        }
        if (getArguments() != null) {
            // A missing "csme_from_addon" leaves CF_ADDON as "", which takes the hidden-box branch
            // and calls the API immediately.
            if (getArguments().getString("csme_from_addon") != null) {
                CF_ADDON = getArguments().getString("csme_from_addon");
            }
        }


        // initUI must run before the visibility switch and the API call, because both use
        // ll_search_box and p_dialog, which it creates.
        initUI(rootView);
        if (CF_ADDON.equalsIgnoreCase("HomeFragment")) {
            ll_search_box.setVisibility(View.VISIBLE);
        } else {
            ll_search_box.setVisibility(View.GONE);
            callAddOnDetailAPI();
        }
        return rootView;
    }

    private void callAddOnDetailAPI() {

        addOnDetailController = new AddOnDetailController(AddOnDetailsFragment.this, mContext, p_dialog);
        // From onCreateView the box has just been set to GONE, so isShown is false and searchText
        // is sent. From the search icon click the box is visible and attached, so the typed text
        // is sent.
        if (ll_search_box.isShown()) {
            // No trim is applied, so input of only spaces passes this check and is sent as the
            // search text.
            if (edt_search.getText().toString().equals("")) {
                Toast.makeText(mContext, "Please enter Mobile Number or FB Transaction ID", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is not cancelable, so it stays up until the response handler
                // dismisses it.
                p_dialog.show();
                addOnDetailController.callAddOnDetailApi(edt_search.getText().toString());
            }

        } else {
            p_dialog.show();
            addOnDetailController.callAddOnDetailApi(searchText);
        }
    }

    private void initUI(View rootView) {
        rv_addon_data = (RecyclerView) rootView.findViewById(R.id.rv_addon_data);
        img_search = (ImageView) rootView.findViewById(R.id.img_search);
        edt_search = (EditText) rootView.findViewById(R.id.edt_search);
        tv_no_record_found = (TextView) rootView.findViewById(R.id.tv_no_record_found);
        addon_note = (TextView) rootView.findViewById(R.id.addon_note);
        ll_search_box = (LinearLayout) rootView.findViewById(R.id.ll_search_box);
        // The progress dialog is built once here and shared by every controller that
        // callAddOnDetailAPI creates.
        p_dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        p_dialog.setCancelable(false);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edt_search.getText().toString().equals("")) {
                    callAddOnDetailAPI();
                } else {
                    Toast.makeText(mContext, "Enter Mobile Number or FB TXN ID", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handles the reply as follows. If "success" is "true", "data" is parsed with Gson: a
     * non-empty addon_details list is shown, and an empty or missing list shows the no-record text
     * plus a toast of "info". Any other "success" value shows the no-record text with no toast. A
     * missing key throws JSONException, which is only printed; the dialog is already closed and
     * the views stay as they were.
     */
    public void getAddOnDetailAPIeResponse(JSONObject obj) {
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        ConstantUtils.logE(TAG, "getApproveAttendanceResponse: " + obj);
        Gson gson = new Gson();
        try {
            // JSONObject.getString turns a boolean true into "true", so a success flag sent as a
            // boolean or as a string both match.
            if (obj.getString("success").equals("true")) {
                AddOnDetailDataModel addOnDetailDataModel = gson.fromJson(obj.getJSONObject("data").toString(), AddOnDetailDataModel.class);
                if (addOnDetailDataModel != null && addOnDetailDataModel.getAddon_details() != null && addOnDetailDataModel.getAddon_details().size() > 0) {
                    rv_addon_data.setVisibility(View.VISIBLE);
                    tv_no_record_found.setVisibility(View.GONE);
                    populateSettelementDetails(addOnDetailDataModel.getAddon_details());
                } else {
                    rv_addon_data.setVisibility(View.GONE);
                    tv_no_record_found.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, obj.getString("info"), Toast.LENGTH_SHORT).show();
                }
            } else {
                rv_addon_data.setVisibility(View.GONE);
                tv_no_record_found.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConstantUtils.logE(TAG, "getApproveAttendanceResponse: " + obj);
    }

    /**
     * Each call builds a new layout manager and adapter, so a new search replaces the shown rows
     * instead of adding to them.
     */
    private void populateSettelementDetails(ArrayList<AddOnDetail> addon_details) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rv_addon_data.setLayoutManager(mLayoutManager);
        rv_addon_data.setItemAnimator(new DefaultItemAnimator());
        rv_addon_data.setNestedScrollingEnabled(false);
        rv_addon_data.setHasFixedSize(false);
        mAdapter = new AddOnDetailsAdapter(mContext, addon_details);
        rv_addon_data.setAdapter(mAdapter);
    }


}
