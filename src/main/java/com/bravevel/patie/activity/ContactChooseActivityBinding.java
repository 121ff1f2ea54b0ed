/*
 * Fills a ContactChooseActivity's view fields from its layout through Butter Knife's Finder and
 * forwards back-button clicks to the activity's no-argument onClick(). Construction performs the
 * lookups in the order shown. unbind() nulls each activity field and the binding's own back-view
 * reference, then clears target last. A repeat unbind checks that cleared target and fails with
 * IllegalStateException.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.view.SideBar;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * Binds the contact-choose screen: search field, expandable contact list, SideBar, chat count
 * and the empty-prompt text view.
 */
public class ContactChooseActivityBinding<T extends ContactChooseActivity> implements Unbinder {
  /**
   * Held from construction until unbind; null means the bindings were already cleared.
   */
  protected T target;

  /**
   * Kept for the back button, which has no activity field of its own.
   */
  private View backView;

  /**
   * Every view is required. A missing id or a type mismatch, such as the assort view not being a
   * SideBar, throws IllegalStateException from the finder.
   */
  public ContactChooseActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    target.chatCount = finder.findRequiredViewAsType(source, R.id.chat_count, "field 'chatCount'", TextView.class);
    target.fragmentChatSessionEditSearch = finder.findRequiredViewAsType(source, R.id.fragment_chat_session_edit_search, "field 'fragmentChatSessionEditSearch'", CustomEditText.class);
    target.activityContactPhoneAddList = finder.findRequiredViewAsType(source, R.id.activity_contact_phone_add_list, "field 'activityContactPhoneAddList'", ExpandableListView.class);
    target.activityContactPhoneAddAssort = finder.findRequiredViewAsType(source, R.id.activity_contact_phone_add_assort, "field 'activityContactPhoneAddAssort'", SideBar.class);
    target.activityContactPhoneEmptyPrompt = finder.findRequiredViewAsType(source, R.id.activity_contact_phone_empty_prompt, "field 'activityContactPhoneEmptyPrompt'", TextView.class);
    // The description names only the method because this view is not stored on the activity.
    View view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backView = view;
    // The listener ignores p0 and calls onClick() with no arguments, so the activity receives no
    // view; only the back button is wired here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Checked before any field is touched, so a repeated call fails without side effects.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guestUserDetailBg = null;
    target.chatCount = null;
    target.fragmentChatSessionEditSearch = null;
    target.activityContactPhoneAddList = null;
    target.activityContactPhoneAddAssort = null;
    target.activityContactPhoneEmptyPrompt = null;

    backView = null;

    this.target = null;
  }
}
