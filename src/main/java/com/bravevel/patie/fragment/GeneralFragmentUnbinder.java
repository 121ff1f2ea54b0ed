/*
 * Binds a SettingGeneralFragment to its views. The background image and the title go into the
 * fragment's fields. The views btn_back, fragment_setting_general_set_pwd_area and
 * fragment_setting_general_clear_all_record each get a debouncing listener, and every listener
 * passes the tapped view to the same onClick(View), so the fragment tells them apart by the view.
 * unbind nulls the fields, detaches the three listeners and clears target, and a second call
 * throws.
 */
package com.bravevel.patie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class GeneralFragmentUnbinder<T extends SettingGeneralFragment> implements Unbinder {
  protected T target;

  /**
   * These are held only so unbind can detach their listeners.
   */
  private View btnBackView;
  private View fragmentSettingGeneralSetPwdAreaView;
  private View fragmentSettingGeneralClearAllRecordView;

  public GeneralFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);

    // One local is reused for each lookup. Each view is saved to its own field before the next
    // lookup overwrites the local.
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_setting_general_set_pwd_area, "method 'onClick'");
    fragmentSettingGeneralSetPwdAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_setting_general_clear_all_record, "method 'onClick'");
    fragmentSettingGeneralClearAllRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guestUserDetailBg = null;
    target.title = null;

    // Clearing each listener drops its captured reference to the fragment.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    fragmentSettingGeneralSetPwdAreaView.setOnClickListener(null);
    fragmentSettingGeneralSetPwdAreaView = null;
    fragmentSettingGeneralClearAllRecordView.setOnClickListener(null);
    fragmentSettingGeneralClearAllRecordView = null;

    this.target = null;
  }
}
