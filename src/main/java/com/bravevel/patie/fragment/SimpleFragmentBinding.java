/*
 * Fills five SimpleFragment fields, three text views and two Fresco image views, from the layout
 * source by id. It registers no listeners, so unbind only has to null those fields and target. A
 * second unbind throws.
 */
package com.bravevel.patie.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SimpleFragmentBinding<T extends SimpleFragment>
        implements Unbinder {
    protected T target;

    public SimpleFragmentBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup is required, so a missing id or a view of another type makes the constructor
        // throw before the later fields are set.
        target.testText = finder.findRequiredViewAsType(source, R.id.test_text, "field 'testText'", TextView.class);
        target.lubanTest = finder.findRequiredViewAsType(source, R.id.luban_test, "field 'lubanTest'", TextView.class);
        target.testFresco = finder.findRequiredViewAsType(source, R.id.test_fresco, "field 'testFresco'", FrescoImageView.class);
        target.testFresco2 = finder.findRequiredViewAsType(source, R.id.test_fresco_2, "field 'testFresco2'", FrescoImageView.class);
        target.imagePickTest = finder.findRequiredViewAsType(source, R.id.image_pick_test, "field 'imagePickTest'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind is rejected because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.testText = null;
        target.lubanTest = null;
        target.testFresco = null;
        target.testFresco2 = null;
        target.imagePickTest = null;

        this.target = null;
    }
}
