/*
 * Binds the SearchBaseFragment's XRecyclerView and the view with id search_not_view into
 * recyclerView and searchNotView, and nulls both on unbind, which throws IllegalStateException if
 * an earlier call already cleared target.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bravevel.patie.R;

public class SearchBaseFragmentBinder<T extends SearchBaseFragment> implements Unbinder {
  protected T target;

  public SearchBaseFragmentBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
    target.searchNotView = finder.findRequiredView(source, R.id.search_not_view, "field 'searchNotView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.searchNotView = null;

    this.target = null;
  }
}
