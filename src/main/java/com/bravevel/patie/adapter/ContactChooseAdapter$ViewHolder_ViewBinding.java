/*
 * Binds one row of the contact chooser to its ViewHolder: a check box, an avatar image, a name
 * label and a divider view. unbind nulls them so the holder no longer points at the row's views.
 * Every lookup is required, so the row layout must contain all four ids.
 */
package com.bravevel.patie.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class ContactChooseAdapter$ViewHolder_ViewBinding<T extends ContactChooseAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public ContactChooseAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.itemChecker = finder.findRequiredViewAsType(source, R.id.item_checker, "field 'itemChecker'", CheckBox.class);
        target.userAvatar = finder.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", FrescoImageView.class);
        target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        // The divider is bound as a plain View, so a view of any type with this id is accepted.
        target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    }

    @Override
    public void unbind() {
        T boundTarget = this.target;
        if (boundTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            boundTarget.itemChecker = null;
            boundTarget.userAvatar = null;
            boundTarget.userName = null;
            boundTarget.line = null;
            this.target = null;
        }
    }
}
