package net.velbelix.android.views.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh holder of the ListView of the app's swipeable lists (chat sessions, groups,
 * members, stickers).
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<ListView> {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		// The pull header is the list's first row, so item positions start at 1. Pulling is
		// never turned on in the app, so the header stays empty and takes no height.
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}
}
