/*
 * Wires a GuestUserInfoView to its layout in the same way. Ten views are looked up by id into the
 * view's fields. Four of them, the zxing image and the sign, fan and attention texts, get a
 * debounced listener that forwards to target.onClick. Those four are kept in private fields so
 * that unbind can detach their listeners before it drops the target.
 */
package com.bravevel.patie.widget.guest;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * Binds the views and click handlers of {@link GuestUserInfoView}.
 */
public class GuestUserInfoView_ViewBinding<T extends GuestUserInfoView> implements Unbinder {
  protected T target;

  private View zxingView;

  private View signView;

  private View fanView;

  private View attentionView;

  public GuestUserInfoView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // FrescoImageView comes from an outside library, and the lookup fails if the view at this id
    // in the layout is of another class.
    target.layoutGuestUserImg = finder.findRequiredViewAsType(source, R.id.layout_guest_user_img, "field 'layoutGuestUserImg'", FrescoImageView.class);
    // No listener is set on this image here, unlike the zxing image below.
    target.layoutGuestUserEdit = finder.findRequiredViewAsType(source, R.id.layout_guest_user_edit, "field 'layoutGuestUserEdit'", ImageView.class);
    target.layoutGuestUserName = finder.findRequiredViewAsType(source, R.id.layout_guest_user_name, "field 'layoutGuestUserName'", TextView.class);
    // The untyped view is kept for the listener and for unbind, while castView checks that it is
    // an ImageView before the target's field is set.
    view = finder.findRequiredView(source, R.id.layout_guest_user_zxing, "field 'layoutGuestUserZxing' and method 'onClick'");
    target.layoutGuestUserZxing = finder.castView(view, R.id.layout_guest_user_zxing, "field 'layoutGuestUserZxing'", ImageView.class);
    zxingView = view;
    // A second tap that arrives before the main thread has reset the debounce is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_user_sign, "field 'layoutGuestUserSign' and method 'onClick'");
    target.layoutGuestUserSign = finder.castView(view, R.id.layout_guest_user_sign, "field 'layoutGuestUserSign'", TextView.class);
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutGuestUserLayout = finder.findRequiredViewAsType(source, R.id.layout_guest_user_layout, "field 'layoutGuestUserLayout'", LinearLayout.class);
    // Bound without a listener, so clicks on it do not reach target.onClick through this binding.
    target.layoutGuestUserAttentionBtn = finder.findRequiredViewAsType(source, R.id.layout_guest_user_attention_btn, "field 'layoutGuestUserAttentionBtn'", TextView.class);
    view = finder.findRequiredView(source, R.id.layout_guest_user_fan, "field 'layoutGuestUserFan' and method 'onClick'");
    target.layoutGuestUserFan = finder.castView(view, R.id.layout_guest_user_fan, "field 'layoutGuestUserFan'", TextView.class);
    fanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_user_attention, "field 'layoutGuestUserAttention' and method 'onClick'");
    target.layoutGuestUserAttention = finder.castView(view, R.id.layout_guest_user_attention, "field 'layoutGuestUserAttention'", TextView.class);
    attentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.officialAccount = finder.findRequiredViewAsType(source, R.id.official_account, "field 'officialAccount'", TextView.class);
  }

  /**
   * Dereferences each stored view, so it is meant to be called once; the target's view fields are
   * left set.
   */
  @Override
  public void unbind() {
    // Release the listeners and references held by this binding
    zxingView.setOnClickListener(null);
    // Detaching before nulling matters because the listeners captured the constructor's target and
    // would still call onClick after the field is cleared.
    zxingView = null;
    signView.setOnClickListener(null);
    signView = null;
    fanView.setOnClickListener(null);
    fanView = null;
    attentionView.setOnClickListener(null);
    attentionView = null;
    target = null;
  }
}
