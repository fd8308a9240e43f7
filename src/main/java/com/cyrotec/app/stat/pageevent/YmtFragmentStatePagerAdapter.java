/*
 * Routes the pager's getItem to getFragment for a FragmentStatePagerAdapter.
 */
package com.cyrotec.app.stat.pageevent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * State-keeping pager adapter whose pages come from getFragment(position).
 */
public abstract class YmtFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public YmtFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * May be called again for a position whose fragment was destroyed off screen; it must return a
     * new fragment, which then gets the saved state restored.
     */
    protected abstract Fragment getFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }
}
