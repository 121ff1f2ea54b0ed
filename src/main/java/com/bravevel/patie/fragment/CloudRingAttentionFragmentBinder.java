/*
 * Binds the required XRecyclerView with id cloud_ring_item_recycler into cloudRingItemRecycler and
 * nulls it on unbind, which throws IllegalStateException once target has already been cleared.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bravevel.patie.R;

public class CloudRingAttentionFragmentBinder<T extends CloudRingAttentionFragment> implements Unbinder {
  protected T target;

  public CloudRingAttentionFragmentBinder(T target, Finder finder, Object source) {
    this.target = target;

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
