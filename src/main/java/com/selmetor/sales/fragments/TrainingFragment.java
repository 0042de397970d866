/*
 * Shows training entries read from a JSON snapshot cached in app preferences; it makes no network
 * call for them. onCreateView first builds the context, progress dialog and views, then shows the
 * dialog and parses the cached text with Gson. When the parsed model holds entries,
 * populateTrainingList wires the RecyclerView to a SalesTrainingAdapter and dismisses the dialog;
 * otherwise the dialog is dismissed and the no-record text is shown. The dialog, context and views
 * are fields that initClasses and initUI must fill before any of this runs.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.SalesTrainingAdapter;
import com.selmetor.sales.controller.ChangePasswordController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.TrainingNewDataModel;
import com.selmetor.sales.sharedpreference.AppPreference;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class TrainingFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "TrainingFragment";
    private RecyclerView rv_training;
    private RequestQueue requestQueue;
    private ArrayList<TrainingNewDataModel> trainingNewDataModelArrayList;
    private Activity activity;
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private AppPreferenceManager appPreferenceManager;
    private SalesTrainingAdapter salesTrainingAdapter;
    private TextView tv_no_record_found;
    private String old_password, new_password, confirm_password;
    private ChangePasswordController changePasswordController;

    public TrainingFragment() {

    }

    /**
     * Creates the fragment with no arguments; the screen's content comes only from the cached
     * preference value read in onCreateView.
     */
    public static TrainingFragment newInstance() {
        TrainingFragment fragment = new TrainingFragment();
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_training, container, false);
        // initClasses must come first: initUI needs mContext for the request queue, and the
        // p_dialog.show() below needs the dialog that initClasses creates.
        initClasses();
        initUI(view);
        setListeners();
        p_dialog.show();
        Gson gson = new Gson();
        // Reads the text cached under the "training_data" key, with an empty string returned when
        // nothing is stored there.
        String dataList = AppPreference.getAppPreferences(getActivity()).getString("training_data", "");
        try {
            // Any failure while parsing or reading the entries is caught below and only printed,
            // so the view is still returned.
            TrainingNewDataModel trainingDataModel = gson.fromJson(dataList.toString(), TrainingNewDataModel.class);
            ConstantUtils.logE(TAG, "onCreateViewdata: " + trainingDataModel);
            // The list is shown whenever it holds at least one entry.
            if (trainingDataModel != null && trainingDataModel.getData().size() > 0) {
                populateTrainingList(trainingDataModel);
                tv_no_record_found.setVisibility(View.GONE);
            } else {
                // The dialog was already shown above and is not cancelable, so when no data is
                // cached it is dismissed here and the no-record text is shown.
                p_dialog.dismiss();
                tv_no_record_found.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        }
    }

    private void setListeners() {

    }

    /**
     * Configures the RecyclerView and attaches a new adapter built from the whole model, replacing
     * any adapter set before.
     */
    private void populateTrainingList(TrainingNewDataModel trainingDataModel) {
        ConstantUtils.logE(TAG, "populateTrainingList: " +  new Gson().toJson(trainingDataModel));
        ConstantUtils.logE(TAG, "Data Size: " + trainingDataModel.getData().size());
        // The guard keeps this from dismissing a dialog that is no longer on screen.
        if (p_dialog.isShowing())
            p_dialog.dismiss();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_training.setLayoutManager(layoutManager);
        rv_training.setItemAnimator(new DefaultItemAnimator());
        // Each call adds another divider decoration, so calling this method twice on the same view
        // would stack dividers.
        rv_training.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        // Turning off nested scrolling lets an enclosing scrolling container scroll the list
        // together with the rest of the layout.
        rv_training.setNestedScrollingEnabled(false);
        rv_training.setHasFixedSize(false);
        salesTrainingAdapter = new SalesTrainingAdapter(mContext, trainingDataModel);
        rv_training.setAdapter(salesTrainingAdapter);

    }

    private void initUI(View view) {

        // The action bar title is set here, so getActivity() must not be null when the view is
        // created.
        getActivity().setTitle("Training");
        requestQueue = ConstantUtils.getRequestQueue(mContext);
        rv_training = view.findViewById(R.id.rv_training);
        tv_no_record_found = (TextView) view.findViewById(R.id.tv_no_record_found);
    }

    /**
     * Caches the activity and context and builds the progress dialog; it must run before anything
     * uses mContext or p_dialog.
     */
    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        appPreferenceManager = new AppPreferenceManager(mContext);
        trainingNewDataModelArrayList = new ArrayList<>();
        // The dialog cannot be cancelled by the user, so only code can dismiss it.
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading...");
        p_dialog.setCancelable(false);
    }

}
