/*
 * Binds the search result screen's three tab radio buttons, their radio group, the pager and the
 * background image to a SearchResultActivity, and clears them on unbind. Each lookup is required,
 * so a layout missing any of these ids fails in the constructor rather than leaving a field null.
 */
package com.bravevel.patie.activity;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SearchResultActivity_ViewBinding<T extends SearchResultActivity> implements Unbinder {
	protected T target;

	public SearchResultActivity_ViewBinding(T target, Finder finder, Object source) {
		this.target = target;

		target.tabPost = finder.findRequiredViewAsType(source, R.id.tab_post, "field 'tabPost'", RadioButton.class);
		target.tabCloudMeeting = finder.findRequiredViewAsType(source, R.id.tab_cloud_meeting, "field 'tabCloudMeeting'", RadioButton.class);
		target.tabCloudGuest = finder.findRequiredViewAsType(source, R.id.tab_cloud_guest, "field 'tabCloudGuest'", RadioButton.class);
		// The pager is looked up under the contentPanel id, so the ViewPager in the layout must
		// carry that id.
		target.viewPager = finder.findRequiredViewAsType(source, R.id.contentPanel, "field 'viewPager'", ViewPager.class);
		target.tabGroup = finder.findRequiredViewAsType(source, R.id.tab_group, "field 'tabGroup'", RadioGroup.class);
		target.searchResultbg = finder.findRequiredViewAsType(source, R.id.search_result_bg, "field 'searchResultbg'", FrescoImageView.class);
	}

	@Override
	 public void unbind() {
		T target = this.target;
		// Unbinding twice throws, because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tabPost = null;
		target.tabCloudMeeting = null;
		target.tabCloudGuest = null;
		target.viewPager = null;
		target.tabGroup = null;
		target.searchResultbg = null;

		this.target = null;
	}
}
