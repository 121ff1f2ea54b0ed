/*
 * ArrayAdapter that renders each BigFaceItem as a row with its image and description. It reuses
 * convertView when one is given and loads face_url through the shared ImageLoader with its default
 * display options.
 */
package com.bravevel.patie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.sqlite.dto.BigFaceItem;

import java.util.List;

public class BigFaceItemAdapter extends ArrayAdapter<BigFaceItem> {

	public BigFaceItemAdapter(Context context, int textViewResourceId,
			List<BigFaceItem> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// No holder is kept, so the views are found by id on every call. The row layout is
			// inflated here rather than taken from the id passed to the constructor.
			convertView = View.inflate(getContext(), R.layout.row_bigface_expression, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView_bigface_desc);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView_bigface);
		
		BigFaceItem bigfaceItem = getItem(position);
		
		ImageLoader.getInstance().displayImage(bigfaceItem.getFace_url(), imageView);
		
		textView.setText(bigfaceItem.getFace_desc());
		
		return convertView;
	}
}
