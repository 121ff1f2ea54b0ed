/*
 * Looks up each of the holder's five views by resource id and assigns it to the matching field.
 * findRequiredViewAsType fails with the quoted field description when a view is missing or has
 * another type. unbind nulls the same fields and drops the target. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.bravevel.patie.imagepicker.holder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.SquareVideoView;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemAudioHolder_ViewBinding<T extends ItemAudioHolder> implements Unbinder {
    protected T target;

    public ItemAudioHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", FrescoImageView.class);
        target.edit = finder.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
        target.clickToUse = finder.findRequiredViewAsType(source, R.id.click_to_use, "field 'clickToUse'", TextView.class);
        target.videoView = finder.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", SquareVideoView.class);
        target.contentPanel = finder.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.image = null;
        target.edit = null;
        target.clickToUse = null;
        target.videoView = null;
        target.contentPanel = null;

        this.target = null;
    }
}
