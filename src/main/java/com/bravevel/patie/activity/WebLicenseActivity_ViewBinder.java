/*
 * Connects WebLicenseActivity to ButterKnife: bind casts the target and bindTarget returns a
 * WebLicenseActivityBinding built from target, finder and source.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebLicenseActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (WebLicenseActivity) target, source);
  }

  public Unbinder bindTarget(Finder finder, WebLicenseActivity target, Object source) {
    return new WebLicenseActivityBinding<>(target, finder, source);
  }
}
