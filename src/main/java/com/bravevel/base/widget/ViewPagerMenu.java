/*
 * A horizontal tab bar for a pager. setMenuItems inflates one equally weighted item per title,
 * each with a label, a checkbox drawn with the item's icon and a hidden tip badge. bindViewPager
 * installs a page-change listener that repaints the selection and forwards each event to the
 * listener set through setOnPageChangeListener. Tapping an item moves the pager to that index
 * without animation. The notice and tip methods address badges by fixed child positions 0 to 3, so
 * at least four items must exist first.
 */
package com.bravevel.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.base.R;

import java.util.List;

/**
 * 在你的布局中使用这个视图，只定义一个空布局即可。
 * setMenuItems()函数传入导航按钮上的文字
 * setSelectedItem()通过定位来选择按钮
 * setOnPageChangeListener()监听视图改变事件
 * 
 */
public class ViewPagerMenu extends LinearLayout {

	private List<String> titles;
	private List<Integer> icons;
	/**
	 * Read by the item click listeners, so clicks need bindViewPager to have run first.
	 */
	public MainActivityViewPager viewPager;

	
	private int visibleTabCount = 5;
	
	private static final int unselectedColor = R.color.white;
	private static final int selectedColor = R.color.style_color_main;
	
	public List<Integer> tipCounts;
	Context context;

	public ViewPagerMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context=context;

	}

	public ViewPagerMenu(Context context) {
		this(context, null);
		this.context=context;
	}

	public ViewPagerMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context=context;
	}
	
	/**
	 * 设置可见Tab的数量,默认为5
	 */
	public void setVisibleTabCount(int count){
		this.visibleTabCount=count;
	
	}
	
	/**
	 * 动态设置VIewPagerMenu的选项
	 */
	public void setMenuItems(List<String> titles, List<Integer> icons,
			List<Integer> tipCounts) {
		// Rebuilds only when icons and tipCounts are non-empty; otherwise the old items stay.
		// tipCounts must be non-null, and because items are created per title, icons and tipCounts
		// need at least as many entries as titles.
		if (icons != null && icons.size() > 0 && tipCounts.size() > 0) {
			removeAllViews();//删除所有子view
			
			this.titles = titles;
			this.icons = icons;
			this.tipCounts=tipCounts;

			LinearLayout layout = null;
			for (int i = 0; i < titles.size(); i++) {
				layout = createItemView(titles.get(i), icons.get(i),tipCounts.get(i));
				addView(layout);
			}

			// Runs after all items exist because each listener captures its child's index.
			setItemClickListeners();
		}
	}
	
	public void updateTip(int count,int type){
		// Child 2 is the third item; type 0 only toggles the contact badge, while type 1 also sets
		// the number on the main badge.
		LinearLayout view = ((LinearLayout) this.getChildAt(2));
		TextView countTxt = ((TextView) view.findViewById(R.id.view_menu_item_txt_tip));
		TextView countTxtForContact =((TextView) view.findViewById(R.id.view_menu_item_txt_tip_for_contact));
		if(type==0){
			countTxtForContact.setVisibility(View.VISIBLE);
			if (count==0) {
				countTxtForContact.setVisibility(View.GONE);
			}else{
				countTxtForContact.setVisibility(View.VISIBLE);
			}
		}else if(type==1){
			if (count==0) {
				countTxt.setVisibility(View.GONE);
			}else{
				countTxt.setVisibility(View.VISIBLE);
				// Counts above 99 show "99+" at size 4, e.g. 150; other nonzero counts show the
				// number at size 6.
				if(count>99){
					countTxt.setText("99+");
					countTxt.setTextSize(4);
				}else{
					countTxt.setText(String.valueOf(count));
					countTxt.setTextSize(6);
				}
			}
		}	
	}

	public void setFindNotice(int count) {
		
		// The find, YunQuan and guest notices map to children 0, 1 and 3; each only toggles
		// visibility and leaves whatever text createItemView set.
		LinearLayout view = ((LinearLayout) this.getChildAt(0));
		TextView countTxt = ((TextView) view.findViewById(R.id.view_menu_item_txt_tip));
		if (count==0) {
			countTxt.setVisibility(View.GONE);
		}else{
			countTxt.setVisibility(View.VISIBLE);
		}
	}

	public void setYunQuanNotice(int count) {
		LinearLayout view = ((LinearLayout) this.getChildAt(1));
		TextView countTxt = ((TextView) view.findViewById(R.id.view_menu_item_txt_tip));
		if (count==0) {
			countTxt.setVisibility(View.GONE);
		}else{
			countTxt.setVisibility(View.VISIBLE);
		}
	}
	
	public void setGuestNotice(int count) {
		LinearLayout view = ((LinearLayout) this.getChildAt(3));
		TextView countTxt = ((TextView) view.findViewById(R.id.view_menu_item_txt_tip));
		if (count==0) {
			countTxt.setVisibility(View.GONE);
		}else{
			countTxt.setVisibility(View.VISIBLE);
		}
	}
	
	private ViewPagerMenuListener pageListener;

	public interface ViewPagerMenuListener {
		void onPageSelected2(int position);

		void onPageScrolled2(int position, float positionOffset,
				int positionOffsetPixels);

		void onPageScrollStateChanged2(int state);
	}

	public void setOnPageChangeListener(ViewPagerMenuListener pageChangeListener) {
		this.pageListener = pageChangeListener;
	}

	public void bindViewPager(MainActivityViewPager mViewPager, int pos) {

		
		this.viewPager = mViewPager;

		// pageListener is read at each event, so setOnPageChangeListener may be called before or
		// after binding.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				
				// Clears every item before marking the new one, so only one item appears selected.
				clearSelection();
				setSelectedItem(position);
				if (pageListener != null) {
					pageListener.onPageSelected2(position);
				}
			}

			public void onPageScrolled(int positon, float positionOffset,
					int positionOffsetPixels) {
				if (pageListener != null) {
					pageListener.onPageScrolled2(positon, positionOffset,
							positionOffsetPixels);
				}
			}
			
			public void onPageScrollStateChanged(int position ) {
				
				if (pageListener != null) {
					pageListener.onPageScrollStateChanged2(position);
				}
				
			}

		});

		// Jumps without animation; setSelectedItem is also called directly in case no
		// page-selected event is dispatched for pos.
		mViewPager.setCurrentItem(pos, false);
		setSelectedItem(pos);
	}

	protected void setSelectedItem(int position) {
		View view = this.getChildAt(position);
		// An out-of-range position gives a null child, which this check skips.
		if (view instanceof LinearLayout) {
			TextView txt = ((TextView) view.findViewById(R.id.view_menu_item_txt));
			CheckBox chx = ((CheckBox) view.findViewById(R.id.view_menu_item_chx));

			

			txt.setTextColor(getResources().getColor(selectedColor));
			chx.setChecked(true);
			
		}
	}

	private void clearSelection() {
		for (int i = 0; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);
			if (view instanceof LinearLayout) {
				TextView txt = ((TextView) view.findViewById(R.id.view_menu_item_txt));
				CheckBox chx = ((CheckBox) view.findViewById(R.id.view_menu_item_chx));
				txt.setTextColor(getResources().getColor(unselectedColor));
				chx.setChecked(false);
			}

		}

	}

	public void setItemClickListeners() {
		int cCount = this.getChildCount();

		for (int i = 0; i < cCount; i++) {
			// The final local gives each listener its own index, e.g. the third item always
			// selects page 2.
			final int j = i;
			View v = this.getChildAt(i);
			v.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					viewPager.setCurrentItem(j, false);

				}

			});
		}

	}

	private LinearLayout createItemView(String text, Integer icon,int countText) {

		LinearLayout view = (LinearLayout) LayoutInflater.from(getContext())
																							.inflate(R.layout.view_menu_item, null);
		
		TextView  txt = ((TextView) view.findViewById(R.id.view_menu_item_txt));
		CheckBox chx = ((CheckBox) view.findViewById(R.id.view_menu_item_chx));
		
		TextView countTxt = ((TextView) view.findViewById(R.id.view_menu_item_txt_tip));
		//默认的时候没有tip显示
		countTxt.setVisibility(View.GONE);

		// With a null icon, the item keeps the layout's default text and the badge stays hidden.
		if (icon != null) {
			txt.setText(text);
			chx.setBackgroundResource(icon);
			if(countText==0||countText==0){
				countTxt.setVisibility(View.GONE);
			}else{
				countTxt.setVisibility(View.VISIBLE);
				countTxt.setText(String.valueOf(countText));
			}
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Zero width with weight 1 splits the bar equally, e.g. five items each get a fifth.
		lp.width = 0;
		lp.weight = 1;
		
		view.setLayoutParams(lp);

		return view;
	}
}
