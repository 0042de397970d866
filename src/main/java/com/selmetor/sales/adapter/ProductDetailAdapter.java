/*
 * Binds product detail records to cards that list SKU fields, prices, IMEI, discount and
 * transaction id. Most fields go through a ConstantUtils helper that receives the target view and
 * the text, and money values get a rupee prefix first. The insurance line takes its price from the
 * first present one of three optional cover objects. The whole bind sits in one try block, so a
 * failing getter is printed rather than thrown. Each holder also builds a progress dialog and
 * stores it in an adapter-wide field.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.ProductDetails;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

public class ProductDetailAdapter extends RecyclerView.Adapter<ProductDetailAdapter.MyViewHolder> {

    private static final String TAG = "ProductDetailAdapter";

    private ArrayList<ProductDetails> productDetailsArrayList;

    /**
     * Shared across holders; each new holder replaces it with a freshly built dialog, so it refers
     * to the one built most recently.
     */
    private SweetAlertDialog p_dialog;

    /**
     * Needed when holders are built, since each one creates its dialog from this context; the
     * constructor sets it before any holder can exist.
     */
    private Context mContext;
    private Activity activity;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_sku_id, tv_no_details;

        private LinearLayout ll_product_detais;

        private TextView tv_sku_description;
        private TextView tv_sku_price;
        private TextView tv_sku_category_id;
        private TextView tv_sku_category;
        private TextView tv_sku_oem_id;
        private TextView tv_sku_oem;
        private TextView tv_sku_serial_no;
        private TextView tv_other_details;
        private TextView tv_ew_price;
        private TextView tv_insurance_price;
        private TextView tv_sku_imei_number;
        private TextView tv_sku_discount;
        private TextView tv_fb_transaction_id;


        public MyViewHolder(View view) {
            super(view);

            tv_sku_id = (TextView) view.findViewById(R.id.tv_sku_id);
            tv_no_details = (TextView) view.findViewById(R.id.tv_no_details);
            ll_product_detais = (LinearLayout) view.findViewById(R.id.ll_product_detais);
            tv_sku_description =  view.findViewById(R.id.tv_sku_description);
            tv_sku_price =  view.findViewById(R.id.tv_sku_price);
            tv_sku_category_id =  view.findViewById(R.id.tv_sku_category_id);
            tv_sku_category =  view.findViewById(R.id.tv_sku_category);
            tv_sku_oem_id =  view.findViewById(R.id.tv_sku_oem_id);
            tv_sku_oem =  view.findViewById(R.id.tv_sku_oem);
            tv_sku_serial_no =  view.findViewById(R.id.tv_sku_serial_no);
            tv_other_details =  view.findViewById(R.id.tv_other_details);
            tv_ew_price =  view.findViewById(R.id.tv_ew_price);
            tv_insurance_price = view.findViewById(R.id.tv_insurance_price);
            tv_sku_imei_number =  view.findViewById(R.id.tv_sku_imei_number);
            tv_sku_discount =  view.findViewById(R.id.tv_sku_discount);
            tv_fb_transaction_id =  view.findViewById(R.id.tv_fb_transaction_id);

            // Built inside the holder so the dialog uses the adapter's context; because it is not
            // cancelable, back presses and outside taps do not dismiss it.
            p_dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            p_dialog.setTitleText("Please Wait..");
            p_dialog.setCancelable(false);

        }
    }


    public ProductDetailAdapter(Context mContext, ArrayList<ProductDetails> productDetailsArrayList) {
        this.mContext = mContext;
        this.productDetailsArrayList = productDetailsArrayList;

    }

    @Override
    public ProductDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_details, parent, false);

        return new ProductDetailAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ProductDetailAdapter.MyViewHolder holder, final int position) {

        // One try covers every field, so an exception stops the bind at that field, and the fields
        // after it keep the text the reused holder showed before.
        try {

            ConstantUtils.isValidToSetText(holder.tv_sku_id,productDetailsArrayList.get(position).getSku_id());

            ConstantUtils.isValidToSetText(holder.tv_sku_description,productDetailsArrayList.get(position).getSku_description());
            // Joining the rupee sign first means the helper always gets a non-null string; a null
            // price arrives as the rupee sign followed by null.
            ConstantUtils.isValidToSetText(holder.tv_sku_price,"₹ "+productDetailsArrayList.get(position).getSku_price());
            ConstantUtils.isValidToSetText(holder.tv_sku_category_id,productDetailsArrayList.get(position).getSku_category_id());
            ConstantUtils.isValidToSetText(holder.tv_sku_category,productDetailsArrayList.get(position).getSku_category());
            ConstantUtils.isValidToSetText(holder.tv_sku_oem_id,productDetailsArrayList.get(position).getSku_oem_id());
            ConstantUtils.isValidToSetText(holder.tv_sku_oem,productDetailsArrayList.get(position).getSku_oem());
            ConstantUtils.isValidToSetText(holder.tv_sku_serial_no,productDetailsArrayList.get(position).getSku_serial_no());
            ConstantUtils.isValidToSetText(holder.tv_other_details,productDetailsArrayList.get(position).getOther_details());

            // The EW price is set only when present and not the literal "null"; otherwise the
            // field is cleared.
            if (productDetailsArrayList.get(position).getEw_price() != null && !productDetailsArrayList.get(position).getEw_price().equalsIgnoreCase("null") && !productDetailsArrayList.get(position).getEw_price().isEmpty()) {
                holder.tv_ew_price.setText("" + productDetailsArrayList.get(position).getEw_price());
            } else {
                // An empty value also reaches this branch, not only null or the literal null.
                holder.tv_ew_price.setText("");
            }

            // The cover price is taken from insurance first, then extended warranty, then life
            // insurance; the first present one is shown, the rest are ignored, and with none
            // present the field is cleared.
            if (productDetailsArrayList.get(position).getSku_insurance() != null && !productDetailsArrayList.get(position).getSku_insurance().equals("null")) {
                ConstantUtils.isValidToSetText(holder.tv_insurance_price,"₹ "+ productDetailsArrayList.get(position).getSku_insurance().getPrice());
            } else if (productDetailsArrayList.get(position).getSku_extended_warranty() != null && !productDetailsArrayList.get(position).getSku_extended_warranty().equals("null")) {
                ConstantUtils.isValidToSetText(holder.tv_insurance_price,"₹ "+ productDetailsArrayList.get(position).getSku_extended_warranty().getPrice());
            } else if (productDetailsArrayList.get(position).getSku_life_insurance() != null&& !productDetailsArrayList.get(position).getSku_life_insurance().equals("null")) {
                ConstantUtils.isValidToSetText(holder.tv_insurance_price,"₹ "+ productDetailsArrayList.get(position).getSku_life_insurance().getPrice());
            } else {
                holder.tv_insurance_price.setText("");
            }

            ConstantUtils.isValidToSetText(holder.tv_sku_imei_number,productDetailsArrayList.get(position).getSku_imei_number());
            // The discount gets the same rupee prefix as the price, so a discount of 500 shows as
            // ₹ 500.
            ConstantUtils.isValidToSetText(holder.tv_sku_discount,"₹ "+ productDetailsArrayList.get(position).getSku_discount());
            ConstantUtils.isValidToSetText(holder.tv_fb_transaction_id,productDetailsArrayList.get(position).getFb_transaction_id());

        }

        catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor; the adapter keeps that list itself and has no
        // method to replace it.
        return productDetailsArrayList.size();
    }

}
