/*
 * Extends Fragment and also implements View.OnClickListener. onCreateView inflates fragment_faqs,
 * prepares a progress dialog and a LoginData in initClasses, then builds FaqOptions and passes
 * them with mContext to Freshchat.showFAQs. initFreshChat holds the SDK setup: it enables
 * attachments, initialises the shared Freshchat instance, and sends the first subuser's name,
 * email and id.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.freshchat.consumer.sdk.FaqOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.LoginData;
import com.selmetor.sales.model.response.ChangePasswordResponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Opens the Freshchat FAQ screen, filtered to the "selmetor_sales" tags, as soon as the view is
 * created. Most other members are empty or never called.
 */
public class FaqsFragment extends Fragment implements View.OnClickListener {
    private SweetAlertDialog p_dialog;
    private Activity activity;
    private Context mContext;
    private RequestQueue requestQueue;
    private LoginData loginData;

    /**
     * Takes no arguments, so it matches the public no-argument constructor.
     */
    public static FaqsFragment newInstance(){
        return new FaqsFragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_faqs, container, false);
        initClasses();
        // initClasses runs first because the FAQ call passes mContext to the SDK.
        openFreshChatSalesFaq();
        setListeners();
        return mView;
    }

    private void initFreshChat(){
        try {
            FreshchatConfig freshchatConfig = new FreshchatConfig("YOUR_FRESHCHAT_APP_ID", "YOUR_FRESHCHAT_APP_KEY");

            freshchatConfig.setCameraCaptureEnabled(true);
            freshchatConfig.setGallerySelectionEnabled(true);

            // init must come before getUser so the user object comes from the configured instance.
            Freshchat.getInstance(mContext).init(freshchatConfig);
            FreshchatUser user = Freshchat.getInstance(mContext).getUser();

            // Reads only the first subuser; an empty or missing list throws here, and the
            // exception is caught and logged, leaving the user unset.
            if (loginData != null) {
                user.setFirstName(loginData.getSubuser().get(0).getName());
                user.setEmail(loginData.getSubuser().get(0).getEmail());

                /*
                 * Send userId to Fresh Chat Provider
                 * so that Fresh Chat may remember the person
                 */
                Map<String, String> mData = new HashMap<>();
                mData.put("subuser_id", loginData.getSubuser().get(0).getSubuser_id());
                // The user is set before the property map, which carries the subuser id under the
                // key subuser_id.
                Freshchat.getInstance(mContext).setUser(user).setUserProperties(mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFreshChatSalesFaq(){
        try {
            List<String> filteredTags = new ArrayList<>();
            filteredTags.add("selmetor_sales");
            // Shows categories as a grid, limited to categories tagged selmetor_sales under the
            // title Selmetor Sales FAQ; contact-us appears on the app bar and after a not-helpful
            // vote but not on FAQ screens, and its channels are filtered by the same tag.
            FaqOptions faqOptions = new FaqOptions()
                    .showFaqCategoriesAsGrid(true)
                    .showContactUsOnAppBar(true)
                    .showContactUsOnFaqScreens(false)
                    .showContactUsOnFaqNotHelpful(true)
                    .filterByTags(filteredTags, "Selmetor Sales FAQ", FaqOptions.FilterType.CATEGORY)
                    .filterContactUsByTags(filteredTags,"selmetor_sales");

            Freshchat.showFAQs(mContext, faqOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so clicks routed here do nothing.
        switch (v.getId()){
        }
    }

    private void callChangePasswordApi() {
        // Only shows the progress dialog; no request is made here.
        p_dialog.show();
    }

    private void setListeners() {
    }

    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        // A new LoginData from its no-argument constructor, so loginData is not null after
        // initClasses.
        loginData = new LoginData();
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading...");
        p_dialog.setCancelable(false);
    }

    /**
     * Dismisses the progress dialog if it is showing; neither response argument is read.
     */
    public void getChangePasswordResponse(JSONObject response, ChangePasswordResponseModel changePasswordResponseModel) {
        if(p_dialog.isShowing()){
            p_dialog.dismiss();
        }

    }

    private boolean isValidated() {
        // Always returns true.
        return true;
    }
}
