/*
 * Routes the pager's getItem to getFragment, so subclasses supply their pages through that one
 * method.
 */
package com.cyrotec.app.stat.pageevent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter whose pages come from getFragment(position).
 */
public abstract class YmtFragmentPagerAdapter extends FragmentPagerAdapter {

    public YmtFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Called only when the adapter has no fragment for the position yet; FragmentPagerAdapter
     * keeps the fragments it creates in the manager.
     */
    protected abstract Fragment getFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }
}
