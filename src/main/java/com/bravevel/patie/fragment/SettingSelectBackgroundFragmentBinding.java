/*
 * Fills a SettingSelectBackgroundFragment's background image and title fields from the layout
 * source. It also wires the back button with a debounced listener that calls the fragment's
 * argument-free onClick(). unbind clears the two fields, the stored button reference and target,
 * and throws if called again after that.
 */
package com.bravevel.patie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SettingSelectBackgroundFragmentBinding<T extends SettingSelectBackgroundFragment>
        implements Unbinder {
    protected T target;

    private View backButtonView;

    public SettingSelectBackgroundFragmentBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
        target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The back button is looked up only for its click handler, so a missing btn_back in the
        // layout fails here.
        View view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // No view is passed because this fragment's onClick() takes no arguments, which
                // suits the single clickable view.
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.guestUserDetailBg = null;
        target.title = null;

        backButtonView = null;

        this.target = null;
    }
}
