/*
 * Shows the chat messages for groupId and userId, skipping messages of type 12, and pages forward
 * from the last message shown. initData loads the first set through listMsgsByUser and replaces
 * collection. getNewData fetches messages after the last shown id through listUserMsgsAfter and
 * appends them. onUpdate merges each batch according to DATA_INIT or DATA_NEW and keeps hasMore
 * and isLoading up to date. Scrolling to the end triggers getNewData. All loads run on the calling
 * thread, and setUserId should come before initData.
 */
package com.bravevel.patie.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.utils.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.velbelix.android.views.ListViewController;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class MessageCollectionListView extends ListViewController {

	/**
	 * A DATA_NEW batch shorter than this after filtering means no further pages exist.
	 */
	private static final int PAGE_NUM = 20;
	private static final int DATA_INIT = 1;
	private static final int DATA_NEW = 2;
	private static final int DATA_OLD = 3;

	private MessageCollectionListAdapter adapter;

	private ChatMsgStore chatMsgLogic;

	public List<ChatMsgModel> collection;

	/**
	 * Paging stops once this is false; onUpdate clears it when a batch comes back short or empty.
	 */
	private boolean hasMore = true;

	/**
	 * Blocks a second scroll-triggered load until onUpdate finishes the current one.
	 */
	private boolean isLoading = false;

	private String groupId;

	private String userId;

	private String myId;

	public List<ChatMsgModel> getCollection() {
		return collection;
	}

	public MessageCollectionListView(Activity delegate,
			PullToRefreshSwipeListView listView, String groupId) {
		super(delegate, listView);
		this.groupId = groupId;
		init();
	}

	private void init() {
		this.myId = Prefs.getUser(getActivity()).getUser_id();
		collection = new ArrayList<ChatMsgModel>();
		adapter = new MessageCollectionListAdapter(this, collection, groupId,
				DATA_INIT);
		setAdapter(adapter);

		// 去掉点击的渐变效果
		listView.setSelector(new BitmapDrawable());

		// 不做上拉刷新
		ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);

		chatMsgLogic = new ChatMsgStore(((BaseActivity) getActivity())
				.getHelper());
	}

	// 滚动的时候 加载下一页数据
	@Override
	public void onScrollToEnd(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScrollToTop(view, firstVisibleItem, visibleItemCount,
				totalItemCount);

		// Loads only when more may exist, nothing is loading and the list already holds at least
		// PAGE_NUM rows. A list of 12 rows never triggers paging.
		if (hasMore && !isLoading) {
			if (totalItemCount >= PAGE_NUM) {
				isLoading = true;
				getNewData();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu arg0, View arg1,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public void onItemClickListener(AdapterView<?> arg0, View arg1,
			int position, long arg3) {

	}

	// 长按事件
	@Override
	public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		return false;
	}

	/**
	 * Replaces the whole collection with every stored message for groupId and userId, minus type
	 * 12.
	 */
	public void initData() {

		List<ChatMsgModel> newCollection = new ArrayList<ChatMsgModel>();
		List<ChatMsgModel> temp = new ArrayList<ChatMsgModel>();
		List<ChatMsg> list = chatMsgLogic
				.listMsgsByUser(groupId, userId);

		for (int i = 0; i < list.size(); i++) {
			ChatMsg m = list.get(i);
			// messages of type 12 are left out
			if (m.getMsgType() == 12) {
				continue;
			}

			ChatMsgModel mm = new ChatMsgModel(m);
			temp.add(mm);
		}

		newCollection.clear();
		newCollection.addAll(temp);
		onUpdate(
				newCollection
						.toArray(new ChatMsgModel[newCollection.size()]),
				DATA_INIT);
	}

	public void getNewData() {
		List<ChatMsgModel> newCollection = new ArrayList<ChatMsgModel>();
		List<ChatMsgModel> temp = new ArrayList<ChatMsgModel>();

		ChatMsg form = new ChatMsg();
		form.setFromId(groupId);

		// The last shown message's id anchors the query; with an empty list, no id is set on the
		// form.
		if (collection.size() > 0) {
			form.setId(collection.get(collection.size() - 1).getId());
		}

		List<ChatMsg> list = chatMsgLogic
				.listUserMsgsAfter(form, userId);

		// Type 12 messages are dropped before the batch size is checked. If the store returns 20
		// rows and one is type 12, 19 remain, which is below PAGE_NUM, so hasMore becomes false.
		for (int i = 0; i < list.size(); i++) {
			// messages of type 12 are left out
			if (list.get(i).getMsgType() == 12) {
				continue;
			}
			ChatMsgModel mm = new ChatMsgModel(list.get(i));
			temp.add(mm);
		}

		newCollection.clear();
		newCollection.addAll(temp);

		onUpdate(
				newCollection
						.toArray(new ChatMsgModel[newCollection.size()]),
				DATA_NEW);
	}

	/**
	 * DATA_INIT replaces the list, or clears it when the batch is empty. DATA_NEW appends, and
	 * sets hasMore to false on a short or empty batch. Any other dataType only redraws.
	 */
	private void onUpdate(ChatMsgModel[] result, int dataType) {
		if (result != null && result.length > 0) {
			List<ChatMsgModel> data = new ArrayList<ChatMsgModel>(
					Arrays.asList(result));

			if (dataType == DATA_INIT) {
				collection.clear();
				collection.addAll(data);
			} else if (dataType == DATA_NEW) {
				collection.addAll(data);
				if (result.length < PAGE_NUM) {
					hasMore = false;
				}
			}
		} else {
			if (dataType == DATA_INIT) {
				collection.clear();
			} else if (dataType == DATA_NEW) {
				hasMore = false;
			}
		}
		adapter.notifyDataSetChanged();

		// Cleared after every update, empty batches included, so the next scroll can load again.
		isLoading = false;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
