/*
 * Connects the view-binding library to GalleryActivity by creating a GalleryActivityBinding for
 * the given target and view source.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GalleryActivity_ViewBinder implements ViewBinder {
    @Override public Unbinder bind(Finder finder, Object target, Object source) {
        // The target is cast, so any object other than a GalleryActivity throws
        // ClassCastException.
        return bindTarget(finder, (GalleryActivity) target, source);
    }

    public Unbinder bindTarget(Finder finder, GalleryActivity target, Object source) {
        return new GalleryActivityBinding<>(target, finder, source);
    }
}
