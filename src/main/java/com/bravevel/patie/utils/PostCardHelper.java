/*
 * Static helpers that bind a post model to its card and detail views. They size and load cover
 * images with a placeholder chosen by media type, and fill the author header, image banner,
 * content text and play buttons. They also attach click handlers for audio, video, the gallery,
 * following and the travel feature. Most view helpers branch on getMediaType, which initPostMedia
 * (or applyLayoutToList for a whole list) derives from the file types. The travel flow runs from
 * setupTravelClick through a file-selection dialog, whose addresses are filled one by one by
 * reverse geocoding, to a full-screen zoom animation that opens the travel screen.
 */
package com.bravevel.patie.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.flyco.banner.base.BaseBanner;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.AppSettings;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.baseInterface.CoverCallback;
import com.bravevel.patie.baseInterface.NoDoubleClickListener;
import com.bravevel.patie.form.ReportForm;
import com.bravevel.patie.model.CoverModel;
import com.bravevel.patie.model.ImageBannerModel;
import com.bravevel.patie.model.PhotoItemModel;
import com.bravevel.patie.model.PostFileModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.PostSocialInfoModel;
import com.bravevel.patie.model.TravelDataModel;
import com.bravevel.patie.request.PostRequest;
import com.bravevel.patie.callback.PostDetailCallback;
import com.bravevel.patie.widget.AudioSeekbar;
import com.bravevel.patie.widget.PostGoDialog;
import com.bravevel.patie.widget.postdetail.PostImageBanner;
import com.bravevel.patie.widget.postdetail.SmallPostAudioCard;
import com.bravevel.patie.widget.postdetail.SmallPostCard;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jcvideoplayer_lib.JCVideoPlayerStandardFresco;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * Holds only static methods and no fields; calls work on the views and models passed in, besides
 * shared singletons such as the HTTP client, settings, cache and audio controller.
 */
public class PostCardHelper {


    /**
     * Sizes the card image from the first image file's aspect ratio and returns the height it
     * used. The base height is scaled by height/width and then clamped to [imgHei, 2*imgHei]. With
     * imgHei 300, a 1000x1500 image gives 300/1000*1500 = 450, which is kept, while a 1000x3000
     * image gives 900, clamped to 600. Video posts, posts without files and posts with no type-1
     * file get the base height.
     */
    public static final int adjustSquareImageHeight(FrescoImageView cardRingSquareImg, PostInfoModel postInfoModel, int imgHei) {
        if (postInfoModel.getMediaType() != 3) {
            if (postInfoModel.getFiles() != null && postInfoModel.getFiles().size() != 0) {
                for (int i = 0; i < postInfoModel.getFiles().size(); i++) {
                    if (postInfoModel.getFiles().get(i).getType() == 1) {
                        int realHeight = postInfoModel.getFiles().get(i).getHeight();
                        int realWidth = postInfoModel.getFiles().get(i).getWidth();
                        int scaleHeight;
                        // A zero or negative width guards the division below, so the base height
                        // is used unchanged.
                        if (realWidth <= 0) {
                            scaleHeight = imgHei;
                        } else {
                            scaleHeight = (int) ((float) imgHei / realWidth * realHeight);
                            if (scaleHeight < imgHei) {
                                scaleHeight = imgHei;
                            } else if (scaleHeight > 2 * imgHei) {
                                scaleHeight = 2 * imgHei;
                            }
                        }
                        PatieUtils.setViewSize(cardRingSquareImg, -1, scaleHeight);
                        // Only the first type-1 file decides the size; later images are ignored.
                        return scaleHeight;
                    }
                }
                // Files exist but none has type 1, for example a post holding only an audio file,
                // so the base height applies.
                PatieUtils.setViewSize(cardRingSquareImg, -1, imgHei);
            } else {
                PatieUtils.setViewSize(cardRingSquareImg, -1, imgHei);
            }
        } else {
            PatieUtils.setViewSize(cardRingSquareImg, -1, imgHei);
        }
        return imgHei;
    }

    /**
     * Gives every post in the list the same layout id and a derived media type; the list itself
     * must not be null, since its size is read directly.
     */
    public static final void applyLayoutToList(List<PostInfoModel> postInfoModels,
                                               int layoutId) {
        for (int i = 0; i < postInfoModels.size(); i++) {
            PostInfoModel postInfoModel = postInfoModels.get(i);
            initPostMedia(postInfoModel, layoutId);
        }
    }

    /**
     * Sets the layout id and derives the media type from the file types. The loop stops at the
     * first audio (2) or video (3) file, so [image, audio] ends as 2 and [video, audio] ends as 3.
     * A post with only images ends as 1. A null file list also gives 1. An empty list never enters
     * the loop, so the existing media type is left unchanged.
     */
    public static final void initPostMedia(PostInfoModel item, int layoutId) {
        item.setLayoutId(layoutId);
        if (item.getFiles() != null) {
            List<PostFileModel> postFileModels = item.getFiles();
            for (int i = 0; i < postFileModels.size(); i++) {
                PostFileModel fileModel = postFileModels.get(i);
                if (fileModel.getType() == 3) {
                    item.setMediaType(3);
                    break;
                } else if (fileModel.getType() == 2) {
                    item.setMediaType(2);
                    break;
                } else {
                    item.setMediaType(1);
                }
            }
        } else {
            item.setMediaType(1);
        }
    }



    /**
     * Tags comment entries with type 1 and like entries with type 2, both with the given layout
     * id, so the two kinds can share one adapter list; a null list is skipped.
     */
    public static void applyLayoutToSocialInfo(PostInfoModel postInfoModel, int layoutId) {
        List<PostSocialInfoModel> comments = postInfoModel.getComment_list();
        List<PostSocialInfoModel> likes = postInfoModel.getLike_list();
        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                comments.get(i).setLayoutId(layoutId);
                comments.get(i).setType(1);
            }
        }

        if (likes != null) {
            for (int i = 0; i < likes.size(); i++) {
                likes.get(i).setLayoutId(layoutId);
                likes.get(i).setType(2);
            }
        }
    }


    public static void loadCoverImage(PostInfoModel item,
                                      FrescoImageView mCardRingImg, Point imgSize) {
        // A null cover is turned into an empty URL before it reaches the loader.
        String imgUrl = item.getCover() == null ? "" : item.getCover();
        // The placeholder depends on media type. Images with a file list and videos use the
        // empty-image resource, and audio uses the small sound placeholder. Anything else,
        // including a type-1 post whose files are null, uses the small default picture.
        if ((item.getMediaType() == 1 && item.getFiles() != null)
                || item.getMediaType() == 3) {
            FrescoImageLoader.displayImageResized(mCardRingImg, imgUrl,
                    R.drawable.empty_image,
                    false, imgSize);
        } else if (item.getMediaType() == 2) {
            FrescoImageLoader.displayImageResized(mCardRingImg, imgUrl,
                    R.drawable.quan_defaultpic_sound_small,
                    false, imgSize);
        } else {
            FrescoImageLoader.displayImageResized(mCardRingImg, imgUrl,
                    R.drawable.quan_defaultpic_small,
                    false, imgSize);
        }
    }

    /**
     * Same branching as loadCoverImage, but with corners rounded by 4 dp converted to pixels for
     * the context, and with larger placeholders for audio and the default case.
     */
    public static void loadCoverImageWithRadius(PostInfoModel item, FrescoImageView mCardRingImg, Point point, Context context) {
        String imgUrl = item.getCover() == null ? "" : item.getCover();
        if ((item.getMediaType() == 1 && item.getFiles() != null)
                || item.getMediaType() == 3) {
            FrescoImageLoader.displayRoundImage(mCardRingImg, imgUrl,
                    R.drawable.empty_image, DensityUtils.dipToPx(context, 4.0f),
                    false, point);
        } else if (item.getMediaType() == 2) {
            FrescoImageLoader.displayRoundImage(mCardRingImg, imgUrl,
                    R.drawable.quan_defaultpic_sound_blur_big, DensityUtils.dipToPx(context, 4.0f),
                    false, point);
        } else {
            FrescoImageLoader.displayRoundImage(mCardRingImg, imgUrl,
                    R.drawable.quan_defaultpic, DensityUtils.dipToPx(context, 4.0f),
                    false, point);
        }
    }

    /**
     * Sets up the overlay button and count badge by media type. For audio, the badge shows the
     * file count minus one only when there are more than three files, so 5 files show 4. Video
     * gets a play icon that opens the player with a shared-element transition from the tapped
     * view. Images hide the button and show the full count when there is more than one file.
     * imgNum may be null; the other views are required.
     */
    public static void setupMediaButton(final Context context, final PostInfoModel item, final ViewGroup seekbar, final ImageView mSeekbarBtn, final TextView imgNum, final String mTag, final int index) {
        if (item.getMediaType() == 2) {
            if (imgNum != null) {
                if (item.getFiles() != null && item.getFiles().size() > 3) {
                    imgNum.setVisibility(View.VISIBLE);
                    imgNum.setText(item.getFiles().size() - 1 + "");
                } else {
                    imgNum.setVisibility(View.GONE);
                }
            }
            setupAudioButton(context, mSeekbarBtn, seekbar, index, mTag, item);
        } else if (item.getMediaType() == 3) { // 视频
            mSeekbarBtn.setVisibility(View.VISIBLE);
            if (imgNum != null) {
                imgNum.setVisibility(View.GONE);
            }
            mSeekbarBtn.setImageResource(R.drawable.square_play);
            // The file list is read at tap time, so pickMediaUrl returns the URL of whichever last
            // audio or video file is present then.
            mSeekbarBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // 打开指定视频的详情
                    String videoUrl = pickMediaUrl(item.getFiles());
                    // context is cast to Activity here, so video cards must be bound with an
                    // Activity context.
                    IntentNavigator.openVideoPlayer(
                            (Activity) context,
                            videoUrl, item.getCover(), new Pair[]{new Pair(v,
                                    "IMG_TRANSITION")});
                }
            });
            // Video and image cards empty the seekbar container, so no audio progress views remain
            // in it.
            seekbar.removeAllViews();
        } else {
            mSeekbarBtn.setVisibility(View.GONE);
            if (imgNum != null) {
                if (item.getFiles() != null && item.getFiles().size() > 1) {
                    imgNum.setVisibility(View.VISIBLE);
                    imgNum.setText(item.getFiles().size() + "");
                } else {
                    imgNum.setVisibility(View.GONE);
                }
            }
            seekbar.removeAllViews();
        }
    }

    /**
     * Shows the audio icon and binds the button to AudioPlayController under the (index, mTag)
     * pair twice: once at setup, and again right after playAudio on each tap.
     */
    public static void setupAudioButton(final Context context, ImageView mSeekbarBtn, final ViewGroup seekbar, final int index, final String mTag, final PostInfoModel item) {
        mSeekbarBtn.setVisibility(View.VISIBLE);
        mSeekbarBtn.setImageResource(R.drawable.square_audio);
        mSeekbarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first type-2 file's URL, reading the list at tap time; if there is
                // none, the empty string goes to playAudio.
                String url = "";
                for (PostFileModel postFileModel : item.getFiles()) {
                    if (postFileModel.getType() == 2) {
                        url = postFileModel.getUrl();
                        break;
                    }
                }
                AudioPlayController.playAudio(context, index, mTag, url);
                AudioPlayController.getInstance().bindPlayButton(index, mTag, seekbar, mSeekbarBtn);
            }
        });
        AudioPlayController.getInstance().bindPlayButton(index, mTag, seekbar, mSeekbarBtn);
    }

    /**
     * Fetches slider covers, caches the response's data object in ACache under the request URL,
     * and passes the delay and parsed covers to the callback. On failure the callback is not
     * called.
     */
    public static void loadSliderCovers(final CoverCallback onLoadSliderListener) {
        Context context = YHApplication.getInstance();
        final String url = UrlConfig.UrlEndpoints.sliderUrl(context);
        HttpClientFactory.getHttpClient().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject response = object.getJSONObject("data");
                // A positive delay from the server is saved under "delay" in AppSettings. Zero or
                // negative falls back to 3000 without being saved, so any earlier saved value is
                // kept.
                long delayTime = (long) response.getLong("delay");
                if (delayTime > 0) {
                    AppSettings.getInstance(YHApplication.getInstance()).putLong("delay", delayTime);
                } else {
                    delayTime = 3000;
                }
                final JSONArray results = response.getJSONArray("data");
                List<CoverModel> covers = JSON.parseArray(results.toString(),
                        CoverModel.class);
                // The whole data object, delay included, is cached rather than only the cover
                // array, keyed by the same URL string used for the request.
                ACache.getInstance().put(url, response);
                onLoadSliderListener.onCoversLoaded(delayTime, covers);

            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Sets the post text and trims it after the next layout pass, but only for type 22 with a
     * positive line limit. Any other type, or num <= 0, leaves the view untouched and does not
     * even set the text. isCardLines additionally controls the "more" link.
     */
    public static void applyContentLines(final Context context,
                                         final TextView layoutPostContent,
                                         final TextView layoutPostContentMore,
                                         final PostInfoModel item, int type, final int num,
                                         final boolean isCardLines) {
        if (type == 22 && num > 0) {
            Spannable spannedText = PatieUtils.buildContentSpannable(context, item.getContent(), item.getLimit_user(), layoutPostContent);
            layoutPostContent.setText(spannedText);
            // Line counts exist only after layout, so the check runs in a one-shot global layout
            // listener. It removes itself first, so the setText below does not trigger it again.
            ViewTreeObserver vto = layoutPostContent.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layoutPostContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (isCardLines) {
                        // On cards the view is capped at 5 lines whatever num is, and the link
                        // appears only when the text exceeds num lines.
                        if (layoutPostContent.getLineCount() > num) {
                            layoutPostContent
                                    .setMaxLines(5);
                            layoutPostContentMore.setVisibility(View.VISIBLE);
                        } else {
                            layoutPostContentMore.setVisibility(View.GONE);
                        }
                    }
                    // Truncation example: with num 3 and the third line ending at character 120,
                    // the text keeps its first 116 characters and "..." is appended. Math.max
                    // stops the end index from going below zero on very short lines.
                    if (layoutPostContent.getLineCount() > num) {
                        int lineEndIndex = layoutPostContent.getLayout().getLineEnd(
                                num - 1);
                        CharSequence text = layoutPostContent.getText().subSequence(
                                0, Math.max(0, lineEndIndex - 4));
                        layoutPostContent.setText(text);
                        layoutPostContent.append("...");
                    }
                }
            });
        }
    }

    /**
     * Toggles the "more" link between its two labels. From the first label, it lifts the cap to
     * 999 lines, swaps in the close icon and reruns applyContentLines with num 999, so the full
     * text is rebuilt from the model. Otherwise it caps the view to 5 lines, swaps in the open
     * icon and reruns with num 5 to trim again. Both reruns pass isCardLines false, so the link's
     * visibility is left as is.
     */
    public static void setupContentToggle(final Context context,
                                          final TextView layoutPostContent,
                                          final PostInfoModel postInfoModel,
                                          final TextView layoutPostContentMore) {
        layoutPostContentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the link's own text, so its label must be exactly
                // one of the two literal strings used here.
                if ("展开".equals(layoutPostContentMore.getText().toString())) {
                    layoutPostContent.setMaxLines(999);
                    layoutPostContentMore.setText("收起");
                    Drawable draw = context.getResources().getDrawable(R.drawable.tie_text_close);
                    // Drawables given to setCompoundDrawables need explicit bounds, taken here
                    // from the drawable's minimum size.
                    draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                    layoutPostContentMore.setCompoundDrawables(null, null, draw, null);
                    applyContentLines(context, layoutPostContent, layoutPostContentMore, postInfoModel, 22, 999, false);
                } else {
                    layoutPostContent.setMaxLines(5);
                    layoutPostContentMore.setText("展开");
                    Drawable draw = context.getResources().getDrawable(R.drawable.tie_text_open);
                    draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                    layoutPostContentMore.setCompoundDrawables(null, null, draw, null);
                    applyContentLines(context, layoutPostContent, layoutPostContentMore, postInfoModel, 22, 5, false);
                }
            }
        });
    }


    /**
     * Returns the URL of the last audio or video file, since the loop has no break. Files [image,
     * audio, video] give the video URL. A null, empty or media-free list gives an empty string.
     */
    public static String pickMediaUrl(final List<PostFileModel> filesModels) {
        String url = "";
        if (filesModels != null && filesModels.size() > 0) {
            for (int i = 0; i < filesModels.size(); i++) {
                if (filesModels.get(i).getType() == 3 || filesModels.get(i).getType() == 2) {
                    url = filesModels.get(i).getUrl();
                }
            }
        }
        return url;
    }


    /**
     * 配置帖子的图片banner
     */
    public static String setupImageBanner(final PostInfoModel item,
                                          final List<ImageBannerModel> imageList,
                                          final PostImageBanner layoutPostContentBanner, boolean isDetail) {
        // The caller's list is cleared and refilled, so afterwards it holds exactly what this
        // banner shows: every type-1 file URL in order, each with a blank title. The last audio or
        // video URL is kept for the return value.
        imageList.clear();
        //获取到帖子的所有文件
        List<PostFileModel> picturesModelList = item.getFiles();
        String mediaUrl = "";
        //如果有文件
        if (picturesModelList != null && picturesModelList.size() > 0) {
            for (int i = 0; i < picturesModelList.size(); i++) {
                if (picturesModelList.get(i).getType() == 1) {
                    ImageBannerModel imageBannerModel = new ImageBannerModel();
                    imageBannerModel.setImgUrl(picturesModelList.get(i).getUrl());
                    imageBannerModel.setTitle(" ");
                    imageList.add(imageBannerModel);
                    //判断是不是视频 或者音频
                } else if (picturesModelList.get(i).getType() == 3 || picturesModelList.get(i).getType() == 2) {
                    mediaUrl = picturesModelList.get(i).getUrl();
                }
            }
        }
        // A video with a non-null cover, or an audio post with a non-empty cover outside the
        // detail screen, replaces the images with that single cover. Audio posts on the detail
        // screen keep their images. The two checks differ: a video cover only has to be non-null.
        if (item.getMediaType() == 3 && item.getCover() != null) {
            imageList.clear();
            ImageBannerModel imageBannerModel = new ImageBannerModel();
            imageBannerModel.setImgUrl(item.getCover());
            imageBannerModel.setTitle(" ");
            imageList.add(imageBannerModel);
        } else if (item.getMediaType() == 2 && !TextUtils.isEmpty(item.getCover()) && !isDetail) {
            imageList.clear();
            ImageBannerModel imageBannerModel = new ImageBannerModel();
            imageBannerModel.setImgUrl(item.getCover());
            imageBannerModel.setTitle(" ");
            imageList.add(imageBannerModel);
        }
        // With nothing to show the banner is not started; updateBannerVisibility then falls back
        // to the single cover image.
        if (imageList.size() > 0) {
            layoutPostContentBanner.setAutoScrollEnable(false);
            layoutPostContentBanner.setSource(imageList).startScroll();
        }
        return mediaUrl;
    }


    /**
     * Reads the duration of the first type-2 file for audio posts and returns 0 for any other
     * mediaType. A decimal string is truncated, so "12.7" gives 12, while "45" parses directly to
     * 45. A null duration leaves 0. For mediaType 2 the file list must be non-null.
     */
    public static long parseAudioDuration(PostInfoModel item, int mediaType) {
        long audioDuration = 0;
        if (mediaType == 2) {
            List<PostFileModel> filesModelList = item.getFiles();
            for (int i = 0; i < filesModelList.size(); i++) {
                PostFileModel model = filesModelList.get(i);
                if (model.getType() == 2) {
                    if (model.getDuration() != null && model.getDuration().contains(".")) {
                        float duration = Float.parseFloat(model.getDuration());
                        audioDuration = (int) duration;
                    } else if (model.getDuration() != null) {
                        audioDuration = Long.parseLong(model.getDuration());
                    }
                    break;
                }
            }
        }
        return audioDuration;
    }


    public static void bindRepostCard(final PostInfoModel postInfoModel,
                                      final SmallPostCard layoutPostForwardCard) {
        // Fills the card only when reposted is 1 and the reposted post is present; otherwise its
        // visibility is left unchanged.
        if (postInfoModel.getReposted() == 1 && postInfoModel.getRepost_post_content() != null) {
            // The reposted post's media type is derived (layout id 11) before loadImage reads it.
            initPostMedia(postInfoModel.getRepost_post_content(), 11);
            layoutPostForwardCard.loadImage(postInfoModel.getRepost_post_content().getCover(),
                    postInfoModel.getRepost_post_content().getMediaType());
            layoutPostForwardCard.setPostInfoModel(postInfoModel.getRepost_post_content());
            layoutPostForwardCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the image gallery on banner taps, except for videos and for audio outside the detail
     * screen. These are the cases in which setupImageBanner may show a lone cover. Each banner URL
     * serves as both the full image and the thumbnail, and the tapped position is passed on.
     * topmodel is read at tap time, so later refills of the same list are seen.
     */
    public static void setupBannerClick(final Activity activity,
                                        final PostInfoModel item, final List<ImageBannerModel> topmodel,
                                        final PostImageBanner layoutPostContentBanner, final boolean isDetail) {
        // 帖子封面图片点击事件
        layoutPostContentBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(View view, int position) {
                if (item.getMediaType() != 3 && (item.getMediaType() != 2 || isDetail)) {
                    List<PhotoItemModel> photoItemModels = new ArrayList<>();
                    for (int i = 0; i < topmodel.size(); i++) {
                        PhotoItemModel photoItemModel = new PhotoItemModel();
                        photoItemModel.setFullImageUri(topmodel.get(i).getImgUrl());
                        photoItemModel.setThumbnailUri(topmodel.get(i).getImgUrl());
                        photoItemModels.add(photoItemModel);
                    }
                    //打开图片浏览
                    IntentNavigator.openGallery(activity, view, position, photoItemModels, true);
                    StatisticsUtil.onEventWithLabel("帖详情", "“整个图片区”按钮点击次数");
                }
            }
        });
    }


    /**
     * Fills the author header with the avatar, the name plus a gender icon, the relative announce
     * time and the address. Both avatar cases load at 36 dp square, with 4 dp corners for a real
     * photo and 0 for the default head. When isFull is set, the follow button stays visible only
     * while the author is not followed. Tapping the avatar opens the author's page and logs under
     * a label chosen by source, where 0 means the detail screen.
     */
    public static void bindPosterHeader(Context context,
                                        final PostInfoModel item, final FrescoImageView layoutPostPersonImg,
                                        final TextView layoutPostRingName, final TextView layoutPostNameDate, final TextView layoutPostAddress,
                                        final ImageView layoutPostAttention, final int source, boolean isFull) {
        int imageSize = DensityUtils.dipToPx(context, 36.0f);
        if (!TextUtils.isEmpty(item.getCreator().getProfile_photo())) {
            FrescoImageLoader.displayRoundImage(layoutPostPersonImg,
                    item.getCreator().getProfile_photo(),
                    R.drawable.head_default_70, DensityUtils.dipToPx(context, 4.0f),
                    false,
                    new Point(imageSize, imageSize));
        } else {
            FrescoImageLoader.displayRoundImage(layoutPostPersonImg, "",
                    R.drawable.head_default_70, 0,
                    false,
                    new Point(imageSize, imageSize));
        }

        layoutPostRingName.setText(item.getCreator().getUser_name());
        layoutPostNameDate.setText(PatieUtils.formatRelativeTime(
                item.getAnnounce_time()));
        layoutPostAddress.setText(item.getLocation_address());
        Drawable draw;
        // Gender values 0 and 1 both get the male icon; anything above 1 gets the female icon.
        if (item.getCreator().getGender() <= 1) {
            draw = context.getResources().getDrawable(R.drawable.icon_male_16);
        } else {
            draw = context.getResources().getDrawable(R.drawable.icon_female_16);
        }
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        layoutPostRingName.setCompoundDrawables(null, null, draw, null);
        if (isFull) {
            layoutPostAttention
                    .setImageResource(item.getCreator().getFollowed() == 1 ? R.drawable.icon_followed
                            : R.drawable.icon_follow);
            layoutPostAttention
                    .setVisibility(item.getCreator().getFollowed() == 1 ? View.GONE : View.VISIBLE);
        }
        // The signed-in user's id is stored as a string, so it is parsed to compare with the
        // creator's numeric id.
        long userId = Long.parseLong(
                Prefs.getUser(YHApplication.getInstance()).getUser_id());
        // Runs after the isFull block, so on the viewer's own posts the follow button is hidden in
        // every case.
        if (item.getCreator().getUser_id() == userId) {
            layoutPostAttention.setVisibility(View.GONE);
        }
        layoutPostPersonImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                IntentNavigator.openGuestMain(v.getContext(),
                        item.getCreator().getUser_id());
                if (source == 0) {
                    StatisticsUtil.onEventWithLabel("帖详情", "“头像”按钮点击次数");
                } else {
                    StatisticsUtil.onEventWithLabel("聚合功能", "“头像”按钮点击次数");
                }
            }
        });
    }


    /**
     * Sends the author's id and the item's current followed flag to setUserFollowed, which reports
     * through postDetailCallBack. The flag is read from the item at tap time, so each tap sends
     * whatever value the item holds then.
     */
    public static void setupFollowButton(final ImageView layoutPostAttention, final PostInfoModel item, final PostRequest postDetailRequestUtils, final PostDetailCallback postDetailCallBack) {
        layoutPostAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDetailRequestUtils.setUserFollowed(item.getCreator().getUser_id(), item.getCreator().getFollowed(), postDetailCallBack);
                StatisticsUtil.onEventWithLabel("帖详情", "“关注”按钮点击次数");
            }
        });
    }


    /**
     * Call after setupImageBanner. A non-empty list shows the banner. An empty list sets the
     * banner INVISIBLE, which keeps its layout space, and shows the single fallback image from
     * loadBannerCover.
     */
    public static void updateBannerVisibility(PostInfoModel item, PostImageBanner layoutPostContentBanner, FrescoImageView layoutPostContentBannerImg, List<ImageBannerModel> imageList) {
        if (imageList.size() > 0) {
            layoutPostContentBanner.setVisibility(View.VISIBLE);
            layoutPostContentBannerImg.setVisibility(View.GONE);
        } else {
            layoutPostContentBanner.setVisibility(View.INVISIBLE);
            layoutPostContentBannerImg.setVisibility(View.VISIBLE);
            loadBannerCover(item, layoutPostContentBannerImg);
        }
    }


    /**
     * Loads the cover with the empty-image placeholder when there is one. Without a cover it shows
     * the audio or default placeholder and attaches a listener that does nothing on tap.
     */
    public static void loadBannerCover(PostInfoModel item, FrescoImageView layoutPostContentBannerImg) {
        if (!TextUtils.isEmpty(item.getCover())) {
            FrescoImageLoader.displayImage(layoutPostContentBannerImg,
                    item.getCover(),
                    R.drawable.empty_image,
                    false);
        } else {
            if (item.getMediaType() == 2) {
                FrescoImageLoader.displayImage(layoutPostContentBannerImg,
                        "",
                        R.drawable.quan_defaultpic_sound,
                        false);
            } else {
                FrescoImageLoader.displayImage(layoutPostContentBannerImg,
                        "",
                        R.drawable.quan_defaultpic,
                        false);
            }
            layoutPostContentBannerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }


    /**
     * Prepares the player without starting it. The play overlay is shown and the player hidden,
     * earlier playback is released, and the URL is set with a blank title. The player's title and
     * back button are then hidden.
     */
    public static void showVideoPlayer(ImageView layoutPostContentVideoPlay, JCVideoPlayerStandardFresco postDetailPlayer, String videoUrl) {
        layoutPostContentVideoPlay.setVisibility(View.VISIBLE);
        postDetailPlayer.setVisibility(View.GONE);
        postDetailPlayer.release();
        postDetailPlayer.setUp(videoUrl,
                new Object[]{" "});
        postDetailPlayer.titleTextView.setVisibility(View.GONE);
        postDetailPlayer.backButton.setVisibility(View.GONE);
    }


    /**
     * Reverses showVideoPlayer's visibility and starts playback, relying on the URL that
     * showVideoPlayer set.
     */
    public static void restoreVideoPlayer(ImageView layoutPostContentVideoPlay, JCVideoPlayerStandardFresco postDetailPlayer) {
        layoutPostContentVideoPlay.setVisibility(View.GONE);
        postDetailPlayer.setVisibility(View.VISIBLE);
        postDetailPlayer.startVideo();
    }


    /**
     * Shows the audio card and hands it the URL, the shared seekbar and the duration, for example
     * as computed by parseAudioDuration; setupSeekBarListeners runs last, after all three are set.
     */
    public static void showAudioCard(SmallPostAudioCard layoutPostAudioCard, String url, final AudioSeekbar postDetailAudioSeekbar, final long mAudioDuration) {
        layoutPostAudioCard.setVisibility(View.VISIBLE);
        layoutPostAudioCard.setAudioUrl(url);
        layoutPostAudioCard.setPostDetailAudioSeekbar(postDetailAudioSeekbar);
        layoutPostAudioCard.setShowTime(mAudioDuration);
        layoutPostAudioCard.setupSeekBarListeners();
    }

    /* *
    * postDetail中设置旅游点击事件
    * @param activity
    * @param click
    * @param banner
    * @param other
    * @param geoCoderSearch
    * @param postInfoModel
    * @param latitude
    * @param longitude
    * @param source
    * */
    public static void setupTravelClick(final BaseActivity activity, final View click, final PostImageBanner banner, final View other, final GeoCoder geoCoderSearch, final PostInfoModel postInfoModel, final double latitude, final double longitude, final int source) {
        // Nothing is bound for posts without a creator. The travel data is built once from the
        // post and its author. The click handler captures that same object, and picks in the
        // dialog later overwrite its address and image, so those values persist into later taps.
        if (postInfoModel.getCreator() != null) {
            final TravelDataModel travelDataModel = new TravelDataModel();
            travelDataModel.setGender(postInfoModel.getCreator().getGender());
            travelDataModel.setImgUrl(postInfoModel.getCover());
            travelDataModel.setMediaType(postInfoModel.getMediaType());
            travelDataModel.setUserName(postInfoModel.getCreator().getUser_name());
            travelDataModel.setUserPhoto(postInfoModel.getCreator().getProfile_photo());
            travelDataModel.setAddress(postInfoModel.getLocation_address());
            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选择照片
                    List<PostFileModel> selectList = new ArrayList<>();
                    // Located files are collected again on every tap. If there are any, the
                    // selection dialog opens. Otherwise the zoom starts straight from the banner's
                    // pager when the banner is VISIBLE, or from the fallback view.
                    boolean ishasLocatedFile = collectLocatedFiles(postInfoModel, selectList);
                    if (ishasLocatedFile) {
                        showGoSelectDialog(activity, postInfoModel.getCover(), latitude, longitude, selectList, geoCoderSearch, postInfoModel, travelDataModel);
                    }
                    else {
                        //动画查看 图片
                        if (banner.getVisibility() != View.VISIBLE) {
                            playTravelAnimation(activity, other, null, latitude, longitude, travelDataModel, postInfoModel, postInfoModel.getCover());
                        } else {
                            playTravelAnimation(activity, banner.getViewPager(), null, latitude, longitude, travelDataModel, postInfoModel, postInfoModel.getCover());
                        }
                    }
                    // source 0 logs under the detail label; any other value logs under the
                    // aggregate label.
                    if (source == 0) {
                        StatisticsUtil.onEventWithLabel("帖详情", "“穿越”按钮点击次数");
                    } else {
                        StatisticsUtil.onEventWithLabel("聚合功能", "“穿越”按钮点击次数");
                    }
                }
            });
        }
    }

    /* *
    * 显示图片对话框
    * @param activity
    * @param imgUrl
    * @param lat
    * @param lng
    * @param selectList
    * @param geoCoderSearch
    * @param postInfoModel
    * @param travelDataModel
    * */
    private static void showGoSelectDialog(final BaseActivity activity, final String imgUrl, final double lat, final double lng, final List<PostFileModel> selectList, GeoCoder geoCoderSearch, final PostInfoModel postInfoModel, final TravelDataModel travelDataModel) {
        // The dialog gets the post's cover and address and the located files. Its listener is set
        // and the address lookup starts from index 0 before show, so addresses can arrive while
        // the dialog is open.
        final PostGoDialog postGoSelectDialog = new PostGoDialog(activity, imgUrl, postInfoModel.getLocation_address(), lat, lng, selectList);
        RecyclerBaseAdapter.OnItemClickListener onItemClickListener = new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // Position -11 is handled apart from list positions: it animates from the dialog's
                // main image with the post's own coordinates and cover. Any other position indexes
                // selectList.
                if (position == -11) {
                    playTravelAnimation(activity, postGoSelectDialog.getImageView(), postGoSelectDialog, lat, lng, travelDataModel, postInfoModel, imgUrl);
                } else {
                    PostFileModel fileModel = selectList.get(position);
                    // A file whose address has not been resolved yet is not opened; a toast tells
                    // the user, and a later tap works once reverseGeocodeFile has stored the
                    // address.
                    if (fileModel.getAddress() == null) {
                        activity.showToast("还未获取到图片的地址。");
                    } else {
                        travelDataModel.setAddress(fileModel.getAddress());
                        // The file's own coordinates, address and URL replace the post's in the
                        // travel data and the animation; the media type is copied from the post
                        // each time.
                        double latitude = Double.parseDouble(fileModel.getLatitude());
                        double longitude = Double.parseDouble(fileModel.getLongitude());
                        travelDataModel.setImgUrl(fileModel.getUrl());
                        travelDataModel.setMediaType(postInfoModel.getMediaType());
                        playTravelAnimation(activity, postGoSelectDialog.getItemImageView(position), postGoSelectDialog, latitude, longitude, travelDataModel, postInfoModel, fileModel.getUrl());
                    }
                }
            }
        };
        postGoSelectDialog.setItemClickListener(onItemClickListener);
        resolveFileAddress(activity, postGoSelectDialog, geoCoderSearch, postInfoModel, 0);
        postGoSelectDialog.show();
    }

    /**
     * Adds each file whose latitude and longitude are both non-empty and both parse above zero, in
     * file order, and returns whether any were added. Video posts and posts with null or empty
     * files add nothing and return false. For example, "31.2"/"121.5" is kept, but "0" or any
     * negative value is dropped.
     */
    private static boolean collectLocatedFiles(PostInfoModel postInfoModel, List<PostFileModel> selectList) {
        //收集带有经纬度的文件
        boolean ishasLocatedFile = false;
        if (postInfoModel.getMediaType() != 3 && postInfoModel.getFiles() != null && postInfoModel.getFiles().size() != 0) {
            List<PostFileModel> files = postInfoModel.getFiles();
            for (int i = 0; i < files.size(); i++) {
                PostFileModel postFileModel = files.get(i);
                if (!TextUtils.isEmpty(postFileModel.getLatitude()) && !TextUtils.isEmpty(postFileModel.getLongitude())) {
                    double ptLatitude = Double.parseDouble(postFileModel.getLatitude());
                    double ptLongitude = Double.parseDouble(postFileModel.getLongitude());
                    if (ptLatitude > 0 && ptLongitude > 0) {
                        selectList.add(postFileModel);
                    }
                }
            }
            if (selectList.size() > 0) {
                ishasLocatedFile = true;
            }
        }
        return ishasLocatedFile;
    }

    /**
     * Walks the located files from index, skipping any that already have an address, and
     * reverse-geocodes the first without one. Its callback resumes at index + 1, so lookups run
     * one at a time until index passes the end. The list is rebuilt on each call, but it holds the
     * same file objects as the dialog's list, so addresses set through it reach the dialog's click
     * handler.
     */
    private static void resolveFileAddress(Activity activity, PostGoDialog postGoSelectDialog, GeoCoder geoCoderSearch, PostInfoModel postInfoModel, int index) {
        List<PostFileModel> selectList = new ArrayList<>();
        boolean ishasLocatedFile = collectLocatedFiles(postInfoModel, selectList);
        if (ishasLocatedFile) {
            if (index < selectList.size()) {
                PostFileModel fileModel = selectList.get(index);
                if (TextUtils.isEmpty(fileModel.getAddress())) {
                    double latitude = Double.parseDouble(fileModel.getLatitude());
                    double longitude = Double.parseDouble(fileModel.getLongitude());
                    LatLng latLng = new LatLng(latitude, longitude);
                    reverseGeocodeFile(activity, postGoSelectDialog, geoCoderSearch, latLng, selectList, postInfoModel, index);
                } else {
                    resolveFileAddress(activity, postGoSelectDialog, geoCoderSearch, postInfoModel, index + 1);
                }
            }
        }
    }

    /**
     * Sends one reverse-geocode request for the coordinates and installs the result listener. On a
     * non-null address, and only while the activity is not finishing, the address is stored on the
     * file. If the dialog is showing, its adapter is released, and the walk continues at the next
     * index. A null address ends the chain.
     */
    private static void reverseGeocodeFile(Activity activity, PostGoDialog postGoSelectDialog, GeoCoder geoCoderSearch, LatLng latLng, List<PostFileModel> selectList, PostInfoModel postInfoModel, int index) {
        //根据坐标获取地址
        geoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        geoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result.getAddress() != null) {
                    if (activity != null && !activity.isFinishing()) {
                        selectList.get(index).setAddress(result.getAddress());
                        if (postGoSelectDialog != null && postGoSelectDialog.isShowing()) {
                            postGoSelectDialog.releaseAdapter();
                        }
                        resolveFileAddress(activity, postGoSelectDialog, geoCoderSearch, postInfoModel, index + 1);
                    }
                }
            }
        });
    }

    /**
     * Plays a 1.4 s zoom from the given view. A black full-screen frame is added to the window's
     * decor view, holding a copy of the view's image at the view's size. The copy moves to the
     * screen centre, scales up and fades to 0.2 alpha all at once. When the animation ends, the
     * travel screen opens with lat, lng and the travel data, and the overlay is removed a second
     * later.
     */
    private static void playTravelAnimation(final Activity context, View view, final PostGoDialog postGoSelectDialog, final double lat,
                                            final double lng, final TravelDataModel travelDataModel, final PostInfoModel postInfoModel, String imgUrl) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        final ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
        final FrameLayout frameLayout = new FrameLayout(context);
        rootView.addView(frameLayout);
        frameLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        final FrescoImageView animaImg = new FrescoImageView(context);
        animaImg.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
        frameLayout.addView(animaImg);
        frameLayout.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) animaImg.getLayoutParams();
        int w = DensityUtils.getScreenWidth(context);
        int h = DensityUtils.getScreenHeight(context);
        // The scale is the larger of the two per-axis screen-to-view ratios, each tripled. A
        // 540x540 view on a 1080x1920 screen gives max(6, 10.67) = 10.67, so the image overfills
        // the screen on both axes.
        float scaleWit = 3.0f * w / view.getWidth();
        float scaleHeight = 3.0f * h / view.getHeight();
        float animScale;
        animScale = Math.max(scaleWit, scaleHeight);
        lp.width = view.getWidth();
        lp.height = view.getHeight();
        animaImg.setLayoutParams(lp);

        // Audio without an image URL gets the sound placeholder, any given URL loads with the
        // empty-image placeholder, and everything else gets the default picture.
        if (postInfoModel.getMediaType() == 2 && TextUtils.isEmpty(imgUrl)) {
            FrescoImageLoader.displayImage(animaImg, "", R.drawable.quan_defaultpic_sound, false);
        } else {
            if (!TextUtils.isEmpty(imgUrl)) {
                FrescoImageLoader.displayImage(animaImg, imgUrl, R.drawable.empty_image, false);
            } else {
                FrescoImageLoader.displayImage(animaImg, "", R.drawable.quan_defaultpic, false);
            }
        }

        // The overlay fills the decor view, so the image starts at its top-left, and the
        // translation runs from the view's screen position to the centred position. For a 540-wide
        // view at x 100 on a 1080-wide screen: translateX = 540 - 370 = 170, and toXDelta = 270,
        // which is (1080 - 540) / 2. w / 2 is integer division.
        float translateX = (w / 2) - (location[0] + view.getWidth() / 2);
        float translateY = (h / 2) - (location[1] + view.getHeight() / 2);
        float toXDelta = location[0] + translateX;
        float toYDelta = location[1] + translateY;
        // A view partly off the left edge starts at x 0 instead; the end point is the centre
        // whatever the location, and the vertical start is not clamped.
        int fromX = location[0] < 0 ? 0 : location[0];
        int fromY = location[1];
        // Sharing the interpolator (true) and setting the duration on the set gives all three
        // animations the same 1400 ms timing. fillAfter keeps the final zoomed, faded frame on
        // screen until the overlay is removed.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        //缩放动画
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, animScale, 1.0f, animScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //位移
        TranslateAnimation translateAnim = new TranslateAnimation(fromX, toXDelta, fromY, toYDelta);
        //透明度动画变化
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
        animationSet.setDuration(1400);
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(translateAnim);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                IntentNavigator.openSpaceTravel(context, lat, lng, travelDataModel);
                // The overlay stays for 1000 ms after the travel screen is launched and is then
                // removed from the decor view it was added to.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.removeView(frameLayout);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animaImg.startAnimation(animationSet);
        // The dialog is dismissed right after the animation starts, so its window no longer covers
        // the overlay in the activity window.
        if (postGoSelectDialog != null && postGoSelectDialog.isShowing()) {
            postGoSelectDialog.dismiss();
        }
    }

    /**
     * 举报帖子
     *
     * @param postId
     * @param iRequestCallback
     */
    public static void reportPost(long postId, String content, String subject, ResponseCallback iRequestCallback) {
        // Formats the post id into the report endpoint, posts a form with content as the comment
        // and subject as the reason, and forwards success and failure unchanged to the caller's
        // callback.
        final ResponseCallback mCallback =iRequestCallback;
        Context context = YHApplication.getInstance();
        final String url = String.format(
                UrlConfig.UrlEndpoints.reportPostUrl(context), postId);
        ReportForm reportForm = new ReportForm();
        reportForm.setComment(content);
        reportForm.setReason(subject);
        HttpClientFactory.getHttpClient().post(url,reportForm,new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                mCallback.onSuccess(object);
            }

            @Override
            public void onFailure(Throwable error) {
                mCallback.onFailure(error);
            }
        });

    }
}
