/*
 * Supplies shipment tabs to a ViewPager: position 0 is the pending list and position 1 the
 * in-transit list, each told its index through a fragmentPos argument. The tab count comes from
 * the constructor, while only positions 0 and 1 produce a fragment and a title.
 */
package com.selmetor.sales.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selmetor.sales.fragments.PendingShipmentFragment;
import com.selmetor.sales.fragments.PendingShipmentInTransitFragment;

public class ShipmentViewPager extends FragmentPagerAdapter {
    int tabCount;

    public ShipmentViewPager(FragmentManager fm, int count) {
        super(fm);
        this.tabCount = count;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Positions other than 0 and 1 return null, so the count given to the constructor is
        // expected to be 2 or less.
        switch (position) {
            case 0:
                bundle.putInt("fragmentPos", 0);
                Fragment fragment1 = new PendingShipmentFragment();
                fragment1.setArguments(bundle);
                return fragment1;
            case 1:
                bundle.putInt("fragmentPos", 1);
                Fragment fragment2 = new PendingShipmentInTransitFragment();
                fragment2.setArguments(bundle);
                return fragment2;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Any other position keeps the empty title.
        String title = "";
        switch (position) {
            case 0:
                title = "Pending";
                break;
            case 1:
                title = "In Transit";
                break;
        }
        return title;
    }
}
