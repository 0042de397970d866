/*
 * Displays one settlement record per row, filling a fixed set of text views from each
 * SettelmentData item in the list given to the constructor. Binding clears every conditionally
 * filled view first and then writes a field only when it holds a real value, so a recycled row
 * never keeps text from an earlier record. The two service tax fields are instead written straight
 * from their getters. Each holder, when constructed, also builds a progress dialog and stores it
 * on the adapter, the latest holder's dialog replacing the one before.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.controller.ViewTransactionController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.SettelmentData;

import java.util.ArrayList;

public class SettlementDetailsAdapter extends RecyclerView.Adapter<SettlementDetailsAdapter.MyViewHolder> {
    /**
     * Kept by reference, so changes the caller makes to this list show up here once the adapter is
     * notified.
     */
    ArrayList<SettelmentData> settelmentDataArrayList;
    private static final String TAG = "SettlementDetailsAdapte";
    private Context mContext;
    private Activity activity;
    /**
     * Replaced every time a MyViewHolder is constructed, so it holds only the dialog built by the
     * most recent holder.
     */
    private SweetAlertDialog p_dialog;
    private ViewTransactionController viewTransactionController;

    public SettlementDetailsAdapter(Context mContext, ArrayList<SettelmentData> settelmentDataArrayList) {
        this.mContext = mContext;
        this.settelmentDataArrayList = settelmentDataArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share this one layout; the adapter has a single view type.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settelmentdetail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Each string field is written only when it is non-null, non-empty and not the literal
        // text "null". Otherwise the view is left blank.
        holder.merchant_id.setText("");
        holder.transaction_closing_date.setText("");
        holder.product_value.setText("");
        holder.loan_amount.setText("");
        holder.settlement_amount.setText("");
        holder.paid_in_store.setText("");
        holder.settlement_date.setText("");
        holder.paid_via_bank.setText("");
        holder.bank_utr_no.setText("");
        holder.created_on.setText("");
        // The blanks set above matter because holders are recycled: without them a field failing
        // this check would keep the previous record's text. Example: a merchant id of NULL matches
        // the case-insensitive test, so the view stays blank.
        if (settelmentDataArrayList.get(position).getMerchant_id() != null && !settelmentDataArrayList.get(position).getMerchant_id().equalsIgnoreCase("null") && !settelmentDataArrayList.get(position).getMerchant_id().isEmpty()) {
            holder.merchant_id.setText("" + settelmentDataArrayList.get(position).getMerchant_id());
        }
        if (settelmentDataArrayList.get(position).getTransaction_closing_date() != null && !settelmentDataArrayList.get(position).getTransaction_closing_date().equalsIgnoreCase("null") && !settelmentDataArrayList.get(position).getTransaction_closing_date().isEmpty()) {
            holder.transaction_closing_date.setText("" + settelmentDataArrayList.get(position).getTransaction_closing_date());
        }
        if (settelmentDataArrayList.get(position).getProduct_value() != null && !settelmentDataArrayList.get(position).getProduct_value().equalsIgnoreCase("null") && !settelmentDataArrayList.get(position).getProduct_value().isEmpty()) {
            holder.product_value.setText("" + settelmentDataArrayList.get(position).getProduct_value());
        }
        if (settelmentDataArrayList.get(position).getLoan_amount() != null && !settelmentDataArrayList.get(position).getLoan_amount().equalsIgnoreCase("null") && !settelmentDataArrayList.get(position).getLoan_amount().isEmpty()) {
            holder.loan_amount.setText("" + settelmentDataArrayList.get(position).getLoan_amount());
        }
        if (settelmentDataArrayList.get(position).getSettlement_amount() != null && !settelmentDataArrayList.get(position).getSettlement_amount().equalsIgnoreCase("null") && !settelmentDataArrayList.get(position).getSettlement_amount().isEmpty()) {
            holder.settlement_amount.setText("" + settelmentDataArrayList.get(position).getSettlement_amount());
        }
        if (settelmentDataArrayList.get(position).getPaid_in_store() != null && !settelmentDataArrayList.get(position).getPaid_in_store().equalsIgnoreCase("null") && !settelmentDataArrayList.get(position).getPaid_in_store().isEmpty()) {
            holder.paid_in_store.setText("" + settelmentDataArrayList.get(position).getPaid_in_store());
        }
        if (settelmentDataArrayList.get(position).getSettlement_date() != null && !settelmentDataArrayList.get(position).getSettlement_date().equalsIgnoreCase("null") && !settelmentDataArrayList.get(position).getSettlement_date().isEmpty()) {
            holder.settlement_date.setText("" + settelmentDataArrayList.get(position).getSettlement_date());
        }
        if (settelmentDataArrayList.get(position).getPaid_via_bank() != null && !settelmentDataArrayList.get(position).getPaid_via_bank().equalsIgnoreCase("null") && !settelmentDataArrayList.get(position).getPaid_via_bank().isEmpty()) {
            holder.paid_via_bank.setText("" + settelmentDataArrayList.get(position).getPaid_via_bank());
        }
        if (settelmentDataArrayList.get(position).getBank_utr_no() != null && !settelmentDataArrayList.get(position).getBank_utr_no().equalsIgnoreCase("null") && !settelmentDataArrayList.get(position).getBank_utr_no().isEmpty()) {
            holder.bank_utr_no.setText("" + settelmentDataArrayList.get(position).getBank_utr_no());
        }
        // Tax rate and amount skip the value check and are overwritten on every bind, so they need
        // no blanking first; a null value shows as the text null, and any other value in its
        // string form.
        holder.service_tax_rate.setText("" + settelmentDataArrayList.get(position).getService_tax_rate());
        holder.service_tax_amount.setText("" + settelmentDataArrayList.get(position).getService_tax_amount());
        // Same three-part check as the string fields above; the created-on view was already
        // blanked at the start of the bind.
        if (settelmentDataArrayList.get(position).getCreated_on() != null && !settelmentDataArrayList.get(position).getCreated_on().equalsIgnoreCase("null") && !settelmentDataArrayList.get(position).getCreated_on().isEmpty()) {
            holder.created_on.setText("" + settelmentDataArrayList.get(position).getCreated_on());
        }
    }

    @Override
    public int getItemCount() {
        return settelmentDataArrayList.size();
    }

    /**
     * Looks up all twelve text views once per holder, so each bind only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView merchant_id, transaction_closing_date, product_value, loan_amount, settlement_amount, paid_in_store, settlement_date, paid_via_bank,
                bank_utr_no, service_tax_rate, service_tax_amount, created_on;

        public MyViewHolder(View itemView) {
            super(itemView);
            merchant_id = itemView.findViewById(R.id.merchant_id);
            transaction_closing_date = itemView.findViewById(R.id.transaction_closing_date);
            product_value = itemView.findViewById(R.id.product_value);
            loan_amount = itemView.findViewById(R.id.loan_amount);
            settlement_amount = itemView.findViewById(R.id.settlement_amount);
            paid_in_store = itemView.findViewById(R.id.paid_in_store);
            settlement_date = itemView.findViewById(R.id.settlement_date);
            paid_via_bank = itemView.findViewById(R.id.paid_via_bank);
            bank_utr_no = itemView.findViewById(R.id.bank_utr_no);
            service_tax_rate = itemView.findViewById(R.id.service_tax_rate);
            service_tax_amount = itemView.findViewById(R.id.service_tax_amount);
            created_on = itemView.findViewById(R.id.created_on);

            // Builds a non-cancelable progress dialog with a custom bar colour and a wait message
            // and stores it in the adapter's field; nothing in this file shows it.
            p_dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            p_dialog.setTitleText("Please Wait..");
            p_dialog.setCancelable(false);
        }
    }

}
