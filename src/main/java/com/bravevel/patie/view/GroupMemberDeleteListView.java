/*
 * Lists a group's members so the user can tick the ones to remove, while the user's own row cannot
 * be ticked. getData loads the members on a background thread. Each member gets the avatar from
 * its person record and a name from the group remark. The result is stored in allCollection and
 * shown through collection. filterData narrows what is shown without touching allCollection.
 * Selection flags sit on the shared model objects, so they survive filtering, and updateBtnOk
 * counts them to label and enable btnOK. setGroupId must be called before getData, and setBtnOK
 * before the first click.
 */
package com.bravevel.patie.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.GroupMemberModel;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.PatieUtils;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.ListViewController;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class GroupMemberDeleteListView extends ListViewController {

	private GroupMemberDeleteListAdapter adapter;

	/**
	 * The adapter is bound to this list object itself, so its contents are replaced in place and
	 * never the reference. allCollection holds every member loaded for the group, and collection
	 * holds the filtered subset on screen.
	 */
	private List<GroupMemberModel> collection;
	private List<GroupMemberModel> allCollection;

	private String groupId;
	
	private TextView btnOK;

	private String myId;
	
	private GroupMemberDao groupMemberLogic;
	
	private PersonDao personLogic;

	@Override
	public BaseActivity getActivity() {
		return (BaseActivity) super.getActivity();
	}

	public GroupMemberDeleteListView(Activity delegate,
			PullToRefreshSwipeListView listView) {
		super(delegate, listView);
		// Read once at construction; click handling compares each row's user id against it to keep
		// the user from selecting themselves.
		myId = Prefs.getUser(getActivity()).getUser_id();
		groupMemberLogic = new GroupMemberDao(
				getActivity().getHelper());
		personLogic = new PersonDao(getActivity()
				.getHelper());
		init();
	}

	private void init() {
		allCollection = new ArrayList<GroupMemberModel>();
		collection = new ArrayList<GroupMemberModel>();
		// Because the adapter shares collection, onUpdate only has to refill that list and call
		// notifyDataSetChanged to redraw.
		adapter = new GroupMemberDeleteListAdapter(this, collection);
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
	 * Click positions run one ahead of collection indices, so row p is collection.get(p - 1). A
	 * row whose user id equals myId, or starts with myId and "@", is ignored, as "123@host" is for "123".
	 */
	@Override
	public void onItemClickListener(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		// 单击事件操作
		
		String rowUserId = collection.get(position - 1).getUserId();
		if(rowUserId.equals(myId) || rowUserId.startsWith(myId + "@")){
			return ;
		}
		
		// Flips the flag on the model object, which is the same instance held in allCollection, so
		// updateBtnOk sees the change.
		if (collection.get(position - 1).isSelected()) {
			collection.get(position - 1).setSelected(false);
		} else {
			collection.get(position - 1).setSelected(true);
		}
		adapter.notifyDataSetChanged();
		
		updateBtnOk();
	}

	/**
	 * Counts selections across allCollection rather than the filtered collection, so members
	 * hidden by a filter still count. With two members ticked and one of them filtered out, the
	 * button still reads "移除(2)". With none ticked, the button is disabled and greyed. btnOK must
	 * already be set.
	 */
	private void updateBtnOk(){
		
		int num = 0;
		for (int i = 0; i < allCollection.size(); i++) {
			if (allCollection.get(i).isSelected() == true) {
				num++;
			}
		}
		
		if (num > 0) {
				btnOK.setText("移除(" + num + ")");
				btnOK.setEnabled(true);
				btnOK.setTextColor(getActivity().getResources().getColor(R.color.white));
		}else{
				btnOK.setText("移除");
				btnOK.setEnabled(false);
				btnOK.setTextColor(getActivity().getResources().getColor(R.color.text_sub_color_tip));
		}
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
	 * A blank term restores the full list. Otherwise the match is a case-sensitive substring test
	 * on the name, so "an" keeps "Dan" but not "DAN". Selections are kept, because the filtered
	 * list holds the same model objects.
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
			List<GroupMemberModel> newCollection = new ArrayList<GroupMemberModel>();

			// Runs off the UI thread and reads members for the current groupId through the DAOs
			// built in the constructor.
			List<GroupMember> results = groupMemberLogic.getGroupMembers(groupId);
			for (int i = 0; i < results.size(); i++) {
				GroupMemberModel m = new GroupMemberModel(results.get(i));

				Person p = personLogic.findByJid(m
						.getUserId());
				// Members with no person record keep whatever avatar the GroupMemberModel
				// constructor set.
				if (p != null) {
					m.setAvatar(p.getProfilephoto());
				} 
				m.setName(groupMemberLogic.getRemarkName(groupId,
						m.getUserId()));
				newCollection.add(m);
			}

			return newCollection;
		}

		@Override
		protected void onPostExecute(List<GroupMemberModel> result) {
			super.onPostExecute(result);
			// Runs on the UI thread. It replaces the contents of allCollection with fresh model
			// objects and then shows the whole result, which drops any active filter.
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
	 * A null or empty result leaves the list empty; either way the adapter is notified.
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

	public TextView getBtnOK() {
		return btnOK;
	}

	public void setBtnOK(TextView btnOK) {
		this.btnOK = btnOK;
	}

	/**
	 * Returns the live list rather than a copy, so callers can read which members are selected.
	 */
	public List<GroupMemberModel> getAllCollection() {
		return allCollection;
	}

}
