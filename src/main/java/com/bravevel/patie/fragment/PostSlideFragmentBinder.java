/*
 * Binds the views of a PostSlideFragment's post detail layout into its fields by resource id. Only
 * the video play button is wired, to the fragment's onClick. unbind clears all those fields,
 * detaches that one listener and then clears target, so the binder can be unbound only once.
 */
package com.bravevel.patie.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.postdetail.PostCommentTab;
import com.bravevel.patie.widget.postdetail.PostImageBanner;
import com.bravevel.patie.widget.postdetail.SmallPostAudioCard;
import com.bravevel.patie.widget.postdetail.SmallPostCard;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * Becomes null after unbind, and the check at the start of unbind relies on that.
 */
public class PostSlideFragmentBinder<T extends PostSlideFragment> implements Unbinder {
  protected T target;

  /**
   * Only the video play view gets a listener, so it is the only view kept privately; the others
   * can be reached only through the target's fields.
   */
  private View layoutPostContentVideoPlayView;

  /**
   * Each lookup throws if its id is missing from source, so the layout must contain every id
   * below.
   */
  public PostSlideFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.layoutPostContentBanner = finder.findRequiredViewAsType(source, R.id.layout_post_content_banner, "field 'layoutPostContentBanner'", PostImageBanner.class);
    target.layoutPostContentBannerImg = finder.findRequiredViewAsType(source, R.id.layout_post_content_banner_img, "field 'layoutPostContentBannerImg'", FrescoImageView.class);
    // Found as a plain View first, so the same object can be cast into the ImageView field and
    // also be given the click listener.
    view = finder.findRequiredView(source, R.id.layout_post_content_video_play, "field 'layoutPostContentVideoPlay' and method 'onClick'");
    target.layoutPostContentVideoPlay = finder.castView(view, R.id.layout_post_content_video_play, "field 'layoutPostContentVideoPlay'", ImageView.class);
    layoutPostContentVideoPlayView = view;
    // The listener suppresses rapid repeat clicks and passes the clicked view on to onClick.
    layoutPostContentVideoPlayView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutPostPersonImg = finder.findRequiredViewAsType(source, R.id.layout_post_person_img, "field 'layoutPostPersonImg'", FrescoImageView.class);
    target.layoutPostRingName = finder.findRequiredViewAsType(source, R.id.layout_post_ring_name, "field 'layoutPostRingName'", TextView.class);
    target.layoutPostNameDate = finder.findRequiredViewAsType(source, R.id.layout_post_name_date, "field 'layoutPostNameDate'", TextView.class);
    target.layoutPostPersonLayout = finder.findRequiredViewAsType(source, R.id.layout_post_person_layout, "field 'layoutPostPersonLayout'", LinearLayout.class);
    target.layoutPostAttention = finder.findRequiredViewAsType(source, R.id.layout_post_attention, "field 'layoutPostAttention'", ImageView.class);
    target.layoutPostContent = finder.findRequiredViewAsType(source, R.id.layout_post_content, "field 'layoutPostContent'", TextView.class);
    target.layoutPostContentMore = finder.findRequiredViewAsType(source, R.id.layout_post_content_more, "field 'layoutPostContentMore'", TextView.class);
    target.layoutPostForwardCard = finder.findRequiredViewAsType(source, R.id.layout_post_forward_card, "field 'layoutPostForwardCard'", SmallPostCard.class);
    target.layoutPostAudioCard = finder.findRequiredViewAsType(source, R.id.layout_post_audio_card, "field 'layoutPostAudioCard'", SmallPostAudioCard.class);
    target.layoutPostMoreMediaLayout = finder.findRequiredViewAsType(source, R.id.layout_post_more_media_layout, "field 'layoutPostMoreMediaLayout'", LinearLayout.class);
    target.layoutPostAddress = finder.findRequiredViewAsType(source, R.id.layout_post_address, "field 'layoutPostAddress'", TextView.class);
    target.layoutPostAddressGo = finder.findRequiredViewAsType(source, R.id.layout_post_address_go, "field 'layoutPostAddressGo'", ImageView.class);
    // The divider line is stored as a plain View because no cast type is given; postSlideView
    // below is handled the same way.
    target.layoutPostDeviderLine = finder.findRequiredView(source, R.id.layout_post_devider_line, "field 'layoutPostDeviderLine'");
    target.layoutPostPostComment = finder.findRequiredViewAsType(source, R.id.layout_post_post_Comment, "field 'layoutPostPostComment'", PostCommentTab.class);
    target.layoutPostContentAudioLayout = finder.findRequiredViewAsType(source, R.id.layout_post_content_audio_layout, "field 'layoutPostContentAudioLayout'", RelativeLayout.class);
    target.postSlideView = finder.findRequiredView(source, R.id.post_slide_view, "field 'postSlideView'");
    target.postDetailRepost = finder.findRequiredViewAsType(source, R.id.post_detail_repost, "field 'postDetailRepost'", TextView.class);
    target.layoutPostBackToFind = finder.findRequiredViewAsType(source, R.id.layout_post_back_to_find, "field 'layoutPostBackToFind'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled in the same order they were bound, which keeps the two lists easy to keep
    // in step when a view is added or removed.
    target.layoutPostContentBanner = null;
    target.layoutPostContentBannerImg = null;
    target.layoutPostContentVideoPlay = null;
    target.layoutPostPersonImg = null;
    target.layoutPostRingName = null;
    target.layoutPostNameDate = null;
    target.layoutPostPersonLayout = null;
    target.layoutPostAttention = null;
    target.layoutPostContent = null;
    target.layoutPostContentMore = null;
    target.layoutPostForwardCard = null;
    target.layoutPostAudioCard = null;
    target.layoutPostMoreMediaLayout = null;
    target.layoutPostAddress = null;
    target.layoutPostAddressGo = null;
    target.layoutPostDeviderLine = null;
    target.layoutPostPostComment = null;
    target.layoutPostContentAudioLayout = null;
    target.postSlideView = null;
    target.postDetailRepost = null;
    target.layoutPostBackToFind = null;

    // Detaching the listener ends the button's hold on the fragment through the anonymous class
    // before the reference is dropped.
    layoutPostContentVideoPlayView.setOnClickListener(null);
    layoutPostContentVideoPlayView = null;

    this.target = null;
  }
}
