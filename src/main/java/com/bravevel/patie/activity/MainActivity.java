/*
 * Hosts the app's main tabbed screen: a view pager of four fragments driven by a menu indicator,
 * with a Unity player that receives this activity's input, focus and configuration events.
 * onCreate binds views, records camera permission, builds the pager, starts the message service
 * and push work, and then loads options, badges, default user settings and the update check. The
 * activity registers on the application event bus in onResume and unregisters in onDestroy. Bus
 * events switch tabs, update badges, track draft recording state and start or stop the XMPP
 * message service through a background HandlerThread. The back key first consults the recording
 * state before the two-press exit.
 */
package com.bravevel.patie.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.BaseEvent;
import com.bravevel.base.event.EmptyEvent;
import com.bravevel.base.event.MarkerEvent;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.base.widget.MainActivityViewPager;
import com.bravevel.base.widget.ViewPagerMenu;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.activity.base.ScreenAwareActivity;
import com.bravevel.patie.event.BlankData;
import com.bravevel.patie.event.DraftState;
import com.bravevel.patie.event.EmptyHolder;
import com.bravevel.patie.event.MessageEvent;
import com.bravevel.patie.event.TypeEvent;
import com.bravevel.patie.form.CheckUpdateForm;
import com.bravevel.patie.fragment.CloudGuestFragment;
import com.bravevel.patie.fragment.CloudMeetingFragment;
import com.bravevel.patie.fragment.CloudPostFragment;
import com.bravevel.patie.fragment.CloudRingFragment;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.UnityTravelModel;
import com.bravevel.patie.model.UpdateInfoModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.request.SelectionRequestUtil;
import com.bravevel.patie.service.MessageService;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.PersonParam;
import com.bravevel.patie.sqlite.logic.NotifyDao;
import com.bravevel.patie.sqlite.logic.PersonParamDao;
import com.bravevel.patie.utils.AppState;
import com.bravevel.patie.utils.AudioPlayController;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.UnityPlayerManager;
import com.bravevel.patie.utils.UrlConfig;

import eightbitlab.com.blurview.BlurView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.velbelix.android.views.CustomDialog;

public class MainActivity extends ScreenAwareActivity {

    @BindView(R.id.activity_main_viewPager)
    MainActivityViewPager mViewPager;

    @BindView(R.id.activity_main_indicator)
    ViewPagerMenu mIndicator;

    /**
     * Page order is fixed by initMainPager: 0 post, 1 ring, 2 meeting, 3 guest. onPageSelected2
     * and the event handlers that call setCurrentItem rely on these indices.
     */
    private List<BaseFragment> mFragmentDates;
    private android.support.v4.app.FragmentPagerAdapter mAdapter;
    /**
     * Parallel by index to mTitleImages, mViewCount and mFragmentDates, so all four lists must
     * keep the same length.
     */
    private List<String> mTitleDatas = Arrays.asList("发现", "动态", "啪信", "啪客");

    private List<Integer> mTitleImages = Arrays.asList(R.drawable.translation_img, R.drawable.translation_img, R.drawable.translation_img, R.drawable.translation_img);

    /**
     * Initial badge counts handed to the indicator, one per tab.
     */
    private List<Integer> mViewCount = Arrays.asList(0, 0, 0, 0);

    private CloudGuestFragment mCloudGuestFragment;
    private CloudMeetingFragment mCloudMeetingFragment;
    private CloudPostFragment mCloudPostFragment;
    private CloudRingFragment mCloudRingFragment;
    /**
     * 第一次按下的时间
     */
    private long exitTime = 0;

    @BindView(R.id.activity_main_blurView)
    BlurView activityMainBlurView;

    private View SplashView;
    /**
     * Index of the previously selected page. The page listener compares it with the new index to
     * end the "动态" statistics page, and it is updated only after that comparison.
     */
    private int position;
    private boolean isAuto = false;
    private Intent messageService;

    /**
     * Copied from the latest DraftState event. -1 matches no case in handleRecordStatus, so the
     * back key falls through to the normal exit path until a status of 1 or 2 arrives.
     */
    private int recordStatus = -1;
    private String cacheRecordContent = null;
    /**
     * Read only when recordStatus is 1, to decide whether a back press calls gotoPublish before
     * restoring the default layout.
     */
    private boolean fromPublishUI = false;

    /**
     * Assigned only in showPopupWindow. The click listener dismisses it only when it is non-null
     * and showing.
     */
    private PopupWindow popupWindow;
    @BindView(R.id.main_update_content_view)
    RelativeLayout mainUpdateContentView;
    /**
     * Filled from the update response before any other check, and read later by the download
     * button listener. It stays empty until a response arrives.
     */
    private String apkUrl = "";

    /**
     * Background looper for the XMPP reconnect and disconnect handlers, which build a Handler from
     * it. It is started in onCreate and quit in onDestroy.
     */
    HandlerThread handlerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must precede initMainPager, setRedPoint and the blur setup, which all use the bound
        // views.
        ButterKnife.bind(this);
        // Runs before the pager and its fragments exist, so UnityPlayerManager holds the
        // permission flag before any page uses it.
        checkCameraPermissionForUnity();
        initMainPager();
        AudioPlayController.init(this);
        Prefs.saveTopPer(me, false);
        messageService = new Intent(this, MessageService.class);
        // The extra defaults to false; only when it is true is login type "2" stored.
        isAuto = getIntent().getBooleanExtra("isAuto", false);
        if (isAuto) {
            Prefs.saveLoginType(this, "2");
        }
        // Started here because bus registration happens later in onResume, so its looper exists
        // before any XMPP event handler calls getLooper().
        handlerThread = new HandlerThread("handlerThread");
        handlerThread.start();
        // Stopped again in onDestroy and by XmppDisconnectEvent, and restarted by
        // XmppReconnectEvent.
        startService(messageService);
        PushSettings.enableDebugMode(getApplicationContext(), true);
        // The API key is looked up by UrlConfig.getMetaData under the name "push_api_key".
        PushManager.startWork(getApplicationContext(), 0, UrlConfig.getMetaData(this, "push_api_key"));
        PatieUtils.applyBlurBackground(this, activityMainBlurView, 14.0F);
        CommonData();
        setRedPoint();
        createUserParam();
        checkUpdate();
    }

    /**
     * Badges are dots, not counts: each unread check maps to 1 or 0. For example, unread "other"
     * notices with no unread follows sets the guest notice to 1 and the YunQuan notice to 0.
     * OpenHelperManager reference-counts its helper, so the getHelper call here is paired with
     * releaseHelper at the end.
     */
    private void setRedPoint() {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        NotifyDao notifyLogic = new NotifyDao(helper);
        if (notifyLogic.hasUnreadOther()) {
            mIndicator.setGuestNotice(1);
        } else {
            mIndicator.setGuestNotice(0);
        }
        if (notifyLogic.hasUnreadFollow()) {
            mIndicator.setYunQuanNotice(1);
        } else {
            mIndicator.setYunQuanNotice(0);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * 创建个人设置参数
     */
    private void createUserParam() {
        // Settings are created only for a logged-in user; a null user info skips the whole method.
        UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
        if (userInfoModel != null) {
            PersonParamDao personParamLogic = new PersonParamDao(getHelper());
            PersonParam temp = personParamLogic
                    .findByUserId(String.valueOf(userInfoModel.getUser_id()));
            // Inserts defaults only when no row exists for this user id. Repeated launches
            // therefore never duplicate or overwrite existing settings: mute 0, position 1, sound
            // 1, vibration 1.
            if (temp == null) {// 初始化个人设置数据
                PersonParam dto = new PersonParam();
                dto.setUserId(String.valueOf(userInfoModel.getUser_id()));
                dto.setMute(0);
                dto.setPosition(1);
                dto.setSound(1);
                dto.setVibration(1);
                personParamLogic.savePersonParam(dto);
            }
        }
    }

    /**
     * Fired when notifications change; it re-reads unread state from the database rather than
     * trusting event data.
     */
    public void onEventMainThread(EmptyHolder notifyEvent) {
        setRedPoint();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5567 reaches the ring fragment only on RESULT_OK, while 2341 is always forwarded
        // to the post fragment, whatever the result code. Other codes are left to the superclass
        // only.
        if (requestCode == 5567
                && resultCode == RESULT_OK) {
            mCloudRingFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 2341) {
            mCloudPostFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initMainPager() {
        mFragmentDates = new ArrayList<BaseFragment>();
        mCloudGuestFragment = new CloudGuestFragment();
        mCloudMeetingFragment = new CloudMeetingFragment();
        mCloudPostFragment = new CloudPostFragment();
        mCloudRingFragment = new CloudRingFragment();
        // Insertion order defines page indices 0 to 3. Reordering these lines changes which
        // fragment each tab, each setCurrentItem call and each case in onPageSelected2 refers to.
        mFragmentDates.add(mCloudPostFragment);
        mFragmentDates.add(mCloudRingFragment);
        mFragmentDates.add(mCloudMeetingFragment);
        mFragmentDates.add(mCloudGuestFragment);

        // The adapter hands out the pre-built instances, so the activity's own fragment fields
        // point at the same objects the pager shows and can call their methods directly.
        mAdapter = new android.support.v4.app.FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int arg0) {
                return mFragmentDates.get(arg0);
            }

            @Override
            public int getCount() {
                return mFragmentDates.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        mIndicator.setMenuItems(mTitleDatas, mTitleImages, mViewCount);
        mIndicator.bindViewPager(mViewPager, 0);
        // A limit of 5 exceeds the four pages, so every page the pager has created stays attached
        // instead of being destroyed when off screen.
        mViewPager.setOffscreenPageLimit(5);
        mIndicator.setOnPageChangeListener(new ViewPagerMenu.ViewPagerMenuListener() {

            @Override
            public void onPageSelected2(int position) {
                AudioPlayController.getInstance().reset();
                // 离开动态页时结束页面统计
                if (MainActivity.this.position == 1
                        && position != 1) {
                    StatisticsUtil.onPageEnd(MainActivity.this, "动态");
                }

                switch (position) {
                    case 0:
                        // 设置高斯 模糊
                        StatisticsUtil.onEvent("“发现”点击数量");
                        activityMainBlurView.setOverlayColor(Color.argb(180, 0, 0, 0));
                        UnityPlayerManager.getInstance().resumePlayer();
                        YHApplication
                                .getInstance()
                                .getEventBus()
                                .post(new TypeEvent(20));
                        break;
                    case 1:
                        // 设置高斯 模糊
                        activityMainBlurView.setOverlayColor(Color.argb(180, 0, 0, 0));
                        StatisticsUtil.onEvent("“动态”点击数量");
                        StatisticsUtil.onPageStart(MainActivity.this, "动态");
                        UnityPlayerManager.getInstance().pausePlayerIfRunning();
                        mCloudRingFragment.refreshTabStrip();
                        break;
                    case 2:
                        StatisticsUtil.onEvent("“啪信”点击数量");
                        activityMainBlurView.setOverlayColor(Color.argb(51, 0, 0, 0));
                        UnityPlayerManager.getInstance().pausePlayerIfRunning();

                        // The fragment may not be attached yet when the page is first selected, so
                        // its adapter is touched only once isAdded() is true.
                        if (mCloudMeetingFragment != null
                                && mCloudMeetingFragment.isAdded()) {
                            mCloudMeetingFragment.notifyAdapterChanged();
                        }
                        break;
                    case 3:
                        activityMainBlurView.setOverlayColor(Color.argb(51, 0, 0, 0));
                        if (mCloudGuestFragment != null
                                && mCloudGuestFragment.isAdded()) {
                            mCloudGuestFragment.loadData();
                        }
                        StatisticsUtil.onEvent("“啪客”点击数量");
                        UnityPlayerManager.getInstance().pausePlayerIfRunning();
                        break;
                }
                // Saved last so that the next selection can see which page it left.
                MainActivity.this.position = position;
            }

            @Override
            public void onPageScrolled2(int position, float positionOffset,
                                        int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged2(int state) {

            }
        });
        // Opens on the first page without a scroll animation.
        mViewPager.setCurrentItem(0, false);

    }

    /**
     * Starts loading selection options through SelectionRequestUtil; the result is handled inside
     * that class, not here.
     */
    private void CommonData() {
        SelectionRequestUtil commonDataRequestUtil = new SelectionRequestUtil();
        commonDataRequestUtil.loadSelectionOptions();
    }

    /**
     * Returns to page 0 at once, then after 300 ms posts TypeEvent(20) and finishes every live
     * activity other than MainActivity and WelcomeActivity. The Handler is created on the main
     * thread here, so the finish calls also run on it.
     */
    public void onEventMainThread(EmptyEvent event) {
        mViewPager.setCurrentItem(0);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                YHApplication
                        .getInstance()
                        .getEventBus()
                        .post(new TypeEvent(20));
                ArrayList<WeakReference<Activity>> list = YHApplication
                        .getInstance().getActivities();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        WeakReference<Activity> weakReference = list.get(i);
                        if (weakReference != null
                                && weakReference.get() != null
                                && !weakReference.get().isFinishing()) {
                            Activity activity = weakReference.get();
                            if (!(activity instanceof MainActivity)
                                    && !(activity instanceof WelcomeActivity)) {
                                // Removing at index i shifts later entries left, and i-- makes the
                                // next iteration re-examine index i. With [Main, A, B], removing A
                                // at i=1 moves B to index 1, and i-- then i++ returns to 1 to
                                // check B.
                                list.remove(weakReference);
                                activity.finish();
                                i--;
                            }
                        }
                    }
                }
            }
        }, 300);
    }

    /**
     * While recording, the blur overlay is removed and the pager jumps to page 0 without
     * animation; otherwise the overlay is shown again. The status and publish flag stored here
     * drive handleRecordStatus.
     */
    public void onEventMainThread(DraftState screenRecordEvent) {
        recordStatus = screenRecordEvent.getStatus();
        cacheRecordContent = screenRecordEvent.getCacheContent();
        fromPublishUI = screenRecordEvent.isFromPublishUI();
        if (screenRecordEvent.isRecording()) {
            activityMainBlurView.setVisibility(View.GONE);
            mViewPager.setCurrentItem(0, false);
        } else {
            activityMainBlurView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Jumps straight to page 2, the meeting fragment, without animation.
     */
    public void onEventMainThread(BlankData toCloudMeetingEvent) {
        mViewPager.setCurrentItem(2, false);
    }

    /**
     * Two-press exit with a 2000 ms window. With exitTime 10000, a press at 11500 (1500 ms later)
     * exits, while a press at 12500 shows the toast again and restarts the window. On exit,
     * CLEAR_TOP with SINGLE_TOP brings an existing WelcomeActivity forward with the "EXIT_APP"
     * action and clears activities above it, and then this activity finishes.
     */
    private void quit() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast(R.string.exit_app);
            exitTime = System.currentTimeMillis();
        } else {
            Intent intent = new Intent();
            intent.setClass(me, WelcomeActivity.class);
            intent.setAction("EXIT_APP");
            intent.putExtra("exit_app", "exit_app");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Inflates the Unity loading layout with no parent and keeps it in SplashView.
     */
    private void initUnitySplash() {
        SplashView = LayoutInflater.from(this).inflate(R.layout.layout_load_unity, null);
    }

    /**
     * Only logs a marker with the current time.
     */
    public void hideUnitySplash() {
        DebugLog.logError("tag", "calljava:hideUnitySplash" + System.currentTimeMillis());
    }


    /**
     * Opens the post detail from the cached travel model only when the Unity object was destroyed
     * and a model is cached. Every post whose id, as a string, equals message is opened, and
     * nothing happens if none match. In all other cases the post fragment is asked to refresh
     * Unity with a jump request carrying message.
     */
    private void callPostDetail(String message) {
        if (UnityPlayerManager.getInstance().getHadDestroyUnityObject()) {
            if (UnityPlayerManager.getInstance().getTravelModel() != null) {
                for (PostInfoModel model : UnityPlayerManager.getInstance().getTravelModel().getPostInfoModelsForTravel()) {
                    if (message.equals(String.valueOf(model.getPost_id()))) {
                        IntentNavigator.openPostDetail(this, model, -1, 2, false, new android.support.v4.util.Pair[]{null, null});
                    }
                }
            } else {
                mCloudPostFragment.refreshUnity(CloudPostFragment.TYPE_JUMP_TO_POST, message);
            }
        } else {
            mCloudPostFragment.refreshUnity(CloudPostFragment.TYPE_JUMP_TO_POST, message);
        }
    }

    /**
     * Uses the same branching as callPostDetail. With a cached model, the slide view opens only
     * when its post list is non-empty, and an empty list does nothing. Without a destroyed object
     * or a cached model, the post fragment is told to refresh Unity with TYPE_CHANGE_JUHE.
     */
    private void callPolymerize() {
        if (UnityPlayerManager.getInstance().getHadDestroyUnityObject()) {
            if (UnityPlayerManager.getInstance().getTravelModel() != null) {
                if (UnityPlayerManager.getInstance().getTravelModel().getPostInfoModelsForTravel().size() > 0) {
                    UnityTravelModel unityTravelModel = UnityPlayerManager.getInstance().getTravelModel();
                    IntentNavigator.openPostSlide(this, unityTravelModel.getPostInfoModelsForTravel(), unityTravelModel.getSpaceLocationLatitude(),
                            unityTravelModel.getSpaceLocationLongitude(), unityTravelModel.getTimestamp());
                }
            } else {
                mCloudPostFragment.refreshUnity(CloudPostFragment.TYPE_CHANGE_JUHE, null);
            }
        } else {
            mCloudPostFragment.refreshUnity(CloudPostFragment.TYPE_CHANGE_JUHE, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Audio views are cleared before the superclass teardown.
        AudioPlayController.getInstance().clearView();
        super.onDestroy();
        if (messageService != null) {
            stopService(messageService);
        }
        // Registration happens in onResume, so the bus keeps delivering events while the activity
        // is paused or stopped and stops only here.
        if (YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().unregister(this);
        }
        if (handlerThread != null) {
            // quitSafely still runs tasks already due on the background looper, but drops delayed
            // ones.
            handlerThread.quitSafely();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the TYPE_RESTART_UNITY refresh in onResume.
        UnityPlayerManager.getInstance().pausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first right after onCreate, where mCloudPostFragment
        // is already constructed.
        mCloudPostFragment.refreshUnity(CloudPostFragment.TYPE_RESTART_UNITY, null);
        // The isRegistered check prevents a second registration on repeated resumes.
        if (!YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().register(this);
        }
    }

    /**
     * Note: Unity 相关
     **/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnityPlayerManager.getInstance().handleConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityPlayerManager.getInstance().handleWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE key events go directly to the Unity player and bypass normal dispatch;
        // all other key events take the default path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return UnityPlayerManager.getInstance().getPlayer().injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The Unity player's return value decides whether the key is consumed; the activity's own
        // onKeyUp handling is not called.
        return UnityPlayerManager.getInstance().injectInputEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When handleRecordStatus handled the back key it returns false, with no exit and no Unity
        // injection. Otherwise quit() runs and the event still goes to Unity. Keys other than back
        // go to Unity only.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Boolean x = handleRecordStatus();
            if (x != null) return x;
            quit();
        }
        return UnityPlayerManager.getInstance().injectInputEvent(event);
    }

    /**
     * Tri-state result: false after handling status 1 or 2, and null when nothing was handled.
     * recordStatus is not reset here, so each back press repeats the same action until a new
     * DraftState event changes it.
     */
    public Boolean handleRecordStatus() {
        Boolean b1;
        switch (recordStatus) {
            case 1:
                if (fromPublishUI) {
                    mCloudPostFragment.gotoPublish();
                }
                mCloudPostFragment.showDefaultLayout();
                b1 = false;
                break;
            case 2:
                mCloudPostFragment.stopRecord();
                mCloudPostFragment.showDefaultLayout();
                b1 = false;
                break;
            default:
                b1 = null;
                break;
        }
        return b1;
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when no recording state was handled.
        Boolean x = handleRecordStatus();
        if (x == null) {
            super.onBackPressed();
        }
    }

    /**
     * 检查是否要更新版本号
     */
    private void checkUpdate() {
        // The request carries device type "1", the installed versionName from the cached package
        // info and the OS version, and is sent as a GET to the version endpoint.
        CheckUpdateForm form = new CheckUpdateForm();
        form.setDevice_type("1");
        PackageInfo packageInfo = PatieUtils.getCachedPackageInfo(MainActivity.this);
        form.setCurrent_version(packageInfo.versionName);

        form.setOs_version(PatieUtils.getSystemVersion());
        HttpClientFactory.getHttpClient().get(UrlConfig.UrlEndpoints.versionUrl(), form, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                if (response != null) {
                    // Only the "data" field of the response is mapped onto UpdateInfoModel.
                    UpdateInfoModel model = JSON.parseObject(response.getString("data"), UpdateInfoModel.class);

                    String lastVersion = model.getLatest_version();
                    apkUrl = model.getUrl();
                    String force = model.getForce();

                    String notePre = model.getRelease_notes_pre();
                    // A blank force value ends the check with nothing shown.
                    if (PatieUtils.isBlank(force)) {
                        return;
                    }
                    if (force.equals("0") || force.equals("1")) {
                        // The one-time flag is cleared before the blank notes and URL checks, so a
                        // response with blank notes still uses up the prompt.
                        if (AppState.getInstance().getShowUpdate()) {
                            AppState.getInstance().setShowUpdate(false);
                            // Continues only when popupWindow is null or currently showing.
                            if (popupWindow == null || popupWindow.isShowing()) {
                                if (PatieUtils.isBlank(notePre)) {
                                    return;
                                }
                                if (PatieUtils.isBlank(apkUrl)) {
                                    return;
                                }
                                showUpdateWindow(notePre, force, lastVersion);
                            }

                        }
                    } else if (force.equals("2")) {

                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * 显示更新窗口
     */
    private void showUpdateWindow(String str, String force, String lastVersion) {

        // ColorDrawable reads the literal as ARGB, giving alpha 0xb0 with zero RGB.
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        mainUpdateContentView.setBackgroundDrawable(dw);

        TextView popup_version_update = (TextView) findViewById(R.id.popup_version_update);
        TextView dismissBtn = (TextView) findViewById(R.id.popup_version_update_finish_btn);
        TextView downloadBtn = (TextView) findViewById(R.id.popup_version_download_btn);
        TextView updateContent = (TextView) findViewById(R.id.popup_version_update_content_tv);

        updateContent.setText(str);
        // The dismiss button gets a listener only when force is "0". With "1" the overlay has no
        // close action from here and only the download button works.
        if ("0".equals(force)) {
            dismissBtn.setOnClickListener(popuOnClickListener);
        }
        // Drops everything from the last dot, so "2.3.1" becomes "2.3"; lastVersion is expected to
        // contain a dot.
        popup_version_update.setText(getString(R.string.update_now_version) + " " + lastVersion.substring(0, lastVersion.lastIndexOf(".")));
        downloadBtn.setOnClickListener(popuOnClickListener);
        mainUpdateContentView.setVisibility(View.VISIBLE);

    }

    /**
     * 显示版本更新弹窗
     */
    private void showPopupWindow(String str, String force) {

        // Shows the same content as showUpdateWindow, but in a full-screen, non-focusable
        // PopupWindow centered over activity_main_layout. The window is kept in popupWindow so the
        // click listener can dismiss it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        View contentView = LayoutInflater.from(me).inflate(R.layout.popup_versionupdate, null);
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        TextView dismissBtn = (TextView) contentView.findViewById(R.id.popup_version_update_finish_btn);
        TextView downloadBtn = (TextView) contentView.findViewById(R.id.popup_version_download_btn);
        TextView updateContent = (TextView) contentView.findViewById(R.id.popup_version_update_content_tv);
        updateContent.setText(str);
        if ("0".equals(force)) {
            dismissBtn.setOnClickListener(popuOnClickListener);
        }
        downloadBtn.setOnClickListener(popuOnClickListener);
        popupWindow.showAtLocation(findViewById(R.id.activity_main_layout), Gravity.CENTER, 0, 0);


    }


    /**
     * Shared by both update views. "Finish" dismisses the popup if it is showing and hides the
     * overlay. "Download" dismisses the popup and opens WebViewActivity with apkUrl under "url",
     * leaving the overlay visible.
     */
    private OnClickListener popuOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.popup_version_update_finish_btn:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    mainUpdateContentView.setVisibility(View.GONE);
                    break;
                case R.id.popup_version_download_btn:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    Intent callWebViewIntent = new Intent(me, WebViewActivity.class);
                    callWebViewIntent.putExtra("url", apkUrl);
                    startActivity(callWebViewIntent);
                    break;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events on the activity are consumed according to the Unity player's result.
        return UnityPlayerManager.getInstance().injectInputEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return UnityPlayerManager.getInstance().injectInputEvent(event);
    }

    /**
     * Logs the conflict, then logs out with the event's message, which defaults to an empty
     * string.
     */
    public void onEventMainThread(LoginConflictEvent e) {
        Log.i("LoginConflictEvent", "onEventMainThread");
        logoutFormessage(e.message);
    }


    /**
     * Clears MessageService.initialRosterSync and starts the service from the background thread.
     * startService on a running service delivers another start command instead of creating a
     * second instance.
     */
    public void onEventMainThread(XmppReconnectEvent e) {
        Handler backgroundHandler = new Handler(handlerThread.getLooper());
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageService.initialRosterSync = false;
                startService(messageService);
            }
        });

    }

    /**
     * The service is stopped on the main thread first, then the connection is closed on the
     * background thread, and only when the application holds one.
     */
    public void onEventMainThread(XmppDisconnectEvent e) {
        stopService(messageService);
        Handler backgroundHandler = new Handler(handlerThread.getLooper());
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("XMPP", "disconnect");
                    if (YHApplication.getInstance().getXmppConnection() != null) {
                        YHApplication.getInstance().getXmppConnection().disconnect();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public static class XmppDisconnectEvent extends BaseEvent {
    }

    public static class XmppReconnectEvent extends BaseEvent {
    }

    /**
     * message starts empty so the logout call never receives null from a default-built event.
     */
    public static class LoginConflictEvent extends MarkerEvent {
        public String message = "";
    }

    /**
     * 更新未读消息数
     */
    public static class UnreadCountEvent extends BaseEvent {
        private int type;
        private int count;
        private int chatSessionType;

        public UnreadCountEvent(int type, int count, int chatSessionType) {
            this.type = type;
            this.count = count;
            this.chatSessionType = chatSessionType;
        }
    }

    /**
     * 更新发现页上未读消息数
     */
    public static class FindNoticeEvent extends BaseEvent {
        /**
         * Passed unchanged to the indicator's find-page notice.
         */
        private int count;

        public FindNoticeEvent(int count) {
            this.count = count;
        }
    }

    public void onEventMainThread(UnreadCountEvent e) {
        mIndicator.updateTip(e.count, e.chatSessionType);
    }

    public void onEventMainThread(FindNoticeEvent e) {
        mIndicator.setFindNotice(e.count);
    }

    /**
     * Type 110 opens a post detail only for a non-blank message, and type 112 opens the aggregate
     * view. Any other type is ignored.
     */
    public void onEventMainThread(MessageEvent e) {
        switch (e.getType()) {

            case 110:
                if (!PatieUtils.isBlank(e.getMessage())) {
                    callPostDetail(e.getMessage());
                }
                break;
            case 112:
                callPolymerize();
                break;
            default:
                break;
        }
    }

    /**
     * When the camera can be used, Unity is told so and nothing is shown. Otherwise the flag is
     * set to false and a cancelable dialog offers "设置" and "取消", both wired to dialogClick.
     */
    private void checkCameraPermissionForUnity() {
        if (PatieUtils.canUseCamera(this)) {
            UnityPlayerManager.getInstance().setHasCameraPermission(true);
        } else {
            UnityPlayerManager.getInstance().setHasCameraPermission(false);
            CustomDialog mCustomDialog = new CustomDialog(this);
            mCustomDialog.setTitleText("");
            mCustomDialog.setMessageId(R.string.app_camera_permission_warning);
            mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, "设置", dialogClick);
            mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", dialogClick);
            mCustomDialog.setCancelable(true);
            mCustomDialog.show();
        }

    }

    /**
     * Only the positive button acts: it opens the system settings screen with
     * CloudPostFragment.REQUEST_CAMERA_PERMISSION as the request code. The negative button adds
     * nothing beyond the dialog's own dismissal.
     */
    DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                MainActivity.this.startActivityForResult(intent, CloudPostFragment.REQUEST_CAMERA_PERMISSION);
            }
        }
    };
}
