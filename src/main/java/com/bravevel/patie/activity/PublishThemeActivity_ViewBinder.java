/*
 * A ButterKnife view binder for PublishThemeActivity: bind passes the target, finder and source to
 * PublishThemeActivityBinding and returns it as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PublishThemeActivity_ViewBinder implements ViewBinder<PublishThemeActivity> {
    @Override
    public Unbinder bind(Finder finder, PublishThemeActivity target, Object source) {
        return new PublishThemeActivityBinding<>(target, finder, source);
    }
}
