/*
 * Pages through a list of slide fragments and can swap a page's fragment for the one now in the
 * list. getItemPosition always returns POSITION_NONE, so notifyDataSetChanged makes the pager
 * instantiate every shown page again. If setNeedsUpdate(true) was called first, instantiateItem
 * replaces the fragment the base class supplies with the list's fragment at that position.
 */
package com.bravevel.patie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.bravevel.patie.fragment.PostSlideFragment;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<PostSlideFragment> fragments;

    private FragmentManager fragmentManager;

    private boolean needsUpdate;

    public FragmentListPagerAdapter(FragmentManager fm, List<PostSlideFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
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
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        return FragmentPagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object returnFg;
        // The base class returns the fragment already in the manager for this position, found by
        // tag, or creates it through getItem. That fragment is removed and the list's fragment is
        // added under the same tag and container id, so later lookups by tag find the new one. The
        // transaction, removal included, is committed only when the new fragment is not yet added.
        if (needsUpdate) {
            // 用列表中的新Fragment替换旧Fragment，沿用旧的tag
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            Fragment newFragment = fragments.get(position);
            returnFg = newFragment;
            if (!newFragment.isAdded()) {
                ft.add(container.getId(), newFragment, tag);
                ft.attach(newFragment);
                ft.commit();
            }
        } else {
            returnFg = super.instantiateItem(container, position);
        }
        return returnFg;

    }

    /**
     * The flag stays as set until changed here; while true, every instantiateItem call does the
     * swap.
     */
    public void setNeedsUpdate(boolean flag_updateFm) {
        needsUpdate = flag_updateFm;
    }
}
