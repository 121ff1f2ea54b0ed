/*
 * Sets a StaggeredFragment's single XRecyclerView field from the layout source and clears it again
 * in unbind. A second unbind throws because target is null by then.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bravevel.patie.R;

public class StaggeredFragmentBinding<T extends StaggeredFragment>
        implements Unbinder {
    protected T target;

    public StaggeredFragmentBinding(T target, Finder finder, Object source) {
        this.target = target;

        // A required lookup, so the layout must contain cloud_ring_item_recycler as an
        // XRecyclerView.
        target.cloudRingItemRecycler = finder.findRequiredViewAsType(source, R.id.cloud_ring_item_recycler, "field 'cloudRingItemRecycler'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cloudRingItemRecycler = null;

        this.target = null;
    }
}
