/*
 * Binds a background image and a title into a SalesPromotionActivity and makes the back button
 * call its no-argument onClick(). unbind() clears both fields and the listener.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SalesPromotionActivityBinding<T extends SalesPromotionActivity> implements Unbinder {
	protected T target;

	private View btnBackView;

	public SalesPromotionActivityBinding(T target, Finder finder, Object source) {
		this.target = target;

		View view;
		target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
		target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		// The back button has no field on the target. It is found only for its click and is kept
		// solely in btnBackView so that unbind() can detach the listener.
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
		// Guards against a second unbind(), which would find this.target already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.guestUserDetailBg = null;
		target.title = null;

		btnBackView.setOnClickListener(null);
		btnBackView = null;

		this.target = null;
	}
}
