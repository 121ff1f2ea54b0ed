/*
 * Binds a PostDraftActivity to its layout. The title, back button and recycler view are looked up
 * through the Finder and stored on the target, and a back click calls the target's no-argument
 * onClick; unbind nulls those fields and detaches the listener.
 */
package com.bravevel.patie.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class PostDraftActivity_ViewBinding<T extends PostDraftActivity> implements Unbinder {
  protected T target;

  private View btnBackView;

  public PostDraftActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // The listener ignores a repeat click until the current one has been handled, so one tap leads
    // to a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }


  @Override 
  public void unbind() {
    // Calling this twice is harmless, since a cleared binding is skipped.
    T target = this.target;
    if (target == null) return;

    target.title = null;
    target.btnBack = null;
    target.recyclerView = null;

    // Once the listener is detached, the button no longer holds the listener that refers to the
    // target.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    this.target = null;
  }
}
