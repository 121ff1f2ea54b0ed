/*
 * Binds the chat session screen's two buttons, search field and refreshable list into a
 * CloudMeetingFragment, and sends clicks on both buttons to its onClick. The constructor must run
 * before unbind, which clears the four fields, detaches both listeners and can be called only
 * once.
 */
package com.bravevel.patie.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.CustomEditText;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class CloudMeetingFragmentUnbinder<T extends CloudMeetingFragment> implements Unbinder {
  protected T target;

  private View contactListButton;

  private View createButton;

  public CloudMeetingFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each button is found once as a View, cast to ImageView for the field, and kept in a private
    // field so unbind can reach it; the quoted text names the member in the error thrown when the
    // id is missing.
    view = finder.findRequiredView(source, R.id.fragment_chat_session_btn_contactlist, "field 'fragmentChatSessionBtnContactlist' and method 'onClick'");
    target.fragmentChatSessionBtnContactlist = finder.castView(view, R.id.fragment_chat_session_btn_contactlist, "field 'fragmentChatSessionBtnContactlist'", ImageView.class);
    contactListButton = view;
    contactListButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_chat_session_btn_create, "field 'fragmentChatSessionBtnCreate' and method 'onClick'");
    target.fragmentChatSessionBtnCreate = finder.castView(view, R.id.fragment_chat_session_btn_create, "field 'fragmentChatSessionBtnCreate'", ImageView.class);
    createButton = view;
    createButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // These two views take no clicks, so they are looked up and cast in one step and need no
    // private field.
    target.fragmentChatSessionEditSearch = finder.findRequiredViewAsType(source, R.id.fragment_chat_session_edit_search, "field 'fragmentChatSessionEditSearch'", CustomEditText.class);
    target.fragmentChatSessionList = finder.findRequiredViewAsType(source, R.id.fragment_chat_session_list, "field 'fragmentChatSessionList'", PullToRefreshSwipeListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragmentChatSessionBtnContactlist = null;
    target.fragmentChatSessionBtnCreate = null;
    target.fragmentChatSessionEditSearch = null;
    target.fragmentChatSessionList = null;

    // The listeners are removed because each one captures target; a second unbind hits the null
    // check first and throws IllegalStateException.
    contactListButton.setOnClickListener(null);
    contactListButton = null;
    createButton.setOnClickListener(null);
    createButton = null;

    this.target = null;
  }
}
