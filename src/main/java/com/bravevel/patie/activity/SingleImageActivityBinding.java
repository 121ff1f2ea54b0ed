/*
 * Binds the single FrescoPhotoView of a SingleImageActivity's layout to its image field; unbind()
 * nulls it and the target, and a second unbind() throws IllegalStateException.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.base.fresco.FrescoPhotoView;
import com.bravevel.patie.R;

public class SingleImageActivityBinding<T extends SingleImageActivity> implements Unbinder {
	protected T target;

	public SingleImageActivityBinding(T target, Finder finder, Object source) {
		this.target = target;

		// Fails with an exception naming 'image' if the id is absent or the view is not a
		// FrescoPhotoView.
		target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", FrescoPhotoView.class);
	}

	@Override
	 public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.image = null;

		this.target = null;
	}
}
