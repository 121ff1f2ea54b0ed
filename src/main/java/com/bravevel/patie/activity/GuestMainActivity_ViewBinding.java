/*
 * Binds a GuestMainActivity to its layout. The constructor looks up each required view through the
 * Finder, stores it in a field of the target and hooks three buttons to the target's onClick
 * handlers; unbind undoes all of it. Between the two calls the binding holds the target and the
 * three clickable views, and unbind must come after the constructor and only once.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.guest.GuestInterestsView;
import com.bravevel.patie.widget.guest.GuestUserDetailInfoView;
import com.bravevel.patie.widget.guest.GuestUserInfoView;
import com.bravevel.patie.widget.guest.HorizontalScrollPersonView;

import lib.lhh.fiv.library.FrescoImageView;

public class GuestMainActivity_ViewBinding<T extends GuestMainActivity> implements Unbinder {
  protected T target;

  private View btnChatView;

  private View btnBackView;

  private View btnRssView;

  public GuestMainActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each findRequiredViewAsType looks up the id in source and casts the view to the class given;
    // the quoted text names the field in the error reported when the view is absent or of another
    // type.
    target.guestMainUserInfo = finder.findRequiredViewAsType(source, R.id.guest_main_user_info, "field 'guestMainUserInfo'", GuestUserInfoView.class);
    target.guestMainContact = finder.findRequiredViewAsType(source, R.id.guest_main_contact, "field 'guestMainContact'", TextView.class);
    target.guestMainLive = finder.findRequiredViewAsType(source, R.id.guest_main_live, "field 'guestMainLive'", TextView.class);
    target.guestMainContactLayout = finder.findRequiredViewAsType(source, R.id.guest_main_contact_layout, "field 'guestMainContactLayout'", LinearLayout.class);
    target.guestMainSeeMe = finder.findRequiredViewAsType(source, R.id.guest_main_see_me, "field 'guestMainSeeMe'", HorizontalScrollPersonView.class);
    target.guestMainMoreDetail = finder.findRequiredViewAsType(source, R.id.guest_main_more_detail, "field 'guestMainMoreDetail'", GuestUserDetailInfoView.class);
    target.guestMainInterests = finder.findRequiredViewAsType(source, R.id.guest_main_interests, "field 'guestMainInterests'", GuestInterestsView.class);
    target.guestMainUserInfoBg = finder.findRequiredViewAsType(source, R.id.guest_main_user_info_bg, "field 'guestMainUserInfoBg'", FrescoImageView.class);
    target.btnOptionLayout = finder.findRequiredViewAsType(source, R.id.btn_option_layout, "field 'btnOptionLayout'", LinearLayout.class);
    // btn_chat is both a field and a click target, so one lookup serves both: castView gives the
    // typed field, and the raw view is kept in btnChatView so unbind can detach its listener.
    View view = finder.findRequiredView(source, R.id.btn_chat, "field 'btnChat' and method 'onClick'");
    target.btnChat = finder.castView(view, R.id.btn_chat, "field 'btnChat'", LinearLayout.class);
    btnChatView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap calls the handler once.
    btnChatView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.btnPadding = finder.findRequiredView(source, R.id.btn_padding, "field 'btnPadding'");
    // btn_back is bound only for its click, so no target field is set. It calls the no-argument
    // onClick while chat and rss pass the view, so the target needs both overloads.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    btnBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rss, "method 'onClick'");
    btnRssView = view;
    btnRssView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because this.target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guestMainUserInfo = null;
    target.guestMainContact = null;
    target.guestMainLive = null;
    target.guestMainContactLayout = null;
    target.guestMainSeeMe = null;
    target.guestMainMoreDetail = null;
    target.guestMainInterests = null;
    target.guestMainUserInfoBg = null;
    target.btnOptionLayout = null;
    target.btnChat = null;
    target.btnPadding = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the target.
    btnChatView.setOnClickListener(null);
    btnChatView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnRssView.setOnClickListener(null);
    btnRssView = null;

    this.target = null;
  }
}
