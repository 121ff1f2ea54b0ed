/*
 * Shows a bottom-anchored share panel in a PopupWindow over a blurred background. Each share
 * button leads to a platform share, an in-app chat forward or a forward post. The constructor
 * inflates the layout, binds annotated views and clicks with ButterKnife, and configures the popup
 * and share platforms; it also makes taps on the root view dismiss the panel. Callers fill the
 * title, content, URL, image URL and post through setters, then call show, and those values are
 * only read when a button is clicked. Every handled click records an analytics event and closes
 * the popup, except a Weibo click when no client is installed.
 */
package com.bravevel.patie.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.ShareUtils;

import eightbitlab.com.blurview.BlurView;

public class ShareDialog {

    @BindView(R.id.build_in_share_line)
    View buildInShareLine;
    @BindView(R.id.build_in_share_layout)
    LinearLayout buildInShareLayout;
    @BindView(R.id.top_flag)
    TextView topFlag;
    @BindView(R.id.cancel_layout)
    LinearLayout cancelLayout;
    @BindView(R.id.cancel)
    TextView cancel;

    /**
     * Wraps contentView; show, dismiss and isShowing all go through it.
     */
    private PopupWindow popupWindow;
    private View contentView;
    private Activity activity;

    /**
     * Share fields start as empty strings rather than null, so a share started before any setter
     * runs passes empty strings.
     */
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";
    private String shareImgUrl = "";

    private PostInfoModel postInfo;

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException here.
     */
    public ShareDialog(Context context) {
        activity = (Activity) context;
        contentView = LayoutInflater.from(context).inflate(R.layout.share_window_layout, null);
        ButterKnife.bind(this, contentView);
        BlurView blurView = (BlurView) contentView.findViewById(R.id.blurView_bg);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable is set together with focusable and outside-touchable so that
        // touches outside the popup and the back key can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.DarkAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ShareUtils.configurePlatforms(context);
        // Sets up the blurred backdrop for blurView from the activity.
        PatieUtils.applyBlurBackground(activity, blurView, 9.0f);
        // Taps on the root that no child view consumes close the panel.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show(View parentView) {
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Hides the top flag, the built-in share row and its divider, and shows the cancel row; it
     * only changes visibility, so it works before or after show.
     */
    public void hideBuildInShare() {
        topFlag.setVisibility(View.GONE);
        buildInShareLayout.setVisibility(View.GONE);
        buildInShareLine.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * One handler serves all six buttons. The platform shares use whatever values the setters last
     * stored. The two in-app targets use postInfo, which is null if setPostInfo was never called.
     */
    @OnClick({R.id.share_to_yun_hui, R.id.share_to_yun_quan, R.id.share_to_we_chat, R.id.share_to_friend_cricle, R.id.share_to_qq, R.id.share_to_weibo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_to_we_chat:
                ShareUtils.share2(activity, shareTitle, shareContent, shareUrl, shareImgUrl, SHARE_MEDIA.WEIXIN);
                StatisticsUtil.onEventWithLabel("帖详情", "分享发到\"微信\"数");
                break;
            case R.id.share_to_friend_cricle:
                ShareUtils.share2(activity, shareTitle, shareContent, shareUrl, shareImgUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
                StatisticsUtil.onEventWithLabel("帖详情", "分享发到”朋友圈“数");
                break;
            case R.id.share_to_qq:
                ShareUtils.share2(activity, shareTitle, shareContent, shareUrl, shareImgUrl, SHARE_MEDIA.QQ);
                StatisticsUtil.onEventWithLabel("帖详情", "分享发到\"QQ\"数，");
                break;
            case R.id.share_to_weibo:
                // Weibo is the only target checked for an installed client. Without one, a long
                // toast is shown and the method returns before the share, the analytics event and
                // the dismiss, so the panel stays open.
                UMShareAPI umShareAPI = UMShareAPI.get(YHApplication.getInstance());
                boolean isInstalled = umShareAPI.isInstall(activity, SHARE_MEDIA.SINA);
                if (!isInstalled) {
                    ToastHelper.showToast(activity, "未安装微博客户端", Toast.LENGTH_LONG);
                    return;
                }
                ShareUtils.share2(activity, shareTitle, shareContent, shareUrl, shareImgUrl, SHARE_MEDIA.SINA);
                StatisticsUtil.onEventWithLabel("帖详情", "分享发到”新浪微博“数");
                break;
            case R.id.share_to_yun_hui:
                IntentNavigator.sharePostToChat((Context) activity, postInfo);
                StatisticsUtil.onEventWithLabel("帖详情", "转发到\"啪信\"数");
                break;
            case R.id.share_to_yun_quan:
                IntentNavigator.openPublishForwardPost(activity, postInfo);
                StatisticsUtil.onEventWithLabel("帖详情", "转发到“发现'数");
                break;
            default:
                break;
        }
        // Closes the panel after a share or forward has been started.
        popupWindow.dismiss();
    }

    /**
     * Setters only store values and nothing reads them until a button is clicked, so they may be
     * called in any order relative to show.
     */
    public void setShareImgUrl(String img) {
        this.shareImgUrl = img;
    }

    public void setShareUrl(String url) {
        shareUrl = url;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareTitle(String title) {
        shareTitle = title;
    }

    public void setPostInfo(PostInfoModel postInfo) {
        this.postInfo = postInfo;
    }
}
