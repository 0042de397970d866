/*
 * Lists saved addresses as selectable cards and highlights one. The selection lives in a static
 * index that a row click updates before rebinding every row. Binding compares each position with
 * that index to pick a filled or white card style and a text color. Data comes from a list of
 * address beans; the JSON constructor stores its array and starts with an empty list.
 */
package com.selmetor.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.model.response.AddressModelUserGateway;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AddressRecyclerAdapter extends RecyclerView.Adapter<AddressRecyclerAdapter.AddressViewHolder> {
    Context context;
    List<AddressModelUserGateway.DataBean.AddressBean> dataArrayList;
    private JSONArray addressJsonArray;
    /**
     * Static, so every instance of this adapter shares it, and a newly created adapter keeps the
     * previous selection until it is reset. The value -1 matches no row, so nothing is
     * highlighted.
     */
    public static int selectedPosition=-1;

    /**
     * This constructor leaves dataArrayList empty, so no rows are shown; the JSON array
     * is only stored.
     */
    public AddressRecyclerAdapter(JSONArray addressJsonArray, Context context)
    {
        this.addressJsonArray=addressJsonArray;
        this.dataArrayList=new ArrayList<>();
        this.context=context;
    }
    /**
     * Stores the given list as-is; addressJsonArray stays null with this constructor.
     */
    public AddressRecyclerAdapter(List<AddressModelUserGateway.DataBean.AddressBean> dataArrayList, Context context)
    {
        this.dataArrayList=dataArrayList;
        this.context=context;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_address_card_row_new, parent, false);

        return new AddressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {

        // Any exception while binding is printed and swallowed, so that row keeps the text and
        // style it had before.
        try {
            holder.address_details_tv.setText(dataArrayList.get(position).getFull_address());
            // Exactly one row can match; for example, with selectedPosition 2 only the third card
            // gets the filled background and white text, and the rest stay grey-bordered with
            // black text.
            if (selectedPosition == position) {
                holder.main_ll.setBackground(context.getResources().getDrawable(R.drawable.border_primary_filled_fastcash));
                holder.address_details_tv.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.main_ll.setBackground(context.getResources().getDrawable(R.drawable.border_grey_background_white_fastcash));
                holder.address_details_tv.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        catch (Exception e)
        {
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

        public AddressViewHolder(View view) {
            super(view);

            main_ll = (LinearLayout) view.findViewById(R.id.main_ll);
            address_details_tv=(TextView)view.findViewById(R.id.address_details_tv);

            View.OnClickListener buttonClick= new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 if the row is no longer bound to a position,
                    // which clears the highlight entirely.
                    selectedPosition= getAdapterPosition();
                    // A full rebind is needed because the previously highlighted row must also
                    // switch back to the unselected style.
                    notifyDataSetChanged();
                }
            };
            main_ll.setOnClickListener(buttonClick );
        }
    }
}
