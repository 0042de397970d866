/*
 * Binds each add-on policy record in a list to one card row, filling text fields only from values
 * that are usable. A row also gets a click handler that opens ClaimAssistanceActivity with that
 * record's claim URL. For one exact partner name it also shows a claim title and loads a video
 * into the row's WebView. The adapter holds a single progress dialog that every new holder
 * replaces. The nested Callback client dismisses that dialog when a page finishes loading.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.activities.ClaimAssistanceActivity;
import com.selmetor.sales.controller.ViewTransactionController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.AddOnDetail;

import java.util.ArrayList;

public class AddOnDetailsAdapter extends RecyclerView.Adapter<AddOnDetailsAdapter.MyViewHolder> {

    private static final String TAG = "SettlementDetailsAdapte";
    private Context mContext;
    /**
     * The list the caller passed in, stored without copying, so changes the caller makes show up
     * after the adapter is notified.
     */
    ArrayList<AddOnDetail> addon_details;
    private ViewTransactionController viewTransactionController;
    private WebView webView;
    /**
     * Shared by all rows; each MyViewHolder constructor overwrites it, so it always refers to the
     * dialog built by the most recently created holder.
     */
    private SweetAlertDialog p_dialog;
    private Activity activity;

    public AddOnDetailsAdapter(Context mContext, ArrayList<AddOnDetail> addon_details) {
        this.mContext = mContext;
        this.addon_details = addon_details;
    }


    /**
     * Looks up every view once per inflated row and prepares the row's WebView, so binding only
     * has to set values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_fb_transaction_id, tv_policy_status, tv_warrenty, tv_claim_assistance, tv_claim_title, tv_cover_type, tv_sku_name,
                tv_seller_name, tv_policy_number, tv_sum_assured, tv_validity, tv_imei;
        public LinearLayout ll_claim_title;
        public WebView wv_video_viewer;

        public MyViewHolder(View view) {
            super(view);
            tv_fb_transaction_id = (TextView)view.findViewById(R.id.tv_fb_transaction_id);
            tv_policy_status = (TextView)view.findViewById(R.id.tv_policy_status);
            tv_warrenty = (TextView)view.findViewById(R.id.tv_warrenty);
            tv_claim_assistance = (TextView)view.findViewById(R.id.tv_claim_assistance);
            tv_claim_title = (TextView)view.findViewById(R.id.tv_claim_title);
            tv_cover_type = (TextView)view.findViewById(R.id.tv_cover_type);
            tv_sku_name = (TextView)view.findViewById(R.id.tv_sku_name);
            tv_seller_name = (TextView)view.findViewById(R.id.tv_seller_name);
            tv_policy_number = (TextView)view.findViewById(R.id.tv_policy_number);
            tv_sum_assured = (TextView)view.findViewById(R.id.tv_sum_assured);
            tv_validity = (TextView)view.findViewById(R.id.tv_validity);
            tv_imei = (TextView)view.findViewById(R.id.tv_imei);
            ll_claim_title=(LinearLayout)view.findViewById(R.id.ll_claim_title);
            wv_video_viewer=(WebView)view.findViewById(R.id.wv_video_viewer);
            // Fixes the video area at one third of the screen's pixel height; for example, a
            // 1920-pixel-tall display gives a 640-pixel WebView.
            wv_video_viewer.getLayoutParams().height = mContext.getResources().getDisplayMetrics().heightPixels /3;
            final WebSettings webSettings = wv_video_viewer.getSettings();
            // Using Callback keeps link navigation inside this WebView and ties page completion to
            // dismissing p_dialog.
            wv_video_viewer.setWebViewClient(new Callback());
            webSettings.setJavaScriptEnabled(true);
            // Assigns to the adapter-level field rather than a holder field, so each new holder
            // discards the previous holder's dialog reference.
            p_dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            p_dialog.setTitleText("Please Wait..");
            p_dialog.setCancelable(false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_addon_detail, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // With a null list, the row's views keep whatever text and visibility they already had.
        if (addon_details!= null) {
            // Each field is set only when its value is not null, not the literal text "null" and
            // not empty. Otherwise the view stays empty, as all fields are cleared first so a
            // recycled holder shows nothing from an earlier bind.
            holder.tv_fb_transaction_id.setText("");
            holder.tv_policy_status.setText("");
            holder.tv_cover_type.setText("");
            holder.tv_sku_name.setText("");
            holder.tv_seller_name.setText("");
            holder.tv_policy_number.setText("");
            holder.tv_sum_assured.setText("");
            holder.tv_validity.setText("");
            holder.tv_imei.setText("");
            // The same three-way test is used for every field: null, the text "null" in any letter
            // case, or "". For example, a value of "NULL" leaves the row blank.
            if (addon_details.get(position).getFb_transaction_id() != null && !addon_details.get(position).getFb_transaction_id().equalsIgnoreCase("null") && !addon_details.get(position).getFb_transaction_id().isEmpty()) {
                holder.tv_fb_transaction_id.setText("FB TXN ID : " + addon_details.get(position).getFb_transaction_id());
            }
            if (addon_details.get(position).getPolicy_status() != null && !addon_details.get(position).getPolicy_status().equalsIgnoreCase("null") && !addon_details.get(position).getPolicy_status().isEmpty()) {
                holder.tv_policy_status.setText(addon_details.get(position).getPolicy_status() + "");
            }
            if (addon_details.get(position).getAddon_type() != null && !addon_details.get(position).getAddon_type().equalsIgnoreCase("null") && !addon_details.get(position).getAddon_type().isEmpty()) {
                holder.tv_cover_type.setText("Cover Type : " + addon_details.get(position).getAddon_type());
            }
            // Shown only when both the maker name and the description pass the test, joined by a
            // comma with no space; "Brand" and "Model 5" give "Brand,Model 5".
            if (addon_details.get(position).getSku_oem_name()!= null && !addon_details.get(position).getSku_oem_name().equalsIgnoreCase("null") && addon_details.get(position).getSku_description()!=null && !addon_details.get(position).getSku_description().equalsIgnoreCase("null") && !addon_details.get(position).getSku_oem_name().isEmpty() && !addon_details.get(position).getSku_description().isEmpty()) {
                holder.tv_sku_name.setText(addon_details.get(position).getSku_oem_name() + "," + addon_details.get(position).getSku_description());
            }
            if (addon_details.get(position).getPartner_name() != null && !addon_details.get(position).getPartner_name().equalsIgnoreCase("null") && !addon_details.get(position).getPartner_name().isEmpty()) {
                holder.tv_seller_name.setText(addon_details.get(position).getPartner_name() + "");
            }
            if (addon_details.get(position).getPolicy_no() != null && !addon_details.get(position).getPolicy_no().equalsIgnoreCase("null") && !addon_details.get(position).getPolicy_no().isEmpty()) {
                holder.tv_policy_number.setText(addon_details.get(position).getPolicy_no() + "");
            }
            if (addon_details.get(position).getSum_assured() != null && !addon_details.get(position).getSum_assured().equalsIgnoreCase("null") && !addon_details.get(position).getSum_assured().isEmpty()) {
                holder.tv_sum_assured.setText(addon_details.get(position).getSum_assured() + "");
            }
            if (addon_details.get(position).getTenure() != null && !addon_details.get(position).getTenure().equalsIgnoreCase("null") && !addon_details.get(position).getTenure().isEmpty()) {
                holder.tv_validity.setText(addon_details.get(position).getTenure() + "");
            }
            if (addon_details.get(position).getSku_serial_no() != null && !addon_details.get(position).getSku_serial_no().equalsIgnoreCase("null") && !addon_details.get(position).getSku_serial_no().isEmpty()) {
                holder.tv_imei.setText(addon_details.get(position).getSku_serial_no() + "");
            }
            // It only decides whether the claim video shows; the click below reads getClaim_url.
            final String partnerName = addon_details.get(position).getPartner_name();

            // The position captured at bind time is read when the click happens, so the URL comes
            // from whatever record sits at that index by then.
            holder.tv_claim_assistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ClaimAssistanceActivity.class);
                    Bundle bundle = new Bundle();
                    // The URL sits inside a nested Bundle: key "url" within the extra "urldata".
                    // The receiving activity has to unwrap both levels.
                    bundle.putString("url", addon_details.get(position).getClaim_url());
                    intent.putExtra("urldata", bundle);
                    mContext.startActivity(intent);
                }
            });

            // The partner match is case-sensitive and exact. The earlier null, "null" and empty
            // checks only guard against a null value before equals is called.
            if(partnerName!=null && !partnerName.equalsIgnoreCase("null") && !partnerName.isEmpty() && partnerName.equals("Godigit")){
                holder.ll_claim_title.setVisibility(View.VISIBLE);
                // The video is requested only for rows that show the claim title; other rows never
                // call loadUrl during binding.
                holder.wv_video_viewer.loadUrl("https://test.app-host.example/public/addon/video/mobile_claims_simplified.mp4");
            }else{
                // Visibility is set on both branches, so a recycled row that showed the claim
                // title for one partner hides it for any other.
                holder.ll_claim_title.setVisibility(View.GONE);
            }



        }
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so the count always equals the list's current size.
        return addon_details.size();
    }

    /**
     * Shared by every row's WebView. It does not keep per-row state; it only acts on the
     * adapter-wide p_dialog.
     */
    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the new URL itself instead of passing it to
            // another app.
            return false;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // The isShowing check makes this a no-op when the dialog was never shown, which is the
            // case for every page load started from this adapter.
            if (p_dialog.isShowing()) {
                p_dialog.dismiss();
            }
            super.onPageFinished(view, url);
        }
    }
}
