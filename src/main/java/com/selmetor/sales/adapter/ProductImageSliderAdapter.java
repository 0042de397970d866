/*
 * Feeds a pager with image fragments, built either from image URL strings or from drawable
 * resource ids. Whichever constructor is used, the other list is set to empty, and each page gets
 * both values plus the flag that says which one to use.
 */
package com.selmetor.sales.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selmetor.sales.R;
import com.selmetor.sales.fragments.ProductImageSliderFragment;

import java.util.ArrayList;

public class ProductImageSliderAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> imgUrlArraylist;
    private ArrayList<Integer> imgUrlArraylistInt;
    private Boolean intData = false;


    public ProductImageSliderAdapter(FragmentManager fm, ArrayList<String> imgUrlArraylist) {
        super(fm);
        this.imgUrlArraylist = imgUrlArraylist;
        imgUrlArraylistInt = new ArrayList<>();
    }

    /**
     * The flag given here decides which bundle value the page reads; the string-list constructor
     * leaves it false.
     */
    public ProductImageSliderAdapter(FragmentManager fm, ArrayList<Integer> imgUrlArraylist, Boolean intData) {
        super(fm);
        this.imgUrlArraylist = new ArrayList<>();
        this.imgUrlArraylistInt = imgUrlArraylist;
        this.intData = intData;
    }


    @Override
    public Fragment getItem(int i) {
        Fragment fragment = new ProductImageSliderFragment();
        try {
            Bundle bundle = new Bundle();
            // An index past a list's end falls back to an empty URL or the launcher icon, so
            // reading the unused list never throws.
            bundle.putString("imgUrl", imgUrlArraylist.size()>i?imgUrlArraylist.get(i) : "");
            bundle.putInt("imgUrlInt", imgUrlArraylistInt.size()>i ? imgUrlArraylistInt.get(i): R.mipmap.ic_launcher);
            bundle.putBoolean("intData", intData);
            fragment.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The URL list wins when it has entries; otherwise the resource list sets the page count,
        // and with both empty there are no pages.
        if (imgUrlArraylist != null && imgUrlArraylist.size() > 0) {
            return imgUrlArraylist.size();
        } else if (imgUrlArraylistInt != null && imgUrlArraylistInt.size() > 0) {
            return imgUrlArraylistInt.size();
        } else {
            return 0;
        }
    }
}
