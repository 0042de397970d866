/*
 * Lists pending courier cases as selectable rows and reports each select and deselect to a
 * CustomPendingCaseClickedDelegate. Each report carries the row's displayed approval date, its FB
 * transaction ID and its adapter position. A CheckBox in each row holds the selection, and taps on
 * both the row container and the box go through the container's listener. updateAdapter can swap
 * the case list, and the row layout depends on whether the Context is a PendingCasesActivity.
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

import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.activities.PendingCasesActivity;
import com.selmetor.sales.delegate.CustomPendingCaseClickedDelegate;
import com.selmetor.sales.model.data.CourierPrndingCases;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

public class SearchPendingCasesAdapter extends RecyclerView.Adapter<SearchPendingCasesAdapter.MyViewHolder> {
    private ArrayList<CourierPrndingCases> courierPrndingCases;
    private Context mContext;
    private Activity activity;
    private CustomPendingCaseClickedDelegate customPendingCaseClickedDelegate;
    private static final String TAG = "PendingCasesAdapter";



    public SearchPendingCasesAdapter(Context mContext, ArrayList<CourierPrndingCases> courierPrndingCases, CustomPendingCaseClickedDelegate customPendingCaseClickedDelegate) {
        this.mContext = mContext;
        this.courierPrndingCases = courierPrndingCases;
        this.customPendingCaseClickedDelegate = customPendingCaseClickedDelegate;
    }

    /**
     * Swaps the list reference and redraws all rows. Binding never sets a box's checked state, so
     * boxes keep whatever state they already had.
     */
    public void updateAdapter(ArrayList<CourierPrndingCases> courierPrndingCases) {
        this.courierPrndingCases = courierPrndingCases;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // PendingCasesActivity gets the newer row layout and any other Context gets the older one,
        // and both must supply every ID the holder looks up.
        if (mContext instanceof PendingCasesActivity) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_nach_cases_new, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_nach_cases, parent, false);
        }


        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.tv_mob.setText("" + courierPrndingCases.get(position).getMobile_number());
        holder.tv_name.setText(courierPrndingCases.get(position).getFirst_name() + " " + courierPrndingCases.get(position).getLast_name());
        holder.tv_merchant_date.setText("" + courierPrndingCases.get(position).getCompany_name());
        // Underscores in the status code become spaces for display, so "COND_APPROVED" shows as
        // "COND APPROVED".
        holder.tv_status.setText("" + courierPrndingCases.get(position).getStatus().replace("_", " "));
        holder.tv_transactionid_date.setText("" + courierPrndingCases.get(position).getFb_transaction_id());
        // Conditionally approved cases show the CA date and all other cases show the FA date, each
        // passed through ConstantUtils.Req_Date_Req with the same two patterns.
        if (courierPrndingCases.get(position).getStatus().equalsIgnoreCase("COND_APPROVED")) {
            holder.tv_approvaldate_date.setText("" + ConstantUtils.Req_Date_Req(courierPrndingCases.get(position).getCa_date(), "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy hh:mm"));
        } else {
            holder.tv_approvaldate_date.setText("" + ConstantUtils.Req_Date_Req(courierPrndingCases.get(position).getFa_date(), "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy hh:mm"));
        }

        holder.ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's current state sets the direction: unchecked means select and checked
                // means deselect. The state is flipped before the delegate is told, and the
                // delegate gets the displayed date text, not the raw date.
                if (!holder.tv_name.isChecked()) {
                    holder.tv_name.setChecked(true);
                    // getAdapterPosition() is read at click time, unlike the captured position,
                    // and it can be -1 (NO_POSITION) while the row is being removed.
                    customPendingCaseClickedDelegate.onItemClickClicked(holder.tv_approvaldate_date.getText().toString(), courierPrndingCases.get(position).getFb_transaction_id(), holder.getAdapterPosition());
                } else {
                    holder.tv_name.setChecked(false);
                    customPendingCaseClickedDelegate.onItemUncheckClicked(holder.tv_approvaldate_date.getText().toString(), courierPrndingCases.get(position).getFb_transaction_id(), holder.getAdapterPosition());
                }
            }
        });

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so this line undoes
                // that toggle, and performClick then goes through the container's listener. Trace:
                // a tap on an unchecked box first toggles it to checked, this line resets it to
                // unchecked, and the container then sees unchecked, checks it and calls
                // onItemClickClicked.
                holder.tv_name.setChecked(!holder.tv_name.isChecked());
                holder.ll_info.performClick();
            }
        });
    }


    /**
     * Returns null instead of throwing for a position at or past the end, while a negative
     * position still throws from ArrayList.get.
     */
    public CourierPrndingCases getItem(int position) {
        if (courierPrndingCases.size() > position) {
            return courierPrndingCases.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {

        return courierPrndingCases.size();

    }

    /**
     * Each position is its own view type, so the recycled pool never hands one position's holder
     * to another. A holder, along with its checkbox state, is reused only at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_mob, tv_merchant_date, tv_status, tv_transactionid_date, tv_approvaldate_date;
        private CheckBox tv_name;
        private LinearLayout ll_info;

        public MyViewHolder(View view) {
            super(view);
            initUI(view);
        }

        private void initUI(View view) {
            tv_name = (CheckBox) view.findViewById(R.id.tv_name);
            tv_mob = (TextView) view.findViewById(R.id.tv_mob);
            tv_merchant_date = (TextView) view.findViewById(R.id.tv_merchant_date);
            ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_transactionid_date = (TextView) view.findViewById(R.id.tv_transactionid_date);
            tv_approvaldate_date = (TextView) view.findViewById(R.id.tv_approvaldate_date);
        }
    }
}
