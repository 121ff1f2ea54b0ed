/*
 * Returns an ItemAudioHolder_ViewBinding that fills the holder's view fields and later clears them
 * as an Unbinder.
 */
package com.bravevel.patie.imagepicker.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemAudioHolder_ViewBinder implements ViewBinder<ItemAudioHolder> {
    @Override
    public Unbinder bind(Finder finder, ItemAudioHolder target, Object source) {
        return new ItemAudioHolder_ViewBinding<>(target, finder, source);
    }
}
