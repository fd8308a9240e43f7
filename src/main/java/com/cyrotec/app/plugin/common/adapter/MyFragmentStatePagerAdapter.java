/*
 * Serves pages from the list it was given: the page at an index is the fragment at that index, and
 * the page count is the list size. As a state pager adapter, it may destroy pages that leave the
 * screen and keep only their saved state.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments.
 */
public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public MyFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
