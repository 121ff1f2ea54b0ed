/*
 * Looks up the holder's six views by resource id, including card_video and click_to_use (stored in
 * clickToUseImage), and assigns each to its field. findRequiredViewAsType fails with the quoted
 * field description if a view is absent or of another type. unbind nulls all six fields and drops
 * the target, so a second unbind throws IllegalStateException.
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

public class ItemVideoHolder_ViewBinding<T extends ItemVideoHolder> implements Unbinder {
    protected T target;

    public ItemVideoHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", FrescoImageView.class);
        target.edit = finder.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
        target.videoView = finder.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", SquareVideoView.class);
        target.contentPanel = finder.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", RelativeLayout.class);
        target.cardVideo = finder.findRequiredViewAsType(source, R.id.card_video, "field 'cardVideo'", RelativeLayout.class);
        target.clickToUseImage = finder.findRequiredViewAsType(source, R.id.click_to_use, "field 'clickToUseImage'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.image = null;
        target.edit = null;
        target.videoView = null;
        target.contentPanel = null;
        target.cardVideo = null;
        target.clickToUseImage = null;

        this.target = null;
    }
}
