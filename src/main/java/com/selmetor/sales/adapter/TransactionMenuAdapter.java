package com.selmetor.sales.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.delegate.TransactionMenuClickedDelegate;
import com.selmetor.sales.model.data.TransactionMenuItem;

import java.util.ArrayList;

/**
 * The menu of a case row: icon and name of each item; a tap hands the item's index to the delegate.
 */
public class TransactionMenuAdapter extends RecyclerView.Adapter<TransactionMenuAdapter.MyViewHolder> {

    private Activity activity;
    private ArrayList<TransactionMenuItem> transactionMenuItems;
    private TransactionMenuClickedDelegate transactionMenuClickedDelegate;

    public TransactionMenuAdapter(Activity activity, ArrayList<TransactionMenuItem> transactionMenuItems,
                                  TransactionMenuClickedDelegate transactionMenuClickedDelegate) {
        this.activity = activity;
        this.transactionMenuItems = transactionMenuItems;
        this.transactionMenuClickedDelegate = transactionMenuClickedDelegate;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_menu_icon;
        public TextView tv_menu_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_menu_icon = (ImageView) itemView.findViewById(R.id.iv_menu_icon);
            tv_menu_name = (TextView) itemView.findViewById(R.id.tv_menu_name);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_transaction_menu, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.iv_menu_icon.setImageResource(transactionMenuItems.get(position).getIcon());
        holder.tv_menu_name.setText(transactionMenuItems.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transactionMenuClickedDelegate.onItemClickClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return transactionMenuItems.size();
    }
}
