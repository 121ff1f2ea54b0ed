/*
 * Shows a user's profile page. This is the user named by the "user_id" extra, or the signed-in
 * user when the extra is missing or matches the cached account. onCreate binds the views with
 * ButterKnife, sets up the widgets, reads the id, creates the request helpers and then loads data.
 * The order matters because readIntent writes into a bound view, and both initFollowPresenter and
 * loadData depend on userId. Profile data arrives through userInfoListener and showUserInfo passes
 * it to the header, interests, details and visitors widgets. For another user, follow status is
 * fetched and the follow button's click action is rebuilt from each status reply.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.event.BlankData;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.request.FansFollowRequestUtil;
import com.bravevel.patie.request.HomePageRequestUtil;
import com.bravevel.patie.callback.CountCallback;
import com.bravevel.patie.callback.FollowCallback;
import com.bravevel.patie.callback.UserInfoCallback;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.TransparentDialog;
import com.bravevel.patie.widget.guest.GuestInterestsView;
import com.bravevel.patie.widget.guest.GuestUserDetailInfoView;
import com.bravevel.patie.widget.guest.GuestUserInfoView;
import com.bravevel.patie.widget.guest.HorizontalScrollPersonView;

import lib.lhh.fiv.library.FrescoImageView;
import net.velbelix.android.views.LoadingDialog;

public class GuestMainActivity extends BaseActivity {

    @BindView(R.id.guest_main_contact_layout)
    LinearLayout guestMainContactLayout;
    @BindView(R.id.guest_main_live)
    TextView guestMainLive;
    @BindView(R.id.guest_main_contact)
    TextView guestMainContact;
    @BindView(R.id.guest_main_user_info_bg)
    FrescoImageView guestMainUserInfoBg;
    @BindView(R.id.guest_main_user_info)
    GuestUserInfoView guestMainUserInfo;
    @BindView(R.id.guest_main_interests)
    GuestInterestsView guestMainInterests;
    @BindView(R.id.guest_main_more_detail)
    GuestUserDetailInfoView guestMainMoreDetail;
    @BindView(R.id.guest_main_see_me)
    HorizontalScrollPersonView guestMainSeeMe;

    @BindView(R.id.btn_padding)
    View btnPadding;
    @BindView(R.id.btn_chat)
    LinearLayout btnChat;
    @BindView(R.id.btn_option_layout)
    LinearLayout btnOptionLayout;

    /**
     * -1 means no user was passed in; loadData then shows the signed-in user's own page, and
     * initFollowPresenter creates no follow helper.
     */
    private long userId = -1L;

    private HomePageRequestUtil userInfoPresenter;
    private UserInfoModel userInfo;
    private FansFollowRequestUtil followPresenter;
    /**
     * One dialog is reused, and its message and OK action are set again each time an unfollow is
     * requested.
     */
    private TransparentDialog unfollowDialog;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_main);
        ButterKnife.bind(this);
        initViews();
        readIntent();
        initPresenter();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading dialog still on screen is dismissed so it does not outlive the activity's
        // window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void loadData() {
        // The cached account decides the branch. For example, userId 42 with a cached account
        // whose id is 7 loads user 42's page, with the follow button and bottom bar visible.
        // userId 7 or -1 takes the else branch instead.
        UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (userId != -1L && (userInfoModel == null || userInfoModel.getUser_id() != userId)) {
            guestMainUserInfo.setFollowBtnVisible(true);
            // The loading dialog is shown only in this branch; userInfoListener dismisses it on
            // success or on error.
            loadingDialog.show();
            userInfoPresenter.loadUserHomePage(userId);
            btnOptionLayout.setVisibility(View.VISIBLE);
        } else {
            // The cached profile is drawn at once and replaced when loadHomePage's reply arrives.
            loadCurrentUserInfo();
            userInfoPresenter.loadHomePage();
            guestMainUserInfo.setFollowBtnVisible(false);
            btnOptionLayout.setVisibility(View.GONE);
        }
    }

    private void initPresenter() {
        userInfoPresenter = new HomePageRequestUtil(userInfoListener);
        // This must run after readIntent, since the follow helper is only created once a user id
        // has been read.
        initFollowPresenter();
    }

    private void initFollowPresenter() {
        if (userId != -1L) {
            followPresenter = new FansFollowRequestUtil();
            // Every follow or unfollow outcome, success or failure, reloads the follow status, so
            // the button shows the server's state and gets a listener that matches it.
            followPresenter.setFollowOrUnFollowCallback(new FollowCallback() {
                @Override
                public void onFollowSuccess(long userId) {
                    showToast("关注成功");
                    followPresenter.loadFansStatus(userId, followListener);
                }

                @Override
                public void onUnFollowSuccess(long userId) {
                    showToast("取消关注成功");
                    followPresenter.loadFansStatus(userId, followListener);
                }

                // The error callbacks have no id parameter, so they query with the activity's
                // userId field; the success callbacks use the id they receive.
                @Override
                public void onFollowError(String err) {
                    showToast("关注失败");
                    followPresenter.loadFansStatus(userId, followListener);
                }

                @Override
                public void onUnFollowError(String err) {
                    showToast("取消关注失败");
                    followPresenter.loadFansStatus(userId, followListener);
                }
            });
            // This is the first status request; its reply, through followListener, installs the
            // follow button's listener.
            followPresenter.loadFansStatus(userId, followListener);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("user_id")) {
            userId = intent.getLongExtra("user_id", -1L);
        }
        guestMainUserInfo.setUserId(userId);
        // For user id 10001 the chat button and the btn_padding view are hidden.
        if (userId == 10001L) {
            btnChat.setVisibility(View.GONE);
            btnPadding.setVisibility(View.GONE);
        }

    }


    private void initViews() {
        unfollowDialog = new TransparentDialog(this);
        unfollowDialog.setDialogTitle("取消关注");

        guestMainInterests.setEditMode(false);
        guestMainInterests.setInterestsTitle("兴趣爱好");
        guestMainMoreDetail.setEditMode(false);
        guestMainMoreDetail.setTitleShow(true);
        guestMainMoreDetail.setTitleText("个人信息");
        guestMainMoreDetail.hideAddButtons();

        guestMainUserInfo.setAvatarListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuestMainActivity.this, SingleImageActivity.class);
                // An empty path is passed when no profile has loaded yet or it has no photo;
                // default_res_id gives the viewer the default head image to use instead.
                intent.putExtra("image_path", userInfo == null || TextUtils.isEmpty(userInfo.getProfile_photo()) ? "" : userInfo.getProfile_photo());
                intent.putExtra("default_res_id", R.drawable.head_default_70);
                startActivity(intent);
            }
        });
        guestMainUserInfo.hideEditButton();
    }


    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    /**
     * Each status reply sets the button's look and replaces its click listener. Because status is
     * final, each listener acts on the value from the reply that created it, and it always targets
     * the activity's userId rather than queryUserId.
     */
    private CountCallback followListener = new CountCallback() {
        @Override
        public void onCountUpdated(long queryUserId, final int status) {
            guestMainUserInfo.setFollowBtnStatus(status);
            guestMainUserInfo.setFollowBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Statuses 0 and 2 call followUser at once, with 0 or 1 as the second
                    // argument. Statuses 1 and 3 ask for confirmation first and unfollow only on
                    // OK. Any other value makes the click do nothing.
                    switch (status) {
                        case 0:// 关注
                            followPresenter.followUser(userId, 0);
                            break;
                        case 1:// 取消关注
                            // Shows the nickname once userInfo is loaded; it is null until the
                            // first showUserInfo.
                            unfollowDialog.setDialogMessage(userInfo == null ? "确定不再关注此人？" : userInfo.getNick_name());
                            unfollowDialog.showWithOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    followPresenter.unfollowUser(userId);
                                }
                            });
                            break;
                        case 2:
                            followPresenter.followUser(userId, 1);
                            break;
                        case 3:
                            // Unlike status 1, this case always uses the fixed confirmation text
                            // as the message.
                            unfollowDialog.setDialogMessage("确定不再关注此人？");
                            unfollowDialog.showWithOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    followPresenter.unfollowUser(userId);
                                }
                            });
                            break;
                    }
                }
            });
        }

        @Override
        public void onReset() {
            // A reset only shows the network error, so the follow button keeps whatever listener
            // it had before.
            showToast(R.string.app_bad_network);
        }
    };

    private void showUserInfo(UserInfoModel userInfoModel) {
        // A null model is ignored, so the page keeps what it showed before.
        if (userInfoModel != null) {
            // The model is kept for the avatar viewer, the unfollow dialog message and the
            // dynamics page.
            this.userInfo = userInfoModel;

            if (!TextUtils.isEmpty(userInfoModel.getProfile_photo())) {
                // The background is the profile photo, resized to 300 by 300 and passed through
                // BlurPostprocessor, with bg_me_3x as the placeholder; without a photo, plain
                // bg_me_3x is used.
                FrescoImageLoader.displayImageProcessedResized(guestMainUserInfoBg, userInfoModel.getProfile_photo(), R.drawable.bg_me_3x, false, new Point(300, 300), new jp.wasabeef.fresco.processors.BlurPostprocessor(this, 70));
            } else {
                setAppBg(guestMainUserInfoBg, R.drawable.bg_me_3x);
            }
            guestMainUserInfo.setUserInfoModel(userInfoModel);
            guestMainInterests.setUserInfoModel(userInfoModel);
            guestMainMoreDetail.setUserInfoModel(userInfoModel);
            guestMainSeeMe.setUserInfoModel(userInfoModel);
        }
    }


    @OnClick({R.id.btn_chat, R.id.btn_rss})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_chat:
                // Opens the one-to-one chat, passing this user's id as the JID string and chat
                // type 0. It then posts a BlankData event on the app event bus and closes this
                // page.
                Intent intent = new Intent();
                intent.setClass(GuestMainActivity.this, SingleChatActivity.class);
                intent.putExtra("fromJid", String.valueOf(userId));
                intent.putExtra("chatType", 0);
                startActivity(intent);
                YHApplication.getInstance().getEventBus().post(new BlankData());
                finish();
                break;
            case R.id.btn_rss:
                // Passes whatever userInfo has loaded by the time of the click.
                IntentNavigator.openMyDynamics(this, userInfo);
                break;
        }
    }


    private void loadCurrentUserInfo() {
        // Nothing is drawn when no signed-in profile is cached.
        UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
        if (userInfoModel != null) {
            showUserInfo(userInfoModel);
        }
    }


    private UserInfoCallback userInfoListener = new UserInfoCallback() {

        @Override
        public void onUserInfoLoaded(UserInfoModel userInfoModel) {
            // loadData creates loadingDialog before any request is made, so it is never null here;
            // dismiss also runs in the signed-in user's branch, where the dialog was never shown.
            loadingDialog.dismiss();
            showUserInfo(userInfoModel);
        }

        @Override
        public void onError(String err) {
            loadingDialog.dismiss();
            showToast(R.string.app_bad_network);
        }
    };

}
