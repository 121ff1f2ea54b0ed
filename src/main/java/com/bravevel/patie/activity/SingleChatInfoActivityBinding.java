/*
 * Binds a background image and a back ImageView into a SingleChatInfoActivity without any
 * listeners, so unbind() only nulls the two fields and the target, and it throws if called again.
 */
package com.bravevel.patie.activity;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SingleChatInfoActivityBinding<T extends SingleChatInfoActivity> implements Unbinder {
	protected T target;

	public SingleChatInfoActivityBinding(T target, Finder finder, Object source) {
		this.target = target;

		target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
		// No listener is attached here, so this binding adds no click behaviour to the back view.
		target.btnBack = finder.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
	}

	@Override
	 public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.guestUserDetailBg = null;
		target.btnBack = null;

		this.target = null;
	}
}
