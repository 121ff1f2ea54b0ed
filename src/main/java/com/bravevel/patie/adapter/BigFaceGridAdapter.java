/*
 * Grid adapter that shows one sticker per cell from a list of BigFaceDetailModel. getView reuses
 * cells through a ViewHolder kept in the view's tag, loads each face_url image asynchronously with
 * Universal Image Loader, and shows face_desc as the caption.
 */
package com.bravevel.patie.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.model.BigFaceDetailModel;

import java.util.List;

public class BigFaceGridAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<BigFaceDetailModel> models = null;
	private DisplayImageOptions imageOptions = null;
	private ImageLoader imageLoader = null;

	public Object getItem(int position) {
		return getModel(position);
	}

	public BigFaceGridAdapter(Activity activity,
			List<BigFaceDetailModel> collection) {
		inflater = LayoutInflater.from(activity);
		this.models = collection;
		this.imageLoader = ImageLoader.getInstance();
		// Memory and disk caching avoid refetching when cells scroll back into view. RGB_565 uses
		// 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory. EXIF
		// orientation is honoured.
		this.imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	public BigFaceDetailModel getModel(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.grid_item_big_face, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.grid_item_big_face_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.grid_item_big_face_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cell is reset to the placeholder first, so a recycled cell does not keep showing the
		// previous item's image while the new one loads. The URL tag records which image the view
		// was last asked to show.
		holder.image.setImageResource(R.drawable.empty_image);
		holder.image.setTag(getModel(position).getFace_url());

		imageLoader.displayImage(getModel(position).getFace_url(), holder.image,
				imageOptions);

		holder.name.setText(getModel(position).getFace_desc());

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
	}

}
