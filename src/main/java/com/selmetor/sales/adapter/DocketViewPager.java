/*
 * Supplies the docket tabs to a ViewPager. Position 0 is a PendingDocketFragment titled "Pending &
 * Rework", and position 1 is a PendingDocketInTransitFragment titled "In Transit". Each new
 * fragment receives its tab index under the "fragmentPos" argument. getItem and getPageTitle build
 * only positions 0 and 1, returning null and "" for any other position, while the page count comes
 * from the caller.
 */
package com.selmetor.sales.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selmetor.sales.fragments.PendingDocketFragment;
import com.selmetor.sales.fragments.PendingDocketInTransitFragment;

public class DocketViewPager extends FragmentPagerAdapter {

    /**
     * Returned unchanged by getCount; it is not compared with the two pages getItem can build.
     */
    int tabCount;

    public DocketViewPager(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    /**
     * Return the Fragment associated with a specified position.
     * Create a new instance of fragment based on the selected position
     *
     * @param position can be 0 or 1
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A fresh Bundle is made on each call. FragmentPagerAdapter calls getItem only when the
        // FragmentManager does not already hold a fragment for that position.
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                bundle.putInt("fragmentPos", 0);
                fragment = new PendingDocketFragment();
                fragment.setArguments(bundle);
                return fragment;
            case 1:
                bundle.putInt("fragmentPos", 1);
                fragment = new PendingDocketInTransitFragment();
                fragment.setArguments(bundle);
                return fragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 or 1 keeps this empty title.
        String title = "";
        switch (position) {
            case 0:
                title = "Pending & Rework";
                break;
            case 1:
                title = "In Transit";
                break;
        }
        return title;
    }
}
