/*
 * Shows a list of sales transactions as RecyclerView rows and wires each row's actions. Each bind
 * fills the row's text views from one Transcations record. It then rebuilds the row's menu through
 * setListeners and setMenuItems, and hands that menu to a TransactionMenuAdapter whose clicks
 * either call the onCancelTransaction callback or open TransactionDetailActivity. The list, CA_FA,
 * transcationsArray, tab_to_load and pos are static, so every adapter instance and any outside
 * reader share them. setListeners has to run before the menu adapter is built, because it refills
 * transactionMenuItems.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.activities.TransactionDetailActivity;
import com.selmetor.sales.delegate.TransactionMenuClickedDelegate;
import com.selmetor.sales.dialog.CollectPaymentOfflineDialog;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.HomeFragment;
import com.selmetor.sales.fragments.ViewCommentsFragment;
import com.selmetor.sales.model.data.TransactionMenuItem;
import com.selmetor.sales.model.data.Transcations;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

/**
 * Each row is one item_transactions layout bound to the record at the same index of the shared
 * static list.
 */
public class ViewTransactionAdapter extends RecyclerView.Adapter<ViewTransactionAdapter.MyViewHolder> {

    private static final String TAG = "ViewTransactionAdapter";

    private Activity activity;
    private Context mContext;
    /**
     * Static, so constructing a second adapter replaces the list every existing instance reads.
     */
    public static ArrayList<Transcations> transcationsArrayList;
    public ArrayList<TransactionMenuItem> transactionMenuItems;
    /**
     * Holds the record whose menu entry was last used to open the detail screen.
     */
    public static Transcations transcationsArray;
    /**
     * Set by the constructor; a menu click replaces it with the row's status only while it is
     * empty.
     */
    public static String CA_FA;


    private onCancelTransaction onCancelTransaction;


    /**
     * Index within the row menu of the entry last clicked, kept publicly readable.
     */
    public static int tab_to_load;
    private boolean isDetailShown = false;

    private SweetAlertDialog p_dialog;
    /**
     * Position of the most recently bound row, which is not necessarily the row the user touched.
     */
    public static int pos;

    /**
     * Leaves onCancelTransaction unset, so only the five-argument constructor provides the
     * callback behind the "Cancel Transaction" entry.
     */
    public ViewTransactionAdapter(Context context, ArrayList<Transcations> transcationsArrayList, String CA_FA,
                                  Activity activity) {
        this.mContext = context;
        this.transcationsArrayList = transcationsArrayList;
        this.CA_FA = CA_FA;
        this.activity = activity;
    }
    public ViewTransactionAdapter(Context context, ArrayList<Transcations> transcationsArrayList, String CA_FA,
                                  Activity activity, onCancelTransaction onCancelTransaction) {
        this.mContext = context;
        this.transcationsArrayList = transcationsArrayList;
        this.CA_FA = CA_FA;
        this.activity = activity;
        this.onCancelTransaction=onCancelTransaction;
    }


    /**
     * Every row inflates the same layout, whatever view type getItemViewType reports.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transactions, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Label texts are fixed strings, and amounts are prefixed with the rupee sign; the total and
     * loan-amount fields both show getLoan_amount().
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // Must come before the menu adapter below, since setMenuItems builds the
        // transactionMenuItems list that adapter receives.
        setListeners(holder, position);

        holder.tv_name.setText(transcationsArrayList.get(position).getFirst_name() + " " + transcationsArrayList.get(position).getLast_name() + "\n" +
                transcationsArrayList.get(position).getCompany_name());
        holder.tv_site_name.setText(transcationsArrayList.get(position).getSite_name());
        holder.tv_total_amount.setText("₹" + transcationsArrayList.get(position).getLoan_amount());
        holder.tv_merchant_order_id.setText(transcationsArrayList.get(position).getMerchant_order_id());
        holder.tv_mobile.setText((transcationsArrayList.get(position).getMobile_number()));
        holder.tv_installment_months.setText(transcationsArrayList.get(position).getInstalment_no_months());
        holder.tv_installment_amount.setText("₹ " + transcationsArrayList.get(position).getInstalment_amount());
        holder.tv_interest_rate.setText("" + transcationsArrayList.get(position).getInterest_rate());
        holder.tv_interest_amount.setText("₹ " + transcationsArrayList.get(position).getInterest_amount());
        holder.tv_processing_fee.setText("₹ " + transcationsArrayList.get(position).getProcessing_fee());
        holder.tv_loan_amount.setText("₹ " + transcationsArrayList.get(position).getLoan_amount());
        holder.tv_fb_transaction_id.setText(transcationsArrayList.get(position).getFb_transaction_id());

        pos = position;

        // Menu items built for this row; the field is replaced on every bind
        final ArrayList<TransactionMenuItem> menuItems = transactionMenuItems;

        // A new menu adapter is made on each bind, so the grid always reflects the current
        // status-derived entries of this row.
        holder.transactionMenuAdapter = new TransactionMenuAdapter(activity,
                transactionMenuItems, new TransactionMenuClickedDelegate() {
            @Override
            public void onItemClickClicked(int mtab_to_load) {
                // The delegate passes the clicked entry's index, which is looked up in this row's
                // captured menu list.
                tab_to_load = mtab_to_load;

                ConstantUtils.logE("NAME IS ", menuItems.get(mtab_to_load).getName());
                ConstantUtils.logE("VALUE ", tab_to_load + "");
                // Matching is on the entry's display text, so renaming the "Cancel Transaction"
                // label in setMenuItems would silently route that entry to the detail screen
                // instead.
                if (menuItems.get(mtab_to_load).getName().equalsIgnoreCase("Cancel Transaction")){

                    // Passes both the menu index and the row position, so the listener can tell
                    // which row is being cancelled.
                    onCancelTransaction.onCancelButtonClicked(mtab_to_load, position);

                }else {
                    
                    Intent intent = new Intent(activity, TransactionDetailActivity.class);
                    Bundle bundle = new Bundle();

                    // The detail screen gets the record both as a parcelable in the "tabs_details"
                    // bundle and through the static transcationsArray.
                    bundle.putParcelable("transaction_list", transcationsArrayList.get(position));


                    transcationsArray = transcationsArrayList.get(position);
                    if (TextUtils.isEmpty(CA_FA)) {
                        CA_FA = transcationsArrayList.get(position).getStatus();
                    }

                    bundle.putString("status", transcationsArrayList.get(position).getStatus());
                    intent.putExtra("tabs_details", bundle);
                    activity.startActivity(intent);

                }

            }
        });
        holder.rv_transaction_menus.setAdapter(holder.transactionMenuAdapter);


        // Opens the comments view for this row, keyed only by its Fb_transaction_id.
        holder.tv_view_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment fragment = new ViewCommentsFragment();
                Bundle bundle = new Bundle();
                ConstantUtils.logE(TAG, "pos: " + position);

                // Logs every record's company and id, for tracing which key the clicked row
                // carries.
                for (int i = 0; i < transcationsArrayList.size(); i++) {
                    ConstantUtils.logE("SID ", transcationsArrayList.get(i).getCompany_name() + "");
                    ConstantUtils.logE("SID ", transcationsArrayList.get(i).getFb_transaction_id() + "");
                }

                bundle.putString("Fb_transaction_id", transcationsArrayList.get(position).getFb_transaction_id());
                ConstantUtils.logE(TAG, "FB_KEY: " + transcationsArrayList.get(position).getFb_transaction_id());

                fragment.setArguments(bundle);
                // The cast requires the adapter's context to be an AppCompatActivity hosting a
                // R.id.content_frame container.
                FragmentTransaction ft = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                ft.add(R.id.content_frame, fragment);
                // The fragment is added on top of the current one with a back-stack entry, so
                // pressing back removes it.
                ft.addToBackStack(fragment.getClass().getSimpleName());
                ft.commit();


            }
        });



        // An empty status falls back to the screen-wide HomeFragment.EStatus. For example, status
        // "" with EStatus equal to FA shows "Approval Date" with the closing date; any other
        // EStatus shows the creation date.
        if (transcationsArrayList.get(position).getStatus() != null && transcationsArrayList.get(position).getStatus()
                .equals("")) {


            if (HomeFragment.EStatus.equalsIgnoreCase(AppConstants.FA)) {
                holder.tvDateText.setText("Approval Date : ");
                holder.tv_date.setText(ConstantUtils.Req_Date_Req(transcationsArrayList.get(position).getTransaction_closing_date(),
                        "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy hh:mm "));
            } else {
                holder.tvDateText.setText("Transaction Date : ");
                holder.tv_date.setText(ConstantUtils.Req_Date_Req(transcationsArrayList.get(position).getCreated_at(),
                        "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy hh:mm"));
            }

        } else {
            // A null status fails this check and lands in the else branch, so it shows the
            // creation date as "Transaction Date".
            if (transcationsArrayList.get(position).getStatus() != null && transcationsArrayList.get(position).getStatus()
                    .equalsIgnoreCase(AppConstants.FA)) {
                holder.tvDateText.setText("Approval Date : ");
                holder.tv_date.setText(ConstantUtils.Req_Date_Req(transcationsArrayList.get(position).getTransaction_closing_date(),
                        "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy hh:mm "));
            } else {
                holder.tvDateText.setText("Transaction Date : ");
                holder.tv_date.setText(ConstantUtils.Req_Date_Req(transcationsArrayList.get(position).getCreated_at(),
                        "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy hh:mm"));
            }

        }


        // The status checks are independent ifs on exact codes ignoring case. At most one matches,
        // and a status matching none of them leaves tv_status untouched.
        if ("FINAL_APPROVED".equalsIgnoreCase(transcationsArrayList.get(position).getStatus())) {
            holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.green));
            holder.tv_status.setText(R.string.approved_sanctioned);
        }

        if ("DENIED_1".equalsIgnoreCase(transcationsArrayList.get(position).getStatus())) {

            holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
            holder.tv_status.setText(R.string.online_rejection);

        }
        if ("DENIED_2".equalsIgnoreCase(transcationsArrayList.get(position).getStatus())) {
            holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
            holder.tv_status.setText(R.string.underwriting_rejection);

        }
        if ("INITIATE".equalsIgnoreCase(transcationsArrayList.get(position).getStatus())) {
            holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
            holder.tv_status.setText("Loan Initiated");

        }
        if ("ORDER_RETURN_REQUESTED".equalsIgnoreCase(transcationsArrayList.get(position).getStatus())) {
            holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
            holder.tv_status.setText("Return Requested");

        }
        if ("ORDER_RETURNED".equalsIgnoreCase(transcationsArrayList.get(position).getStatus())) {
            holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
            holder.tv_status.setText("Returned");

        }
        if ("ORDER_CANCEL_REQUESTED".equalsIgnoreCase(transcationsArrayList.get(position).getStatus())) {
            holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
            holder.tv_status.setText("Cancel Requested");

        }
        if ("ORDER_CANCELED".equalsIgnoreCase(transcationsArrayList.get(position).getStatus())) {
            holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
            holder.tv_status.setText("Cancelled");

        }
        if ("DENIED_3".equalsIgnoreCase(transcationsArrayList.get(position).getStatus())) {
            holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
            holder.tv_status.setText(R.string.cancelled_by_merchant);

        }
        if ("CUST_ABORT".equalsIgnoreCase(transcationsArrayList.get(position).getStatus())) {
            holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.green));
            holder.tv_status.setText("Transaction not Completed");

        }
        if ("COND_APPROVED".equalsIgnoreCase(transcationsArrayList.get(position).getStatus())) {
            holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
            holder.tv_status.setText(R.string.submitted_and_waiting);

        }


    }

    /**
     * Wires the row's static buttons, then rebuilds the menu list for this holder.
     */
    private void setListeners(MyViewHolder holder, final int position) {

        holder.tv_collect_payment_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click constructs and shows a fresh dialog.
                new CollectPaymentOfflineDialog(activity).show();
            }
        });
        holder.ll_view_actions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        setMenuItems(holder);

    }

    /**
     * Reads the status through holder.getAdapterPosition() rather than the bound position
     * argument. It replaces the adapter-wide transactionMenuItems field on each call.
     */
    private void setMenuItems(MyViewHolder holder) {


        transactionMenuItems = new ArrayList<>();
        ConstantUtils.logE(TAG, "setMenuItems: " + CA_FA);

        // "Product Detail" is always present, so a row's menu is never empty. For example,
        // FINAL_APPROVED gives four entries (Product Detail, Loan Detail, Settlement, ADD-ON
        // Details), which fill exactly one row of the four-column grid.
        transactionMenuItems.add(new TransactionMenuItem(R.drawable.product_details, "Product Detail"));
        if (transcationsArrayList.get(holder.getAdapterPosition()).getStatus() != null && transcationsArrayList
                .get(holder.getAdapterPosition()).getStatus().equalsIgnoreCase("COND_APPROVED")) {
            // Only COND_APPROVED rows get the upload entry.
            transactionMenuItems.add(new TransactionMenuItem(R.drawable.documents, "Documents Upload"));
        }

        if (transcationsArrayList.get(holder.getAdapterPosition()).getStatus() != null && transcationsArrayList
                .get(holder.getAdapterPosition()).getStatus().equalsIgnoreCase("INITIATE")) {
            // Only INITIATE rows get the cancel entry, whose label onBindViewHolder matches to
            // call the cancel callback.
            transactionMenuItems.add(new TransactionMenuItem(R.drawable.ic_cancel_100, "Cancel Transaction"));
        }

        // FINAL_APPROVED adds three entries in turn, and their order here sets their indices in
        // the menu and so the value stored in tab_to_load.
        if (transcationsArrayList.get(holder.getAdapterPosition()).getStatus() != null && transcationsArrayList
                .get(holder.getAdapterPosition()).getStatus().equalsIgnoreCase("FINAL_APPROVED")) {
            transactionMenuItems.add(new TransactionMenuItem(R.drawable.loan_detail, "Loan Detail"));
        }

        if (transcationsArrayList.get(holder.getAdapterPosition()).getStatus() != null && transcationsArrayList
                .get(holder.getAdapterPosition()).getStatus().equalsIgnoreCase("FINAL_APPROVED")) {
            transactionMenuItems.add(new TransactionMenuItem(R.drawable.settlement_details, "Settlement"));
        }
        if (transcationsArrayList.get(holder.getAdapterPosition()).getStatus() != null && transcationsArrayList
                .get(holder.getAdapterPosition()).getStatus().equalsIgnoreCase("FINAL_APPROVED")) {
            transactionMenuItems.add(new TransactionMenuItem(R.drawable.settlement_details, "ADD-ON Details"));
        }
    }

    /**
     * Counts the shared static list, so it reflects whichever adapter instance last assigned it.
     */
    @Override
    public int getItemCount() {
        return transcationsArrayList.size();
    }

    /**
     * Implemented by the host to handle a cancel request. clickedPos is the menu-entry index, and
     * parentPos is the transaction row position.
     */
    public interface onCancelTransaction{
        void onCancelButtonClicked(int clickedPos,int parentPos);
    }

    /**
     * Looks up all child views once per holder; bind code then only sets their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_date, tv_site_name, tv_total_amount, tv_installment_months, tv_merchant_order_id,
                tv_installment_amount, tv_interest_rate, tv_interest_amount, tv_view_comments, tv_mobile,
                tv_dropdown, tv_processing_fee, tv_collect_payment_offline, tv_loan_amount,
                tv_fb_transaction_id, tv_address, tv_company_name;
        public RecyclerView rv_transaction_menus;
        public LinearLayout ll_detail, ll_view_actions, ll_amount_breakup_details;
        public TransactionMenuAdapter transactionMenuAdapter;
        TextView tv_status, tvDateText;


        public MyViewHolder(View itemView) {
            super(itemView);
            initUI(itemView);
        }

        private void initUI(View itemView) {


            // p_dialog is an adapter field, so creating each holder replaces the adapter's single
            // progress dialog.
            p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
            p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            p_dialog.setTitleText("Please Wait..");
            p_dialog.setCancelable(false);

            rv_transaction_menus = (RecyclerView) itemView.findViewById(R.id.rv_transaction_menus);
            tv_fb_transaction_id = (TextView) itemView.findViewById(R.id.tv_fb_transaction_id);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_site_name = (TextView) itemView.findViewById(R.id.tv_site_name);
            tv_total_amount = (TextView) itemView.findViewById(R.id.tv_total_amount);
            tv_merchant_order_id = (TextView) itemView.findViewById(R.id.tv_merchant_order_id);
            tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);
            tv_installment_months = (TextView) itemView.findViewById(R.id.tv_installment_months);
            tv_installment_amount = (TextView) itemView.findViewById(R.id.tv_installment_amount);
            tv_interest_rate = (TextView) itemView.findViewById(R.id.tv_interest_rate);
            tv_interest_amount = (TextView) itemView.findViewById(R.id.tv_interest_amount);
            tv_view_comments = (TextView) itemView.findViewById(R.id.tv_view_comments);
            tv_processing_fee = (TextView) itemView.findViewById(R.id.tv_processing_fee);
            tv_dropdown = (TextView) itemView.findViewById(R.id.tv_dropdown);
            tv_collect_payment_offline = (TextView) itemView.findViewById(R.id.tv_collect_payment_offline);
            tv_loan_amount = (TextView) itemView.findViewById(R.id.tv_loan_amount);

            ll_amount_breakup_details = (LinearLayout) itemView.findViewById(R.id.ll_amount_breakup_details);
            ll_detail = (LinearLayout) itemView.findViewById(R.id.ll_detail);
            ll_view_actions = (LinearLayout) itemView.findViewById(R.id.ll_view_actions);
            tv_status = itemView.findViewById(R.id.tv_status);
            tvDateText = (TextView) itemView.findViewById(R.id.tv_date_text);


            // The nested menu grid lays out four entries per row, and its size changes with the
            // entry count.
            rv_transaction_menus.setHasFixedSize(false);
            GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 4);
            rv_transaction_menus.setLayoutManager(mLayoutManager);
        }
    }

    /**
     * Returning the position gives every row its own view type. RecyclerView pools holders per
     * type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
