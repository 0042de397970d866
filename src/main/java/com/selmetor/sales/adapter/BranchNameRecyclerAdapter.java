/*
 * Lists bank branches from a JSONArray whose objects carry "bank_branch" and "ifsc", and passes
 * the tapped branch object to the hosting ADIFSCSelectorActivity through setBranchData. The
 * selected index lives in this class's own static selectedPosition, separate from the bank
 * adapter's. The selected row is drawn with the primary colour fill and white text; other rows
 * stay white with grey text. Each tap stores the index, reports the object, then rebinds all rows.
 * updateData replaces the array and redraws.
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

public class BranchNameRecyclerAdapter extends RecyclerView.Adapter<BranchNameRecyclerAdapter.BankNameViewHolder> {

    private JSONArray bankListJsonArray;
    /**
     * Static, so all instances of this class share it, and updateData does not clear it. After new
     * data arrives, the same index stays highlighted.
     */
    public static int selectedPosition = -1;
    private final Context context;
    private ADIFSCSelectorActivity bankInterface;

    public void updateData(JSONArray newBankListJsonArray) {
        this.bankListJsonArray = newBankListJsonArray;
        notifyDataSetChanged();
    }
    public BranchNameRecyclerAdapter(JSONArray bankListJsonArray, Context context) {
        this.bankListJsonArray = bankListJsonArray;
        this.context = context;
        // The constructor's Context must be an ADIFSCSelectorActivity; any other type throws
        // ClassCastException here.
        bankInterface   =   (ADIFSCSelectorActivity) context;
    }

    @NonNull
    @Override
    public BankNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad_branch_row, parent, false);
        return new BankNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BankNameViewHolder holder, int position) {
        try {

            final JSONObject jsonObject = bankListJsonArray.getJSONObject(position);
            // Both keys are read in order. If "ifsc" is missing, the branch name is already set,
            // and the JSONException then skips the highlight code below.
            holder.bank_name_tv.setText(jsonObject.getString("bank_branch").trim());
            holder.ifsc_tv.setText(jsonObject.getString("ifsc").trim());

            // For example, after tapping row 2, row 2 binds with the primary fill and a white name
            // while rows 0 and 1 get a white fill and a grey name. The IFSC text colour is left as
            // inflated in both cases.
            if (selectedPosition==position) {
                holder.main_ll.setBackgroundColor(context.getResources().getColor(R.color.color_primary_fastcash));
                holder.bank_name_tv.setTextColor(context.getResources().getColor(R.color.white));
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
        private final TextView ifsc_tv;

        public BankNameViewHolder(@NonNull View itemView) {
            super(itemView);
            bank_name_tv = itemView.findViewById(R.id.bank_name_tv);
            ifsc_tv = itemView.findViewById(R.id.ifsc_tv);
            main_ll = itemView.findViewById(R.id.main_ll);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Is -1 when the row has no adapter position. getJSONObject then throws,
                        // and the catch keeps setBranchData from running.
                        selectedPosition = getAdapterPosition();
                        bankInterface.setBranchData(bankListJsonArray.getJSONObject(selectedPosition));
                        // A full rebind is what removes the highlight from the previously selected
                        // row.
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
     * Matches the method the adapter calls on the activity; the adapter holds the activity type
     * directly, not this interface.
     */
    public interface BranchInterface {
        void setBranchData(JSONObject jsonObject);
    }
}
