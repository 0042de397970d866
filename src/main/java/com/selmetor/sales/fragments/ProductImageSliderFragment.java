package com.selmetor.sales.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.selmetor.sales.R;

/**
 * One page of ProductImageSliderAdapter: the image at "imgUrl", or the drawable "imgUrlInt" when
 * "intData" is set (it is also the placeholder while the URL loads).
 */
public class ProductImageSliderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_product_image_slider, container, false);
        Bundle bundle = getArguments();
        if (bundle.getBoolean("intData")) {
            imageView.setImageResource(bundle.getInt("imgUrlInt"));
        } else {
            Glide.with(this).load(bundle.getString("imgUrl")).placeholder(bundle.getInt("imgUrlInt")).into(imageView);
        }
        return imageView;
    }
}
