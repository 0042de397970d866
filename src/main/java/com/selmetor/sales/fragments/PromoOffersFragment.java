package com.selmetor.sales.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.adapter.PromoOffersAdapter;
import com.selmetor.sales.controller.PromoOffersController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.PromoOffersData;

/**
 * Lists the sales promo offers for the logged-in user; each offer opens PromoDetailsFragment.
 */
public class PromoOffersFragment extends Fragment {
    private Context mContext;
    private SweetAlertDialog p_dialog;
    private RecyclerView rv_promo_offers;
    private TextView tv_no_record_found;

    public PromoOffersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo_offers, container, false);
        mContext = getContext();
        getActivity().setTitle(R.string.promo_offers);
        rv_promo_offers = view.findViewById(R.id.rv_promo_offers);
        tv_no_record_found = view.findViewById(R.id.tv_no_record_found);
        rv_promo_offers.setLayoutManager(new LinearLayoutManager(mContext));
        p_dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        p_dialog.setCancelable(false);
        p_dialog.show();
        new PromoOffersController(this, null, mContext, p_dialog).callSalesOffersApi();
        return view;
    }

    /**
     * Callback from PromoOffersController with the offers; an empty list shows the no-record text.
     */
    public void getSalesOffer(PromoOffersData data) {
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        if (data.getSales_offers() != null && data.getSales_offers().size() > 0) {
            tv_no_record_found.setVisibility(View.GONE);
            rv_promo_offers.setAdapter(new PromoOffersAdapter(mContext, data.getSales_offers()));
        } else {
            tv_no_record_found.setVisibility(View.VISIBLE);
        }
    }
}
