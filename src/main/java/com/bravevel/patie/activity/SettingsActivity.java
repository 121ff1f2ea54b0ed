/*
 * Settings screen that opens the general, notification, privacy and background sub-pages, toggles
 * the guide tips, and handles logout or exit. Views are bound with ButterKnife, and the activity
 * registers on the app event bus so that a background change repaints its header image. Choosing
 * logout or exit first posts to the logout endpoint with the current token. In LogoutCallback,
 * both success and failure go on to handleExitChoice, so the local logout or exit happens whatever
 * the server replies.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.fragment.SettingGeneralFragment;
import com.bravevel.patie.fragment.SettingNotifyFragment;
import com.bravevel.patie.fragment.SettingPrivateFragment;
import com.bravevel.patie.fragment.SettingSetBackgroundFragment;
import com.bravevel.patie.model.AppBackgroundModel;
import com.bravevel.patie.utils.DialogHelper;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.widget.GuideDialog;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.activity_set_guest_tips_radio)
    CheckBox activitySetGuestTipsRadio;
    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;
    @BindView(R.id.title)
    TextView title;

    private PopupListDialog dialog;

    private HttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        YHApplication.getInstance().getEventBus().register(this);

        httpClient = HttpClientFactory.getHttpClient();
        title.setText(R.string.setting);
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);

        // The box is checked when the guide is not yet marked as shown. Toggling it stores the
        // inverse, so an unchecked box saves true, marks every guide as seen and records the
        // matching statistics label. A checked box resets the guides.
        activitySetGuestTipsRadio.setChecked(! Prefs.isGuideShown());
        activitySetGuestTipsRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.saveGuideConfig(!isChecked);
                if (! isChecked) {
                    GuideDialog.markAllGuidesSeen();
                    StatisticsUtil.onEventWithLabel("啪客设置", "5.关闭引导页");
                } else {
                    GuideDialog.resetAllGuides();
                    StatisticsUtil.onEventWithLabel("啪客设置", "4.打开引导页");
                }

            }
        });

    }

    /**
     * Receives AppBackgroundModel events from the bus registered in onCreate and reloads the
     * header background.
     */
    public void onEventMainThread(AppBackgroundModel appBackgroundModel) {
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to balance the register call in onCreate, and dismisses any open exit dialog
        // before the window goes away.
        YHApplication.getInstance().getEventBus().unregister(this);
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnClick({R.id.btn_back, R.id.activity_set_guest_general_area, R.id.activity_set_guest_message_area, R.id.activity_set_guest_privacy_area, R.id.activity_set_guest_set_bg_area, R.id.exit_app})
    public void onClick(View view) {
        // One intent serves every sub-page; FragmentHostActivity receives the fragment class to
        // show under the "fragment_type" extra.
        Intent intent = new Intent(this, FragmentHostActivity.class);


        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.activity_set_guest_general_area:
                intent.putExtra("fragment_type", SettingGeneralFragment.class);
                startActivity(intent);
                StatisticsUtil.onEventWithLabel("啪客设置", "1.通用");
                break;

            case R.id.activity_set_guest_message_area:
                intent.putExtra("fragment_type", SettingNotifyFragment.class);
                startActivity(intent);
                StatisticsUtil.onEventWithLabel("啪客设置", "2.消息通知");
                break;
            case R.id.activity_set_guest_privacy_area:
                intent.putExtra("fragment_type", SettingPrivateFragment.class);
                startActivity(intent);
                StatisticsUtil.onEventWithLabel("啪客设置", "3.隐私");
                break;
            case R.id.activity_set_guest_set_bg_area:
                intent.putExtra("fragment_type", SettingSetBackgroundFragment.class);
                startActivity(intent);
                StatisticsUtil.onEventWithLabel("啪客设置", "6.设置背景");
                break;
            case R.id.exit_app:

                // Item id 0 is the logout choice and id 1 is the exit choice; the same ids are
                // handed to LogoutCallback and then to handleExitChoice.
                List<PopupItem> customListItemList = new ArrayList<>();
                PopupItem logout = new PopupItem("注销登录",0);
                PopupItem exit = new PopupItem("退出程序",1);
                customListItemList.add(logout);
                customListItemList.add(exit);

                dialog = DialogHelper.showListDialog(this, customListItemList, new PopupListDialog.ItemSelectedCallback() {
                    @Override
                    public void onItemClick(int id) {
                        // The token is appended to the logout URL and the request has no body.
                        httpClient.post(UrlConfig.UrlEndpoints.logoutUrl(SettingsActivity.this) + YHApplication.getInstance().getToken(), null, new LogoutCallback(id));

                    }
                });
                StatisticsUtil.onEventWithLabel("啪客设置", "7.\u201c退出\u201d按钮点击数量");
                break;
        }
    }

    /**
     * Case 0 logs out, case 1 exits the app, and any other id does nothing.
     */
    private void handleExitChoice(int selectId) {
        switch (selectId) {
            case 0:
                PushManager.stopWork(this);
                Prefs.clearUserInfo(this);
                // The XMPP disconnect runs on its own HandlerThread so it does not block the main
                // thread.
                final HandlerThread handlerThread = new HandlerThread("handlerThread");
                handlerThread.start();
                Handler backgroundHandler = new Handler(handlerThread.getLooper());
                backgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("XMPP", "disconnect");
                            com.bravevel.base.YHApplication.getInstance().getXmppConnection().disconnect();
                        } catch (Exception e) {
                        }
                    }
                });

                // 100毫秒后将 connection 置为 null
                backgroundHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YHApplication.getInstance().setXmppConnection(null);
                        handlerThread.quit();
                    }
                }, 100);

                // Closes every open activity except WelcomeActivity.
                com.bravevel.base.YHApplication.getInstance().finishActivitiesExcept(WelcomeActivity.class.getName());

                logoutFormessage("");
                break;
            case 1:
                YHApplication.getInstance().exitApp();
                break;

        }
    }

    private class LogoutCallback implements ResponseCallback {
        int selectId;
        public LogoutCallback(int selectId) {
            this.selectId = selectId;
        }

        @Override
        public void onSuccess(JSONObject response) {
            handleExitChoice(selectId);
        }

        @Override
        public void onFailure(Throwable throwable) {
            HttpException httpE = (HttpException) throwable;
            httpE.getDescription();
            handleExitChoice(selectId);
        }
    }
}
