/*
 * Lists shipments, one row per ShipmentDetailsModel, showing the shipment code, a name under an FE
 * label, the creation date and the total case count, each as labelled text. filterList swaps in a
 * new list and redraws every row, so the rows shown always come from whichever list was passed
 * last, to the constructor or to filterList.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.model.data.ShipmentDetailsData;
import com.selmetor.sales.model.data.ShipmentDetailsModel;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

public class ShipmentStatusAdapter extends RecyclerView.Adapter<ShipmentStatusAdapter.MyViewHolder> {
    private ArrayList<ShipmentDetailsModel> arrayList;
    private static final String TAG = "BankListAdapter";
    private Context mContext;
    private Activity activity;
    private ShipmentDetailsData shipmentDetailsData;

    public ShipmentStatusAdapter(Context mContext, ArrayList<ShipmentDetailsModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipment_status, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Each line is a fixed label followed by the raw value; the concatenation shows a null
        // value as the text null.
        holder.tv_shipment_code.setText("Shipment Code : " + arrayList.get(position).getShipment_code());
        holder.tv_fos.setText("FE : " + arrayList.get(position).getName());
        // Both patterns end with a space and carry no time, so only day, month and year are
        // converted, from yyyy-MM-dd to dd-MM-yyyy.
        holder.tv_shipment_date.setText("Shipment Date : " + ConstantUtils.Req_Date_Req(arrayList.get(position).getShipment_creation_date(), "yyyy-MM-dd ", "dd-MM-yyyy "));
        holder.tv_fos.setText("FE : " + arrayList.get(position).getName());
        holder.tv_total_nach.setText("Toatal Nach : " + arrayList.get(position).getTotal_shipment_cases());
    }

    /**
     * Keeps the given list itself rather than copying it, then redraws all rows; getItemCount
     * follows the new list at once.
     */
    public void filterList(ArrayList<ShipmentDetailsModel> arrayList1) {
        this.arrayList = arrayList1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public EditText edt_search_view;
        public LinearLayout ll_shipment_details;
        public TextView tv_shipment_code, tv_shipment_date, tv_fos, tv_total_nach;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_shipment_details = itemView.findViewById(R.id.ll_shipment_details);
            tv_shipment_code = itemView.findViewById(R.id.tv_shipment_code);
            tv_shipment_date = itemView.findViewById(R.id.tv_shipment_date);
            tv_fos = itemView.findViewById(R.id.tv_fos);
            tv_total_nach = itemView.findViewById(R.id.tv_total_nach);
            // A fresh ShipmentDetailsData is created for each holder and stored on the adapter,
            // replacing the one set by the previous holder.
            shipmentDetailsData = new ShipmentDetailsData();
        }
    }
}
