/*
 * Binds the welcome screen's advertisement image and countdown text to a WelcomeActivity. Both
 * lookups are required, so a missing id fails in the constructor, and unbind clears both fields.
 */
package com.bravevel.patie.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
	protected T target;

	public WelcomeActivity_ViewBinding(T target, Finder finder, Object source) {
		this.target = target;

		target.welcomeAdvertisement = finder.findRequiredViewAsType(source, R.id.welcome_advertisement, "field 'welcomeAdvertisement'", ImageView.class);
		target.welcomeTimeCount = finder.findRequiredViewAsType(source, R.id.welcome_time_count, "field 'welcomeTimeCount'", TextView.class);
	}

	@Override
	 public void unbind() {
		T target = this.target;
		// A second unbind throws, since the first one left target null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.welcomeAdvertisement = null;
		target.welcomeTimeCount = null;

		this.target = null;
	}
}
