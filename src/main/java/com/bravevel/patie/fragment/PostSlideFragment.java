/*
 * Shows one post as a compact slide card. onCreateView inflates fragment_post_slide_item, binds
 * the views with ButterKnife, hides the comment tab and divider, and makes the whole card open the
 * post detail screen. refreshViews fills the card from postInfo through PostCardHelper. It runs
 * when the view is created, again on every resume, and again after onPostLoaded copies freshly
 * loaded data into postInfo. Both refreshViews and bindListeners dereference postInfo, so
 * setPostInfo must be called before the view is created. The fragment stays registered on the app
 * event bus only between onResume and onPause, so RefreshEvent rebinds the audio button only while
 * the fragment is resumed.
 */
package com.bravevel.patie.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.callback.PostDetailCallback;
import com.bravevel.patie.event.RefreshEvent;
import com.bravevel.patie.event.UserPostEvent;
import com.bravevel.patie.model.ImageBannerModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.request.PostRequest;
import com.bravevel.patie.utils.AudioPlayController;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.widget.postdetail.PostCommentTab;
import com.bravevel.patie.widget.postdetail.PostImageBanner;
import com.bravevel.patie.widget.postdetail.SmallPostAudioCard;
import com.bravevel.patie.widget.postdetail.SmallPostCard;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class PostSlideFragment extends BaseFragment implements PostDetailCallback {
    //******************************** 自定义控件 ***************************************
    @BindView(R.id.layout_post_back_to_find)
    ImageView layoutPostBackToFind;//返回
    @BindView(R.id.layout_post_person_img)
    FrescoImageView layoutPostPersonImg;//个人头像
    @BindView(R.id.layout_post_person_layout)
    LinearLayout layoutPostPersonLayout;//个人信息
    @BindView(R.id.layout_post_ring_name)
    TextView layoutPostRingName;//圈子名
    @BindView(R.id.layout_post_name_date)
    TextView layoutPostNameDate;//(个人+时间)
    @BindView(R.id.layout_post_attention)
    ImageView layoutPostAttention;//关注按钮
    @BindView(R.id.layout_post_content)
    TextView layoutPostContent;//内容
    @BindView(R.id.layout_post_content_more)
    TextView layoutPostContentMore;
    @BindView(R.id.layout_post_content_banner)
    PostImageBanner layoutPostContentBanner;//图片banner
    @BindView(R.id.layout_post_content_banner_img)
    FrescoImageView layoutPostContentBannerImg;//图片
    @BindView(R.id.layout_post_content_video_play)
    ImageView layoutPostContentVideoPlay;//视频播放
    @BindView(R.id.layout_post_forward_card)
    SmallPostCard layoutPostForwardCard;//转发贴的样式
    @BindView(R.id.layout_post_address)
    TextView layoutPostAddress;
    @BindView(R.id.layout_post_address_go)
    ImageView layoutPostAddressGo;
    @BindView(R.id.layout_post_more_media_layout)
    LinearLayout layoutPostMoreMediaLayout;
    @BindView(R.id.layout_post_post_Comment)
    PostCommentTab layoutPostPostComment;
    @BindView(R.id.layout_post_devider_line)
    View layoutPostDeviderLine;//分割线
    @BindView(R.id.post_detail_repost)
    TextView postDetailRepost;
    @BindView(R.id.layout_post_content_audio_layout)
    RelativeLayout layoutPostContentAudioLayout;//语音
    @BindView(R.id.layout_post_audio_card)
    SmallPostAudioCard layoutPostAudioCard;
    @BindView(R.id.post_slide_view)
    View postSlideView;

    private View postBackground;

    /**
     * Root view inflated in onCreateView; tapping it anywhere calls openPostDetail.
     */
    private View refreshViews;
    /**
     * Set by setPostInfo. onPostLoaded passes new data to clonePostInfo on this same object
     * instead of reassigning the field.
     */
    private PostInfoModel postInfo;//帖子的数据
    /**
     * Returned by setupImageBanner on each refresh, and passed as the first argument to
     * openVideoPlayer when the play icon is tapped.
     */
    private String shareText;
    /**
     * One list instance, never reassigned. It is handed to setupImageBanner,
     * updateBannerVisibility and setupBannerClick.
     */
    private List<ImageBannerModel> postBanners = new ArrayList<>();
    /**
     * Loads the post detail with this fragment as the callback; a successful load arrives in
     * onPostLoaded.
     */
    private PostRequest postPresenter = new PostRequest();
    /**
     * Stays null until setGeoCoder is called; it is passed unchanged to setupTravelClick on each
     * refresh.
     */
    private GeoCoder geoCoder = null;
    /**
     * The play-icon branches in refreshViews run only while this is 22. After onRetry sets it to
     * 55, the refresh that follows onPostLoaded skips both branches. It is also passed to
     * applyContentLines.
     */
    private int refreshType = 22;//刷新类型
    /**
     * Position of this card, passed to openPostDetail, setupAudioButton and
     * AudioPlayController.bindPlayButton.
     */
    private int position = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        refreshViews = inflater.inflate(R.layout.fragment_post_slide_item, null);
        ButterKnife.bind(this, refreshViews);
        // Nothing in this class makes the comment tab or divider visible again, so the slide card
        // never shows them.
        layoutPostPostComment.setVisibility(View.GONE);
        layoutPostDeviderLine.setVisibility(View.GONE);
        refreshViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostDetail();
            }
        });
        return refreshViews;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshViews must run before bindListeners: setupImageBanner inside it fills
        // postBanners, which setupBannerClick then reads.
        refreshViews();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (postSlideView.getVisibility() != View.VISIBLE) {
            postSlideView.setVisibility(View.VISIBLE);
        }
        // The isRegistered check keeps a repeated resume from registering this fragment a second
        // time.
        if (!YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().register(this);
        }
        // On first display, onViewCreated and then onResume each call refreshViews, so the card is
        // filled twice.
        refreshViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means RefreshEvent is delivered only between onResume and onPause.
        if (YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Builds shared-element transition pairs: the avatar becomes "detail:header:image", and either
     * the single image or the banner becomes "detail:header:bg". It then opens the detail screen
     * and logs a statistics event.
     */
    private void openPostDetail() {
        Pair<View, String> pair1 = new Pair<>(layoutPostPersonImg,
                "detail:header:image");
        Pair<View, String> pair3;
        // When the single image is showing, it is used as the background transition view;
        // otherwise the banner is used.
        if (layoutPostContentBannerImg.getVisibility() == View.VISIBLE) {
            pair3 = new Pair<>(layoutPostContentBannerImg, "detail:header:bg");
        } else {
            pair3 = new Pair<>(layoutPostContentBanner, "detail:header:bg");
        }
        IntentNavigator.openPostDetail(getActivity(), postInfo, position, -1, false, new Pair[]{pair1, pair3});
        StatisticsUtil.onEventWithLabel("聚合功能", "点击图片以下区域进入帖详情数");
    }

    /**
     * 刷新界面的内容
     */
    public void refreshViews() {
        // The content is fixed to exactly two lines and the address to one line that ends in an
        // ellipsis. applyContentLines is also given 2 as its line count.
        layoutPostContent.setMinLines(2);
        layoutPostContent.setMaxLines(2);
        layoutPostAddress.setMinLines(1);
        layoutPostAddress.setMaxLines(1);
        layoutPostAddress.setEllipsize(TextUtils.TruncateAt.END);
        PostCardHelper.applyContentLines(getActivity(), layoutPostContent, layoutPostContentMore,
                postInfo, refreshType, 2, false);
        shareText = PostCardHelper.setupImageBanner(postInfo, postBanners, layoutPostContentBanner, false);
        // bindPosterHeader receives the follow button, so the forced GONE below must stay after
        // this call to take effect.
        PostCardHelper.bindPosterHeader(getActivity(), postInfo, layoutPostPersonImg,
                layoutPostRingName, layoutPostNameDate, layoutPostAddress,
                layoutPostAttention, 1, true);

        // Always hide follow button in slide fragment
        layoutPostAttention.setVisibility(View.GONE);
        // Always hide content more in slide fragment
        layoutPostContentMore.setVisibility(View.GONE);
        // 视频的处理
        if (refreshType == 22 && postInfo.getMediaType() == 3) {
            // Media type 3 is the case onClick treats as video, so it gets the square_play icon.
            layoutPostContentVideoPlay.setVisibility(View.VISIBLE);
            layoutPostContentVideoPlay.setImageResource(R.drawable.square_play);
            // 语音的处理
        } else if (refreshType == 22 && postInfo.getMediaType() == 2) {
            layoutPostContentVideoPlay.setVisibility(View.VISIBLE);
            layoutPostContentVideoPlay.setImageResource(R.drawable.square_audio);
            // The audio button is wired only in this branch. When refreshType is not 22, neither
            // branch runs and the icon keeps whatever state it already had.
            playAudio();
        }
        // Depends on postBanners having just been filled by setupImageBanner above; keep this after
        // it.
        PostCardHelper.updateBannerVisibility(postInfo, layoutPostContentBanner,
                layoutPostContentBannerImg, postBanners);
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        PostCardHelper.setupTravelClick((BaseActivity) getActivity(), layoutPostAddressGo,
                layoutPostContentBanner, layoutPostContentBannerImg, geoCoder,
                postInfo, postInfo.getLocation_lat(), postInfo.getLocation_lng(),
                1);

        // The repost label is shown only when getReposted() returns exactly 1; any other value
        // hides it.
        postDetailRepost.setVisibility(postInfo.getReposted() == 1 ? View.VISIBLE : View.GONE);
        // This listener is reassigned on every refresh. A View keeps a single OnClickListener, so
        // this replaces any earlier listener on the content text.
        layoutPostContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostDetail();
            }
        });
    }

    /**
     * Called only from onViewCreated, so these helpers are wired once. Later refreshes update
     * postInfo and postBanners in place, and these are the same objects passed here.
     */
    private void bindListeners() {
        PostCardHelper.setupBannerClick(getActivity(), postInfo, postBanners, layoutPostContentBanner, false);
        PostCardHelper.setupContentToggle(getActivity(), layoutPostContent, postInfo, layoutPostContentMore);
        PostCardHelper.setupFollowButton(layoutPostAttention, postInfo, postPresenter, this);
    }

    /**
     * 设置语音的点击事件
     */
    private void playAudio() {
        // Uses the same position and "PostSlideFragment" tag that onEventMainThread later passes
        // to AudioPlayController.bindPlayButton.
        PostCardHelper.setupAudioButton(getActivity(), layoutPostContentVideoPlay, layoutPostContentAudioLayout,
                position, "PostSlideFragment", postInfo);
    }

    private void requestRefresh(int refreshType) {
        // Stored before the request so that the refreshViews call in onPostLoaded sees the new
        // type.
        this.refreshType = refreshType;
        postPresenter.loadPostDetail(postInfo.getPost_id(), this);
    }

    @OnClick({R.id.layout_post_content_video_play})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_post_content_video_play:
                // Only media type 3 opens the video player; taps for other types do nothing here.
                if (postInfo.getMediaType() == 3) {
                    IntentNavigator.openVideoPlayer(getActivity(), shareText, postInfo.getCover(),
                            new Pair[]{new Pair(view, "IMG_TRANSITION")});
                }
                break;
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPostLoaded(PostInfoModel item) {
        // Copies the loaded data into the existing postInfo so that the reference given to
        // setPostInfo stays the one displayed.
        postInfo.clonePostInfo(item);
        refreshViews();
    }

    @Override
    public void onError(String rid) {

    }

    @Override
    public void onRetry() {
        // Reloads with type 55, then posts a UserPostEvent of type 32 carrying the post id and the
        // creator's user id. getCreator() must not be null.
        requestRefresh(55);
        UserPostEvent postChangeEvent = new UserPostEvent();
        postChangeEvent.setType(32);
        postChangeEvent.setPostId(postInfo.getPost_id());
        postChangeEvent.setUserId(postInfo.getCreator().getUser_id());
        YHApplication.getInstance().getEventBus().post(postChangeEvent);
    }

    @Override
    public void onResult(Object result) {

    }

    /**
     * Runs on any RefreshEvent while registered. For media type 2 it restores the audio icon and
     * rebinds the play button, without checking refreshType as refreshViews does.
     */
    public void onEventMainThread(RefreshEvent e) {
        if (postInfo.getMediaType() == 2) {
            layoutPostContentVideoPlay.setVisibility(View.VISIBLE);
            layoutPostContentVideoPlay.setImageResource(R.drawable.square_audio);
            AudioPlayController.getInstance().bindPlayButton(position, "PostSlideFragment", layoutPostContentAudioLayout, layoutPostContentVideoPlay);
        }
    }

    /**
     * Stores the reference only and does not refresh the views. It must be called before the view
     * is created.
     */
    public void setPostInfo(PostInfoModel postInfo) {
        this.postInfo = postInfo;
    }

    public PostInfoModel getPostInfo() {
        return this.postInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPostBackground(View postBg) {
        this.postBackground = postBg;
    }

    /**
     * Read only by the next refreshViews call.
     */
    public void setGeoCoder(GeoCoder geoCoder) {
        this.geoCoder = geoCoder;
    }
}
