/*
 * Shows product-based transaction items in a list, one row per item with its SKU description, its
 * SKU code and its price behind the rupee sign.
 */
package com.selmetor.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmetor.sales.R;
import com.selmetor.sales.model.ProductBasedTransactionModel;

import java.util.ArrayList;

public class ProductBaseAdapter extends ArrayAdapter<ProductBasedTransactionModel> {


    private ArrayList<ProductBasedTransactionModel> mProductBasedDetailArr = new ArrayList<>();
    private Context mContext;


    public ProductBaseAdapter(@NonNull Context context, ArrayList<ProductBasedTransactionModel> productBasedDetailArr) {


        // The resource id passed up is 0 because getView inflates its own row layout; the same
        // list also backs the base adapter.
        super(context, 0, productBasedDetailArr);
        this.mContext = context;
        this.mProductBasedDetailArr = productBasedDetailArr;
    }

    @Override
    public int getCount() {
        return mProductBasedDetailArr.size();
    }

    @Override
    public View getView(int position, @Nullable View current_view, @NonNull ViewGroup parent) {
        // A reused row is kept as it is and only its three text fields are rewritten, so every
        // field must be set on each call.
        View view= null;

        // check if the view already exists
        if (current_view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_product_based_txn, parent, false);
        }else{
            view = current_view;
        }
        // get current item to be displayed
        ProductBasedTransactionModel product_detail = mProductBasedDetailArr.get(position);

        // get all the view attributes
        TextView sku_description = (TextView) view.findViewById(R.id.item_title);
        TextView sku_id = (TextView) view.findViewById(R.id.item_details);
        TextView sku_price = (TextView) view.findViewById(R.id.item_prize);
       // set data in that view
        sku_description.setText(product_detail.getSku_description());
        sku_id.setText(product_detail.getSku_code());
        // The price is joined to the rupee sign as text, so a null price shows as the word null
        // after the sign.
        sku_price.setText("₹ "+product_detail.getSku_price());

        return view;
    }
}
