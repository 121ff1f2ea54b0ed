/*
 * Base adapter over a list of items for a list run by a ListViewController. It answers count, item
 * and id queries from the list and leaves row views to subclasses. The inflater is taken from the
 * controller's activity, so a controller with its activity is required when the adapter is built.
 */
package net.velbelix.android.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * ListView情景下的数据适配器
 * 
 * 内部包含一个ListViewController引用,可根据情况进行扩展调用
 * 
 * 可扩展实现公用的方法: 如时间格式化等
 * 
 */
public abstract class ItemListAdapter<Item> extends BaseAdapter {

	protected ListViewController listView = null;
	protected List<Item> itemList = null;
	protected LayoutInflater inflater;

	/**
	 * 构造器中需要初始化数据模型
	 * 
	 * @param listView
	 * @param model
	 */
	public ItemListAdapter(ListViewController listView, List<Item> model) {
		this.listView = listView;
		this.itemList = model;
		this.inflater = LayoutInflater.from(listView.getActivity());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so it gives 0 rows.
		return (itemList == null) ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {

		// The position must lie between 0 and getCount() - 1.
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted or removed, which is why
		// hasStableIds is false.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return (itemList == null) ? true : itemList.isEmpty();
	}

	public ListViewController getListView() {
		return this.listView;
	}

	public List<Item> getItemList() {
		return itemList;
	}

	/**
	 * 公共格式化时间方法
	 * 
	 * @param date
	 * @param pattern
	 */
	public String formatDate(Date date, String pattern) {
		// For a null date it returns a zero placeholder: the short form only when the pattern is
		// "yyyy-MM-dd", ignoring case, and the long form for any other pattern. pattern must be
		// non-null on that path. Formatting uses SimpleDateFormat with the default locale and time
		// zone.
		String dateFormatStr = "";
		if (date == null) {
			if (pattern.equalsIgnoreCase("yyyy-MM-dd")) {
				dateFormatStr = "0000-00-00";
			} else {
				dateFormatStr = "0000-00-00 00:00:00";
			}
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			dateFormatStr = sdf.format(date);
		}
		return dateFormatStr;
	}

	public Activity getActivity() {
		return getListView().getActivity();
	}

}
