/*
 * A ButterKnife view binder for RegistActivity; bind builds a RegistActivityBinding from the
 * target, finder and source and returns it as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RegistActivity_ViewBinder implements ViewBinder<RegistActivity> {
    @Override
    public Unbinder bind(Finder finder, RegistActivity target, Object source) {
        return new RegistActivityBinding<>(target, finder, source);
    }
}
