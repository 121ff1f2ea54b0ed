/*
 * Binds the guest user detail screen's head, info, interests and background views into its
 * activity. It also routes the back and save-profile buttons to the activity's onClick, passing
 * the clicked view. The constructor looks up every view in source, and any lookup fails if its id
 * is missing; unbind undoes that work and may run only once.
 */
package com.bravevel.patie.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.guest.GuestDetailHeadView;
import com.bravevel.patie.widget.guest.GuestInterestsView;
import com.bravevel.patie.widget.guest.GuestUserDetailInfoView;

import lib.lhh.fiv.library.FrescoImageView;

public class GuestUserDetailActivityBinder<T extends GuestUserDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which treats null here as a sign it was already
   * called.
   */
  protected T target;

  private View btnBackView;

  private View btnSaveProfileView;

  public GuestUserDetailActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.guestUserDetailHead = finder.findRequiredViewAsType(source, R.id.guest_user_detail_head, "field 'guestUserDetailHead'", GuestDetailHeadView.class);
    target.guestUserDetailInfo = finder.findRequiredViewAsType(source, R.id.guest_user_detail_info, "field 'guestUserDetailInfo'", GuestUserDetailInfoView.class);
    target.guestUserDetailInterests = finder.findRequiredViewAsType(source, R.id.guest_user_detail_interests, "field 'guestUserDetailInterests'", GuestInterestsView.class);
    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    View view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    // The anonymous listener captures target, so the button keeps the activity reachable until
    // unbind removes the listener.
    btnBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both buttons call the same onClick, so the handler can tell them apart only by the view it
    // is given.
    view = finder.findRequiredView(source, R.id.btn_save_profile, "method 'onClick'");
    btnSaveProfileView = view;
    btnSaveProfileView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guestUserDetailHead = null;
    target.guestUserDetailInfo = null;
    target.guestUserDetailInterests = null;
    target.guestUserDetailBg = null;

    // Removing each listener drops the button's hold on target through the captured reference.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSaveProfileView.setOnClickListener(null);
    btnSaveProfileView = null;

    this.target = null;
  }
}
