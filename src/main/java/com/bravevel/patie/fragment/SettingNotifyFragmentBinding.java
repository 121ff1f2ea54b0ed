/*
 * Attaches a SettingNotifyFragment's views from a layout source to its fields and sends clicks on
 * four checkboxes and the back button to the fragment's onClick(View). unbind undoes all of this.
 * The constructor runs once, and each clicked view is kept in a private field so that unbind can
 * remove its listener later. unbind clears target last, so a second call fails at the null check
 * instead of touching views that are already released.
 */
package com.bravevel.patie.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SettingNotifyFragmentBinding<T extends SettingNotifyFragment>
        implements Unbinder {
    /**
     * The fragment being filled in. It becomes null after unbind, and that null marks the binding
     * as cleared.
     */
    protected T target;

    /**
     * Kept only so that unbind can detach the listener from the info checkbox. The three view
     * fields below serve the same purpose for their checkboxes.
     */
    private View infoRadioView;

    private View disturbRadioView;

    private View soundRadioView;

    private View vibrationRadioView;

    /**
     * The back button has no field on the fragment, so this reference is the only handle unbind
     * has to remove its listener.
     */
    private View backButtonView;

    public SettingNotifyFragmentBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // Finder's required lookups throw when the id is missing from source or the view has the
        // wrong type. The quoted text names the field or method in that error message.
        target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
        target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The view is looked up as a plain View first, so the same reference can be cast to
        // CheckBox for the field and also receive the click listener.
        View view = finder.findRequiredView(source, R.id.activity_set_guest_message_info_radio, "field 'activitySetGuestMessageInfoRadio' and method 'onClick'");
        target.activitySetGuestMessageInfoRadio = finder.castView(view, R.id.activity_set_guest_message_info_radio, "field 'activitySetGuestMessageInfoRadio'", CheckBox.class);
        infoRadioView = view;
        // Butter Knife's debouncing listener ignores a click that arrives before an earlier
        // handled click has been reset on the main thread. That flag is shared by all such
        // listeners, so a quick tap on a second checkbox is dropped too. Each listener passes the
        // clicked view, so onClick can tell the controls apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_set_guest_message_disturb_radio, "field 'activitySetGuestMessageDisturbRadio' and method 'onClick'");
        target.activitySetGuestMessageDisturbRadio = finder.castView(view, R.id.activity_set_guest_message_disturb_radio, "field 'activitySetGuestMessageDisturbRadio'", CheckBox.class);
        disturbRadioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_set_guest_message_sound_radio, "field 'activitySetGuestMessageSoundRadio' and method 'onClick'");
        target.activitySetGuestMessageSoundRadio = finder.castView(view, R.id.activity_set_guest_message_sound_radio, "field 'activitySetGuestMessageSoundRadio'", CheckBox.class);
        soundRadioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_set_guest_message_vibration_radio, "field 'activitySetGuestMessageVibrationRadio' and method 'onClick'");
        target.activitySetGuestMessageVibrationRadio = finder.castView(view, R.id.activity_set_guest_message_vibration_radio, "field 'activitySetGuestMessageVibrationRadio'", CheckBox.class);
        vibrationRadioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The back button is bound only for its click, and nothing is stored on the fragment.
        view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        backButtonView = view;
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
        // Guards against a second unbind, because by then the fields below are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.guestUserDetailBg = null;
        target.title = null;
        target.activitySetGuestMessageInfoRadio = null;
        target.activitySetGuestMessageDisturbRadio = null;
        target.activitySetGuestMessageSoundRadio = null;
        target.activitySetGuestMessageVibrationRadio = null;

        // Listeners are removed before the references are dropped, so the views stop holding the
        // fragment through the anonymous listeners.
        infoRadioView.setOnClickListener(null);
        infoRadioView = null;
        disturbRadioView.setOnClickListener(null);
        disturbRadioView = null;
        soundRadioView.setOnClickListener(null);
        soundRadioView = null;
        vibrationRadioView.setOnClickListener(null);
        vibrationRadioView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;

        this.target = null;
    }
}
