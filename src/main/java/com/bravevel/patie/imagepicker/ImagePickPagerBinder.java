/*
 * Binds the image pager screen's title bar, pager, index text, selection check boxes and bottom
 * bar from a source into the fields of an ImagePickPagerActivity, and releases them on unbind. All
 * ten lookups happen in the constructor, so the source's layout must already contain every listed
 * id; Butterknife's finder throws, quoting the field description, when one is absent or of the
 * wrong type. No listeners are attached here, so unbind only nulls the fields and the stored
 * target.
 */
package com.bravevel.patie.imagepicker;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.base.widget.PhotoViewPager;
import com.bravevel.patie.R;

public class ImagePickPagerBinder<T extends ImagePickPagerActivity> implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind reads it to tell whether the
   * bindings are still live.
   */
  protected T target;

  public ImagePickPagerBinder(T target, Finder finder, Object source) {
    this.target = target;

    // PhotoViewPager comes from the app's base widget package, so the layout must declare a view
    // of that class for this typed lookup to succeed.
    target.activityImagePickerPager = finder.findRequiredViewAsType(source, R.id.activity_image_picker_pager, "field 'activityImagePickerPager'", PhotoViewPager.class);
    target.activityImagePickerPagerBtnBack = finder.findRequiredViewAsType(source, R.id.activity_image_picker_pager_btn_back, "field 'activityImagePickerPagerBtnBack'", TextView.class);
    target.activityImagePickerPagerTxtIndex = finder.findRequiredViewAsType(source, R.id.activity_image_picker_pager_txt_index, "field 'activityImagePickerPagerTxtIndex'", TextView.class);
    target.activityImagePickerPagerBtnOk = finder.findRequiredViewAsType(source, R.id.activity_image_picker_pager_btn_ok, "field 'activityImagePickerPagerBtnOk'", TextView.class);
    target.activityImagePickerPagerRlytTitle = finder.findRequiredViewAsType(source, R.id.activity_image_picker_pager_rlyt_title, "field 'activityImagePickerPagerRlytTitle'", RelativeLayout.class);
    target.activityImagePickerPagerBtnSelectHd = finder.findRequiredViewAsType(source, R.id.activity_image_picker_pager_btn_select_hd, "field 'activityImagePickerPagerBtnSelectHd'", CheckBox.class);
    target.originalView = finder.findRequiredViewAsType(source, R.id.original_view, "field 'originalView'", FrameLayout.class);
    target.activityImagePickerPagerBtnSelect = finder.findRequiredViewAsType(source, R.id.activity_image_picker_pager_btn_select, "field 'activityImagePickerPagerBtnSelect'", CheckBox.class);
    target.activityImagePickerPagerTxtSelect = finder.findRequiredViewAsType(source, R.id.activity_image_picker_pager_txt_select, "field 'activityImagePickerPagerTxtSelect'", TextView.class);
    target.activityImagePickerPagerRlytBottom = finder.findRequiredViewAsType(source, R.id.activity_image_picker_pager_rlyt_bottom, "field 'activityImagePickerPagerRlytBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated call throws here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityImagePickerPager = null;
    target.activityImagePickerPagerBtnBack = null;
    target.activityImagePickerPagerTxtIndex = null;
    target.activityImagePickerPagerBtnOk = null;
    target.activityImagePickerPagerRlytTitle = null;
    target.activityImagePickerPagerBtnSelectHd = null;
    target.originalView = null;
    target.activityImagePickerPagerBtnSelect = null;
    target.activityImagePickerPagerTxtSelect = null;
    target.activityImagePickerPagerRlytBottom = null;

    this.target = null;
  }
}
