/*
 * Reports to an ImageGridAdapter whether its list is moving. Touch scrolling and flinging set the
 * adapter's scrolling flag; going idle clears the flag and redraws.
 */
package com.bravevel.patie.imagepicker.callback;

import android.widget.AbsListView;

import com.bravevel.patie.imagepicker.adapter.ImageGridAdapter;

public class AdapterScrollListener implements AbsListView.OnScrollListener {

	protected ImageGridAdapter adapter;

	public AdapterScrollListener(ImageGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			adapter.setScrolling(true);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			adapter.setScrolling(false);
			// The redraw runs only after the flag is cleared, so views bound while moving are
			// bound again with scrolling false.
			adapter.notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setScrolling(true);
			break;

		default:
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
