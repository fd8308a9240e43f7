/*
 * Pager adapter over a list of fragments whose tab titles come from each fragment's arguments
 * under the TITLE key; updateData swaps the whole list and refreshes the pager.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyrotec.app.stat.pageevent.YmtFragmentPagerAdapter;

import java.util.List;

public class CommonFragmentAdapter extends YmtFragmentPagerAdapter {
    public static final String TITLE = "PageTitle";
    private List<Fragment> fragments;
    public CommonFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = getFragment(position);
        // Without arguments the title is ""; with arguments but no TITLE entry, getString returns
        // null.
        return fragment.getArguments() == null ? "" : fragment.getArguments().getString(TITLE);
    }

    public void updateData(List<Fragment> fragmentList) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list appear
        // after the next notifyDataSetChanged.
        fragments = fragmentList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments != null ? fragments.size() : 0;
    }
}
