/*
 * Binds the title text of a WebLicenseActivity and makes the back button call its no-argument
 * onClick(). unbind() clears the field, removes that listener and drops the target.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class WebLicenseActivityBinding<T extends WebLicenseActivity> implements Unbinder {
	protected T target;

	private View btnBackView;

	public WebLicenseActivityBinding(T target, Finder finder, Object source) {
		this.target = target;

		View view;
		target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		// btn_back has no target field. It is looked up only to attach the click, so the
		// description names just the method.
		view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
		btnBackView = view;
		btnBackView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick();
			}
		});
	}

	@Override
	 public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.title = null;

		btnBackView.setOnClickListener(null);
		btnBackView = null;

		this.target = null;
	}
}
