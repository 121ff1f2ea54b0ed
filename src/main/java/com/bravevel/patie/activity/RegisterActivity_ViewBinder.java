/*
 * A ButterKnife view binder for RegisterActivity; bind wraps the target, finder and source in a
 * RegisterActivityBinding, returned as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RegisterActivity_ViewBinder implements ViewBinder<RegisterActivity> {
    @Override
    public Unbinder bind(Finder finder, RegisterActivity target, Object source) {
        return new RegisterActivityBinding<>(target, finder, source);
    }
}
