/*
 * Binds the camera preview SurfaceView, the scan ViewfinderView overlay, a back icon and two text
 * views into a ScanLocationActivity. The back icon and the photo-list text both send clicks to
 * onClick(View), so that method tells them apart by id. Both views are kept privately so unbind()
 * can remove their listeners. unbind() nulls all five target fields and then the listeners, and
 * throws if run twice.
 */
package com.bravevel.patie.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.utils.zxing.view.ViewfinderView;

public class ScanLocationActivityBinding<T extends ScanLocationActivity> implements Unbinder {
	protected T target;

	private View imageViewBackView;

	private View textViewMessagePhotoListView;

	public ScanLocationActivityBinding(T target, Finder finder, Object source) {
		this.target = target;

		View view;
		// The preview and finder views get no listener. They are only located and cast, and a
		// missing one aborts binding with an exception naming the field.
		target.activityScanLocationPreviewView = finder.findRequiredViewAsType(source, R.id.activity_scan_location_previewView, "field 'activityScanLocationPreviewView'", SurfaceView.class);
		target.activityScanLocationFinderView = finder.findRequiredViewAsType(source, R.id.activity_scan_location_finderView, "field 'activityScanLocationFinderView'", ViewfinderView.class);
		view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'onClick'");
		target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'", ImageView.class);
		imageViewBackView = view;
		imageViewBackView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		target.textView5 = finder.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
		// A TextView that becomes clickable through this listener, since setOnClickListener turns
		// clickability on for a view that lacks it.
		view = finder.findRequiredView(source, R.id.textView_message_photo_list, "field 'textViewMessagePhotoList' and method 'onClick'");
		target.textViewMessagePhotoList = finder.castView(view, R.id.textView_message_photo_list, "field 'textViewMessagePhotoList'", TextView.class);
		textViewMessagePhotoListView = view;
		textViewMessagePhotoListView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	@Override
	 public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.activityScanLocationPreviewView = null;
		target.activityScanLocationFinderView = null;
		target.imageViewBack = null;
		target.textView5 = null;
		target.textViewMessagePhotoList = null;

		imageViewBackView.setOnClickListener(null);
		imageViewBackView = null;
		textViewMessagePhotoListView.setOnClickListener(null);
		textViewMessagePhotoListView = null;

		this.target = null;
	}
}
