/*
 * Fills a SettingPrivateFragment's title and background image fields from the layout source. It
 * also sends clicks on the back button and the privacy area to the fragment's onClick(View). The
 * two clickable views are kept in private fields only so that unbind can detach their listeners
 * before it clears target. Calling unbind a second time throws.
 */
package com.bravevel.patie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SettingPrivateFragmentBinding<T extends SettingPrivateFragment>
        implements Unbinder {
    protected T target;

    private View backButtonView;

    private View privacyAreaView;

    public SettingPrivateFragmentBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
        // Neither clickable view is stored on the fragment. The same View local is reused for the
        // second lookup after the first reference has been saved.
        View view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The clicked view is passed on, so the fragment's single onClick can branch on
                // which of the two views fired.
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_set_guest_privacy_area, "method 'onClick'");
        privacyAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of unbind, so this check rejects a repeated call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.guestUserDetailBg = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;
        privacyAreaView.setOnClickListener(null);
        privacyAreaView = null;

        this.target = null;
    }
}
