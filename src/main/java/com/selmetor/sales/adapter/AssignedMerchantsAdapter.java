/*
 * Shows each assigned merchant site as a card with contact details, a tap-to-call mobile number
 * and a status dot. Each card also shows this month's CA and FA case counts and the week's CA
 * percentage change, colored red or green. Two buttons replace the host activity's content frame
 * with ViewTransactionsFragment, filtered to one case type for that site. Both buttons set a
 * static flag first. A progress dialog, replaced by each new holder, is dismissed by
 * getAllTransaction.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.controller.ViewTransactionController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.ViewTransactionsFragment;
import com.selmetor.sales.model.data.Merchants;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AssignedMerchantsAdapter extends RecyclerView.Adapter<AssignedMerchantsAdapter.MyViewHolder> {

    private static final String TAG = "AssignedMerchantsFragme";
    private Context mContext;
    private ArrayList<Merchants> merchantsArrayList;
    private ViewTransactionController viewTransactionController;
    private SweetAlertDialog p_dialog;
    private Activity activity;
    /**
     * Static and shared across instances. It is only ever set to true here, just before switching
     * to the cases screen, and nothing in this adapter resets it.
     */
    public static boolean isFromViewCases = false;


    public AssignedMerchantsAdapter(Context mContext, ArrayList<Merchants> merchantsList) {
        this.mContext = mContext;
        this.merchantsArrayList = merchantsList;
    }

    /**
     * Ignores both arguments; it only closes the progress dialog if that dialog is showing.
     */
    public void getAllTransaction(JSONObject jsonObject, String message) {

        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_merchant_site_name, tv_site_contact_person, tv_site_contact_mobile, tv_site_address, tv_merchant_name, tv_merchant_contact_name, tv_mobile, tv_status, tv_selmetor_id, tv_transaction_id;
        public LinearLayout ll_CA_FA_details;
        public TextView tv_merchant_ca_cases_this_month, tv_merchant_fa_cases_this_month, tv_this_week, tv_ca_cases, tv_percentage;
        public LinearLayout ll_ca_cases;
        public Button btn_view_fa_case, btn_view_ca_cases;

        public MyViewHolder(View view) {
            super(view);
            tv_merchant_site_name = (TextView) view.findViewById(R.id.tv_merchant_site_name);
            tv_site_contact_person = (TextView) view.findViewById(R.id.tv_site_contact_person);
            tv_site_contact_mobile = (TextView) view.findViewById(R.id.tv_site_contact_mobile);
            tv_site_address = (TextView) view.findViewById(R.id.tv_site_address);
            tv_merchant_name = (TextView) view.findViewById(R.id.tv_merchant_name);
            tv_merchant_contact_name = (TextView) view.findViewById(R.id.tv_merchant_contact_name);
            tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_selmetor_id = (TextView) view.findViewById(R.id.tv_selmetor_id);
            tv_transaction_id = (TextView) view.findViewById(R.id.tv_transaction_id);
            ll_CA_FA_details = (LinearLayout) view.findViewById(R.id.ll_CA_FA_details);
            tv_merchant_ca_cases_this_month = (TextView) view.findViewById(R.id.tv_merchant_ca_cases_this_month);
            tv_merchant_fa_cases_this_month = (TextView) view.findViewById(R.id.tv_merchant_fa_cases_this_month);
            tv_this_week = (TextView) view.findViewById(R.id.tv_this_week);
            tv_ca_cases = (TextView) view.findViewById(R.id.tv_ca_cases);
            ll_ca_cases = (LinearLayout) view.findViewById(R.id.ll_ca_cases);
            tv_percentage = (TextView) view.findViewById(R.id.tv_percentage);
            btn_view_ca_cases = (Button) view.findViewById(R.id.btn_view_ca_cases);
            btn_view_fa_case = (Button) view.findViewById(R.id.btn_view_fa_case);
            // Overwrites the adapter-wide field, so p_dialog refers to the dialog of the latest
            // holder created.
            p_dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            p_dialog.setTitleText("Please Wait..");
            p_dialog.setCancelable(false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_merchants, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // String concatenation turns a null value into the text "null" instead of failing, so
        // missing data shows up literally in these lines.
        holder.tv_merchant_site_name.setText( merchantsArrayList.get(position).getSite_name() + "");
        holder.tv_site_address.setText(merchantsArrayList.get(position).getSite_address_line_1() + " " + merchantsArrayList.get(position).getSite_address_line_2() + ", " + merchantsArrayList.get(position).getSite_city());
        holder.tv_site_contact_person.setText("Site contact Person : " + merchantsArrayList.get(position).getSite_contact_person_name());
        holder.tv_site_contact_mobile.setText("Site contact mobile : " + merchantsArrayList.get(position).getSite_mobile());
        holder.tv_transaction_id.setText("FB Transaction ID : " + merchantsArrayList.get(position).getFb_transaction_id());
        holder.tv_merchant_name.setText("Merchant's Name : " + merchantsArrayList.get(position).getCompany_name());
        holder.tv_merchant_contact_name.setText("Merchant's Contact Name : " + merchantsArrayList.get(position).getFirst_name() + " " + merchantsArrayList.get(position).getLast_name());
        holder.tv_mobile.setText("Mobile Number : " + merchantsArrayList.get(position).getMobile());
        holder.tv_mobile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_smartphone_black_24dp, 0, 0, 0);
        holder.tv_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once and needs the CALL_PHONE runtime permission; without
                // it, startActivity throws SecurityException and the dialer opens instead.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + merchantsArrayList.get(position).getMobile()));
                // The tracking event is logged before the call starts, so it is recorded whether
                // the call or the dial fallback opens.
                ConstantUtils.firebaseTrackEvents(mContext,"Call_Initiate",null);
                try {
                    mContext.startActivity(callIntent);
                } catch (SecurityException e) {
                    callIntent.setAction(Intent.ACTION_DIAL);
                    mContext.startActivity(callIntent);
                }
            }
        });
        // These chains assume the statistics, CA and FA objects are all present; the count strings
        // are shown without a label.
        holder.tv_merchant_ca_cases_this_month.setText(merchantsArrayList.get(position).getStatistics().getCa().getTotal_current_month_cases());
        holder.tv_merchant_fa_cases_this_month.setText(merchantsArrayList.get(position).getStatistics().getFa().getTotal_current_month_cases());

        ConstantUtils.logE(TAG, "onBindViewHolder: " + merchantsArrayList.get(position).getStatistics().getCa().getPercentage_change_week());
        ConstantUtils.logE(TAG, "onBindViewHolder: red ");
        // The weekly change string is parsed as a float. A non-numeric string makes parseFloat
        // throw NumberFormatException, which nothing here catches. Only a negative value takes the
        // red branch: "-12.5" is red with a down arrow, while "0" and "8" are green with an up
        // arrow.
        if (0 > Float.parseFloat(merchantsArrayList.get(position).getStatistics().getCa().getPercentage_change_week())) {
            holder.tv_percentage.setText(merchantsArrayList.get(position).getStatistics().getCa().getPercentage_change_week() + "%");
            holder.ll_ca_cases.setBackgroundResource(R.color.red_head);
            holder.tv_ca_cases.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tv_percentage.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tv_this_week.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tv_percentage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_down_red_24dp, 0, 0, 0);
        } else {
            ConstantUtils.logE(TAG, "onBindViewHolder: green ");
            // Both branches set the same four views, so a recycled row never keeps the other
            // branch's colors or arrow.
            holder.tv_percentage.setText(merchantsArrayList.get(position).getStatistics().getCa().getPercentage_change_week() + "%");
            holder.ll_ca_cases.setBackgroundResource(R.color.green_head);
            holder.tv_ca_cases.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.tv_percentage.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.tv_this_week.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.tv_percentage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_up_green_24dp, 0, 0, 0);
        }

        // The match ignores letter case, so "active" also gets the green dot; any other status,
        // including an empty one, gets the red dot.
        if (merchantsArrayList.get(position).getStatus().equalsIgnoreCase("ACTIVE")) {
            holder.tv_status.setBackgroundResource(R.drawable.ic_fiber_manual_record_green_24dp);
        } else {
            holder.tv_status.setBackgroundResource(R.drawable.ic_fiber_manual_record_red_24dp);
        }

        // This button differs from the CA button only in CASES_TO_DISPLAY, which is FINAL_APPROVED
        // here and COND_APPROVED there. Both pass the site id under merchant_site_id.
        holder.btn_view_fa_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromViewCases = true;
                Fragment fragment = new ViewTransactionsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CASES_TO_DISPLAY", "FINAL_APPROVED");
                bundle.putString("merchant_site_id", merchantsArrayList.get(position).getSite_id());
                fragment.setArguments(bundle);
                // The cast needs mContext to be an AppCompatActivity; any other Context makes the
                // click throw ClassCastException.
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                // The target container content_frame must exist in that activity's layout. The
                // transaction is not added to the back stack.
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
        });
        holder.btn_view_ca_cases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromViewCases = true;
                Fragment fragment = new ViewTransactionsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CASES_TO_DISPLAY", "COND_APPROVED");
                bundle.putString("merchant_site_id", merchantsArrayList.get(position).getSite_id());
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list passed to the constructor; that list is not copied, so the
        // caller's later changes are reflected.
        return merchantsArrayList.size();
    }
}
