/*
 * Gives a ViewPager one page per fragment of a list. getItem returns the fragment at the page's
 * position and getCount returns the list size, so the pages follow list order.
 */
package com.lanvatra.wtp.view.bar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvatra.wtp.fragment.BaseLanvatraFragment;

import java.util.List;

/**
 * One ViewPager page per fragment in the given list, in list order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseLanvatraFragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<BaseLanvatraFragment> fragments) {
        super(fm);
        // Kept as given, and getItem and getCount read it on each call.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
