/*
 * Shows the comment history for one transaction whose id arrives in the fragment arguments under
 * "Fb_transaction_id". onCreateView reads that id, sets the action bar title on the hosting
 * HomeActivity, logs an analytics event, then builds the dialog and views. initUI ends by showing
 * the dialog and starting a ViewCommentsApiController request, which is given this fragment and
 * the dialog. getViewCommentsResponse takes the JSON reply, dismisses the dialog and shows either
 * the comment list or the no-records text.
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
import com.selmetor.sales.activities.HomeActivity;
import com.selmetor.sales.adapter.ViewCommentsAdapter;
import com.selmetor.sales.controller.ViewCommentsApiController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.CommentData;
import com.selmetor.sales.model.response.ViewCommentResponseModel;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ViewCommentsFragment extends Fragment {

    private static final String TAG = "ViewCommentsFragment";
    private RecyclerView rv_transaction_comments;
    private Context mContext;
    private ViewCommentsAdapter mAdapter;
    private SweetAlertDialog p_dialog;
    private Activity activity;
    private ViewCommentsApiController viewCommentsApiController;
    /**
     * FB_ID defaults to an empty string when the fragment has no arguments.
     */
    private String FB_ID = "", status;
    private TextView tv_no_record_found;

    public static ViewCommentsFragment newInstance() {
        ViewCommentsFragment fragment = new ViewCommentsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_comments, container, false);
        if (getArguments() != null) {
            // Bundle.getString returns null when the key is absent, which replaces the empty
            // default.
            FB_ID = getArguments().getString("Fb_transaction_id");
        }
        ((HomeActivity) getActivity()).getSupportActionBar()
                .setTitle("Comments");
        // Records a view event with no extra parameters each time the view is created.
        ConstantUtils.firebaseTrackEvents(getActivity(), "UnderwritingCommentHistory_View", null);
        // initClasses must run before initUI, because initUI starts the request that shows
        // p_dialog.
        initClasses();
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        rv_transaction_comments = view.findViewById(R.id.rv_transaction_comments);
        tv_no_record_found = (TextView) view.findViewById(R.id.tv_no_record_found);
        // The request starts only after both views have been found, so the response handler can
        // update them.
        callViewCommentsApi();
    }

    /**
     * Shows the dialog, then makes a new controller with this fragment and the dialog and requests
     * comments for FB_ID.
     */
    private void callViewCommentsApi() {

        p_dialog.show();
        viewCommentsApiController = new ViewCommentsApiController(this, mContext, p_dialog);
        viewCommentsApiController.callViewCommentsApi(FB_ID);
    }

    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait.."
        );
        // The user cannot dismiss the dialog, so getViewCommentsResponse is the only place shown
        // here that dismisses it.
        p_dialog.setCancelable(false);
    }

    /**
     * Sets the list of comments on the adapter of the comments list.
     */
    private void populateAllTransactions(ArrayList<CommentData> allTransactionModelList) {

        // Each call sets a new layout manager and adapter, replacing any list shown earlier.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_transaction_comments.setLayoutManager(linearLayoutManager);
        rv_transaction_comments.setItemAnimator(new DefaultItemAnimator());
        rv_transaction_comments.setNestedScrollingEnabled(false);
        rv_transaction_comments.setHasFixedSize(false);
        mAdapter = new ViewCommentsAdapter(mContext, allTransactionModelList);
        rv_transaction_comments.setAdapter(mAdapter);
    }


    /**
     * Handles a JSON response of comments: dismisses the dialog, parses the reply with Gson and
     * switches between the list and the no-records text.
     */
    public void getViewCommentsResponse(JSONObject jsonObject) {
        // The isShowing check keeps this from dismissing a dialog that is no longer on screen.
        if (p_dialog.isShowing())
            p_dialog.dismiss();
        Gson gson = new Gson();
        ViewCommentResponseModel viewCommentResponseModel = gson.fromJson(jsonObject.toString(), ViewCommentResponseModel.class);
        ConstantUtils.logE(TAG, "getViewCommentsResponse: " + jsonObject);
        // A null list and an empty list both show the no-records text and hide the RecyclerView.
        if (viewCommentResponseModel.getData() != null && viewCommentResponseModel.getData().size() > 0) {
            rv_transaction_comments.setVisibility(View.VISIBLE);
            tv_no_record_found.setVisibility(View.GONE);

            ConstantUtils.logE(TAG, "getAllTransaction: " + viewCommentResponseModel.getData().size());
            populateAllTransactions(viewCommentResponseModel.getData());
        } else {
            rv_transaction_comments.setVisibility(View.GONE);
            tv_no_record_found.setVisibility(View.VISIBLE);
        }
    }
}
