/*
 * Looks up the image-grid screen's views in the given source and stores them in the target
 * activity's fields, then clears those fields again on unbind. The constructor does every lookup
 * at once, so it must run after the layout holding all these ids is in place; Butterknife's finder
 * throws, quoting the field description, when a required view is missing. unbind may run once
 * only; a second call throws IllegalStateException because target is already null.
 */
package com.bravevel.patie.imagepicker;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class ImagePickGridBinder<T extends ImagePickGridActivity> implements Unbinder {
  /**
   * Kept so unbind can reach the same activity; null marks the bindings as cleared.
   */
  protected T target;

  public ImagePickGridBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.activityImagePickerBtnBack = finder.findRequiredViewAsType(source, R.id.activity_image_picker_btn_back, "field 'activityImagePickerBtnBack'", TextView.class);
    target.activityImagePickerBtnOk = finder.findRequiredViewAsType(source, R.id.activity_image_picker_btn_ok, "field 'activityImagePickerBtnOk'", TextView.class);
    target.activityImagePickerGrid = finder.findRequiredViewAsType(source, R.id.activity_image_picker_grid, "field 'activityImagePickerGrid'", GridView.class);
    // Looked up as a plain View with findRequiredView, so no type is checked for this field.
    target.activityImagePickerOhterBackground = finder.findRequiredView(source, R.id.activity_image_picker_ohter_background, "field 'activityImagePickerOhterBackground'");
    target.activityImagePickerFolderBtn = finder.findRequiredViewAsType(source, R.id.activity_image_picker_folder_btn, "field 'activityImagePickerFolderBtn'", TextView.class);
    target.activityImagePickerFolderLayout = finder.findRequiredViewAsType(source, R.id.activity_image_picker_folder_layout, "field 'activityImagePickerFolderLayout'", LinearLayout.class);
    target.imageFolderListView = finder.findRequiredViewAsType(source, R.id.image_folder_list_view, "field 'imageFolderListView'", ListView.class);
    target.imageFolderListViewLayout = finder.findRequiredViewAsType(source, R.id.image_folder_list_view_layout, "field 'imageFolderListViewLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityImagePickerBtnBack = null;
    target.activityImagePickerBtnOk = null;
    target.activityImagePickerGrid = null;
    target.activityImagePickerOhterBackground = null;
    target.activityImagePickerFolderBtn = null;
    target.activityImagePickerFolderLayout = null;
    target.imageFolderListView = null;
    target.imageFolderListViewLayout = null;

    // Clearing the reference last drops this binder's hold on the activity and makes any further
    // unbind fail.
    this.target = null;
  }
}
