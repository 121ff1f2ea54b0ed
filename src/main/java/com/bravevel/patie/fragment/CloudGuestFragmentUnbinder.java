/*
 * Looks up the guest page's views in a source for a CloudGuestFragment, stores them in the
 * fragment's fields, and sends clicks on eight of them to the fragment's single onClick method.
 * The constructor does all lookup and wiring in one pass. It keeps each clickable view in a
 * private field so unbind can later detach its listener, even for a view the fragment has no field
 * for. unbind clears the fragment's fields, removes every listener and drops the target, so it
 * must run after the constructor and only once.
 */
package com.bravevel.patie.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.guest.GuestUserInfoView;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * Generic over T so any subclass of CloudGuestFragment can use the same binding; target is the
 * only link to the fragment, and null in it marks a finished unbind.
 */
public class CloudGuestFragmentUnbinder<T extends CloudGuestFragment> implements Unbinder {
  protected T target;

  /**
   * These clickable views are held only so unbind can remove their listeners.
   */
  private View guestSettingView;

  private View guestSalesView;

  private View guestMainPageView;

  private View guestMyPostView;

  private View guestMyKeepView;

  private View guestMyHelpView;

  private View guestAboutView;

  private View guestDraftView;

  /**
   * Each findRequired call throws when its id is absent from source, and the quoted text names the
   * member in that error; because steps run in order, a missing id stops binding part way with the
   * earlier fields already set.
   */
  public CloudGuestFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.guestUserInfo = finder.findRequiredViewAsType(source, R.id.guest_user_info, "field 'guestUserInfo'", GuestUserInfoView.class);
    // A view that is both a field and a click target is found once as a plain View and then cast,
    // so the field and the listener share the same instance.
    view = finder.findRequiredView(source, R.id.guest_setting, "field 'GuestSetting' and method 'onClick'");
    target.GuestSetting = finder.castView(view, R.id.guest_setting, "field 'GuestSetting'", ImageView.class);
    guestSettingView = view;
    // The debouncing listener suppresses repeat clicks that arrive in quick succession; every
    // listener here passes the clicked view, so onClick must tell the eight sources apart by id.
    guestSettingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.textView4 = finder.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    view = finder.findRequiredView(source, R.id.guest_main_page, "field 'guestMainPage' and method 'onClick'");
    target.guestMainPage = finder.castView(view, R.id.guest_main_page, "field 'guestMainPage'", LinearLayout.class);
    guestMainPageView = view;
    guestMainPageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.guest_my_post, "field 'guestMyPost' and method 'onClick'");
    target.guestMyPost = finder.castView(view, R.id.guest_my_post, "field 'guestMyPost'", LinearLayout.class);
    guestMyPostView = view;
    guestMyPostView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.guest_my_keep, "field 'guestMyKeep' and method 'onClick'");
    target.guestMyKeep = finder.castView(view, R.id.guest_my_keep, "field 'guestMyKeep'", LinearLayout.class);
    guestMyKeepView = view;
    guestMyKeepView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.guest_my_help, "field 'guestMyHelp' and method 'onClick'");
    target.guestMyHelp = finder.castView(view, R.id.guest_my_help, "field 'guestMyHelp'", LinearLayout.class);
    guestMyHelpView = view;
    guestMyHelpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.guest_about, "field 'guestAbout' and method 'onClick'");
    target.guestAbout = finder.castView(view, R.id.guest_about, "field 'guestAbout'", LinearLayout.class);
    guestAboutView = view;
    guestAboutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.guest_draft, "field 'guestDraft' and method 'onClick'");
    target.guestDraft = finder.castView(view, R.id.guest_draft, "field 'guestDraft'", LinearLayout.class);
    guestDraftView = view;
    guestDraftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.appBg = finder.findRequiredViewAsType(source, R.id.app_bg, "field 'appBg'", FrescoImageView.class);
    target.redPointDynamic = finder.findRequiredViewAsType(source, R.id.red_point_dynamic, "field 'redPointDynamic'", ImageView.class);
    // guest_sales is bound only for clicks: its lookup message names just the method, and the
    // fragment keeps no field for it.
    view = finder.findRequiredView(source, R.id.guest_sales, "method 'onClick'");
    guestSalesView = view;
    guestSalesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target once lets a second unbind find null and throw, so a double unbind is reported
    // instead of silently ignored.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guestUserInfo = null;
    target.GuestSetting = null;
    target.textView4 = null;
    target.guestMainPage = null;
    target.guestMyPost = null;
    target.guestMyKeep = null;
    target.guestMyHelp = null;
    target.guestAbout = null;
    target.guestDraft = null;
    target.appBg = null;
    target.redPointDynamic = null;

    // Each anonymous listener captures target, so the listeners are removed before the references
    // are dropped; otherwise the views would keep the fragment reachable.
    guestSettingView.setOnClickListener(null);
    guestSettingView = null;
    guestSalesView.setOnClickListener(null);
    guestSalesView = null;
    guestMainPageView.setOnClickListener(null);
    guestMainPageView = null;
    guestMyPostView.setOnClickListener(null);
    guestMyPostView = null;
    guestMyKeepView.setOnClickListener(null);
    guestMyKeepView = null;
    guestMyHelpView.setOnClickListener(null);
    guestMyHelpView = null;
    guestAboutView.setOnClickListener(null);
    guestAboutView = null;
    guestDraftView.setOnClickListener(null);
    guestDraftView = null;

    // Cleared last so that any later call to unbind fails the null check above.
    this.target = null;
  }
}
