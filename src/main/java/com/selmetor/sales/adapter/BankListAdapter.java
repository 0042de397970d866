/*
 * Shows a list of bank names in a RecyclerView and reports the tapped name to the
 * SelectBankClickedDelegate given at construction. Each row inflates item_bank_list and binds the
 * bank name at its position. Tapping the name text passes that same name to the delegate.
 * filterList swaps in another list and redraws every row, after which row count, binding and taps
 * read only the new list.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.delegate.SelectBankClickedDelegate;
import com.selmetor.sales.model.data.BankListDataModel;

import java.util.ArrayList;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.MyViewHolder> {
    private static final String TAG = "BankListAdapter";
    private ArrayList<BankListDataModel> arrayList;

    private Context mContext;
    private Activity activity;
    private SelectBankClickedDelegate selectBankClickedDelegate;
    private BankListDataModel bankListDataModel;

    /**
     * The delegate is stored as given and is called on every tap, so it has to be non-null before
     * any row can be tapped.
     */
    public BankListAdapter(Context mContext, ArrayList<BankListDataModel> arrayList,SelectBankClickedDelegate selectSchemeClickedDelegate) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.selectBankClickedDelegate = selectSchemeClickedDelegate;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_bank;

        public MyViewHolder(View view) {
            super(view);
            tv_bank = (TextView) view.findViewById(R.id.tv_bank);
            bankListDataModel = new BankListDataModel();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bank_list, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Prefixing "" turns the value into a String, so a null bank name shows as the text "null"
        // instead of throwing.
        holder.tv_bank.setText(""+arrayList.get(position).getBank_name());
        holder.tv_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads arrayList at tap time at the position captured when the row was bound.
                // filterList triggers a full rebind, so the captured position is refreshed
                // whenever the list changes.
                selectBankClickedDelegate.onItemClickClicked(arrayList.get(position).getBank_name());
            }
        });
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later edits by the caller to
     * that list show up here after the next notify.
     */
    public void filterList(ArrayList<BankListDataModel> filterdNames) {
        this.arrayList = filterdNames;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
