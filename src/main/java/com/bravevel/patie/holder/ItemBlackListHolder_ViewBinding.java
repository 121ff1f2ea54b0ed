/*
 * Fills the holder's three view fields from the row and wires the button to the holder's onClick
 * through a listener that filters rapid repeated clicks. unbind clears the fields, detaches that
 * listener and can run only once.
 */
package com.bravevel.patie.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemBlackListHolder_ViewBinding<T extends ItemBlackListHolder> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can still reach the button after the holder's field has been
   * cleared.
   */
  private View btnRemoveFromBlackListView;

  public ItemBlackListHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_remove_from_black_list, "field 'btnRemoveFromBlackList' and method 'onClick'");
    target.btnRemoveFromBlackList = finder.castView(view, R.id.btn_remove_from_black_list, "field 'btnRemoveFromBlackList'", Button.class);
    btnRemoveFromBlackListView = view;
    // The debouncing listener filters quick repeated taps, so one burst of taps does not run the
    // removal twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", FrescoImageView.class);
    target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnRemoveFromBlackList = null;
    target.avatar = null;
    target.userName = null;

    // Removing the listener stops the button from keeping a reference to the holder.
    btnRemoveFromBlackListView.setOnClickListener(null);
    btnRemoveFromBlackListView = null;

    this.target = null;
  }
}
