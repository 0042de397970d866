/*
 * Lists promotional sales offers as cards with a title, a validity range and a banner image loaded
 * by Glide. Tapping a card's details button replaces the host activity's content frame with a
 * promo details fragment. That fragment receives the full offer list and the tapped position so it
 * can pick the offer itself. The host context must be an AppCompatActivity for that replacement.
 */
package com.selmetor.sales.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selmetor.sales.R;
import com.selmetor.sales.fragments.PromoDetailsFragment;
import com.selmetor.sales.model.data.PromoOffersData;
import com.selmetor.sales.model.data.SalesOfferModel;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

public class PromoOffersAdapter extends RecyclerView.Adapter<PromoOffersAdapter.MyViewHolder> {

    private static final String TAG = "PromoOffersAdapter";

    private ArrayList<SalesOfferModel> salesOfferModelArrayList;

    private PromoDetailsFragment promoDetailsFragment;

    private PromoOffersData promoOffersData;

    /**
     * Used both for Glide's application context and, cast to AppCompatActivity, for the fragment
     * manager on click.
     */
    private Context mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_promo_offer_title,tv_promo_offer_note;
        public LinearLayout ll_CA_FA_details,ll_ca_cases;

        public ImageView iv_PromoOffer;

        public Button btn_PromoOffer_view_details;


        public MyViewHolder(View view) {
            super(view);

            tv_promo_offer_title =(TextView) view.findViewById(R.id.tv_promo_offer_title);
            tv_promo_offer_note =(TextView) view.findViewById(R.id.tv_promo_offer_note);

            iv_PromoOffer =(ImageView) view.findViewById(R.id.iv_PromoOffer);
            btn_PromoOffer_view_details =(Button) view.findViewById(R.id.btn_PromoOffer_view_details);
        }
    }


    public PromoOffersAdapter(Context mContext, ArrayList<SalesOfferModel> salesOfferModelArrayList) {
        this.mContext = mContext;
        this.salesOfferModelArrayList = salesOfferModelArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_promo_offers, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        holder.tv_promo_offer_title.setText(""+salesOfferModelArrayList.get(position).getPromo_title());
        // The dates are joined as given, so the note reads offer valid from START to END with each
        // value in whatever form the model holds.
        holder.tv_promo_offer_note.setText("offer valid from "+salesOfferModelArrayList.get(position).getPromo_start_date()+" to "+salesOfferModelArrayList.get(position).getPromo_end_date());

        // The image is loaded only when a path exists.
        if (salesOfferModelArrayList.get(position).getImage_path() != null) {
            // The promo_offers drawable stands in while the image loads and on failure, and with
            // both Glide caches off every bind fetches the image again instead of showing a stored
            // copy.
            Glide.with(mContext.getApplicationContext())
                    .load("" + salesOfferModelArrayList.get(position).getImage_path())
                    .placeholder(R.drawable.promo_offers)
                    .error(R.drawable.promo_offers)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.iv_PromoOffer);
        }




        holder.btn_PromoOffer_view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment fragment = new PromoDetailsFragment();
                Bundle args = new Bundle();

                ConstantUtils.logE(TAG, "pos: " + position);
                // The whole list travels with the fragment, which this call allows only because
                // SalesOfferModel is Parcelable; the position says which entry to show.
                args.putParcelableArrayList("promo_offer_detail_arraylist", salesOfferModelArrayList);
                // This is the position captured at bind time, so it is the index the row had when
                // it was last bound.
                args.putInt("pos", position);

                fragment.setArguments(args);
                FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // The details fragment replaces whatever occupies the content frame, and the
                // transaction is not added to the back stack.
                ft.replace(R.id.content_frame, fragment);
                ft.commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return salesOfferModelArrayList.size();
    }



}
