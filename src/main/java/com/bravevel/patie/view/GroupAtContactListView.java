/*
 * Holds the @-mention contact list and passes its data to GroupAtContactListAdapter, which draws
 * rows and handles taps. initData shows a whole list, and searchData shows the contacts whose
 * formatted display name contains the query. Both refill the shared collection, call the adapter's
 * updateList so the "all" entry stays on top, and scroll to the first row. Item clicks and long
 * presses do nothing here, because each row's own click area handles the pick.
 */
package com.bravevel.patie.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bravevel.patie.R;
import com.bravevel.patie.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.ListViewController;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import net.sourceforge.pinyin4j.PinyinHelper;

public class GroupAtContactListView extends ListViewController {
    
    private GroupAtContactListAdapter adapter;
    private List<ContactModel> collection;
	/**
	 * Inflated once in init; getEmptyView lets callers change what appears when no contact
	 * matches.
	 */
	View emptyView;
    public View getEmptyView() {
		return emptyView;
	}

	public GroupAtContactListView(Activity delegate, PullToRefreshSwipeListView listView) {
		super(delegate,listView);
        init();
    }


	private void init() {
        emptyView = LayoutInflater.from(this.getActivity()).inflate(R.layout.list_view_empty, null);
        listView.setEmptyView(emptyView);
        collection = new ArrayList<ContactModel>();
        adapter = new GroupAtContactListAdapter(this, collection);
        this.setAdapter(adapter);
        listView.setSelector(new BitmapDrawable());
        // Pull-to-refresh is off; the list changes only through initData and searchData.
        ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onScrollToEnd(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScrollToEnd(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
    	
    }


    @Override
    public boolean OnItemLongClickListener(AdapterView<?> parent, View view, int selectedPosition, final long id) {
        // Returning false leaves long presses unconsumed; nothing happens on them.
        return false;
    }

    /**
     * Unlike searchData in the group list, this copies regionalList without clearing or changing
     * it.
     */
    public void initData(List<ContactModel> regionalList) {
		collection.clear();
		collection.addAll(regionalList);
		listView.setSelection(0);
		adapter.updateList();
	}
    
    public void searchData(List<ContactModel> groupList, String searchContact) {
		collection.clear();
		// With a blank query or an empty source list, all of groupList is shown.
		if (searchContact != null && !"".equals(searchContact) && groupList != null && groupList.size() > 0) {
			String formatSearchContact = "";
			for (int i = 0; i < searchContact.length(); i++) {
				char firstChar = searchContact.charAt(i);
				String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
				System.out.println(print);
				// Characters that pinyin4j can give a Chinese reading for are kept as typed, and
				// all others are lower-cased, so the query "Li" becomes "li".
				if (print != null) {
					formatSearchContact += String.valueOf(firstChar);
				} else {
					formatSearchContact += String.valueOf(firstChar).toLowerCase();
				}
			}

			for (ContactModel contactModel : groupList) {
				// Substring test against the lower-cased display name, so a query can match
				// mid-name.
				if (contactModel.getFormatLowerShowName().indexOf(formatSearchContact) != -1) {
					collection.add(contactModel);
				}
			}
		} else {
			collection.addAll(groupList);
		}
		// updateList sorts the filtered results too, so an "all" entry that matches stays first.
		adapter.updateList();
		listView.setSelection(0);
	}

}
