package com.selmetor.sales.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.selmetor.sales.R;
import com.selmetor.sales.model.data.SalesOfferModel;

import java.util.ArrayList;

/**
 * One promo offer, picked by "pos" from the "promo_offer_detail_arraylist" argument.
 */
public class PromoDetailsFragment extends Fragment {

    public PromoDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo_details, container, false);
        getActivity().setTitle(R.string.promo_offers);
        ArrayList<SalesOfferModel> offers = getArguments().getParcelableArrayList("promo_offer_detail_arraylist");
        SalesOfferModel offer = offers.get(getArguments().getInt("pos"));
        ((TextView) view.findViewById(R.id.tv_promo_detail_title)).setText(offer.getPromo_title());
        ((TextView) view.findViewById(R.id.tv_promo_detail_validity)).setText("offer valid from "
                + offer.getPromo_start_date() + " to " + offer.getPromo_end_date());
        if (offer.getImage_path() != null) {
            Glide.with(getContext().getApplicationContext()).load(offer.getImage_path()).placeholder(R.drawable.promo_offers)
                    .error(R.drawable.promo_offers).into((ImageView) view.findViewById(R.id.iv_promo_detail));
        }
        return view;
    }
}
