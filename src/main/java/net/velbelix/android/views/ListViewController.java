/*
 * Wraps a ListView, either a plain one or the one inside a pull-to-refresh widget, and routes its
 * item click, long click, context menu and scroll events to overridable methods. Each constructor
 * stores the activity and the list, then installs all four listeners in onInitialize; setting
 * those listeners elsewhere on the same ListView would replace this routing. Scrolling calls
 * onScrollToEnd while the last row is visible during a scroll, and onScrollToTop while the first
 * row is visible. getAdapter unwraps the header/footer wrapper that ListView adds.
 */
package net.velbelix.android.views;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import net.velbelix.android.views.pullview.PullToRefreshListView;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * 列表控制器,主要用以统一接管列表选项内部的触发事件.
 * 
 * 包含上下文切换菜单事件,列表选项点击事件,ITEM长按事件,滚动事件等
 * 
 * 
 * 子类需要重写的方法:
 * 
 * {@link #onCreateContextMenu(ContextMenu, View, ContextMenu.ContextMenuInfo)}
 * 
 * {@link #onItemClickListener(AdapterView, View, int, long)}
 * 
 * {@link #OnItemLongClickListener(AdapterView, View, int, long)}
 * 
 * 可根据需要选择性重写滚动事件: {@link #onScrollToEnd(AbsListView, int, int, int)}
 * 
 * {@link #onScrollToTop(AbsListView, int, int, int)}
 * 
 * 
 */
public abstract class ListViewController {

	/**
	 * Only the constructor taking the matching widget sets this; otherwise it stays null.
	 */
	protected PullToRefreshListView ptrListView = null;
	protected PullToRefreshSwipeListView ptrSwipeListView = null;
	protected ListView listView = null;
	protected Activity activity = null;

	public ListViewController(Activity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
		// Runs after listView is assigned, because every listener is installed on it.
		onInitialize();
	}

	public ListViewController(Activity activity,
			PullToRefreshListView pullToRefreshListView) {
		this.activity = activity;
		// The refreshable view of the pull-to-refresh widget is a ListView.
		this.listView = pullToRefreshListView.getRefreshableView();
		this.ptrListView = pullToRefreshListView;
		onInitialize();
	}

	public ListViewController(Activity activity,
			PullToRefreshSwipeListView pullToRefreshListView) {
		this.activity = activity;
		this.listView = pullToRefreshListView.getRefreshableView();
		this.ptrSwipeListView = pullToRefreshListView;
		onInitialize();
	}

	public Activity getActivity() {
		return this.activity;
	}

	/**
	 * Set by the scroll listener. It starts idle, so onScrollToEnd waits until the list has
	 * actually been scrolled.
	 */
	protected int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	private void onInitialize() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemClickListener(parent, view, position, id);
			}
		});

		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				ListViewController.this.onCreateContextMenu(menu, v, menuInfo);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 20 rows, first visible row 15 and 5 visible, 15 + 5 = 20, so the
				// end is reached. totalItemCount != 0 excludes an empty list, where 0 + 0 = 0, and
				// the state check skips onScroll calls made while the list is idle. onScroll fires
				// repeatedly while the end stays visible, so one scroll can call onScrollToEnd
				// many times.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount != 0
						&& mScrollState != SCROLL_STATE_IDLE) {
					onScrollToEnd(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}

				// There is no scroll-state check here, so this fires on every onScroll call while
				// row 0 is visible, idle or not.
				if (firstVisibleItem == 0) {
					onScrollToTop(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		});

		// ITEM长按事件
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The returned value tells ListView whether the long press was consumed. true
				// stops the context menu from opening.
				return OnItemLongClickListener(parent, view, position, id);
			}

		});

	}

	/**
	 * 设置列表选项内容的适配器.
	 * 
	 * 初始化之前需要初始化适配器的模型
	 * 
	 * @param listAdapter
	 */
	public void setAdapter(ItemListAdapter<?> listAdapter) {
		// Only ItemListAdapter is accepted, so getAdapter can cast back. When header or footer
		// views exist, ListView wraps this adapter in a HeaderViewListAdapter.
		listView.setAdapter(listAdapter);
	}

	/**
	 * 索引不包含头部ITEM索引
	 * 
	 * @return
	 */
	public ItemListAdapter<?> getAdapter() {
		/*
		 * 如果存在头部ITEM或者底部ITEM,则需要做强制类型转换 HeaderViewListAdapter
		 */
		if (listView.getHeaderViewsCount() > 0
				|| listView.getFooterViewsCount() > 0) {
			if (listView.getAdapter() == null) {
				return (ItemListAdapter<?>) listView.getAdapter();
			} else {
				// With header or footer views, ListView returns a HeaderViewListAdapter, so the
				// adapter given to setAdapter is unwrapped here.
				return (ItemListAdapter<?>) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
			}
		}
		return (ItemListAdapter<?>) listView.getAdapter();
	}

	/**
	 * Show ITEM context selector.
	 * 
	 * ListView显示上下文菜单事件的触发.
	 * 
	 * @param menu
	 * @param v
	 * @param menuInfo
	 */
	public abstract void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo);

	/**
	 * ITEM点击事件处理
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public abstract void onItemClickListener(AdapterView<?> parent, View view,
			int position, long id);

	/**
	 * 滚动到最底部事件
	 * 
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	public void onScrollToEnd(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	/**
	 * ListView条目长按事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @return
	 */
	public abstract boolean OnItemLongClickListener(AdapterView<?> parent, View view,
			int position, long id);

	/**
	 * 滚动到顶部事件
	 * 
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	public void onScrollToTop(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 设置某个条目在顶部的可见位置
	 * 
	 * @param section
	 * @param position
	 */
	public void setSelectionFromTop(final int section, final int position) {
		// Passed straight to ListView: the first argument is the adapter position and the second
		// is the distance in pixels from the list's top edge.
		listView.setSelectionFromTop(section, position);
	}

	/**
	 * 获取真实的ListView
	 * 
	 * @return
	 */
	public ListView getRealListView() {
		return listView;
	}

	public void showToast(String string) {
		// Uses the stored activity as the context, with the short duration.
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int stringID) {
		Toast.makeText(getActivity(), stringID, Toast.LENGTH_SHORT).show();
	}

}
