/*
 * Binds a VerifyDialog's views: an image view that doubles as a button, a CustomEditText and a
 * complete button. Clicks on the image and on the complete button are debounced and passed to the
 * target's onClick, which receives the clicked view. unbind clears the target's two fields and the
 * held views, and throws if called again.
 */
package com.bravevel.patie.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class VerifyDialogBinding<T extends VerifyDialog> implements Unbinder {
    protected T target;

    private View viewVerifyImage;

    private View viewBtnComplete;

    public VerifyDialogBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        view = finder.findRequiredView(source, R.id.verify_image, "field 'verifyImage' and method 'onClick'");
        target.verifyImage = finder.castView(view, R.id.verify_image, "field 'verifyImage'", ImageView.class);
        viewVerifyImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The edit text is only assigned; it has no click handling.
        target.verifyCode = finder.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCode'", CustomEditText.class);
        // The complete button has no target field, so only this binding keeps a reference to it.
        view = finder.findRequiredView(source, R.id.btn_complete, "method 'onClick'");
        viewBtnComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the binding was already cleared, so the second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.verifyImage = null;
        target.verifyCode = null;

        viewVerifyImage = null;
        viewBtnComplete = null;

        this.target = null;
    }
}
