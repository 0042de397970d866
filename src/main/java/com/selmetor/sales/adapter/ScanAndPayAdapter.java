/*
 * Shows scan-and-pay transactions as rows with the customer's name, mobile number, merchant order
 * ID, FB transaction ID, date and status. The mobile number acts as a tap target that logs a
 * Firebase event and then starts a phone call to that number.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.model.data.Transcations;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

public class ScanAndPayAdapter extends RecyclerView.Adapter<ScanAndPayAdapter.MyViewHolder> {
    private ArrayList<Transcations> transcationsArrayList;
    private Context mContext;
    private Activity activity;

    private static final String TAG = "AssignedMerchantsFragme";



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_CustomerName, tv_CustomerMobile, tv_MyOrderFbTnxId, tv_TnxStatus, tv_MyOrderTnxId, tv_TxnDate;

        public MyViewHolder(View view) {
            super(view);
            tv_CustomerName = (TextView) view.findViewById(R.id.tv_CustomerName);
            tv_CustomerMobile = (TextView) view.findViewById(R.id.tv_CustomerMobile);
            tv_MyOrderFbTnxId = (TextView) view.findViewById(R.id.tv_MyOrderFbTnxId);
            tv_TnxStatus = (TextView) view.findViewById(R.id.tv_TnxStatus);
            tv_MyOrderTnxId = (TextView) view.findViewById(R.id.tv_MyOrderTnxId);
            tv_TxnDate = (TextView) view.findViewById(R.id.tv_TxnDate);
        }
    }


    public ScanAndPayAdapter(Context mContext, ArrayList<Transcations> transcationsArrayList) {
        this.mContext = mContext;
        this.transcationsArrayList = transcationsArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_scan_and_pay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // First and last name are joined with a space, and a missing part appears as "null",
        // because string concatenation turns null into that text.
        holder.tv_CustomerName.setText("" + transcationsArrayList.get(position).getFirst_name() + " " + transcationsArrayList.get(position).getLast_name());
        holder.tv_CustomerMobile.setText(" " + transcationsArrayList.get(position).getMobile_number());
        holder.tv_MyOrderTnxId.setText("Order Id : " + transcationsArrayList.get(position).getMerchant_order_id());
        holder.tv_MyOrderFbTnxId.setText("FB Transaction ID : " + transcationsArrayList.get(position).getFb_transaction_id());
        holder.tv_TxnDate.setText(ConstantUtils.Req_Date_Req(transcationsArrayList.get(position).getCreated_at(), "yyyy-MM-dd ", "dd-MM-yyyy "));
        // Every row gets this same fixed status label, and no field of the transaction is read for
        // it.
        holder.tv_TnxStatus.setText("" + "Loan Initiated");
        // The call icon sits at the start of the number to mark it as tappable, and the zeros
        // leave the other three sides without a drawable.
        holder.tv_CustomerMobile.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_call_green_24dp, 0, 0, 0);
        holder.tv_CustomerMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged before the call attempt, so it is recorded even
                // when starting the call fails.
                ConstantUtils.firebaseTrackEvents(mContext, "Call_Initiate", null);
                // ACTION_CALL dials straight away and needs the CALL_PHONE runtime permission;
                // without it startActivity throws a SecurityException and the dialer opens instead.
                Intent i = new Intent(Intent.ACTION_CALL);
                i.setData(Uri.parse("tel:" + transcationsArrayList.get(position).getMobile_number()));
                try {
                    mContext.startActivity(i);
                } catch (SecurityException e) {
                    // The same intent is reused with only its action switched, so it keeps the
                    // tel: URI built above.
                    i.setAction(Intent.ACTION_DIAL);
                    mContext.startActivity(i);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return transcationsArrayList.size();
    }
}
