/*
 * Binds the publish-post screen's layout into a PublishPostActivity. Each required view found by
 * resource id is assigned to one of 40 fields on the activity, and 20 of those views also get a
 * debouncing click listener that passes the clicked view to the activity's onClick(View). The
 * clickable views are kept in private fields of this binder so that unbind can detach exactly the
 * listeners it installed. unbind clears all 40 fields, detaches and drops the 20 listeners, then
 * forgets the target, and a second call throws. Lookups run in constructor order, and a missing or
 * mistyped view aborts the constructor at that point.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.view.RecordWaveView;
import com.bravevel.patie.widget.ImageGridLayout;
import com.bravevel.patie.widget.emoji.EditTextSmile;
import com.bravevel.patie.widget.emoji.EmojiLayout;
import com.bravevel.patie.widget.postdetail.SmallPostAudioCard;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * Generic over subclasses of PublishPostActivity; the target is held from construction until
 * unbind and is captured by every listener installed here.
 */
public class PublishPostActivityBinding<T extends PublishPostActivity> implements Unbinder {
  /**
   * Null only after unbind, which relies on that to reject a second call.
   */
  protected T target;

  /**
   * Views that receive click listeners are held here as plain View, separate from the typed fields
   * on the target, so unbind can still detach their listeners after it has nulled the target's
   * fields.
   */
  private View dialogExitView;

  private View dialogDraftView;

  private View dialogContentView;

  private View dialogMultimediaVideoView;

  private View dialogAddressView;

  private View dialogBrowView;

  private View dialogCallView;

  private View dialogMusicView;

  private View dialogPhotoView;

  private View dialogVideoView;

  private View dialogBtnView;

  private View soundRecordView;

  private View soundRelativeView;

  private View multimediaVideoDelView;

  private View multimediaSoundDelView;

  private View soundEndView;

  private View dialogBtnLupingView;

  private View dialogRelativeLayoutView;

  private View dialogScrollViewView;

  private View publishBgView;

  /**
   * Bindings are made one at a time in this order; if the Finder throws for a missing id or a view
   * of the wrong class, the fields before it are already set on the target and no listener after
   * it is installed.
   */
  public PublishPostActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The first ten views are display-only: they are found and cast in a single call and receive
    // no listener, so taps on them are not forwarded to onClick.
    target.layoutSnapshootMediaUserImg = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_user_img, "field 'layoutSnapshootMediaUserImg'", FrescoImageView.class);
    target.layoutSnapshootMediaUserName = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_user_name, "field 'layoutSnapshootMediaUserName'", TextView.class);
    target.layoutSnapshootMediaDate = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_date, "field 'layoutSnapshootMediaDate'", TextView.class);
    target.layoutSnapshootMediaSummary = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_summary, "field 'layoutSnapshootMediaSummary'", TextView.class);
    target.layoutSnapshootMediaSummaryArea = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_summary_area, "field 'layoutSnapshootMediaSummaryArea'", LinearLayout.class);
    target.layoutSnapshootMediaSound = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_sound, "field 'layoutSnapshootMediaSound'", RelativeLayout.class);
    target.layoutSnapshootMediaBackground = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_background, "field 'layoutSnapshootMediaBackground'", FrescoImageView.class);
    target.layoutSnapshootMediaUserGender = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_user_gender, "field 'layoutSnapshootMediaUserGender'", ImageView.class);
    target.layoutSnapshootMediaType = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_type, "field 'layoutSnapshootMediaType'", ImageView.class);
    target.layout_snapshoot_media_zhuanfa = finder.findRequiredViewAsType(source, R.id.layout_snapshoot_media_zhuanfa, "field 'layout_snapshoot_media_zhuanfa'", ImageView.class);
    // Clickable views take two steps: findRequiredView returns the untyped view that is stored for
    // unbind, then castView checks it against the field's class before assigning it to the target.
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_exit, "field 'activityPublishPostDialogExit' and method 'onClick'");
    target.activityPublishPostDialogExit = finder.castView(view, R.id.activity_publish_post_dialog_exit, "field 'activityPublishPostDialogExit'", ImageView.class);
    dialogExitView = view;
    // DebouncingOnClickListener ignores a click that arrives before an earlier debounced click has
    // been re-enabled on the main thread, and that applies across every view using it, so a quick
    // double tap here, or a tap on exit then draft, reaches onClick once.
    dialogExitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_draft, "field 'activityPublishPostDialogDraft' and method 'onClick'");
    target.activityPublishPostDialogDraft = finder.castView(view, R.id.activity_publish_post_dialog_draft, "field 'activityPublishPostDialogDraft'", ImageView.class);
    dialogDraftView = view;
    dialogDraftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The content field is an EditTextSmile that also gets a click listener; setting a listener
    // makes a view clickable, so taps on the text field are forwarded to onClick like the buttons.
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_content, "field 'activityPublishPostDialogContent' and method 'onClick'");
    target.activityPublishPostDialogContent = finder.castView(view, R.id.activity_publish_post_dialog_content, "field 'activityPublishPostDialogContent'", EditTextSmile.class);
    dialogContentView = view;
    dialogContentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The multimedia video image is clickable here, while the frame layout bound below for the
    // same video is display-only.
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_multimedia_video, "field 'activityPublishPostDialogMultimediaVideo' and method 'onClick'");
    target.activityPublishPostDialogMultimediaVideo = finder.castView(view, R.id.activity_publish_post_dialog_multimedia_video, "field 'activityPublishPostDialogMultimediaVideo'", FrescoImageView.class);
    dialogMultimediaVideoView = view;
    dialogMultimediaVideoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_address, "field 'activityPublishPostDialogAddress' and method 'onClick'");
    target.activityPublishPostDialogAddress = finder.castView(view, R.id.activity_publish_post_dialog_address, "field 'activityPublishPostDialogAddress'", TextView.class);
    dialogAddressView = view;
    dialogAddressView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_brow, "field 'activityPublishPostDialogBrow' and method 'onClick'");
    target.activityPublishPostDialogBrow = finder.castView(view, R.id.activity_publish_post_dialog_brow, "field 'activityPublishPostDialogBrow'", ImageView.class);
    dialogBrowView = view;
    dialogBrowView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_call, "field 'activityPublishPostDialogCall' and method 'onClick'");
    target.activityPublishPostDialogCall = finder.castView(view, R.id.activity_publish_post_dialog_call, "field 'activityPublishPostDialogCall'", ImageView.class);
    dialogCallView = view;
    dialogCallView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_music, "field 'activityPublishPostDialogMusic' and method 'onClick'");
    target.activityPublishPostDialogMusic = finder.castView(view, R.id.activity_publish_post_dialog_music, "field 'activityPublishPostDialogMusic'", ImageView.class);
    dialogMusicView = view;
    dialogMusicView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_photo, "field 'activityPublishPostDialogPhoto' and method 'onClick'");
    target.activityPublishPostDialogPhoto = finder.castView(view, R.id.activity_publish_post_dialog_photo, "field 'activityPublishPostDialogPhoto'", ImageView.class);
    dialogPhotoView = view;
    dialogPhotoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_video, "field 'activityPublishPostDialogVideo' and method 'onClick'");
    target.activityPublishPostDialogVideo = finder.castView(view, R.id.activity_publish_post_dialog_video, "field 'activityPublishPostDialogVideo'", ImageView.class);
    dialogVideoView = view;
    dialogVideoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_btn, "field 'activityPublishPostDialogBtn' and method 'onClick'");
    target.activityPublishPostDialogBtn = finder.castView(view, R.id.activity_publish_post_dialog_btn, "field 'activityPublishPostDialogBtn'", ImageView.class);
    dialogBtnView = view;
    dialogBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The sound record control is a Button and the sound relative view a LinearLayout, yet both
    // forward to the same onClick(View), which can tell them apart only through the view it
    // receives, for example by its id.
    view = finder.findRequiredView(source, R.id.activity_main_activity_sound_record, "field 'activityMainActivitySoundRecord' and method 'onClick'");
    target.activityMainActivitySoundRecord = finder.castView(view, R.id.activity_main_activity_sound_record, "field 'activityMainActivitySoundRecord'", Button.class);
    soundRecordView = view;
    soundRecordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_main_activity_sound_relative, "field 'activityMainActivitySoundRelative' and method 'onClick'");
    target.activityMainActivitySoundRelative = finder.castView(view, R.id.activity_main_activity_sound_relative, "field 'activityMainActivitySoundRelative'", LinearLayout.class);
    soundRelativeView = view;
    soundRelativeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These five views get no listener; only the lookup failing can affect them here.
    target.noteImageGrid = finder.findRequiredViewAsType(source, R.id.note_image_grid, "field 'noteImageGrid'", ImageGridLayout.class);
    target.activityMainActivitySoundTime = finder.findRequiredViewAsType(source, R.id.activity_main_activity_sound_time, "field 'activityMainActivitySoundTime'", Chronometer.class);
    target.activityPublishPostDialogMultimediaVideoFrameLayout = finder.findRequiredViewAsType(source, R.id.activity_publish_post_dialog_multimedia_video_frameLayout, "field 'activityPublishPostDialogMultimediaVideoFrameLayout'", FrameLayout.class);
    target.activityPublishPostDialogMultimedia = finder.findRequiredViewAsType(source, R.id.activity_publish_post_dialog_multimedia, "field 'activityPublishPostDialogMultimedia'", LinearLayout.class);
    target.activityPublishPostDialogEnd = finder.findRequiredViewAsType(source, R.id.activity_publish_post_dialog_end, "field 'activityPublishPostDialogEnd'", TextView.class);
    // The video and sound delete images each forward their own view to onClick, like every other
    // listener in this binder.
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_multimedia_video_del, "field 'activityPublishPostDialogMultimediaVideoDel' and method 'onClick'");
    target.activityPublishPostDialogMultimediaVideoDel = finder.castView(view, R.id.activity_publish_post_dialog_multimedia_video_del, "field 'activityPublishPostDialogMultimediaVideoDel'", ImageView.class);
    multimediaVideoDelView = view;
    multimediaVideoDelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_multimedia_sound_del, "field 'activityPublishPostDialogMultimediaSoundDel' and method 'onClick'");
    target.activityPublishPostDialogMultimediaSoundDel = finder.castView(view, R.id.activity_publish_post_dialog_multimedia_sound_del, "field 'activityPublishPostDialogMultimediaSoundDel'", ImageView.class);
    multimediaSoundDelView = view;
    multimediaSoundDelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityPublishPostDialogMultimediaSoundFrameLayout = finder.findRequiredViewAsType(source, R.id.activity_publish_post_dialog_multimedia_sound_frameLayout, "field 'activityPublishPostDialogMultimediaSoundFrameLayout'", FrameLayout.class);
    // The sound end control is a TextView that becomes clickable through its listener.
    view = finder.findRequiredView(source, R.id.activity_main_activity_sound_end, "field 'activityMainActivitySoundEnd' and method 'onClick'");
    target.activityMainActivitySoundEnd = finder.castView(view, R.id.activity_main_activity_sound_end, "field 'activityMainActivitySoundEnd'", TextView.class);
    soundEndView = view;
    soundEndView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The luping control is bound as a RelativeLayout rather than an image, so the whole container
    // takes the click.
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_btn_luping, "field 'activityPublishPostDialogBtnLuping' and method 'onClick'");
    target.activityPublishPostDialogBtnLuping = finder.castView(view, R.id.activity_publish_post_dialog_btn_luping, "field 'activityPublishPostDialogBtnLuping'", RelativeLayout.class);
    dialogBtnLupingView = view;
    dialogBtnLupingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The dialog container and the EmojiLayout are display-only here.
    target.activityPublishPostDialog = finder.findRequiredViewAsType(source, R.id.activity_publish_post_dialog, "field 'activityPublishPostDialog'", LinearLayout.class);
    target.activityPublishEmojiLayout = finder.findRequiredViewAsType(source, R.id.activity_publish_emoji_layout, "field 'activityPublishEmojiLayout'", EmojiLayout.class);
    // This RelativeLayout, the ScrollView below, and publishBg are containers that also forward
    // clicks; a tap on a child that has its own listener goes to that child, so onClick receives
    // the container only for taps on its uncovered area.
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_relativelayout, "field 'activityPublishPostDialogRelativelayout' and method 'onClick'");
    target.activityPublishPostDialogRelativelayout = finder.castView(view, R.id.activity_publish_post_dialog_relativelayout, "field 'activityPublishPostDialogRelativelayout'", RelativeLayout.class);
    dialogRelativeLayoutView = view;
    dialogRelativeLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_publish_post_dialog_ScrollView, "field 'activityPublishPostDialogScrollView' and method 'onClick'");
    target.activityPublishPostDialogScrollView = finder.castView(view, R.id.activity_publish_post_dialog_ScrollView, "field 'activityPublishPostDialogScrollView'", ScrollView.class);
    dialogScrollViewView = view;
    dialogScrollViewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // publishBg is a FrameLayout; like the other containers, it passes itself to onClick when its
    // own area is tapped.
    view = finder.findRequiredView(source, R.id.publish_bg, "field 'publishBg' and method 'onClick'");
    target.publishBg = finder.castView(view, R.id.publish_bg, "field 'publishBg'", FrameLayout.class);
    publishBgView = view;
    publishBgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The wave view is display-only.
    target.activitySoundWave = finder.findRequiredViewAsType(source, R.id.activity_sound_wave, "field 'activitySoundWave'", RecordWaveView.class);
    // This field's name does not follow its resource id,
    // activity_publish_post_dialog_multimedia_sound, so search by the id, not the field name, when
    // changing the layout.
    target.smallPostAudioCard = finder.findRequiredViewAsType(source, R.id.activity_publish_post_dialog_multimedia_sound, "field 'smallPostAudioCard'", SmallPostAudioCard.class);
  }

  /**
   * Reverses the constructor by clearing the target's view fields, detaching the listeners, and
   * dropping the target, in that order.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // The null check makes unbind single-use; a second call fails loudly rather than touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in constructor order; any field added to the constructor needs a matching
    // line here, or the activity keeps a reference to a released view.
    target.layoutSnapshootMediaUserImg = null;
    target.layoutSnapshootMediaUserName = null;
    target.layoutSnapshootMediaDate = null;
    target.layoutSnapshootMediaSummary = null;
    target.layoutSnapshootMediaSummaryArea = null;
    target.layoutSnapshootMediaSound = null;
    target.layoutSnapshootMediaBackground = null;
    target.layoutSnapshootMediaUserGender = null;
    target.layoutSnapshootMediaType = null;
    target.layout_snapshoot_media_zhuanfa = null;
    target.activityPublishPostDialogExit = null;
    target.activityPublishPostDialogDraft = null;
    target.activityPublishPostDialogContent = null;
    target.activityPublishPostDialogMultimediaVideo = null;
    target.activityPublishPostDialogAddress = null;
    target.activityPublishPostDialogBrow = null;
    target.activityPublishPostDialogCall = null;
    target.activityPublishPostDialogMusic = null;
    target.activityPublishPostDialogPhoto = null;
    target.activityPublishPostDialogVideo = null;
    target.activityPublishPostDialogBtn = null;
    target.activityMainActivitySoundRecord = null;
    target.activityMainActivitySoundRelative = null;
    target.noteImageGrid = null;
    target.activityMainActivitySoundTime = null;
    target.activityPublishPostDialogMultimediaVideoFrameLayout = null;
    target.activityPublishPostDialogMultimedia = null;
    target.activityPublishPostDialogEnd = null;
    target.activityPublishPostDialogMultimediaVideoDel = null;
    target.activityPublishPostDialogMultimediaSoundDel = null;
    target.activityPublishPostDialogMultimediaSoundFrameLayout = null;
    target.activityMainActivitySoundEnd = null;
    target.activityPublishPostDialogBtnLuping = null;
    target.activityPublishPostDialog = null;
    target.activityPublishEmojiLayout = null;
    target.activityPublishPostDialogRelativelayout = null;
    target.activityPublishPostDialogScrollView = null;
    target.publishBg = null;
    target.activitySoundWave = null;
    target.smallPostAudioCard = null;

    // Each listener holds the target, so it is removed from its view before the view reference is
    // dropped; otherwise the view would keep the activity reachable through its listener.
    dialogExitView.setOnClickListener(null);
    dialogExitView = null;
    dialogDraftView.setOnClickListener(null);
    dialogDraftView = null;
    dialogContentView.setOnClickListener(null);
    dialogContentView = null;
    dialogMultimediaVideoView.setOnClickListener(null);
    dialogMultimediaVideoView = null;
    dialogAddressView.setOnClickListener(null);
    dialogAddressView = null;
    dialogBrowView.setOnClickListener(null);
    dialogBrowView = null;
    dialogCallView.setOnClickListener(null);
    dialogCallView = null;
    dialogMusicView.setOnClickListener(null);
    dialogMusicView = null;
    dialogPhotoView.setOnClickListener(null);
    dialogPhotoView = null;
    dialogVideoView.setOnClickListener(null);
    dialogVideoView = null;
    dialogBtnView.setOnClickListener(null);
    dialogBtnView = null;
    soundRecordView.setOnClickListener(null);
    soundRecordView = null;
    soundRelativeView.setOnClickListener(null);
    soundRelativeView = null;
    multimediaVideoDelView.setOnClickListener(null);
    multimediaVideoDelView = null;
    multimediaSoundDelView.setOnClickListener(null);
    multimediaSoundDelView = null;
    soundEndView.setOnClickListener(null);
    soundEndView = null;
    dialogBtnLupingView.setOnClickListener(null);
    dialogBtnLupingView = null;
    dialogRelativeLayoutView.setOnClickListener(null);
    dialogRelativeLayoutView = null;
    dialogScrollViewView.setOnClickListener(null);
    dialogScrollViewView = null;
    publishBgView.setOnClickListener(null);
    publishBgView = null;

    // Cleared last so that the check at the top of unbind sees null on any later call.
    this.target = null;
  }
}
