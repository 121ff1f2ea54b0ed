/*
 * Pager adapter that serves list fragments and their tab titles by position from two lists passed
 * in by the caller. The page count follows the fragment list, so the title list needs at least as
 * many entries.
 */
package com.bravevel.patie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bravevel.patie.fragment.BaseListFragment;

import java.util.List;

public class FragmentTabAdapter2 extends android.support.v4.app.FragmentPagerAdapter {
	private List<BaseListFragment> fragments;
	private List<String> titles;

	public FragmentTabAdapter2(FragmentManager fm, List<BaseListFragment> fragmentList,List<String> titleList) {
		super(fm);
		this.fragments = fragmentList;
		this.titles = titleList;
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
		// Uses the same position index as getItem.
		return titles.get(position);  
    }
}
