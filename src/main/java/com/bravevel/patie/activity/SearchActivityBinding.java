/*
 * Binds a SearchActivity's cancel area, search box, history title, history RecyclerView,
 * empty-history tip, background image and search layout view. Only the cancel area gets a
 * listener, which calls the activity's no-argument onClick(). That view is also kept in
 * cancelActionView so unbind() can detach it after nulling the seven target fields.
 */
package com.bravevel.patie.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SearchActivityBinding<T extends SearchActivity> implements Unbinder {
	protected T target;

	private View cancelActionView;

	public SearchActivityBinding(T target, Finder finder, Object source) {
		this.target = target;

		View view;
		view = finder.findRequiredView(source, R.id.cancel_action, "field 'cancelAction' and method 'onClick'");
		// The listener goes on the LinearLayout itself, not on a child view inside it.
		target.cancelAction = finder.castView(view, R.id.cancel_action, "field 'cancelAction'", LinearLayout.class);
		cancelActionView = view;
		cancelActionView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick();
			}
		});
		target.activitySearchEditSearch = finder.findRequiredViewAsType(source, R.id.activity_search_edit_search, "field 'activitySearchEditSearch'", com.bravevel.patie.widget.CustomEditText.class);
		target.searchHistoryTitle = finder.findRequiredViewAsType(source, R.id.search_history_title, "field 'searchHistoryTitle'", TextView.class);
		target.searchHistoryList = finder.findRequiredViewAsType(source, R.id.search_history_list, "field 'searchHistoryList'", RecyclerView.class);
		target.noSearchHistoryTips = finder.findRequiredViewAsType(source, R.id.no_search_history_tips, "field 'noSearchHistoryTips'", TextView.class);
		target.searchBg = finder.findRequiredViewAsType(source, R.id.search_bg, "field 'searchBg'", FrescoImageView.class);
		// Kept as a plain View, so no cast is done.
		target.searchLayout = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
	}

	@Override
	 public void unbind() {
		T target = this.target;
		// A second unbind() throws here because this.target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.cancelAction = null;
		target.activitySearchEditSearch = null;
		target.searchHistoryTitle = null;
		target.searchHistoryList = null;
		target.noSearchHistoryTips = null;
		target.searchBg = null;
		target.searchLayout = null;

		cancelActionView.setOnClickListener(null);
		cancelActionView = null;

		this.target = null;
	}
}
