/*
 * A ButterKnife view binder for SalesPromotionActivity: bind passes the target, finder and source
 * to SalesPromotionActivityBinding and returns it as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SalesPromotionActivity_ViewBinder implements ViewBinder<SalesPromotionActivity> {
    @Override
    public Unbinder bind(Finder finder, SalesPromotionActivity target, Object source) {
        return new SalesPromotionActivityBinding<>(target, finder, source);
    }
}
