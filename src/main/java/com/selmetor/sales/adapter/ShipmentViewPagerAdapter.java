/*
 * Supplies a two-tab ViewPager whose tabs, titled Received and Not Received, both show a
 * ShipmentStatusListFragment; the fragments are told apart only by the pos argument, 0 or 1.
 */
package com.selmetor.sales.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selmetor.sales.fragments.ShipmentStatusListFragment;
import com.selmetor.sales.model.data.ShipmentDetailsModel;

import java.util.ArrayList;

public class ShipmentViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<ShipmentDetailsModel> ary_bankList = new ArrayList<>();

    public ShipmentViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 or 1 returns null; getCount fixes the count at 2, so the pager
        // only asks for these two.
        Fragment frag = null;
        if (position == 0) {
            frag = new ShipmentStatusListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            frag.setArguments(bundle);
        } else if (position == 1) {
            frag = new ShipmentStatusListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same 0 and 1 order as getItem; any other position gets null.
        if (position == 0) {
            return "Received";
        } else if (position == 1) {
            return "Not Received";
        }
        return null;
    }
}
