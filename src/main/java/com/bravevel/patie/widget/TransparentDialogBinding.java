/*
 * Connects a TransparentDialog's layout views to its fields: the title, the message, the blur view
 * and two buttons. Both buttons also get debounced click listeners that forward to the target's
 * onClick. unbind clears every field the constructor set and the button references, and a second
 * call throws.
 */
package com.bravevel.patie.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import eightbitlab.com.blurview.BlurView;

public class TransparentDialogBinding<T extends TransparentDialog> implements Unbinder {
    protected T target;

    private View viewBtnDefaultCancel;

    private View viewBtnDefaultOk;

    public TransparentDialogBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.dialogMessage = finder.findRequiredViewAsType(source, R.id.dialog_message, "field 'dialogMessage'", TextView.class);
        // The cancel and ok buttons are looked up once and used twice: cast to TextView for the
        // target field, and given a click listener.
        view = finder.findRequiredView(source, R.id.btn_default_cancel, "field 'btnDefaultCancel' and method 'onClick'");
        target.btnDefaultCancel = finder.castView(view, R.id.btn_default_cancel, "field 'btnDefaultCancel'", TextView.class);
        viewBtnDefaultCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_default_ok, "field 'btnDefaultOk' and method 'onClick'");
        target.btnDefaultOk = finder.castView(view, R.id.btn_default_ok, "field 'btnDefaultOk'", TextView.class);
        viewBtnDefaultOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Looked up only as a field; it gets no click handling.
        target.activityMainBlurView = finder.findRequiredViewAsType(source, R.id.activity_main_blurView, "field 'activityMainBlurView'", BlurView.class);
        target.dialogTitle = finder.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A cleared binding is detected by its null target, so unbind works only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dialogMessage = null;
        target.btnDefaultCancel = null;
        target.btnDefaultOk = null;
        target.activityMainBlurView = null;
        target.dialogTitle = null;

        viewBtnDefaultCancel = null;
        viewBtnDefaultOk = null;

        this.target = null;
    }
}
