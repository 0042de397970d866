/*
 * Shows reference contacts as selectable cards, each line built from a contact's name, number and
 * relationship. Rows come only from dataArrayList. The static selectedPosition, shared by every
 * instance, marks the tapped card. That card is drawn with the filled primary border and white
 * text; the others get the grey-bordered white card with black text. A tap only changes
 * selectedPosition and redraws; nothing else is notified from here.
 */
package com.selmetor.sales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.model.response.GetReferenceDetailResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ContactRecyclerAdapter extends RecyclerView.Adapter<ContactRecyclerAdapter.AddressViewHolder> {

    private JSONArray addressJsonArray;
    List<GetReferenceDetailResponse.Data.Contact> dataArrayList;
    Context context;
    /**
     * Public and static, so it outlives any one adapter and is readable from outside. It starts at
     * -1, meaning no card is selected.
     */
    public static int selectedPosition = -1;

    /**
     * Starts dataArrayList empty, and getItemCount and binding read only that list, so an adapter
     * built this way shows no rows.
     */
    public ContactRecyclerAdapter(JSONArray addressJsonArray, Context context) {
        this.addressJsonArray = addressJsonArray;
        this.dataArrayList = new ArrayList<>();
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list appear once the adapter is
     * notified.
     */
    public ContactRecyclerAdapter(List<GetReferenceDetailResponse.Data.Contact> dataArrayList, Context context) {
        this.dataArrayList = dataArrayList;
        this.context = context;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_address_card_row_new, parent, false);

        return new AddressViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {
        try {
            // Joins each non-empty part with ", " and skips empty or null parts via
            // TextUtils.isEmpty. For example, name "A", number "123" and relationship "Friend"
            // give "A, 123, Friend".
            holder.address_details_tv.setText((!TextUtils.isEmpty(dataArrayList.get(position).getContactName()) ? dataArrayList.get(position).getContactName() + ", " : "") +
                    (!TextUtils.isEmpty(dataArrayList.get(position).getContactNumber()) ? dataArrayList.get(position).getContactNumber() + ", " : "") +
                    (!TextUtils.isEmpty(dataArrayList.get(position).getRelationship()) ? dataArrayList.get(position).getRelationship() : ""));
            // Every bind sets one of the two styles explicitly, which matters because recycled
            // views would otherwise keep a highlight from an earlier row.
            if (selectedPosition == position) {
                holder.main_ll.setBackground(context.getResources().getDrawable(R.drawable.border_primary_filled_fastcash));
                holder.address_details_tv.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                holder.main_ll.setBackground(context.getResources().getDrawable(R.drawable.border_grey_background_white_fastcash));
                holder.address_details_tv.setTextColor(context.getResources().getColor(R.color.black));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataArrayList.size();
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_ll;
        TextView address_details_tv;


        public AddressViewHolder(View itemView) {
            super(itemView);

            main_ll = itemView.findViewById(R.id.main_ll);
            address_details_tv = itemView.findViewById(R.id.address_details_tv);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Is -1 if the row is being removed, and then no card is highlighted because
                    // no bound position equals -1.
                    selectedPosition =   getAdapterPosition();
                    // Rebinds all rows so the old selection loses its highlight and the new one
                    // gains it.
                    notifyDataSetChanged();
                }
            };
            main_ll.setOnClickListener(onClickListener);
        }
    }



}
