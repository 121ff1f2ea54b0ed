/*
 * Shows a group's members read-only, with the group admin moved to the top, and opens a member's
 * guest page on tap. getData runs GetDataTask in the background. The task looks up the group
 * record to learn the admin and builds a model for each member with avatar and remark name.
 * onPostExecute then fills allCollection and the displayed collection. filterData narrows the
 * display by a name substring over allCollection. setGroupId must be called before getData.
 */
package com.bravevel.patie.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.GroupMemberModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.ListViewController;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class GroupMemberListView extends ListViewController {

	private GroupMemberListAdapter adapter;

	private List<GroupMemberModel> collection;
	private List<GroupMemberModel> allCollection;

	private String groupId;

	/**
	 * Built in field initializers, which Java runs right after super(delegate, listView) and
	 * before init().
	 */
	public GroupMemberDao groupMemberLogic = new GroupMemberDao(
			getActivity().getHelper());

	public PersonDao personLogic = new PersonDao(getActivity()
			.getHelper());

	@Override
	public BaseActivity getActivity() {
		return (BaseActivity) super.getActivity();
	}

	public GroupMemberListView(Activity delegate,
			PullToRefreshSwipeListView listView) {
		super(delegate, listView);
		init();
	}

	private void init() {
		allCollection = new ArrayList<GroupMemberModel>();
		collection = new ArrayList<GroupMemberModel>();
		adapter = new GroupMemberListAdapter(this, collection);
		setAdapter(adapter);

		// 去掉点击的渐变效果
		listView.setSelector(new BitmapDrawable());

		// 不做上拉刷新
		ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onScrollToEnd(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScrollToEnd(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	@Override
	public void onCreateContextMenu(ContextMenu arg0, View arg1,
			ContextMenu.ContextMenuInfo arg2) {
	}

	/**
	 * Tapping the first member row gives position 1, which is collection index 0. The local name
	 * of the member's JID is parsed as a long, and a name that is not numeric makes Long.parseLong
	 * throw NumberFormatException.
	 */
	@Override
	public void onItemClickListener(final AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		// 单击事件操作
		IntentNavigator.openGuestMain(getActivity(),
				Long.parseLong(JID.getName(collection.get(position - 1)
						.getUserId())));
	}

	// 长按事件
	@Override
	public boolean OnItemLongClickListener(final AdapterView<?> arg0,
			View arg1, int arg2, long arg3) {
		return false;
	}

	public void getData() {
		new GetDataTask().execute();
	}

	/**
	 * A blank term shows all members. Otherwise rows are kept by a case-sensitive substring match
	 * on the name.
	 */
	public void filterData(String term) {
		if (PatieUtils.isBlank(term)) {
			onUpdate(allCollection);
		} else {
			List<GroupMemberModel> data = new ArrayList<GroupMemberModel>();

			for (int i = 0; i < allCollection.size(); i++) {
				if (allCollection.get(i).getName().contains(term)) {
					data.add(allCollection.get(i));
				}
			}

			onUpdate(data);
		}
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<GroupMemberModel>> {

		@Override
		protected List<GroupMemberModel> doInBackground(Void... params) {

			// Takes its own helper from OpenHelperManager only for the group lookup and releases
			// it right after, pairing each getHelper with one releaseHelper. The member DAOs use
			// the activity's helper instead.
			DatabaseHelper helper = OpenHelperManager.getHelper(
					getActivity(),
					DatabaseHelper.class);
			GroupsDao groupsLogic = new GroupsDao(
					helper);

			// The lookup key is the local name of groupId with a fixed domain suffix appended.
			Groups groups = groupsLogic.findGroupByGroupId(JID
					.getName(groupId) + "@im.example");
			OpenHelperManager.releaseHelper();

			List<GroupMemberModel> newCollection = new ArrayList<GroupMemberModel>();
			List<GroupMember> results = groupMemberLogic
					.getGroupMembers(groupId);
			for (int i = 0; i < results.size(); i++) {
				GroupMemberModel m = new GroupMemberModel(results.get(i));

				Person p = personLogic.findByJid(m
						.getUserId());
				if (p != null) {
					m.setAvatar(p.getProfilephoto());
				}

				m.setName(groupMemberLogic.getRemarkName(groupId,
						m.getUserId()));

				// the group admin goes first
				if (JID.getName(groups.getAdmin()).equals(
						JID.getName(m.getUserId()))) {
					// Admin and member are compared by JID local name, so a differing domain or
					// resource part still matches. With members A, B and C where B is admin, the
					// result is B, A, C.
					newCollection.add(0, m);
				} else {
					newCollection.add(m);
				}
			}

			return newCollection;
		}

		@Override
		protected void onPostExecute(List<GroupMemberModel> result) {
			super.onPostExecute(result);
			// Runs on the UI thread. It replaces the full list and shows it all, which clears any
			// active filter.
			allCollection.clear();
			allCollection.addAll(result);
			onUpdate(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * A null or empty result leaves an empty list; the adapter is notified in both cases.
	 */
	private void onUpdate(List<GroupMemberModel> result) {
		collection.clear();
		if (result != null && result.size() > 0) {
			collection.addAll(result);
		}
		adapter.notifyDataSetChanged();
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
