package com.selmetor.sales.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.TransactionDetailActivity;
import com.selmetor.sales.adapter.ProductDetailAdapter;
import com.selmetor.sales.adapter.ProductImageSliderAdapter;
import com.selmetor.sales.controller.GetProductDetailByFBIDController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.ProductDetailDataModel;
import com.selmetor.sales.model.data.ProductDetails;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First tab of the case detail: the products of TransactionDetailActivity.transcations, with their
 * images in a slider above the list.
 */
public class ProductDetailFragment extends Fragment {

    private SweetAlertDialog p_dialog;
    private TextView tv_no_details;
    private ViewPager vp_product_images;
    private RecyclerView rv_product_details;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        tv_no_details = view.findViewById(R.id.tv_no_details);
        vp_product_images = view.findViewById(R.id.vp_product_images);
        rv_product_details = view.findViewById(R.id.rv_product_details);
        rv_product_details.setLayoutManager(new LinearLayoutManager(getContext()));

        p_dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading...");
        p_dialog.setCancelable(false);
        p_dialog.show();
        new GetProductDetailByFBIDController(this, p_dialog, getContext())
                .callProductDetailApi(TransactionDetailActivity.transcations.getFb_transaction_id());
        return view;
    }

    /**
     * Callback from GetProductDetailByFBIDController with the raw body.
     */
    public void getLoanDetailAPiResponse(String msg) {
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        try {
            JSONObject jsonObject = new JSONObject(msg);
            ProductDetailDataModel data = null;
            if (jsonObject.get("success").toString().equals("true")) {
                data = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), ProductDetailDataModel.class);
            }
            if (data == null || data.getProduct_details() == null || data.getProduct_details().isEmpty()) {
                rv_product_details.setVisibility(View.GONE);
                tv_no_details.setVisibility(View.VISIBLE);
                return;
            }
            ArrayList<String> images = new ArrayList<>();
            for (ProductDetails product : data.getProduct_details()) {
                if (product.getSku_images() != null) {
                    images.addAll(product.getSku_images());
                }
            }
            if (!images.isEmpty()) {
                vp_product_images.setVisibility(View.VISIBLE);
                vp_product_images.setAdapter(new ProductImageSliderAdapter(getChildFragmentManager(), images));
            }
            rv_product_details.setAdapter(new ProductDetailAdapter(getContext(), data.getProduct_details()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
