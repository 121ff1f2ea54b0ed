/*
 * Fills every view field of a CardDynamicsHolder from the row's view by id and nulls them again in
 * unbind. Each lookup is required and type-checked, so a layout missing any of these ids, or
 * holding a view of another type, fails in the constructor. No listeners are registered here; the
 * holder sets its own in onBindViewHolder. A second unbind throws because target is cleared at the
 * end of the first.
 */
package com.bravevel.patie.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.SquareFrescoImageView;

import lib.lhh.fiv.library.FrescoImageView;

public class CardDynamicsHolder_ViewBinding<T extends CardDynamicsHolder>
        implements Unbinder {
    protected T target;

    public CardDynamicsHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Lookups run in this order, so the first missing or mistyped id stops construction and
        // leaves the later fields unset.
        target.statusIcon = finder.findRequiredViewAsType(source, R.id.status_icon, "field 'statusIcon'", ImageView.class);
        target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.dynamicsImage = finder.findRequiredViewAsType(source, R.id.dynamics_image, "field 'dynamicsImage'", SquareFrescoImageView.class);
        target.dynamicsContent = finder.findRequiredViewAsType(source, R.id.dynamics_content, "field 'dynamicsContent'", TextView.class);
        target.lineLayout = finder.findRequiredViewAsType(source, R.id.line_layout, "field 'lineLayout'", LinearLayout.class);
        target.userAvatar = finder.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", FrescoImageView.class);
        target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        target.userTime = finder.findRequiredViewAsType(source, R.id.user_time, "field 'userTime'", TextView.class);
        target.btnSoundPlayer = finder.findRequiredViewAsType(source, R.id.btn_sound_player, "field 'btnSoundPlayer'", ImageView.class);
        target.cardRingSeekbarLayout = finder.findRequiredViewAsType(source, R.id.card_ring_seekbar_layout, "field 'cardRingSeekbarLayout'", RelativeLayout.class);
        target.repost = finder.findRequiredViewAsType(source, R.id.repost, "field 'repost'", TextView.class);
        target.cardRingAttentionImgCount = finder.findRequiredViewAsType(source, R.id.card_ring_attention_img_count, "field 'cardRingAttentionImgCount'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Rejects a repeated unbind; the fields below were already nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.statusIcon = null;
        target.time = null;
        target.dynamicsImage = null;
        target.dynamicsContent = null;
        target.lineLayout = null;
        target.userAvatar = null;
        target.userName = null;
        target.userTime = null;
        target.btnSoundPlayer = null;
        target.cardRingSeekbarLayout = null;
        target.repost = null;
        target.cardRingAttentionImgCount = null;

        this.target = null;
    }
}
