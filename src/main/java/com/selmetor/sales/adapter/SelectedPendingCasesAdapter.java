/*
 * Shows a selectable list of pending cases, one row per CourierPrndingCases item, and reports row
 * taps to a CustomPendingCaseClickedDelegate. The adapter works directly on the list the caller
 * passes in, so removals and additions here change that caller's list too. Each bind fills the
 * row's text from the item and sets the row's checkbox from the item's selected flag. A tap on the
 * row or on the checkbox toggles the checkbox and calls the delegate's check or uncheck method.
 * getItemRealPosition maps an item's stored new position back to its current index in the list.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.activities.PendingCasesActivity;
import com.selmetor.sales.delegate.CustomPendingCaseClickedDelegate;
import com.selmetor.sales.model.data.CourierPrndingCases;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

public class SelectedPendingCasesAdapter extends RecyclerView.Adapter<SelectedPendingCasesAdapter.MyViewHolder> {
    /**
     * Public and shared by reference with the constructor's caller; every index-based method here
     * reads or changes this same list in place.
     */
    public ArrayList<CourierPrndingCases> courierPrndingCases;
    private static final String TAG = "PendingCasesAdapter";
    private Context mContext;
    private Activity activity;
    private CustomPendingCaseClickedDelegate customPendingCaseClickedDelegate;

    public SelectedPendingCasesAdapter(Context mContext, ArrayList<CourierPrndingCases> courierPrndingCases, CustomPendingCaseClickedDelegate customPendingCaseClickedDelegate) {
        this.mContext = mContext;
        this.courierPrndingCases = courierPrndingCases;
        this.customPendingCaseClickedDelegate = customPendingCaseClickedDelegate;
    }

    /**
     * A position at or past the end is ignored. After the removal, the row now at that index is
     * rebound as well.
     */
    public void removeAdapterItem(int position) {
        if (courierPrndingCases.size() > position) {
            courierPrndingCases.remove(position);
            notifyItemRemoved(position);
            notifyItemChanged(position);
        }
    }

    /**
     * Appends the item at the end without checking for duplicates, then rebinds the whole list
     * rather than just the new row.
     */
    public void updateAdapterItem(CourierPrndingCases courierPrndingCases2) {
        courierPrndingCases.add(courierPrndingCases2);
        notifyDataSetChanged();
    }

    /**
     * Returns null for a position at or past the end; a negative position passes the size check
     * and makes get throw, so callers must pass 0 or more.
     */
    public CourierPrndingCases getItem(final int position) {
        if (courierPrndingCases.size() > position) {
            return courierPrndingCases.get(position);
        }
        return null;
    }

    /**
     * Linear search for the first item whose getNewPos equals the argument, returning its index or
     * -1. Example: with stored new positions 5, 2, 9, an argument of 2 returns 1 and an argument
     * of 4 returns -1.
     */
    public int getItemRealPosition(int selectedRealPosition) {
        for (int i = 0; i < courierPrndingCases.size(); i++) {
            if (courierPrndingCases.get(i).getNewPos() == selectedRealPosition) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every position reports its own view type, so RecyclerView only hands a recycled holder back
     * for a row at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // The layout is chosen by the type of the context passed to the constructor, not by the
        // view type: a PendingCasesActivity gets item_pending_nach_cases_new, and any other
        // context gets item_pending_nach_cases.
        if (mContext instanceof PendingCasesActivity) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_nach_cases_new, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_nach_cases, parent, false);
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The "" prefix turns each value into a string, so a null field shows as the text null;
        // the status line below needs a non-null status, since replace is called on it.
        holder.tv_mob.setText("" + courierPrndingCases.get(position).getMobile_number());
        holder.tv_name.setText(courierPrndingCases.get(position).getFirst_name() + " " + courierPrndingCases.get(position).getLast_name());
        holder.tv_merchant_date.setText("" + courierPrndingCases.get(position).getCompany_name());
        // Underscores become spaces for display, so a status of COND_APPROVED shows as COND
        // APPROVED.
        holder.tv_status.setText("" + courierPrndingCases.get(position).getStatus().replace("_", " "));
        holder.tv_transactionid_date.setText("" + courierPrndingCases.get(position).getFb_transaction_id());

        // A conditionally approved case shows its ca date, and any other status shows its fa date;
        // both are reformatted from the yyyy-MM-dd hh:mm:ss pattern to dd-MM-yyyy hh:mm by
        // ConstantUtils.
        if (courierPrndingCases.get(position).getStatus().equalsIgnoreCase("COND_APPROVED")) {
            holder.tv_approvaldate_date.setText("" + ConstantUtils.Req_Date_Req(courierPrndingCases.get(position).getCa_date(), "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy hh:mm"));
        } else {
            holder.tv_approvaldate_date.setText("" + ConstantUtils.Req_Date_Req(courierPrndingCases.get(position).getFa_date(), "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy hh:mm"));
        }
        // The checkbox is reset from the model's selected flag on every bind; the click handlers
        // below change only the checkbox and do not write that flag.
        if (courierPrndingCases.get(position).isSelected()) {
            holder.tv_name.setChecked(true);
        } else {
            holder.tv_name.setChecked(false);
        }
        // A new listener is set on every bind, replacing the one left from this holder's previous
        // bind.
        holder.ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked state is read from the checkbox, not the model. The delegate gets
                // the displayed date text, the transaction id and the holder's current adapter
                // position; both are read at the current position, since the captured one can be
                // stale after removals.
                if (!holder.tv_name.isChecked()) {
                    holder.tv_name.setChecked(true);
                    customPendingCaseClickedDelegate.onItemClickClicked(holder.tv_approvaldate_date.getText().toString(), courierPrndingCases.get(holder.getAdapterPosition()).getFb_transaction_id(), holder.getAdapterPosition());
                } else {
                    holder.tv_name.setChecked(false);
                    customPendingCaseClickedDelegate.onItemUncheckClicked(holder.tv_approvaldate_date.getText().toString(), courierPrndingCases.get(holder.getAdapterPosition()).getFb_transaction_id(), holder.getAdapterPosition());
                }

            }
        });
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo the checkbox's own toggle so the row click handler decides the state
                holder.tv_name.setChecked(!holder.tv_name.isChecked());
                holder.ll_info.performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return courierPrndingCases.size();
    }

    /**
     * Holds the row's views; the CheckBox tv_name carries both the customer's name and the row's
     * checked state.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_mob, tv_merchant_date, tv_transactionid_date, tv_status, tv_approvaldate_date;
        private CheckBox tv_name;
        private LinearLayout ll_info;

        public MyViewHolder(View itemView) {
            super(itemView);
            initUI(itemView);
        }

        private void initUI(View itemView) {
            tv_name = itemView.findViewById(R.id.tv_name_status);
            tv_mob = itemView.findViewById(R.id.tv_mob);
            tv_merchant_date = itemView.findViewById(R.id.tv_merchant_date);
            ll_info = itemView.findViewById(R.id.ll_info);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_transactionid_date = itemView.findViewById(R.id.tv_transactionid_date);
            tv_approvaldate_date = itemView.findViewById(R.id.tv_approvaldate_date);
        }
    }
}
