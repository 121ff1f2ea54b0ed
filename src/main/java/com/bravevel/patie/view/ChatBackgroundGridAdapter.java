/*
 * Supplies grid cells for choosing a chat background, recycling cells through a ViewHolder kept in
 * the view tag. Each cell shows the model's drawable as a rounded local image, or a plain colour
 * when its resource id is -1. Each cell also has a check icon whose click applies single selection
 * and refreshes the grid. The overlay appears only on the selected model. The adapter reads and
 * changes the very list the caller passed in.
 */
package com.bravevel.patie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.BackgroundModel;

import java.util.ArrayList;

import lib.lhh.fiv.library.FrescoImageView;

public class ChatBackgroundGridAdapter extends BaseAdapter {

	private ArrayList<BackgroundModel> collection = null;

	private LayoutInflater inflater = null;

	private DisplayImageOptions mImageDiaplayOptions;

	/**
	 * A fallback width in pixels, replaced in the constructor by the real screen width.
	 */
	private int screenWidth = 720;

	private Context context;

	public ChatBackgroundGridAdapter(Context context, ArrayList<BackgroundModel> collection) {
		this.collection = collection;
		this.context = context;
		inflater = LayoutInflater.from(context);

		screenWidth = DensityUtils.getScreenWidth(context);
		mImageDiaplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
				.displayer(new FadeInBitmapDisplayer(100, true, false, false))
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.ic_chat_image_normal).build();
	}

	@Override
	public int getCount() {
		return collection.size();
	}

	@Override
	public BackgroundModel getItem(int position) {

		return collection.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BackgroundModel model = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// Cells are inflated once and their children cached in the tag; recycled cells come
			// back with old state, so every field is reset below.
			convertView = inflater.inflate(R.layout.grid_item_image_background_picker, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (FrescoImageView) convertView.findViewById(R.id.grid_item_image_picker_img);
			viewHolder.chx = (ImageView) convertView.findViewById(R.id.grid_item_image_picker_chx);
			viewHolder.grid_item_image_picker_llyt = (LinearLayout) convertView.findViewById(R.id.grid_item_image_picker_llyt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.chx.setVisibility(View.VISIBLE);
		if (model.getResourceId() == -1) {
			viewHolder.img.setImageResource(R.color.common_content_bg);
		} else {
			// The corner radius is 5 dp converted to pixels.
			FrescoImageLoader.displayRoundImageLocal(viewHolder.img, "", model.getResourceId(), DensityUtils.dipToPx(YHApplication.getInstance(), 5.0F), true);
		}
		// A new listener is set on each bind, so a recycled cell's check icon acts on its current
		// position.
		viewHolder.chx.setOnClickListener(new OnSelectClickListener(position));

		if (model.isSelected()) {
			viewHolder.grid_item_image_picker_llyt.setVisibility(View.VISIBLE);
		} else {
			viewHolder.grid_item_image_picker_llyt.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public FrescoImageView img;
		public ImageView chx;
		LinearLayout grid_item_image_picker_llyt;

	}

	private void resizeImage(View convertView, ImageView img) {

		// Three equal columns after 16 dp of spacing: at 720 px wide and density 2, (720 - 32) / 3
		// gives 229 px, with the remainder dropped.
		int itemWidth = (screenWidth - DensityUtils.dipToPx(context, 16.0F) ) / 3;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemWidth);
		convertView.setLayoutParams(params);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
		img.setLayoutParams(imgParams);

	}

	/**
	 * 单选：点击切换该项的选中状态，并取消其他项的选中
	 */
	private class OnSelectClickListener implements View.OnClickListener {

		private int position;

		public OnSelectClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Tapping the selected item clears it and leaves nothing selected; tapping another
			// clears all items and then selects it, so at most one is selected.
			if (collection.get(position).isSelected()) {
				collection.get(position).setSelected(false);
			} else {
				for (int i = 0; i < collection.size(); i++) {
					collection.get(i).setSelected(false);
				}
				collection.get(position).setSelected(true);
			}
			notifyDataSetChanged();

		}
	}

	public ArrayList<BackgroundModel> getCollection() {
		return collection;
	}

	/**
	 * Swaps the list the adapter reads without refreshing the grid.
	 */
	public void setCollection(ArrayList<BackgroundModel> collection) {
		this.collection = collection;
	}


}
