/*
 * Wires PublishThemeActivity's publish-dialog widgets to its fields and routes taps on the exit
 * and end controls to its onClick(View). The constructor runs every lookup in order, and each
 * lookup is required. A missing id or a wrong widget type throws, and any fields assigned before
 * that step stay set on the target. The binding keeps its own references to the two clickable
 * views so that unbind can detach their listeners, and unbind may run only once.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.emoji.EditTextSmile;
import com.bravevel.patie.widget.ImageGridLayout;

import lib.lhh.fiv.library.FrescoImageView;

public class PublishThemeActivityBinding<T extends PublishThemeActivity> implements Unbinder {
  /**
   * Held so unbind can reach the activity's fields. It is null after the first unbind, and the
   * guard there uses that to reject a repeat call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener. The activity's own exit field holds the
   * widget found under the same id, typed as ImageView.
   */
  private View activityPublishThemeDialogExitView;
  private View activityPublishThemeDialogEndView;

  /**
   * target is final because both anonymous listeners capture it and keep calling into it until
   * unbind detaches them.
   */
  public PublishThemeActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Typed lookups cast to the named class and throw if the view has another type. The quoted
    // text only feeds the exception message.
    target.activityPublishThemeDialogExit = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_exit, "field 'activityPublishThemeDialogExit'", ImageView.class);
    target.activityPublishThemeDialogEnd = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_end, "field 'activityPublishThemeDialogEnd'", TextView.class);
    target.noteImageGrid = finder.findRequiredViewAsType(source, R.id.note_image_grid, "field 'noteImageGrid'", ImageGridLayout.class);
    target.activityPublishThemeDialogTitle = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_title, "field 'activityPublishThemeDialogTitle'", EditText.class);
    target.activityPublishThemeDialogContent = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_content, "field 'activityPublishThemeDialogContent'", EditTextSmile.class);
    target.activityPublishThemeDialogName = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_name, "field 'activityPublishThemeDialogName'", TextView.class);
    target.activityPublishThemeDialogData = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_data, "field 'activityPublishThemeDialogData'", TextView.class);
    target.activityPublishThemeDialogAddress = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_address, "field 'activityPublishThemeDialogAddress'", TextView.class);
    target.activityPublishThemeDialogImg = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_img, "field 'activityPublishThemeDialogImg'", FrescoImageView.class);
    target.activityPublishThemeDialogMultimediaSound = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_multimedia_sound, "field 'activityPublishThemeDialogMultimediaSound'", FrescoImageView.class);
    target.activityPublishThemeDialogMultimediaSoundDel = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_multimedia_sound_del, "field 'activityPublishThemeDialogMultimediaSoundDel'", ImageView.class);
    target.activityPublishThemeDialogMultimediaVideo = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_multimedia_video, "field 'activityPublishThemeDialogMultimediaVideo'", FrescoImageView.class);
    target.activityPublishThemeDialogMultimediaVideoDel = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_multimedia_video_del, "field 'activityPublishThemeDialogMultimediaVideoDel'", ImageView.class);
    target.activityPublishThemeDialogMultimedia = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_multimedia, "field 'activityPublishThemeDialogMultimedia'", LinearLayout.class);
    // Casting to View accepts any widget under this id, so this lookup fails only when the id is
    // absent.
    target.activityPublishThemeDialogLine = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_line, "field 'activityPublishThemeDialogLine'", View.class);
    target.activityPublishThemeDialogCountMsg = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_count_msg, "field 'activityPublishThemeDialogCountMsg'", TextView.class);
    target.activityPublishThemeDialogMultimediaSoundFrameLayout = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_multimedia_sound_frameLayout, "field 'activityPublishThemeDialogMultimediaSoundFrameLayout'", FrameLayout.class);
    target.activityPublishThemeDialogMultimediaVideoFrameLayout = finder.findRequiredViewAsType(source, R.id.activity_publish_theme_dialog_multimedia_video_frameLayout, "field 'activityPublishThemeDialogMultimediaVideoFrameLayout'", FrameLayout.class);

    View view;
    // The exit and end ids are looked up a second time, untyped, to attach listeners. The typed
    // lookups above already found both ids in the same source, so these calls get past the
    // missing-view check.
    view = finder.findRequiredView(source, R.id.activity_publish_theme_dialog_exit, "method 'onClick'");
    activityPublishThemeDialogExitView = view;
    // Debounced: a tap goes through only when no other debounced tap is pending, and the guard
    // re-arms on a later main-thread pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Exit and end share onClick(View), so the activity has to branch on p0's id to tell them
        // apart.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_theme_dialog_end, "method 'onClick'");
    activityPublishThemeDialogEndView = view;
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
    // unbind is one-shot. The first call clears target, so a second call throws
    // IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls all 18 fields the constructor set, so the activity no longer reaches the widgets
    // through them.
    target.activityPublishThemeDialogExit = null;
    target.activityPublishThemeDialogEnd = null;
    target.noteImageGrid = null;
    target.activityPublishThemeDialogTitle = null;
    target.activityPublishThemeDialogContent = null;
    target.activityPublishThemeDialogName = null;
    target.activityPublishThemeDialogData = null;
    target.activityPublishThemeDialogAddress = null;
    target.activityPublishThemeDialogImg = null;
    target.activityPublishThemeDialogMultimediaSound = null;
    target.activityPublishThemeDialogMultimediaSoundDel = null;
    target.activityPublishThemeDialogMultimediaVideo = null;
    target.activityPublishThemeDialogMultimediaVideoDel = null;
    target.activityPublishThemeDialogMultimedia = null;
    target.activityPublishThemeDialogLine = null;
    target.activityPublishThemeDialogCountMsg = null;
    target.activityPublishThemeDialogMultimediaSoundFrameLayout = null;
    target.activityPublishThemeDialogMultimediaVideoFrameLayout = null;

    // Detaching the listeners stops later taps from calling into the activity. The held views are
    // dropped after that.
    activityPublishThemeDialogExitView.setOnClickListener(null);
    activityPublishThemeDialogExitView = null;
    activityPublishThemeDialogEndView.setOnClickListener(null);
    activityPublishThemeDialogEndView = null;

    // Cleared last, after the fields and listeners, so the guard above treats this binding as
    // spent.
    this.target = null;
  }
}
