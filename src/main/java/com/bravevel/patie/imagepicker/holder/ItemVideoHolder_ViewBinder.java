/*
 * Returns an ItemVideoHolder_ViewBinding that fills the holder's view fields and later clears them
 * as an Unbinder.
 */
package com.bravevel.patie.imagepicker.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemVideoHolder_ViewBinder implements ViewBinder<ItemVideoHolder> {
    @Override
    public Unbinder bind(Finder finder, ItemVideoHolder target, Object source) {
        return new ItemVideoHolder_ViewBinding<>(target, finder, source);
    }
}
