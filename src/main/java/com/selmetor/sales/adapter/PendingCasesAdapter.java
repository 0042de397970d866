/*
 * Binds a list of courier pending cases to rows that show the name on a checkbox, plus the phone,
 * company, status, transaction id and an approval date. The list and the click delegate come from
 * the caller. Taps on the info area, the checkbox or the docket button all end in the info area's
 * handler, which toggles the box and makes at most one delegate call with the shown date, the
 * transaction id and the current position. Rows can be inserted, removed or unchecked by index, or
 * the whole list can be swapped.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class PendingCasesAdapter extends RecyclerView.Adapter<PendingCasesAdapter.MyViewHolder> {

    private static final String TAG = "PendingCasesAdapter";

    /**
     * Holds the caller's list itself rather than a copy, so changes made outside show up on the
     * next bind.
     */
    public ArrayList<CourierPrndingCases> courierPrndingCases;
    private Context mContext;
    private Activity activity;
    private CustomPendingCaseClickedDelegate customPendingCaseClickedDelegate;


    /**
     * Inserts at index and shifts later rows down; index must lie from 0 to the list size or the
     * list throws.
     */
    public void updateAdapter(int index, CourierPrndingCases courierPrndingCase) {

        this.courierPrndingCases.add(index, courierPrndingCase);
        notifyItemInserted(index);
        notifyItemChanged(index);
    }

    /**
     * After the removal notice, the change notice at the same index rebinds the row that slid up
     * into that slot.
     */
    public void removeItem(int index) {

        courierPrndingCases.remove(index);
        notifyItemRemoved(index);
        notifyItemChanged(index);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_mob, tv_status, tv_transactionid_date, tv_approvaldate_date;
        private CheckBox tv_name;
        private Button addDocket;
        private LinearLayout ll_info;
        public TextView tv_merchant_date;


        public MyViewHolder(View view) {
            super(view);
            initUI(view);
        }

        private void initUI(View view) {

            tv_name = view.findViewById(R.id.tv_name);
            addDocket = view.findViewById(R.id.btn_add_docket);
            tv_mob = view.findViewById(R.id.tv_mob);
            tv_merchant_date = view.findViewById(R.id.tv_merchant_date);
            ll_info = view.findViewById(R.id.ll_info);
            tv_status = view.findViewById(R.id.tv_status);
            tv_transactionid_date = view.findViewById(R.id.tv_transactionid_date);
            tv_approvaldate_date = view.findViewById(R.id.tv_approvaldate_date);
        }
    }


    public PendingCasesAdapter(Context mContext, ArrayList<CourierPrndingCases> courierPrndingCases_modelArrayList, CustomPendingCaseClickedDelegate customPendingCaseClickedDelegate) {
        this.mContext = mContext;
        this.courierPrndingCases = courierPrndingCases_modelArrayList;
        this.customPendingCaseClickedDelegate = customPendingCaseClickedDelegate;
    }

    public void updateAdapter(ArrayList<CourierPrndingCases> courierPrndingCases) {
        this.courierPrndingCases = courierPrndingCases;
        notifyDataSetChanged();
    }

    /**
     * This is the only place in the class that changes the model's selected flag, and the next
     * bind copies that flag onto the checkbox.
     */
    public void updateAdapterItemUnchecked(int position) {
        courierPrndingCases.get(position).setSelected(false);
        notifyItemChanged(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;
        if (mContext instanceof PendingCasesActivity) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_nach_cases_new, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_nach_cases, parent, false);
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        new ArrayList<>();
        holder.tv_mob.setText("" + courierPrndingCases.get(position).getMobile_number());
        holder.tv_name.setText("" + courierPrndingCases.get(position).getFirst_name() + " " + courierPrndingCases.get(position).getLast_name());
        holder.tv_merchant_date.setText("" + courierPrndingCases.get(position).getCompany_name());
        // Each underscore becomes a space, so COND_APPROVED shows as COND APPROVED.
        holder.tv_status.setText("" + courierPrndingCases.get(position).getStatus().replace("_", " "));
        holder.tv_transactionid_date.setText("" + courierPrndingCases.get(position).getFb_transaction_id());
        // Conditionally approved cases show the CA date and all others the FA date, both
        // reformatted from yyyy-MM-dd hh:mm:ss to dd-MM-yyyy hh:mm.
        if (courierPrndingCases.get(position).getStatus().equalsIgnoreCase("COND_APPROVED")) {
            holder.tv_approvaldate_date.setText("" + ConstantUtils.Req_Date_Req(courierPrndingCases.get(position).getCa_date(), "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy hh:mm"));
        } else {
            holder.tv_approvaldate_date.setText("" + ConstantUtils.Req_Date_Req(courierPrndingCases.get(position).getFa_date(), "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy hh:mm"));
        }


        // The box is reset on every bind, since a reused holder may still carry an earlier checked
        // state.
        if (courierPrndingCases.get(position).isSelected()) {
            holder.tv_name.setChecked(true);
        } else {
            holder.tv_name.setChecked(false);
        }

        holder.ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, and a tap on a row that has no adapter
                // position is ignored.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                if (!holder.tv_name.isChecked()) {
                    holder.tv_name.setChecked(true);

                    // The displayed date text, not the raw model date, is passed to the delegate.
                    // The transaction id and the index both come from the holder's current
                    // adapter position, so they stay in step after an insert or removal.
                    customPendingCaseClickedDelegate.onItemClickClicked(holder.tv_approvaldate_date.getText().toString(), courierPrndingCases.get(currentPosition).getFb_transaction_id(), currentPosition);
                } else {

                    holder.tv_name.setChecked(false);
                    customPendingCaseClickedDelegate.onItemUncheckClicked(holder.tv_approvaldate_date.getText().toString(), courierPrndingCases.get(currentPosition).getFb_transaction_id(), currentPosition);
                }
            }
        });

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox has already toggled itself before this listener runs, so flipping it
                // back restores the state from before the tap; the info handler then toggles it
                // once and notifies the delegate. For example, an unchecked box goes to checked,
                // back to unchecked here, then to checked with onItemClickClicked.
                holder.tv_name.setChecked(!holder.tv_name.isChecked());
                holder.ll_info.performClick();

            }
        });


        holder.addDocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the checkbox in code runs its own toggle and listener, so the docket
                // button follows the same path as a tap on the box.
                holder.tv_name.performClick();
            }
        });

    }

    /**
     * Returns null when position is at or past the end; a negative position still throws from the
     * list.
     */
    public CourierPrndingCases getItem(int position) {

        if (courierPrndingCases.size() > position)
            return courierPrndingCases.get(position);
        else
            return null;

    }


    @Override
    public int getItemCount() {
        return courierPrndingCases.size();
    }


    /**
     * Using the position as the view type gives each row its own type, so RecyclerView reuses a
     * holder only for the same position; onCreateViewHolder ignores the value.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
