/*
 * Binds GuideDialog's guideImage field to the guide_image view in source as a FrescoImageView, and
 * unbind clears that field and the target reference.
 */
package com.bravevel.patie.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class GuideDialog_ViewBinding<T extends GuideDialog> implements Unbinder {
  protected T target;

  public GuideDialog_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.guideImage = finder.findRequiredViewAsType(source, R.id.guide_image, "field 'guideImage'", FrescoImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target already null and returns without doing anything.
    if (target == null) {
      return;
    }
    target.guideImage = null;
    this.target = null;
  }
}
