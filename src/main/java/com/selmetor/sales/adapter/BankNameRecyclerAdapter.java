/*
 * Lists banks from a JSONArray of objects with a "bank_name" key and hands the tapped bank's whole
 * object to the hosting ADIFSCSelectorActivity through setData. The tapped index is kept in the
 * static selectedPosition, which every instance of this adapter shares. Each tap stores the index,
 * reports the object, then calls notifyDataSetChanged so all rows rebind. updateData swaps in a
 * new array and redraws. The context given to the constructor must be that activity, because it is
 * cast to it.
 */
package com.selmetor.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.activities.ADIFSCSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankNameRecyclerAdapter extends RecyclerView.Adapter<BankNameRecyclerAdapter.BankNameViewHolder> {

    private JSONArray bankListJsonArray;
    /**
     * Static, so the value outlives any one adapter instance. It is -1 until a row is tapped, and
     * updateData does not reset it.
     */
    public static int selectedPosition = -1;
    private final Context context;
    private ADIFSCSelectorActivity bankInterface;

    public void updateData(JSONArray newBankListJsonArray) {
        this.bankListJsonArray = newBankListJsonArray;
        notifyDataSetChanged();
    }

    public BankNameRecyclerAdapter(JSONArray bankListJsonArray, Context context) {
        this.bankListJsonArray = bankListJsonArray;
        this.context = context;
        // Cast at construction, so passing any other Context throws ClassCastException here rather
        // than at the first tap.
        bankInterface   =   (ADIFSCSelectorActivity) context;
    }

    @NonNull
    @Override
    public BankNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad_bank_list_row, parent, false);
        return new BankNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BankNameViewHolder holder, int position) {
        try {

            // A bad index or a missing "bank_name" key throws JSONException, which the catch below
            // prints instead of crashing the list.
            final JSONObject jsonObject = bankListJsonArray.getJSONObject(position);
            // trim strips surrounding whitespace from the stored value, for example " ABC Bank "
            // shows as "ABC Bank".
            holder.bank_name_tv.setText(jsonObject.getString("bank_name").trim());
            if (selectedPosition==position) {
                holder.main_ll.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.bank_name_tv.setTextColor(context.getResources().getColor(R.color.material_grey_800));
            } else {
                holder.main_ll.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.bank_name_tv.setTextColor(context.getResources().getColor(R.color.material_grey_800));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public int getItemCount() {
        return bankListJsonArray.length();
    }

    public class BankNameViewHolder extends RecyclerView.ViewHolder {
        TextView bank_name_tv;
        LinearLayout main_ll;

        public BankNameViewHolder(@NonNull View itemView) {
            super(itemView);
            bank_name_tv = itemView.findViewById(R.id.bank_name_tv);
            main_ll = itemView.findViewById(R.id.main_ll);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getAdapterPosition is -1 (RecyclerView.NO_POSITION) when the row has no
                        // current position. getJSONObject(-1) then throws, and the catch keeps
                        // setData from being called.
                        selectedPosition = getAdapterPosition();
                        bankInterface.setData(bankListJsonArray.getJSONObject(selectedPosition));
                        // Rebinds every row so the selection change reaches both the previously
                        // selected row and the new one.
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            main_ll.setOnClickListener(onClickListener);
        }
    }

    /**
     * Declares the same setData signature the adapter calls, but the adapter holds the activity
     * type itself, not this interface.
     */
    public interface BankInterface {
        void setData(JSONObject jsonObject);
    }
}
