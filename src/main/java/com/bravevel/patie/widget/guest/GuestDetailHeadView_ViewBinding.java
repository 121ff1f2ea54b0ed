/*
 * Connects the fields of a GuestDetailHeadView to views found in source and sends taps on four of
 * them (user image, gender icon, phone text and femal icon) to target.onClick. The constructor
 * does every lookup and listener setup in one pass. Those four views are also held in private
 * fields so unbind can later detach their listeners. Only the listeners, the four held views and
 * target are cleared by unbind; the target's own fields stay assigned.
 */
package com.bravevel.patie.widget.guest;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.CustomEditText;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * Binds the views and click handlers of {@link GuestDetailHeadView}.
 */
public class GuestDetailHeadView_ViewBinding<T extends GuestDetailHeadView> implements Unbinder {
  protected T target;

  private View userImgView;

  private View genderView;

  private View phoneView;

  private View femalView;

  public GuestDetailHeadView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView returns the raw View, so one object is cast into the typed field, kept for
    // unbind and given the listener.
    view = finder.findRequiredView(source, R.id.layout_guest_detail_user_img, "field 'layoutGuestDetailUserImg' and method 'onClick'");
    target.layoutGuestDetailUserImg = finder.castView(view, R.id.layout_guest_detail_user_img, "field 'layoutGuestDetailUserImg'", FrescoImageView.class);
    userImgView = view;
    // The debouncing listener ignores a second tap until the main thread has handled the first, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same target.onClick, which has to tell them apart by the
        // View passed in.
        target.onClick(p0);
      }
    });
    target.layoutGuestDetailUserPhoto = finder.findRequiredViewAsType(source, R.id.layout_guest_detail_user_photo, "field 'layoutGuestDetailUserPhoto'", ImageView.class);
    target.layoutGuestDetailName = finder.findRequiredViewAsType(source, R.id.layout_guest_detail_name, "field 'layoutGuestDetailName'", CustomEditText.class);
    view = finder.findRequiredView(source, R.id.layout_guest_detail_gender, "field 'layoutGuestDetailGender' and method 'onClick'");
    target.layoutGuestDetailGender = finder.castView(view, R.id.layout_guest_detail_gender, "field 'layoutGuestDetailGender'", ImageView.class);
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Divider lines are bound as plain View with no cast.
    target.layoutGuestDetailLineOne = finder.findRequiredView(source, R.id.layout_guest_detail_line_one, "field 'layoutGuestDetailLineOne'");
    target.layoutGuestDetailSign = finder.findRequiredViewAsType(source, R.id.layout_guest_detail_sign, "field 'layoutGuestDetailSign'", CustomEditText.class);
    view = finder.findRequiredView(source, R.id.layout_guest_detail_phone, "field 'layoutGuestDetailPhone' and method 'onClick'");
    target.layoutGuestDetailPhone = finder.castView(view, R.id.layout_guest_detail_phone, "field 'layoutGuestDetailPhone'", TextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutGuestDetailOtherNumber = finder.findRequiredViewAsType(source, R.id.layout_guest_detail_other_number, "field 'layoutGuestDetailOtherNumber'", TextView.class);
    view = finder.findRequiredView(source, R.id.layout_guest_femal, "field 'layoutGuestFemal' and method 'onClick'");
    target.layoutGuestFemal = finder.castView(view, R.id.layout_guest_femal, "field 'layoutGuestFemal'", ImageView.class);
    femalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Any required id missing from source makes its lookup throw, and fields assigned before it
    // stay set on target.
    target.lineOtherNumber = finder.findRequiredView(source, R.id.line_other_number, "field 'lineOtherNumber'");
  }

  /**
   * Call this once: it leaves userImgView null, so a second call would throw at the first
   * setOnClickListener.
   */
  @Override
  public void unbind() {
    // Release the listeners and references held by this binding
    userImgView.setOnClickListener(null);
    userImgView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    femalView.setOnClickListener(null);
    femalView = null;
    target = null;
  }
}
