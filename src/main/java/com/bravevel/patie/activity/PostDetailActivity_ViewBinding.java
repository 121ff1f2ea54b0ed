/*
 * Binds a PostDetailActivity to its layout. The constructor looks up each required view through
 * the Finder, stores it in the matching field of the target, and routes clicks on the more button
 * and the video play button to the target's onClick(View); unbind clears only this binding's own
 * reference to the target. The binding must be constructed before the target's view fields are
 * read.
 */
package com.bravevel.patie.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.AudioSeekbar;
import com.bravevel.patie.widget.postdetail.PostActionBar;
import com.bravevel.patie.widget.postdetail.PostCommentTab;
import com.bravevel.patie.widget.postdetail.PostImageBanner;
import com.bravevel.patie.widget.postdetail.SmallPostAudioCard;
import com.bravevel.patie.widget.postdetail.SmallPostCard;

import eightbitlab.com.blurview.BlurView;

import jcvideoplayer_lib.JCVideoPlayerStandardFresco;

import lib.lhh.fiv.library.FrescoImageView;

public class PostDetailActivity_ViewBinding<T extends PostDetailActivity> implements Unbinder {
  protected T target;

  private View postDetailMoreView;
  private View layoutPostContentVideoPlayView;

  /**
   * Every lookup is required: a layout without one of these ids makes the Finder report an error
   * naming the field, so the constructor stops part way with the earlier fields already set.
   */
  public PostDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.layoutPostContentBanner = finder.findRequiredViewAsType(source, R.id.layout_post_content_banner, "field 'layoutPostContentBanner'", PostImageBanner.class);
    target.layoutPostPersonImg = finder.findRequiredViewAsType(source, R.id.layout_post_person_img, "field 'layoutPostPersonImg'", FrescoImageView.class);
    target.layoutPostRingName = finder.findRequiredViewAsType(source, R.id.layout_post_ring_name, "field 'layoutPostRingName'", TextView.class);
    target.layoutPostNameDate = finder.findRequiredViewAsType(source, R.id.layout_post_name_date, "field 'layoutPostNameDate'", TextView.class);
    target.layoutPostPersonLayout = finder.findRequiredViewAsType(source, R.id.layout_post_person_layout, "field 'layoutPostPersonLayout'", LinearLayout.class);
    target.layoutPostAttention = finder.findRequiredViewAsType(source, R.id.layout_post_attention, "field 'layoutPostAttention'", ImageView.class);
    target.layoutPostContent = finder.findRequiredViewAsType(source, R.id.layout_post_content, "field 'layoutPostContent'", TextView.class);
    target.layoutPostAddress = finder.findRequiredViewAsType(source, R.id.layout_post_address, "field 'layoutPostAddress'", TextView.class);
    target.layoutPostAddressGo = finder.findRequiredViewAsType(source, R.id.layout_post_address_go, "field 'layoutPostAddressGo'", ImageView.class);
    // layout_post_devider_line is kept as a plain View, so no cast or type check is made for it.
    target.layoutPostDeviderLine = finder.findRequiredView(source, R.id.layout_post_devider_line, "field 'layoutPostDeviderLine'");
    target.postDetailBack = finder.findRequiredViewAsType(source, R.id.post_detail_back, "field 'postDetailBack'", ImageView.class);
    // view is reused for the two click targets. Each is looked up once, cast for its field and
    // kept in its own field of the binding.
    View view;
    view = finder.findRequiredView(source, R.id.post_detail_more, "field 'postDetailMore' and method 'onClick'");
    target.postDetailMore = finder.castView(view, R.id.post_detail_more, "field 'postDetailMore'", ImageView.class);
    postDetailMoreView = view;
    // Both click targets share the target's single onClick(View), and the clicked view is passed
    // in so the handler can tell the two apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field names postDtailContent and postDetaiNestedScroll are spelled differently from
    // their ids. The quoted text in each call uses the field name, so an error points at the
    // field.
    target.postDtailContent = finder.findRequiredView(source, R.id.post_detail_content, "field 'postDtailContent'");
    target.layoutPostPostComment = finder.findRequiredViewAsType(source, R.id.layout_post_post_Comment, "field 'layoutPostPostComment'", PostCommentTab.class);
    target.postDetailActionBar = finder.findRequiredViewAsType(source, R.id.post_detail_action_bar, "field 'postDetailActionBar'", PostActionBar.class);
    target.layoutPostContentBannerImg = finder.findRequiredViewAsType(source, R.id.layout_post_content_banner_img, "field 'layoutPostContentBannerImg'", FrescoImageView.class);
    target.layoutPostContentMore = finder.findRequiredViewAsType(source, R.id.layout_post_content_more, "field 'layoutPostContentMore'", TextView.class);
    target.postDetailRefresh = finder.findRequiredViewAsType(source, R.id.post_detail_refresh, "field 'postDetailRefresh'", SwipeRefreshLayout.class);
    // JCVideoPlayerStandardFresco, BlurView and FrescoImageView come from libraries; the Finder
    // checks that each found view is an instance of the class passed.
    target.postDetailPlayer = finder.findRequiredViewAsType(source, R.id.post_detail_player, "field 'postDetailPlayer'", JCVideoPlayerStandardFresco.class);
    target.layoutPostForwardCard = finder.findRequiredViewAsType(source, R.id.layout_post_forward_card, "field 'layoutPostForwardCard'", SmallPostCard.class);
    target.layoutPostAudioCard = finder.findRequiredViewAsType(source, R.id.layout_post_audio_card, "field 'layoutPostAudioCard'", SmallPostAudioCard.class);
    view = finder.findRequiredView(source, R.id.layout_post_content_video_play, "field 'layoutPostContentVideoPlay' and method 'onClick'");
    target.layoutPostContentVideoPlay = finder.castView(view, R.id.layout_post_content_video_play, "field 'layoutPostContentVideoPlay'", ImageView.class);
    layoutPostContentVideoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.postDetailBlurView = finder.findRequiredViewAsType(source, R.id.post_detail_blurView, "field 'postDetailBlurView'", BlurView.class);
    target.postDetaiNestedScroll = finder.findRequiredViewAsType(source, R.id.post_detail_nested_scroll, "field 'postDetaiNestedScroll'", NestedScrollView.class);
    target.postDetailBg = finder.findRequiredViewAsType(source, R.id.post_detail_bg, "field 'postDetailBg'", FrescoImageView.class);
    target.postDetailAudioSeekbar = finder.findRequiredViewAsType(source, R.id.post_detail_audio_seekbar, "field 'postDetailAudioSeekbar'", AudioSeekbar.class);
    target.layoutPostBackToFind = finder.findRequiredViewAsType(source, R.id.layout_post_back_to_find, "field 'layoutPostBackToFind'", ImageView.class);
  }


  /**
   * Only this binding's reference is dropped. The target's fields and the listeners set in the
   * constructor stay as they are, and a second call returns without error.
   */
  @Override 
  public void unbind() {
    this.target = null;
  }
}
