/*
 * Lists a user's saved bank accounts, showing the bank name, a partly masked account number and
 * the IFSC code on each row. Tapping a row passes only that account's bank name to the
 * SelectBankClickedDelegate given at construction; the account number and IFSC code are not
 * passed.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.delegate.SelectBankClickedDelegate;
import com.selmetor.sales.model.data.BankListDataModel;
import com.selmetor.sales.model.data.UserBankInfoData;

import java.util.ArrayList;

public class SavedBankDetailsAdapter extends RecyclerView.Adapter<SavedBankDetailsAdapter.MyViewHolder> {
    private ArrayList<UserBankInfoData> arrayList;
    private BankListDataModel bankListDataModel;
    private Context mContext;
    private Activity activity;
    private SelectBankClickedDelegate selectBankClickedDelegate;

    private static final String TAG = "BankListAdapter";



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_saved_bank;
        public TextView tv_bank_name, tv_acc_no, tv_ifsc_code;

        public MyViewHolder(View view) {
            super(view);
            ll_saved_bank = (LinearLayout) view.findViewById(R.id.ll_saved_bank);
            tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
            tv_acc_no = (TextView) view.findViewById(R.id.tv_acc_no);
            tv_ifsc_code = (TextView) view.findViewById(R.id.tv_ifsc_code);
            bankListDataModel = new BankListDataModel();
        }
    }


    public SavedBankDetailsAdapter(Context mContext, ArrayList<UserBankInfoData> arrayList, SelectBankClickedDelegate selectBankClickedDelegate) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.selectBankClickedDelegate=selectBankClickedDelegate;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_bank_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Masking swaps the first six characters for six x's and keeps the rest, so "123456789012"
        // becomes "xxxxxx789012". A number shorter than six characters is shown in full, and a
        // null one shows as "(null)".
        String bank_account_number = arrayList.get(position).getBank_account_number();
        if(bank_account_number!=null){
            if(bank_account_number.length()>=6){
                bank_account_number = "xxxxxx" + bank_account_number.substring(6);
            }
        }
        // Visibility is reset on every bind so a recycled row is shown.
        holder.ll_saved_bank.setVisibility(View.VISIBLE);
        // The empty-string prefix turns a null bank name or IFSC code into the text "null" instead
        // of passing null to setText.
        holder.tv_bank_name.setText(""+arrayList.get(position).getBank_name());
        holder.tv_acc_no.setText("("+ bank_account_number+")");
        holder.tv_ifsc_code.setText("" +arrayList.get(position).getBank_ifsc_code());

        holder.ll_saved_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time to pick which bank name goes to the
                // delegate.
                selectBankClickedDelegate.onItemClickClicked(arrayList.get(position).getBank_name());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
