/*
 * Reuses StaggeredFragmentBinding for the shared views, then also binds the required
 * search_not_view into the fragment's searchNotView field.
 */
package com.bravevel.patie.fragment;

import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class SearchCloudPostFragmentBinder<T extends SearchCloudPostFragment> extends StaggeredFragmentBinding<T> {
  public SearchCloudPostFragmentBinder(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.searchNotView = finder.findRequiredView(source, R.id.search_not_view, "field 'searchNotView'");
  }
}
