/*
 * Shows the steps of an application as rows, each with a label and a coloured status, and routes a
 * tap to the screen for that step. Labels come from dataArrayList and step objects from the static
 * documentlistJsonArray. Both are read by the same position, and the step list's size sets the row
 * count. Binding maps each step's "status" string to a text and a colour, applied to both the
 * status text and the status dot. The click listener reads "action_type" and "action_name" to open
 * an EMI card dialog or to start an activity for result with request code 101, 104 or 105, so
 * mContext must be an AppCompatActivity.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.activities.AdditionalInformationActivity;
import com.selmetor.sales.activities.BankDetailActivity;
import com.selmetor.sales.activities.ReferenceDetailActivity;
import com.selmetor.sales.dialog.EMICardDialog;
import com.selmetor.sales.model.data.STPDocumentList;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSTPDetailAdapter extends RecyclerView.Adapter<GetSTPDetailAdapter.MyViewHolder> {
    private static final String TAG = "GetSTPDetailAdapter";

    /**
     * Static, so constructing a new adapter replaces the list for every instance and for any other
     * code reading this field.
     */
    public static ArrayList<JSONObject> documentlistJsonArray;
    ArrayList<STPDocumentList> document_list;
    private ArrayList<String> dataArrayList;
    private Context mContext;
    private Activity activity;

    public GetSTPDetailAdapter(Context mContext, ArrayList<JSONObject> documentlistJsonArray, ArrayList<String> dataArrayList, Activity activity) {
        this.mContext = mContext;
        document_list = document_list;
        GetSTPDetailAdapter.documentlistJsonArray = documentlistJsonArray;
        this.dataArrayList = dataArrayList;
        this.activity = activity;
        // Logs the step count; a null list throws NullPointerException here at construction.
        ConstantUtils.logE(TAG, "GetSTPDetailAdapter: " + GetSTPDetailAdapter.documentlistJsonArray.size());
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView item_name_tv;
        public TextView status_tv;
        public ImageView status_iv;
        public RelativeLayout main_ll;

        public MyViewHolder(View view) {
            super(view);
            item_name_tv = (TextView) view.findViewById(R.id.item_name_tv);
            status_tv = (TextView) view.findViewById(R.id.status_tv);
            status_iv = (ImageView) view.findViewById(R.id.status_iv);
            main_ll = (RelativeLayout) view.findViewById(R.id.main_ll);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stp_action, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The status image's drawable must be a GradientDrawable. The cast sits outside the try,
        // so any other drawable type throws ClassCastException out of onBindViewHolder.
        final GradientDrawable statusIvDrawable = (GradientDrawable) holder.status_iv.getDrawable();
        try {
            holder.item_name_tv.setText(dataArrayList.get(position));
            // The status checks are case-insensitive and run in order, each match setting text and
            // colour; for example "Complete" shows DONE in dark green. A missing "status" key
            // throws JSONException, which jumps to the catch at the end, so that row gets no click
            // listener.
            if (documentlistJsonArray.get(position).getString("status").equalsIgnoreCase("incomplete")) {
                holder.status_tv.setText("NOT DONE");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.material_red_200));
                statusIvDrawable.setColor(mContext.getResources().getColor(R.color.material_red_200));
            }if (documentlistJsonArray.get(position).getString("status").equalsIgnoreCase("complete")) {
                holder.status_tv.setText("DONE");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.material_green_800));
                statusIvDrawable.setColor(mContext.getResources().getColor(R.color.material_green_800));
            }

            if (documentlistJsonArray.get(position).getString("status").equalsIgnoreCase("error")) {
                holder.status_tv.setText("REJECTED");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.red));
                statusIvDrawable.setColor(mContext.getResources().getColor(R.color.red));
            }

            if (documentlistJsonArray.get(position).getString("status").equalsIgnoreCase("not_needed")) {
                holder.status_tv.setText("REJECTED");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.red));
                statusIvDrawable.setColor(mContext.getResources().getColor(R.color.red));
            }

            // "in_process" shows IN PROCESS, with both the text and the dot in light green.
            if (documentlistJsonArray.get(position).getString("status").equalsIgnoreCase("in_process")) {
                holder.status_tv.setText("IN PROCESS");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.material_green_200));
                statusIvDrawable.setColor(mContext.getResources().getColor(R.color.material_green_200));
            }
            if (documentlistJsonArray.get(position).getString("status").equalsIgnoreCase("not_needed")) {
                holder.status_tv.setText("NOT NEEDED");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.material_green_800));
                statusIvDrawable.setColor(mContext.getResources().getColor(R.color.material_green_800));
            }

            // Set on every bind, replacing the listener from the row's previous binding. It reads
            // the static list at click time, using the position captured at bind.
            holder.main_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An EMI card step opens the dialog only while its status matches neither
                        // ConstantUtils.COMPLETE nor ConstantUtils.NOT_NEEDED and its action_name
                        // is "App Install and LogIn". The dialog receives
                        // additional_info.customer_mobile_number, and a missing key there throws
                        // JSONException, which is caught below.
                        if (documentlistJsonArray.get(position).getString("action_type").equalsIgnoreCase("generate_emi_card")) {
                            if (!documentlistJsonArray.get(position).getString("status").equalsIgnoreCase(ConstantUtils.COMPLETE)&&!documentlistJsonArray.get(position).getString(
                                    "status").equalsIgnoreCase(ConstantUtils.NOT_NEEDED)) {
                                if (documentlistJsonArray.get(position).getString("action_name").equalsIgnoreCase("App Install and LogIn")) {
                                    ConstantUtils.firebaseTrackEvents(mContext,"document_upload_view",null);
                                    new EMICardDialog(mContext, (documentlistJsonArray.get(position).getJSONObject("additional_info").getString("customer_mobile_number"))).show();

                                }
                            }
                        } else if (documentlistJsonArray.get(position).getString("action_type").equalsIgnoreCase("bank_info")) {
                            ConstantUtils.firebaseTrackEvents(mContext,"document_upload_view",null);
                            // Request code 105 lets the hosting activity's onActivityResult tell
                            // this result apart from 101 and 104.
                            Intent intent = new Intent(mContext, BankDetailActivity.class);
                            Bundle args = new Bundle();
                            args.putParcelable("ttt", (Parcelable) documentlistJsonArray.get(position));
                            intent.putExtra("position", args);
                            ((AppCompatActivity) mContext).startActivityForResult(intent, 105);

                        }  else if (!documentlistJsonArray.get(position).getString("action_type").equalsIgnoreCase("payment")) {
                            // Reached for any action_type other than generate_emi_card, bank_info
                            // and payment. Here additional_information starts its activity with
                            // request code 101 and reference_detail with 104, and neither gets
                            // extras.
                            if (documentlistJsonArray.get(position).getString("action_type").equalsIgnoreCase("additional_information")) {
                                ConstantUtils.firebaseTrackEvents(mContext,"document_upload_view",null);
                                Intent intent = new Intent(mContext, AdditionalInformationActivity.class);
                                ((AppCompatActivity) mContext).startActivityForResult(intent, 101);

                            } else if (documentlistJsonArray.get(position).getString("action_type").equalsIgnoreCase("reference_detail")) {
                                ConstantUtils.firebaseTrackEvents(mContext,"document_upload_view",null);
                                Intent intent = new Intent(mContext, ReferenceDetailActivity.class);
                                ((AppCompatActivity) mContext).startActivityForResult(intent, 104);

                            } else if (documentlistJsonArray.get(position).getString("action_name").equalsIgnoreCase("Product IMEI/Serial Number")) {

                            }
                        }
                    } catch (JSONException e) {
                        // Any missing key in the click path is printed here, and the tap does
                        // nothing further.
                        e.printStackTrace();
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    @Override
    public int getItemCount() {
        // The row count follows only the static step list, so dataArrayList has to hold at least
        // this many labels.
        return documentlistJsonArray.size();
    }
}
