/*
 * Shows one post in full. It reads the post passed in the launching intent, binds the header,
 * text, media banner, repost card and comment/like tabs through PostCardHelper, then asks
 * PostRequest to reload the post. Every reload goes through requestPostData, which stores a
 * refresh-type code first. onPostLoaded later reads that code to decide whether to reset the
 * comment and like lists, add or remove one entry, or show a toast, and then rebinds the views.
 * With a shared-element launch on Lollipop or later, the first load waits for the enter transition
 * to end. Comment input uses a dialog whose draft survives dismissal, and a result intent returns
 * the updated post to the caller.
 */
package com.bravevel.patie.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.unity3d.player.UnityPlayer;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.EmptyEvent;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.baseInterface.PageStateCallback;
import com.bravevel.patie.baseInterface.TransitionEndListener;
import com.bravevel.patie.baseInterface.VideoPlayerListener;
import com.bravevel.patie.event.ActionTypeEvent;
import com.bravevel.patie.event.UserPostEvent;
import com.bravevel.patie.form.PostSocialForm;
import com.bravevel.patie.fragment.PostDetailCommentFragment;
import com.bravevel.patie.model.ImageBannerModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.PostSocialInfoModel;
import com.bravevel.patie.request.PostRequest;
import com.bravevel.patie.callback.PostDetailCallback;
import com.bravevel.patie.utils.AudioPlayController;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.widget.AudioSeekbar;
import com.bravevel.patie.widget.GuideDialog;
import com.bravevel.patie.widget.ShareDialog;
import com.bravevel.patie.widget.emoji.EditTextBar;
import com.bravevel.patie.widget.postdetail.PostActionBar;
import com.bravevel.patie.widget.postdetail.PostCommentTab;
import com.bravevel.patie.widget.postdetail.PostDetailCommentDialog;
import com.bravevel.patie.widget.postdetail.PostDetailMoreDialog;
import com.bravevel.patie.widget.postdetail.PostImageBanner;
import com.bravevel.patie.widget.postdetail.SmallPostAudioCard;
import com.bravevel.patie.widget.postdetail.SmallPostCard;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jcvideoplayer_lib.JCVideoPlayer;
import jcvideoplayer_lib.JCVideoPlayerStandardFresco;

import lib.lhh.fiv.library.FrescoImageView;

import net.velbelix.android.views.LoadingDialog;

public class PostDetailActivity extends BaseActivity implements PostDetailCallback {

    @BindView(R.id.layout_post_person_img)
    FrescoImageView layoutPostPersonImg;
    @BindView(R.id.layout_post_person_layout)
    LinearLayout layoutPostPersonLayout;
    @BindView(R.id.layout_post_ring_name)
    TextView layoutPostRingName;
    @BindView(R.id.layout_post_name_date)
    TextView layoutPostNameDate;
    @BindView(R.id.layout_post_address)
    TextView layoutPostAddress;
    @BindView(R.id.layout_post_attention)
    ImageView layoutPostAttention;
    @BindView(R.id.layout_post_content)
    TextView layoutPostContent;
    @BindView(R.id.layout_post_content_more)
    TextView layoutPostContentMore;
    @BindView(R.id.layout_post_content_banner)
    PostImageBanner layoutPostContentBanner;

    @BindView(R.id.layout_post_content_banner_img)
    FrescoImageView layoutPostContentBannerImg;
    @BindView(R.id.layout_post_content_video_play)
    ImageView layoutPostContentVideoPlay;
    @BindView(R.id.layout_post_audio_card)
    SmallPostAudioCard layoutPostAudioCard;

    @BindView(R.id.layout_post_post_Comment)
    PostCommentTab layoutPostPostComment;
    @BindView(R.id.post_detail_action_bar)
    PostActionBar postDetailActionBar;
    @BindView(R.id.layout_post_forward_card)
    SmallPostCard layoutPostForwardCard;
    @BindView(R.id.layout_post_devider_line)
    View layoutPostDeviderLine;
    @BindView(R.id.post_detail_content)
    View postDtailContent;
    @BindView(R.id.post_detail_bg)
    FrescoImageView postDetailBg;
    @BindView(R.id.post_detail_refresh)
    SwipeRefreshLayout postDetailRefresh;
    @BindView(R.id.post_detail_back)
    ImageView postDetailBack;
    @BindView(R.id.post_detail_more)
    ImageView postDetailMore;
    @BindView(R.id.post_detail_nested_scroll)
    NestedScrollView postDetaiNestedScroll;
    @BindView(R.id.layout_post_back_to_find)
    ImageView layoutPostBackToFind;
    @BindView(R.id.layout_post_address_go)
    ImageView layoutPostAddressGo;
    @BindView(R.id.post_detail_blurView)
    BlurView postDetailBlurView;
    @BindView(R.id.post_detail_player)
    JCVideoPlayerStandardFresco postDetailPlayer;
    @BindView(R.id.post_detail_audio_seekbar)
    AudioSeekbar postDetailAudioSeekbar;
    /**
     * Passed to setupBannerClick once in bindListeners and to setupImageBanner on every
     * refreshContent, so the same list instance is read and refilled throughout.
     */
    private List<ImageBannerModel> imageBanners = new ArrayList<>();

    /**
     * Set from the intent in readIntentData. onPostLoaded copies server data into this same object
     * with clonePostInfo instead of replacing it, so the reference handed to helpers, listeners
     * and the share dialog stays the one being updated.
     */
    private PostInfoModel postInfo;

    /**
     * Runs the network calls and reports back through this activity's PostDetailCallback methods.
     */
    private PostRequest presenter = new PostRequest();

    /**
     * Created in initViews and destroyed in onDestroy; onDestroy calls destroy without a null
     * check, so initViews must run first.
     */
    private GeoCoder geoCoder = null;
    /**
     * True when the TRANSITION extra was set; onCreate clears it when isShowAllComment is true so
     * the plain enter and exit paths are used.
     */
    private boolean fromTransition = false;
    /**
     * Returned by setupImageBanner and handed to the video player or audio card setup in
     * refreshContent.
     */
    private String mediaKey;
    private long mediaLength;
    private ShareDialog shareDialog;
    private PostDetailMoreDialog moreDialog;
    /**
     * Set in onDestroy so showRequestDialog stops opening dialogs after teardown.
     */
    private boolean destroyed = false;

    /**
     * Set when the player enters fullscreen; the next onPause uses it to skip pausing once and
     * then clears it.
     */
    private boolean videoStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        ButterKnife.bind(this);
        // Must precede initViews, because initFragments reads postInfo's id.
        readIntentData();
        initViews();
        // Without need_request, the post from the intent is bound at once. Otherwise a loading
        // dialog waits for the server copy, and the transition is turned off so
        // startEnterAnimation requests data immediately.
        if (!isShowAllComment) {
            refreshContent(false);
        } else {
            showRequestDialog();
            fromTransition = false;
        }
        bindListeners();
        PatieUtils.applyBlurBackground(this, postDetailBlurView, 4.0F);
        setAppBg(postDetailBg, R.drawable.bg_quan_3x);
        // Issues the first requestPostData(22), either now or once the shared-element enter
        // transition finishes.
        startEnterAnimation();
        postDetaiNestedScroll.smoothScrollTo(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // clearInput runs before dismiss, and the dialog's dismiss listener stores getInputText
        // into replyDraft.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.clearInput();
            commentDialog.dismiss();
        }
        // A video post is paused unless fullscreen was entered since the last pause. In every
        // other case the flag is reset, for example fullscreen sets it true, the next onPause
        // leaves the player alone and clears it, and the pause after that pauses the player.
        if (postInfo.getMediaType() == 3 && !videoStarted) {
            postDetailPlayer.pause();
        } else {
            videoStarted = false;
        }
        // For audio posts the card's seekbar listeners are set up again and the shared
        // AudioPlayController singleton is reset, so playback stops when the screen is left.
        if (postInfo.getMediaType() == 2) {
            layoutPostAudioCard.setupSeekBarListeners();
            AudioPlayController.getInstance().reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (postDetailRefresh.getVisibility() != View.VISIBLE) {

        }
        // onResume runs on every return to the screen, but only onDestroy unregisters, so the
        // check stops a second registration.
        if (!YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().register(this);
        }
        // The listener is set through a static method, so it replaces any earlier one; it is
        // cleared again in onDestroy.
        JCVideoPlayerStandardFresco.setJcBuriedPointStandard(new VideoPlayerListener() {
            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                videoStarted = true;
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static player listener so it no longer holds this activity.
        JCVideoPlayerStandardFresco.setJcBuriedPointStandard(null);
        destroyed = true;
        if (YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().unregister(this);
        }
        geoCoder.destroy();
        dismissRequestDialog();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share dialog, then the more popup, and only leaves the screen
        // when neither is showing.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        } else if (moreDialog != null && moreDialog.isPopupShowing()) {
            moreDialog.dismissPopup();
        } else {
            JCVideoPlayer.releaseAllVideos();
            // The result is set before finishing so the caller receives the updated post.
            saveResult();
            layoutPostContent.setVisibility(View.GONE);
            // On a transition launch with API 21+, the banner image is made visible and
            // super.onBackPressed is used so the shared-element return transition can run.
            // Otherwise the screen finishes with a fade.
            if (fromTransition && Build.VERSION.SDK_INT >= 21) {
                layoutPostContentBannerImg.setVisibility(View.VISIBLE);
                super.onBackPressed();
            } else {
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
            // Launches with SOURCE_TYPE 2 also notify the Unity MainController with the post id on
            // exit.
            if (sourceType == 2) {
                UnityPlayer.UnitySendMessage("MainController", "IFResumeObject", String.valueOf(postInfo.getPost_id()));
            }
        }
    }

    protected void saveResult() {
        // No result is set for need_request launches. Otherwise the updated post and the
        // LIST_POSITION read from the intent (default -1) go back with RESULT_OK.
        if (!isShowAllComment) {
            Intent intent = new Intent();
            intent.putExtra("DATA", postInfo);
            intent.putExtra("LIST_POSITION", listPosition);
            this.setResult(RESULT_OK, intent);
        }
    }

    /**
     * -1 means no SOURCE_TYPE extra. Code 2 adds a URL suffix and a Unity message, while 3 and 4
     * make insertNewItem push the message entry into the comment or like list.
     */
    private int sourceType = -1;

    private void readIntentData() {
        Intent intent = getIntent();
        // DATA must hold a post: getPost_id is called on it a few lines below, so a missing extra
        // throws a NullPointerException.
        postInfo = (PostInfoModel) intent.getSerializableExtra("DATA");
        isShowAllComment = intent.getBooleanExtra("need_request", false);
        fromTransition = getIntent().getBooleanExtra("TRANSITION", false);
        sourceType = getIntent().getIntExtra("SOURCE_TYPE", -1);
        listPosition = getIntent().getIntExtra("LIST_POSITION", -1);
        messageModel = (PostSocialInfoModel) getIntent().getSerializableExtra("MESSAGE_ID");
        presenter.recordPostView(postInfo.getPost_id());
        // True whenever a SOURCE_TYPE was passed; insertNewItem clears it after the first tab
        // switch.
        fromSource = sourceType != -1;
        if (sourceType == 2) {
            presenter.setUrlSuffix("&dLimit=1");
        }
    }

    /**
     * Both use one fragment class, told apart by social type: 2 lists likes and 1 lists comments.
     */
    private PostDetailCommentFragment likeFragment, commentFragment;
    private PostSocialInfoModel messageModel;

    private void initViews() {
        layoutPostContentBanner.setSwipeRefreshLayout(postDetailRefresh);
        initFragments();
        geoCoder = GeoCoder.newInstance();
        layoutPostBackToFind.setVisibility(View.VISIBLE);
    }

    private void initFragments() {
        likeFragment = new PostDetailCommentFragment();
        commentFragment = new PostDetailCommentFragment();
        likeFragment.setSocialType(2);
        commentFragment.setSocialType(1);
        likeFragment.setPostId(postInfo.getPost_id());
        commentFragment.setPostId(postInfo.getPost_id());
        // The fragment reports a tapped row's position, which replyToComment uses as an index into
        // postInfo's comment list.
        commentFragment.setReplyListener(new PostDetailCommentFragment.ReplyListener() {
            @Override
            public void onClick(int position) {
                replyToComment(position);
            }
        });
        // The comments tab is the one shown first.
        showCommentFragment(commentFragment);
    }

    protected void showCommentFragment(Fragment fragment) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace swaps whichever fragment is in the container. It is called again from tab events
        // and from insertNewItem.
        ft.replace(R.id.postdetail_comment_layout, fragment);
        ft.commit();
    }

    /**
     * Last code passed to requestPostData. It starts at 22 so the refreshContent call in onCreate
     * sets up media as on a full load.
     */
    private int refreshType = 22;

    private void refreshContent(boolean byRefresh) {
        PostCardHelper.applyContentLines(this, layoutPostContent, layoutPostContentMore, postInfo, refreshType, 5, true);
        mediaKey = PostCardHelper.setupImageBanner(postInfo, imageBanners, layoutPostContentBanner, true);
        // Audio length is read from the post and later handed to showAudioCard together with
        // mediaKey.
        mediaLength = PostCardHelper.parseAudioDuration(postInfo, postInfo.getMediaType());
        PostCardHelper.bindPosterHeader(this, postInfo, layoutPostPersonImg, layoutPostRingName,
                layoutPostNameDate, layoutPostAddress, layoutPostAttention, 0, byRefresh);
        layoutPostPostComment.setCounts(postInfo.getComment_count(), postInfo.getLike_count());
        postDetailActionBar.setLike(postInfo.getLike() == 1);
        postDetailActionBar.setKeep(postInfo.getFavorited() == 1);
        PostCardHelper.bindRepostCard(postInfo, layoutPostForwardCard);
        // The video player or audio card is only set up under code 22. Reloads with other codes,
        // such as 33 after a comment, leave the running player or card untouched.
        if (refreshType == 22 && postInfo.getMediaType() == 3) {
            PostCardHelper.showVideoPlayer(layoutPostContentVideoPlay, postDetailPlayer, mediaKey);
        } else if (refreshType == 22 && postInfo.getMediaType() == 2) {
            PostCardHelper.showAudioCard(layoutPostAudioCard, mediaKey, postDetailAudioSeekbar, mediaLength);
        }
        // Banner visibility for the need_request path is set here; the other path sets it in
        // startEnterAnimation or after the transition.
        if (isShowAllComment) {
            PostCardHelper.updateBannerVisibility(postInfo, layoutPostContentBanner, layoutPostContentBannerImg, imageBanners);
        }
        layoutPostBackToFind.setVisibility(View.VISIBLE);
        PostCardHelper.setupTravelClick(this, layoutPostAddressGo, layoutPostContentBanner,
                layoutPostContentBannerImg, geoCoder, postInfo,
                postInfo.getLocation_lat(), postInfo.getLocation_lng(), 0);
    }

    /**
     * Index into postInfo's comment list of the comment being answered; -1 means a top-level
     * comment, which sendComment turns into reply user id 0.
     */
    private int replyPosition = -1;

    private void bindListeners() {
        postDetailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        PostCardHelper.setupBannerClick(this, postInfo, imageBanners, layoutPostContentBanner, true);
        // The action bar reports its buttons through PageStateCallback methods. onSuccess toggles
        // favorite from the current flag, onEmpty opens sharing, and onError opens input for a
        // top-level comment.
        postDetailActionBar.setOnPostActionBarListener(new PageStateCallback() {
            @Override
            public void onLoading() {
                presenter.deletePost(postInfo.getPost_id(), PostDetailActivity.this);
                if (postInfo.getLike() == 1) {
                    StatisticsUtil.onEventWithLabel("帖详情", "取消点赞");
                } else {
                    StatisticsUtil.onEventWithLabel("帖详情", "点赞");
                }
            }

            @Override
            public void onSuccess() {
                if (postInfo.getFavorited() == 1) {
                    StatisticsUtil.onEventWithLabel("帖详情", "取消收藏");
                    presenter.cancelFavoritePost(postInfo, PostDetailActivity.this);
                } else {
                    presenter.favoritePost(postInfo, PostDetailActivity.this);
                    StatisticsUtil.onEventWithLabel("帖详情", "收藏");
                }
            }

            @Override
            public void onEmpty() {
                // The share URL is fetched at most once. The presenter delivers it to
                // onError(String), which caches it in shareUrl and opens the dialog.
                if (TextUtils.isEmpty(shareUrl)) {
                    presenter.getPostShareUrl(postInfo, PostDetailActivity.this);
                } else {
                    showShareDialog(shareUrl);
                }
                StatisticsUtil.onEventWithLabel("帖详情", "点击转发分享按钮数");
            }

            @Override
            public void onError() {
                // Reset so the next send is a top-level comment rather than a reply.
                replyPosition = -1;
                hideActionBarAndShowInput("评论字数不能超过200字");
            }
        });
        PostCardHelper.setupContentToggle(this, layoutPostContent, postInfo, layoutPostContentMore);
        PostCardHelper.setupFollowButton(layoutPostAttention, postInfo, presenter, this);
        postDetailRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPostData(77);
            }
        });
        postDetaiNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Pull-to-refresh is only enabled at the very top, so a downward drag mid-page
                // scrolls instead of refreshing.
                postDetailRefresh.setEnabled(scrollY == 0);
                View contentView = v.getChildAt(0);
                // Bottom reached when viewport height plus scrollY equals the content height. For
                // example, a 1000px view over 2500px content hits it at scrollY 1500.
                if (v.getHeight() + v.getScrollY() == contentView.getHeight()) {
                    bottomScrollCount++;
                    // Scroll callbacks keep firing while at the bottom. Only the first one
                    // triggers loadMore, and leaving the bottom resets the counter, so each
                    // arrival at the bottom loads one page.
                    if (bottomScrollCount == 1) {
                        // Tab position 1 pages the comments fragment; any other position pages the
                        // likes fragment.
                        if (layoutPostPostComment.getPosition() == 1) {
                            commentFragment.loadMore();
                        } else {
                            likeFragment.loadMore();
                        }
                    }
                } else {
                    bottomScrollCount = 0;
                }
            }
        });
        layoutPostBackToFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an EmptyEvent on the app bus and notifies Unity with the post id; this
                // listener does not finish the activity itself.
                YHApplication.getInstance().getEventBus().post(new EmptyEvent());
                StatisticsUtil.onEventWithLabel("帖详情", "“回到发现页”按钮点击次数");
                UnityPlayer.UnitySendMessage("MainController", "IFResumeObject", String.valueOf(postInfo.getPost_id()));
            }
        });
    }

    private void startEnterAnimation() {
        if (fromTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // During the transition the real banner and play button are hidden, and only the cover
            // image is shown so it can act as the shared element.
            layoutPostContentVideoPlay.setVisibility(View.GONE);
            layoutPostContentBanner.setVisibility(View.INVISIBLE);
            PostCardHelper.loadBannerCover(postInfo, layoutPostContentBannerImg);
            // Fresco's Drawee transition sets keep the images center-cropped while they animate in
            // both directions.
            getWindow().setSharedElementEnterTransition(com.facebook.drawee.view.DraweeTransition.createTransitionSet(
                    com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP));
            getWindow().setSharedElementReturnTransition(com.facebook.drawee.view.DraweeTransition.createTransitionSet(
                    com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP));
            ViewCompat.setTransitionName(layoutPostContentBannerImg, "detail:header:bg");
            ViewCompat.setTransitionName(layoutPostPersonImg, "detail:header:image");
            // Data loading and the guide dialog are deferred to the transition-end listener
            // registered here.
            registerTransitionEnd();
        } else {
            if (!isShowAllComment) {
                PostCardHelper.updateBannerVisibility(postInfo, layoutPostContentBanner, layoutPostContentBannerImg, imageBanners);
            }
            // Without a transition, the first full load and the guide dialog start right away.
            requestPostData(22);
            showGuideDialog();
        }
    }

    private void showGuideDialog() {
        GuideDialog.show2(this, getSupportFragmentManager(), "LIVE_DETAIL_GO");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean registerTransitionEnd() {
        // Returns false and registers nothing when the window has no shared-element enter
        // transition.
        final Transition transition = getWindow().getSharedElementEnterTransition();
        boolean ret = false;
        if (transition != null) {
            transition.addListener(new TransitionEndListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    if (postInfo.getMediaType() == 3) {
                        layoutPostContentVideoPlay.setVisibility(View.VISIBLE);
                    }
                    PostCardHelper.updateBannerVisibility(postInfo, layoutPostContentBanner, layoutPostContentBannerImg, imageBanners);
                    // The listener removes itself so the reveal and load run once. It then shows
                    // the play button for media type 3, restores the banner, requests data with
                    // code 22 and shows the guide.
                    transition.removeListener(this);
                    requestPostData(22);
                    showGuideDialog();
                }
            });
            ret = true;
        }
        return ret;
    }

    private void requestPostData(int refreshType) {
        // The code is stored before the request because onPostLoaded reads this field to choose
        // its branch. Codes used: 22 first load, 77 pull-to-refresh, 33 onShow, 44 onHide, 66
        // onRefresh, 55 onRetry.
        this.refreshType = refreshType;
        presenter.loadPostDetail(postInfo.getPost_id(), this);
    }

    private void showShareDialog(String url) {
        // Built once and reused. Title, content, image, post and URL are fixed at creation, and
        // the content falls back to a repost or share text when the summary is empty.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setShareTitle("空气涂鸦 随性表达");
            if (postInfo.getReposted() == 1) {
                shareDialog.setShareContent(TextUtils.isEmpty(postInfo.getSummary()) ? "转发帖子" : postInfo.getSummary());
            } else {
                shareDialog.setShareContent(TextUtils.isEmpty(postInfo.getSummary()) ? "分享内容" : postInfo.getSummary());
            }
            shareDialog.setShareImgUrl(postInfo.getCover());
            shareDialog.setPostInfo(postInfo);
            shareDialog.setShareUrl(url);
        }
        shareDialog.show(postDetailActionBar);
    }

    /**
     * Text left in the comment dialog when it was dismissed. replyToComment empties it when the
     * reply target changes, so a draft only carries over to the same target.
     */
    private String replyDraft;

    private void sendComment(String text) {
        long commentUserId;
        if (replyPosition == -1) {
            commentUserId = 0;
        } else {
            // Reply target user id comes from the comment at replyPosition in the current comment
            // list.
            commentUserId = postInfo.getComment_list().get(replyPosition).getCreator().getUser_id();
        }
        String commentText = text;
        String tmpComment = "";
        // Only ASCII spaces are stripped to detect blank input, so "   " becomes empty and shows a
        // toast, while tabs or newlines are not removed by this check.
        if (commentText != null) {
            tmpComment = commentText.replaceAll(" ", "");
        }
        if (TextUtils.isEmpty(tmpComment) || TextUtils.isEmpty(commentText)) {
            showToast("评论输入不能为空或纯空格");
        } else {
            // Sensitive words are filtered first and the result is trimmed before being put in the
            // form.
            String s = PatieUtils.filterSensitiveWords(text);
            PostSocialForm postSocialForm = new PostSocialForm();
            postSocialForm.setComment(s.trim());
            postSocialForm.setReply_user_id(commentUserId);
            // Each submission gets a random UUID with hyphens removed, giving 32 hex characters.
            postSocialForm.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
            presenter.submitPostSocial(postInfo.getPost_id(), postSocialForm, this);
            // The action bar is shown again right after submitting; the reload that adds the
            // comment arrives through onShow with code 33.
            showActionBar();
        }
    }

    private void replyToComment(int position) {
        // Replies are ignored while tab position 2 is selected.
        if (layoutPostPostComment.getPosition() != 2) {
            if (replyPosition != position) {
                replyDraft = "";
            }
            replyPosition = position;
            PostSocialInfoModel postSocialInfoModel = postInfo.getComment_list().get(replyPosition);
            hideActionBarAndShowInput("回复 " + postSocialInfoModel.getCreator().getUser_name());
        }
    }

    // 隐藏 通过评论按钮
    private void hideActionBarAndShowInput(String hint) {
        // The action bar stays hidden while the dialog is open; the dialog's dismiss listener
        // shows it again.
        postDetailActionBar.setVisibility(View.GONE);
        showCommentDialog(hint);
    }

    private void showActionBar() {
        postDetailActionBar.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.post_detail_more, R.id.layout_post_content_video_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_detail_more:
                // The more dialog is created once with the post id and reused on later taps.
                if (moreDialog == null) {
                    moreDialog = new PostDetailMoreDialog(this);
                    moreDialog.setPostId(postInfo.getPost_id());
                }
                moreDialog.show(postDetailActionBar);
                StatisticsUtil.onEventWithLabel("帖详情", "“更多”按钮点击次数");
                break;
            case R.id.layout_post_content_video_play:
                // Tapping the play overlay restores the video player from the overlay state and
                // counts the tap.
                PostCardHelper.restoreVideoPlayer(layoutPostContentVideoPlay, postDetailPlayer);
                StatisticsUtil.onEventWithLabel("帖详情", "“播放”按钮点击次数");
                break;
        }
    }

    private PostDetailCommentDialog commentDialog;

    private void showCommentDialog(String hint) {
        // A new dialog is built on every call and replaces the field that onPause checks. The
        // saved draft is preloaded into it.
        commentDialog = new PostDetailCommentDialog(this);
        commentDialog.setHintText(hint);
        commentDialog.setCommentText(replyDraft);
        commentDialog.setSendListener(new EditTextBar.SendListener() {
            @Override
            public void onSend(String text) {
                // Sending needs the post and its creator. Without them the user sees an error
                // toast and the screen closes.
                if (null != postInfo && null != postInfo.getCreator()) {
                    sendComment(text);
                    StatisticsUtil.onEventWithLabel("帖详情", "评论");
                } else {
                    showToast("亲，数据出现异常，请退出重新再试。");
                    finish();
                }
            }
        });
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The draft is saved on every dismiss, including one that follows a send.
                replyDraft = commentDialog.getInputText();
                showActionBar();
            }
        });
        commentDialog.show();
    }

    private boolean fromSource; // 判断从 消息推送 与 一般入口进入

    private void insertNewItem() {
        // Only message launches, SOURCE_TYPE 3 or 4 with a MESSAGE_ID model, move that entry to
        // the top of the matching list.
        if (messageModel != null && sourceType != -1) {
            if (sourceType == 3) {
                commentFragment.setInfoId(messageModel.getComment_id());
                // Any existing entry with the same id is removed before inserting at index 0, so
                // repeated reloads don't duplicate it.
                PostDetailCommentFragment.removeSocialInfo(1, postInfo.getComment_list(), messageModel.getComment_id());
                postInfo.getComment_list().add(0, messageModel);
                // The tab switch happens only on the first load because fromSource is then
                // cleared; later reloads still reinsert the entry.
                if (fromSource) {
                    fromSource = false;
                    layoutPostPostComment.selectCommentTab();
                }
            } else if (sourceType == 4) {
                likeFragment.setInfoId(messageModel.getUser_id());
                PostDetailCommentFragment.removeSocialInfo(2, postInfo.getLike_list(), messageModel.getUser_id());
                postInfo.getLike_list().add(0, messageModel);
                if (fromSource) {
                    fromSource = false;
                    layoutPostPostComment.selectLikeTab();
                    // The likes case also swaps the fragment, because initFragments leaves the
                    // comments fragment in the container.
                    showCommentFragment(likeFragment);
                }
            }
        }
    }

    @Override
    public void onPostLoaded(PostInfoModel postInfo) {
        // Fresh server data is copied into the existing object, keeping every earlier reference
        // valid.
        this.postInfo.clonePostInfo(postInfo);
        // Codes 77 and 22 replace both lists and then reapply the message entry.
        if (refreshType == 77 || refreshType == 22) {
            commentFragment.setComments(postInfo.getComment_list());
            likeFragment.setComments(postInfo.getLike_list());
            insertNewItem();
        } else if (refreshType == 33) {
            // Code 33 appends only index 0 of the returned comment list.
            commentFragment.addComment(postInfo.getComment_list().get(0));
        } else if (refreshType == 44) {
            // Code 44 adds the first like when the post is now liked, and otherwise removes the
            // user's own like row.
            if (postInfo.getLike() == 1) {
                likeFragment.addComment(postInfo.getLike_list().get(0));
            } else {
                likeFragment.removeOwnComment();
            }
        } else if (refreshType == 66) {
            showToast(postInfo.getFavorited() == 1 ? "收藏成功" : "取消收藏");
        }
        // Every code, 55 included, ends by stopping the spinner, rebinding all views and closing
        // the loading dialog.
        postDetailRefresh.setRefreshing(false);
        refreshContent(true);
        dismissRequestDialog();
    }

    /**
     * Number of consecutive scroll callbacks at the bottom; zero means the view is away from the
     * bottom.
     */
    private int bottomScrollCount;

    @Override
    public void onShow() {
        // Presenter callback; reloads with 33 so onPostLoaded appends the newest comment.
        requestPostData(33);
    }

    @Override
    public void onHide() {
        // Presenter callback; reloads with 44 so the like list follows the new like state.
        requestPostData(44);
    }

    @Override
    public void onRefresh() {
        // Presenter callback; reloads with 66 so the favorite result is shown as a toast.
        requestPostData(66);
    }

    private String shareUrl;

    @Override
    public void onError(String url) {
        DebugLog.logError(url);
        // The URL delivered here is cached so later share taps open the dialog without another
        // request.
        shareUrl = url;
        showShareDialog(url);
    }

    @Override
    public void onRetry() {
        // Reloads with code 55, then posts a UserPostEvent of type 32 with the post and creator
        // ids to the app bus.
        dismissRequestDialog();
        requestPostData(55);
        UserPostEvent postChangeEvent = new UserPostEvent();
        postChangeEvent.setType(32);
        postChangeEvent.setPostId(postInfo.getPost_id());
        postChangeEvent.setUserId(postInfo.getCreator().getUser_id());
        YHApplication.getInstance().getEventBus().post(postChangeEvent);
    }

    @Override
    public void onResult(Object event) {
        // Failure path: stop the refresh spinner, close the loading dialog and show the
        // network-unreachable message.
        postDetailRefresh.setRefreshing(false);
        dismissRequestDialog();
        showToast(R.string.common_network_unreachable);
    }

    /**
     * Read from the need_request extra. When true, the screen waits for the server copy, shows a
     * loading dialog and returns no result intent.
     */
    private boolean isShowAllComment;
    /**
     * Position in the caller's list, echoed back in the result intent.
     */
    private int listPosition = 0;

    public void onEventMainThread(ActionTypeEvent event) {
        // Type 11 shows the comments fragment, 12 the likes fragment, and 18 lowers the comment
        // count locally without a reload.
        if (event.getType() == 11) {
            showCommentFragment(commentFragment);
        } else if (event.getType() == 12) {
            showCommentFragment(likeFragment);
        } else if (event.getType() == 18) {
            postInfo.setComment_count(postInfo.getComment_count() - 1);
            layoutPostPostComment.setCounts(postInfo.getComment_count(), postInfo.getLike_count());
        }
    }

    private LoadingDialog requestDialog;

    private void showRequestDialog() {
        // A new dialog is only shown when none is visible and the activity is neither destroyed
        // nor finishing.
        if ((requestDialog == null || !requestDialog.isShowing()) && !destroyed && !isFinishing()) {
            requestDialog = new LoadingDialog(this);
            requestDialog.setCanceledOnTouchOutside(false);
            requestDialog.setMessage(getString(R.string.send_request));
            requestDialog.show();
        }
    }

    private void dismissRequestDialog() {
        if (null != requestDialog && requestDialog.isShowing()) {
            requestDialog.dismiss();
            // The field is cleared so the next showRequestDialog builds a fresh dialog.
            requestDialog = null;
        }
    }

}
