/*
 * Wires a GuestUserDetailInfoView to its layout. The constructor looks up every view by id and
 * stores each one in the view's fields. It attaches a debounced click listener to ten of them, the
 * five text rows and the five add images, and all ten forward to the same target.onClick, which
 * gets the clicked view. Those ten views are also kept in private fields so that unbind can take
 * the listeners off again. The constructor must run before the view's fields are read, and unbind
 * is meant to run once; after it, clicks on these views do nothing.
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

/**
 * Binds the views and click handlers of {@link GuestUserDetailInfoView}.
 */
public class GuestUserDetailInfoView_ViewBinding<T extends GuestUserDetailInfoView> implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind, which leaves the view itself untouched apart
   * from removing the listeners.
   */
  protected T target;

  /**
   * Kept only so that unbind can detach this view's listener; the nine view fields below serve the
   * same purpose.
   */
  private View dateView;

  private View starView;

  private View qualificationsView;

  private View professionView;

  private View addressView;

  private View dateAddView;

  private View starAddView;

  private View qualificationsAddView;

  private View professionAddView;

  private View addressAddView;

  /**
   * target is final because the anonymous listeners capture this parameter, not the target field.
   */
  public GuestUserDetailInfoView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each clickable view: the untyped view is found first, then cast for the target's
    // field, then stored and given its listener.
    View view;
    target.layoutGuestUserDetailTitle = finder.findRequiredViewAsType(source, R.id.layout_guest_user_detail_title, "field 'layoutGuestUserDetailTitle'", TextView.class);
    // The quoted text names both the field and the onClick method, so the error for a missing view
    // reports each binding that needed it.
    view = finder.findRequiredView(source, R.id.layout_guest_user_detail_date, "field 'layoutGuestUserDetailDate' and method 'onClick'");
    // castView checks the found view against TextView and throws with the same kind of message if
    // it is of another class.
    target.layoutGuestUserDetailDate = finder.castView(view, R.id.layout_guest_user_detail_date, "field 'layoutGuestUserDetailDate'", TextView.class);
    dateView = view;
    // The debouncing listener drops a click that arrives before the reset it posted to the main
    // thread has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All ten clickable views share this handler, and p0 is the view that was clicked.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_user_detail_star, "field 'layoutGuestUserDetailStar' and method 'onClick'");
    target.layoutGuestUserDetailStar = finder.castView(view, R.id.layout_guest_user_detail_star, "field 'layoutGuestUserDetailStar'", TextView.class);
    starView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_user_detail_qualifications, "field 'layoutGuestUserDetailQualifications' and method 'onClick'");
    target.layoutGuestUserDetailQualifications = finder.castView(view, R.id.layout_guest_user_detail_qualifications, "field 'layoutGuestUserDetailQualifications'", TextView.class);
    qualificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_user_detail_profession, "field 'layoutGuestUserDetailProfession' and method 'onClick'");
    target.layoutGuestUserDetailProfession = finder.castView(view, R.id.layout_guest_user_detail_profession, "field 'layoutGuestUserDetailProfession'", TextView.class);
    professionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_user_detail_address, "field 'layoutGuestUserDetailAddress' and method 'onClick'");
    target.layoutGuestUserDetailAddress = finder.castView(view, R.id.layout_guest_user_detail_address, "field 'layoutGuestUserDetailAddress'", TextView.class);
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_user_detail_date_add, "field 'layoutGuestUserDetailDateAdd' and method 'onClick'");
    // The add views bind as ImageView, unlike the five text rows above.
    target.layoutGuestUserDetailDateAdd = finder.castView(view, R.id.layout_guest_user_detail_date_add, "field 'layoutGuestUserDetailDateAdd'", ImageView.class);
    dateAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_user_detail_star_add, "field 'layoutGuestUserDetailStarAdd' and method 'onClick'");
    target.layoutGuestUserDetailStarAdd = finder.castView(view, R.id.layout_guest_user_detail_star_add, "field 'layoutGuestUserDetailStarAdd'", ImageView.class);
    starAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_user_detail_qualifications_add, "field 'layoutGuestUserDetailQualificationsAdd' and method 'onClick'");
    target.layoutGuestUserDetailQualificationsAdd = finder.castView(view, R.id.layout_guest_user_detail_qualifications_add, "field 'layoutGuestUserDetailQualificationsAdd'", ImageView.class);
    qualificationsAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_user_detail_profession_add, "field 'layoutGuestUserDetailProfessionAdd' and method 'onClick'");
    target.layoutGuestUserDetailProfessionAdd = finder.castView(view, R.id.layout_guest_user_detail_profession_add, "field 'layoutGuestUserDetailProfessionAdd'", ImageView.class);
    professionAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last of the ten listeners; unbind releases them in this same order.
    view = finder.findRequiredView(source, R.id.layout_guest_user_detail_address_add, "field 'layoutGuestUserDetailAddressAdd' and method 'onClick'");
    target.layoutGuestUserDetailAddressAdd = finder.castView(view, R.id.layout_guest_user_detail_address_add, "field 'layoutGuestUserDetailAddressAdd'", ImageView.class);
    addressAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The line and layout fields are taken as a plain View or a LinearLayout and get no listener,
    // so unbind has nothing to release for them.
    target.itemOneLine = finder.findRequiredView(source, R.id.item_one_line, "field 'itemOneLine'");
    target.itemOneLayoutLine = finder.findRequiredView(source, R.id.item_one_layout_line, "field 'itemOneLayoutLine'");
    target.itemTwoLine = finder.findRequiredView(source, R.id.item_two_line, "field 'itemTwoLine'");
    target.itemTwoLayoutLine = finder.findRequiredView(source, R.id.item_two_layout_line, "field 'itemTwoLayoutLine'");
    target.itemThreeLayoutLine = finder.findRequiredView(source, R.id.item_three_layout_line, "field 'itemThreeLayoutLine'");
    target.itemOneLayout = finder.findRequiredViewAsType(source, R.id.item_one_layout, "field 'itemOneLayout'", LinearLayout.class);
    target.itemTwoLayout = finder.findRequiredViewAsType(source, R.id.item_two_layout, "field 'itemTwoLayout'", LinearLayout.class);
    target.itemThreeLayout = finder.findRequiredViewAsType(source, R.id.item_three_layout, "field 'itemThreeLayout'", LinearLayout.class);
    // Like every lookup here, this one is required, so a layout that lacks any of these ids fails
    // at bind time rather than later in the view.
    target.layoutThisGaySoLazy = finder.findRequiredViewAsType(source, R.id.layout_this_gay_so_lazy, "field 'layoutThisGaySoLazy'", TextView.class);
    target.yearsLayout = finder.findRequiredViewAsType(source, R.id.years_layout, "field 'yearsLayout'", LinearLayout.class);
    target.startLayout = finder.findRequiredViewAsType(source, R.id.start_layout, "field 'startLayout'", LinearLayout.class);
    target.educationLayout = finder.findRequiredViewAsType(source, R.id.education_layout, "field 'educationLayout'", LinearLayout.class);
    target.professionLayout = finder.findRequiredViewAsType(source, R.id.profession_layout, "field 'professionLayout'", LinearLayout.class);
  }

  /**
   * Dereferences each stored view before clearing it, so it is meant to be called once; a second
   * call would throw a NullPointerException.
   */
  @Override
  public void unbind() {
    // Release the listeners and references held by this binding
    dateView.setOnClickListener(null);
    dateView = null;
    // Listeners are removed before the references are dropped because each listener holds the
    // constructor's target, so clearing the field alone would still let clicks reach the view.
    starView.setOnClickListener(null);
    starView = null;
    qualificationsView.setOnClickListener(null);
    qualificationsView = null;
    professionView.setOnClickListener(null);
    professionView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    dateAddView.setOnClickListener(null);
    dateAddView = null;
    starAddView.setOnClickListener(null);
    starAddView = null;
    qualificationsAddView.setOnClickListener(null);
    qualificationsAddView = null;
    professionAddView.setOnClickListener(null);
    professionAddView = null;
    addressAddView.setOnClickListener(null);
    addressAddView = null;
    // Cleared last; the target's own view fields keep the views the constructor set.
    target = null;
  }
}
