/*
 * Pager adapter that serves pages from a fixed fragment list, with optional tab titles taken from
 * a parallel list.
 */
package com.bravevel.patie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class FragmentTabAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<Fragment> fragments;

    private List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles) {
        super(fm);
        fragments = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty title list gives no titles; otherwise the list must have an entry for
        // every page position.
        return titles != null && titles.size() > 0 ? titles.get(position) : null;
    }
}
