/*
 * Connects PublishForwardPostActivity to the views of its inflated layout. The constructor
 * resolves each view by resource id through the Finder, casts it to the type of the matching
 * activity field and assigns it there. Twenty views, all but one of them also stored on the
 * activity, get a debounced click listener that passes the clicked view to the activity's single
 * onClick(View), so that handler tells the controls apart by the view it receives. The other
 * lookups only fill fields and attach no listener. unbind drops the binding's own reference to the
 * activity and leaves the assigned fields as they are.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.emoji.EditTextSmile;
import com.bravevel.patie.widget.emoji.EmojiLayout;

import lib.lhh.fiv.library.FrescoImageView;

public class PublishForwardPostActivityBinding<T extends PublishForwardPostActivity> implements Unbinder {
  /**
   * Activity whose fields this binding fills; set in the constructor and set to null by unbind.
   */
  protected T target;

  /**
   * Each of these fields holds the same view object that gets a click listener in the constructor,
   * one per clickable control, including guest_bg, which has no field on the activity.
   */
  private View activityPublishForwardDialogExitView;
  private View activityPublishForwardDialogEndView;
  private View activityPublishForwardPostContentView;
  private View activityPublishPostForwardFrameLayoutView;
  private View activityPublishPostForwardMultimediaView;
  private View activityPublishPostDialogBtnLupingView;
  private View activityMainActivitySoundTimeView;
  private View activityMainActivitySoundEndView;
  private View activityMainActivitySoundRecordView;
  private View activityMainActivitySoundRelativeView;
  private View activityPublishForwardPostImgView;
  private View activityPublishPostDialogCallView;
  private View activityPublishPostDialogBrowView;
  private View activityPublishPostDialogMusicView;
  private View activityPublishPostDialogPhotoView;
  private View activityPublishPostDialogVideoView;
  private View activityPublishPostDialogBtnView;
  private View activityPublishPostForwardCheckboxView;
  private View activityPublishForwardDialogExitRelativeLayoutView;
  private View guestBgView;

  /**
   * source is what the Finder searches for each id. Every lookup is required: a missing id, or a
   * view that is not of the requested class, makes Finder throw an IllegalStateException whose
   * message includes the quoted field or method description. The constructor stops there, with
   * only the fields before that point assigned on the activity.
   */
  public PublishForwardPostActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // One local is reused for every clickable view; it holds the plain View from findRequiredView
    // until that view has been cast, stored and given its listener.
    View view;
    view = finder.findRequiredView(source, R.id.activity_publish_forward_dialog_exit, "field 'activityPublishForwardDialogExit' and method 'onClick'");
    // castView checks the found view against the field's type, ImageView here, before assigning
    // it. A layout that uses another widget class for this id fails at bind time rather than at
    // first use.
    target.activityPublishForwardDialogExit = finder.castView(view, R.id.activity_publish_forward_dialog_exit, "field 'activityPublishForwardDialogExit'", ImageView.class);
    activityPublishForwardDialogExitView = view;
    // A click that arrives right after one already accepted is ignored, so a double tap reaches
    // onClick(v) once. Passing v lets the activity's one handler branch on the clicked view's id.
    // All the listeners below share that handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The end label only has to be a TextView or a subclass of it; castView accepts any instance
    // of the requested class.
    view = finder.findRequiredView(source, R.id.activity_publish_forward_dialog_end, "field 'activityPublishForwardDialogEnd' and method 'onClick'");
    target.activityPublishForwardDialogEnd = finder.castView(view, R.id.activity_publish_forward_dialog_end, "field 'activityPublishForwardDialogEnd'", TextView.class);
    activityPublishForwardDialogEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_forward_post_content, "field 'activityPublishForwardPostContent' and method 'onClick'");
    target.activityPublishForwardPostContent = finder.castView(view, R.id.activity_publish_forward_post_content, "field 'activityPublishForwardPostContent'", TextView.class);
    activityPublishForwardPostContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id names a frame layout, but the field and the cast require a RelativeLayout. castView
    // throws if the layout declares a different class for this id.
    view = finder.findRequiredView(source, R.id.activity_publish_post_forward_frameLayout, "field 'activityPublishPostForwardFrameLayout' and method 'onClick'");
    target.activityPublishPostForwardFrameLayout = finder.castView(view, R.id.activity_publish_post_forward_frameLayout, "field 'activityPublishPostForwardFrameLayout'", RelativeLayout.class);
    activityPublishPostForwardFrameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_forward_multimedia, "field 'activityPublishPostForwardMultimedia' and method 'onClick'");
    target.activityPublishPostForwardMultimedia = finder.castView(view, R.id.activity_publish_post_forward_multimedia, "field 'activityPublishPostForwardMultimedia'", LinearLayout.class);
    activityPublishPostForwardMultimediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_btn_luping, "field 'activityPublishPostDialogBtnLuping' and method 'onClick'");
    target.activityPublishPostDialogBtnLuping = finder.castView(view, R.id.activity_publish_post_dialog_btn_luping, "field 'activityPublishPostDialogBtnLuping'", RelativeLayout.class);
    activityPublishPostDialogBtnLupingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The sound timer, end label, record button and the layout around them each forward clicks to
    // the same onClick(v). The handler can only tell them apart by the id of v.
    view = finder.findRequiredView(source, R.id.activity_main_activity_sound_time, "field 'activityMainActivitySoundTime' and method 'onClick'");
    target.activityMainActivitySoundTime = finder.castView(view, R.id.activity_main_activity_sound_time, "field 'activityMainActivitySoundTime'", Chronometer.class);
    activityMainActivitySoundTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_main_activity_sound_end, "field 'activityMainActivitySoundEnd' and method 'onClick'");
    target.activityMainActivitySoundEnd = finder.castView(view, R.id.activity_main_activity_sound_end, "field 'activityMainActivitySoundEnd'", TextView.class);
    activityMainActivitySoundEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_main_activity_sound_record, "field 'activityMainActivitySoundRecord' and method 'onClick'");
    target.activityMainActivitySoundRecord = finder.castView(view, R.id.activity_main_activity_sound_record, "field 'activityMainActivitySoundRecord'", Button.class);
    activityMainActivitySoundRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_main_activity_sound_relative, "field 'activityMainActivitySoundRelative' and method 'onClick'");
    target.activityMainActivitySoundRelative = finder.castView(view, R.id.activity_main_activity_sound_relative, "field 'activityMainActivitySoundRelative'", RelativeLayout.class);
    activityMainActivitySoundRelativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_forward_post_img, "field 'activityPublishForwardPostImg' and method 'onClick'");
    target.activityPublishForwardPostImg = finder.castView(view, R.id.activity_publish_forward_post_img, "field 'activityPublishForwardPostImg'", FrescoImageView.class);
    activityPublishForwardPostImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The five dialog icons from call through video, and the dialog button after them, use the
    // same find, cast, store and listen sequence. Only the id and the ImageView type check change.
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_call, "field 'activityPublishPostDialogCall' and method 'onClick'");
    target.activityPublishPostDialogCall = finder.castView(view, R.id.activity_publish_post_dialog_call, "field 'activityPublishPostDialogCall'", ImageView.class);
    activityPublishPostDialogCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_brow, "field 'activityPublishPostDialogBrow' and method 'onClick'");
    target.activityPublishPostDialogBrow = finder.castView(view, R.id.activity_publish_post_dialog_brow, "field 'activityPublishPostDialogBrow'", ImageView.class);
    activityPublishPostDialogBrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_music, "field 'activityPublishPostDialogMusic' and method 'onClick'");
    target.activityPublishPostDialogMusic = finder.castView(view, R.id.activity_publish_post_dialog_music, "field 'activityPublishPostDialogMusic'", ImageView.class);
    activityPublishPostDialogMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_photo, "field 'activityPublishPostDialogPhoto' and method 'onClick'");
    target.activityPublishPostDialogPhoto = finder.castView(view, R.id.activity_publish_post_dialog_photo, "field 'activityPublishPostDialogPhoto'", ImageView.class);
    activityPublishPostDialogPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_video, "field 'activityPublishPostDialogVideo' and method 'onClick'");
    target.activityPublishPostDialogVideo = finder.castView(view, R.id.activity_publish_post_dialog_video, "field 'activityPublishPostDialogVideo'", ImageView.class);
    activityPublishPostDialogVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_btn, "field 'activityPublishPostDialogBtn' and method 'onClick'");
    target.activityPublishPostDialogBtn = finder.castView(view, R.id.activity_publish_post_dialog_btn, "field 'activityPublishPostDialogBtn'", ImageView.class);
    activityPublishPostDialogBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType finds and type-checks the emoji layout in one call. No listener is
    // set on it here.
    target.activityPublishEmojiLayout = finder.findRequiredViewAsType(source, R.id.activity_publish_emoji_layout, "field 'activityPublishEmojiLayout'", EmojiLayout.class);
    view = finder.findRequiredView(source, R.id.activity_publish_post_forward_checkbox, "field 'activityPublishPostForwardCheckbox' and method 'onClick'");
    target.activityPublishPostForwardCheckbox = finder.castView(view, R.id.activity_publish_post_forward_checkbox, "field 'activityPublishPostForwardCheckbox'", ImageView.class);
    activityPublishPostForwardCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The hint text is bound for display only; no listener is attached.
    target.activityPublishPostForwardHint = finder.findRequiredViewAsType(source, R.id.activity_publish_post_forward_hint, "field 'activityPublishPostForwardHint'", TextView.class);
    // This layout and the exit ImageView bound first are separate views with separate ids, so each
    // reaches onClick(v) with its own v.
    view = finder.findRequiredView(source, R.id.activity_publish_forward_dialog_exit_relativeLayout, "field 'activityPublishForwardDialogExitRelativeLayout' and method 'onClick'");
    target.activityPublishForwardDialogExitRelativeLayout = finder.castView(view, R.id.activity_publish_forward_dialog_exit_relativeLayout, "field 'activityPublishForwardDialogExitRelativeLayout'", RelativeLayout.class);
    activityPublishForwardDialogExitRelativeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here to the content editor, views are only located and type-checked; none gets a
    // listener in this binding.
    target.activityPublishForwardPostImgIconRelativelayout = finder.findRequiredViewAsType(source, R.id.activity_publish_forward_post_img_icon_relativelayout, "field 'activityPublishForwardPostImgIconRelativelayout'", RelativeLayout.class);
    target.activityPublishForwardPostImgIcon = finder.findRequiredViewAsType(source, R.id.activity_publish_forward_post_img_icon, "field 'activityPublishForwardPostImgIcon'", FrescoImageView.class);
    target.activityPublishForwardPostImgFl = finder.findRequiredViewAsType(source, R.id.activity_publish_forward_post_img_fl, "field 'activityPublishForwardPostImgFl'", FrameLayout.class);
    // The layout_snapshoot_media_* ids are searched in the same source as the activity's own ids.
    // They must be present in the inflated hierarchy, or binding throws.
    target.layoutSnapshootMediaUserImg = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_user_img, "field 'layoutSnapshootMediaUserImg'", FrescoImageView.class);
    target.layoutSnapshootMediaUserName = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_user_name, "field 'layoutSnapshootMediaUserName'", TextView.class);
    target.layoutSnapshootMediaDate = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_date, "field 'layoutSnapshootMediaDate'", TextView.class);
    target.layoutSnapshootMediaSummary = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_summary, "field 'layoutSnapshootMediaSummary'", TextView.class);
    target.layoutSnapshootMediaSummaryArea = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_summary_area, "field 'layoutSnapshootMediaSummaryArea'", LinearLayout.class);
    target.layoutSnapshootMediaSound = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_sound, "field 'layoutSnapshootMediaSound'", RelativeLayout.class);
    target.layoutSnapshootMediaBackground = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_background, "field 'layoutSnapshootMediaBackground'", FrescoImageView.class);
    target.layoutSnapshootMediaUserGender = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_user_gender, "field 'layoutSnapshootMediaUserGender'", ImageView.class);
    target.layoutSnapshootMediaType = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_type, "field 'layoutSnapshootMediaType'", ImageView.class);
    // The content editor must be an EditTextSmile; a plain EditText in the layout would fail the
    // type check.
    target.activityPublishPostForwardContent = finder.findRequiredViewAsType(source, R.id.activity_publish_post_forward_content, "field 'activityPublishPostForwardContent'", EditTextSmile.class);
    // guest_bg is required only for its click. The description names just the method, the view is
    // not cast, and no activity field stores it. The activity can reach it only through the v
    // passed to onClick.
    view = finder.findRequiredView(source, R.id.guest_bg, "method 'onClick'");
    guestBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }


  @Override 
  public void unbind() {
    // Only the binding's reference to the activity is cleared. The views already assigned to the
    // activity's fields keep the listeners set above.
    this.target = null;
  }
}
