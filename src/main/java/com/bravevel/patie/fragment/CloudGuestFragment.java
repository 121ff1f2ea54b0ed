package com.bravevel.patie.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.CollectionActivity;
import com.bravevel.patie.activity.FragmentHostActivity;
import com.bravevel.patie.activity.GuestMainActivity;
import com.bravevel.patie.activity.GuestUserDetailActivity;
import com.bravevel.patie.activity.MyDynamicsActivity;
import com.bravevel.patie.activity.SalesPromotionActivity;
import com.bravevel.patie.activity.SettingsActivity;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.event.EmptyHolder;
import com.bravevel.patie.event.StateEvent;
import com.bravevel.patie.event.UserInfoHolder;
import com.bravevel.patie.model.AppBackgroundModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.request.HomePageRequestUtil;
import com.bravevel.patie.callback.UserInfoCallback;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.NotifyDao;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.guest.GuestUserInfoView;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * The user's own profile screen. It shows cached user info at once, refreshes it from the network,
 * and marks unread notifications with a red point.
 */
public class CloudGuestFragment extends BaseFragment {

    @BindView(R.id.app_bg)
    FrescoImageView appBg;

    @BindView(R.id.red_point_dynamic)
    ImageView redPointDynamic;

    @BindView(R.id.guest_user_info)
    GuestUserInfoView guestUserInfo;

    @BindView(R.id.textView4)
    TextView textView4;

    @BindView(R.id.guest_setting)
    ImageView GuestSetting;

    @BindView(R.id.guest_main_page)
    LinearLayout guestMainPage;

    @BindView(R.id.guest_my_post)
    LinearLayout guestMyPost;

    @BindView(R.id.guest_my_keep)
    LinearLayout guestMyKeep;

    @BindView(R.id.guest_draft)
    LinearLayout guestDraft;

    @BindView(R.id.guest_my_help)
    LinearLayout guestMyHelp;

    @BindView(R.id.guest_about)
    LinearLayout guestAbout;

    private HomePageRequestUtil presenter;

    /**
     * onError does nothing, so after a failed load the view keeps whatever it showed before,
     * either cached or from an earlier load.
     */
    private UserInfoCallback userInfoListener = new UserInfoCallback() {

        @Override
        public void onUserInfoLoaded(UserInfoModel userInfoModel) {

            setUserInfo(userInfoModel);
            YHApplication.getInstance().getEventBus().post(new StateEvent(22));
        }

        @Override
        public void onError(String err) {

        }
    };

    public CloudGuestFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_cloud_guest, container, false);
        ButterKnife.bind(this, view);
        // Must stay paired with unregister in onDestroyView, so the event handlers below never
        // touch views that are gone.
        YHApplication.getInstance().getEventBus().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, so notifications read on another screen clear the point on
        // return.
        refreshRedPoint();
        // onViewCreated also calls loadData, so the first display of the fragment starts two
        // loads.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YHApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // GuestUserInfoView 不显示关注按钮
        guestUserInfo.setFollowBtnVisible(false);

        guestUserInfo.setQRCodeVisible(false);

        // Cached info is shown first so the header is not blank during the load; if nothing is
        // cached, the view waits for the callback.
        UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());

        if( userInfoModel != null){
            setUserInfo(userInfoModel);
        }

        // Must be set before any loadData call; onResume depends on this because onViewCreated
        // runs before it.
        presenter = new HomePageRequestUtil(userInfoListener);
        loadData();

        setAppBg(appBg, R.drawable.bg_me_3x);

        guestUserInfo.setAvatarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), GuestUserDetailActivity.class));
                StatisticsUtil.onEventWithLabel("啪客自己的","2.头像");
            }
        });
    }

    /**
     * Shows the point only while NotifyDao reports unread items. The query runs on the caller's
     * thread, which is the main thread for onResume and the event handler.
     */
    public void refreshRedPoint() {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        NotifyDao notifyLogicT = new NotifyDao(databaseHelper);
        if (notifyLogicT.hasUnreadOther()) {
            redPointDynamic.setVisibility(View.VISIBLE);
        } else {
            redPointDynamic.setVisibility(View.GONE);
        }
    }

    /**
     * EmptyHolder carries no data; it only asks for the red point to be checked again.
     */
    public void onEventMainThread(EmptyHolder notifyEvent) {
        refreshRedPoint();
    }

    public void loadData() {
        presenter.loadHomePage();
    }

    /**
     * The event's contents are ignored; the background is reapplied with the same default
     * drawable.
     */
    public void onEventMainThread(AppBackgroundModel appBackgroundModel) {
        setAppBg(appBg, R.drawable.bg_me_3x);
    }

    /**
     * Updates the view only; unlike UserInfoHolder, it starts no reload.
     */
    public void onEventMainThread(UserInfoModel userInfoModel) {
        setUserInfo(userInfoModel);
    }

    public void onEventMainThread(UserInfoHolder refreshUserInfoEvent) {
        setUserInfo(refreshUserInfoEvent.getUserInfo());
        loadData();
    }

    /**
     * guest_sales has no bound field but is still matched by id here.
     */
    @OnClick({R.id.guest_setting,
            R.id.guest_main_page, R.id.guest_my_post, R.id.guest_sales, R.id.guest_my_keep,
            R.id.guest_draft, R.id.guest_my_help, R.id.guest_about})
    public void onClick(View view) {
        // Each case opens its screen, then logs a statistics event labeled with the item's menu
        // position.
        switch (view.getId()) {
            case R.id.guest_setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                StatisticsUtil.onEventWithLabel("啪客自己的","1.右上角“设置”");
                break;

            case R.id.guest_main_page:
                startActivity(new Intent(getContext(), GuestMainActivity.class));
                StatisticsUtil.onEventWithLabel("啪客自己的","6.我的主页");
                break;

            case R.id.guest_my_post:
                startActivity(new Intent(getActivity(), MyDynamicsActivity.class));
                StatisticsUtil.onEventWithLabel("啪客自己的","7.我的动态");
                break;

            case R.id.guest_sales:
                startActivity(new Intent(getActivity(), SalesPromotionActivity.class));
                StatisticsUtil.onEventWithLabel("啪客自己的","8.活动");
                break;

            case R.id.guest_my_keep:
                startActivity(new Intent(getActivity(), CollectionActivity.class));
                StatisticsUtil.onEventWithLabel("啪客自己的","9.收藏");
                break;

            case R.id.guest_draft:
                IntentNavigator.openPostDraft((Context) getActivity());
                StatisticsUtil.onEventWithLabel("啪客自己的","10.草稿箱");
                break;

            case R.id.guest_my_help:
                IntentNavigator.openWebView(getActivity(), getResources().getString(R.string.web_help_target), getString(R.string.activity_set_guest_help));
                StatisticsUtil.onEventWithLabel("啪客自己的","11.使用帮助");
                break;

            case R.id.guest_about:
                Intent i = new Intent(getActivity(), FragmentHostActivity.class);
                // The fragment class goes in as a Class value, which putExtra accepts as
                // Serializable.
                i.putExtra("fragment_type", AboutFragment.class);
                startActivity(i);
                StatisticsUtil.onEventWithLabel("啪客自己的","12.关于我们");
                break;
        }
    }

    private void setUserInfo(UserInfoModel userInfoModel) {
        guestUserInfo.setUserInfoModel(userInfoModel);
    }
}
