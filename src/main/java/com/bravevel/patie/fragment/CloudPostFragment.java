/*
 * Shows posts around the device's location inside a Unity scene and offers entry points for
 * publishing by photo, video, audio or screen recording. getLocalData takes one location fix and
 * requests nearby posts and posts addressed to the user. Each post's snapshot image is reused or
 * downloaded, and JSON batches go to the Unity object "MainController" once a per-batch counter
 * reaches zero. Every model sent is also kept in PostUinityModelForReload so a restarted scene can
 * be refilled without network calls. Bus events add, remove or update posts later, and recording
 * moves the screen through three layouts, each announced with a DraftState event.
 */
package com.bravevel.patie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.unity3d.player.UnityPlayer;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.DownloadCallback;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.PublishPostActivity;
import com.bravevel.patie.activity.VideoRecorderActivity;
import com.bravevel.patie.event.ContentBundle;
import com.bravevel.patie.event.DraftState;
import com.bravevel.patie.event.MessageEvent;
import com.bravevel.patie.event.PublishData;
import com.bravevel.patie.event.StateEvent;
import com.bravevel.patie.event.TypeEvent;
import com.bravevel.patie.event.UserPostEvent;
import com.bravevel.patie.imagepicker.AudioPickActivity;
import com.bravevel.patie.imagepicker.ImagePickGridActivity;
import com.bravevel.patie.imagepicker.VideoPickActivity;
import com.bravevel.patie.imagepicker.util.PublishStorage;
import com.bravevel.patie.job.signal.SigSyncResultJob;
import com.bravevel.patie.model.Post4UnityModel;
import com.bravevel.patie.model.PostDetail4UnityModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.PostModelHelper;
import com.bravevel.patie.model.PostUinityModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.PostInfo;
import com.bravevel.patie.sqlite.logic.PostInfoDao;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.MockPostData;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UnityPlayerManager;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.utils.screenrecord.ScreenRecordFragment;
import com.bravevel.patie.widget.GuideDialog;
import com.bravevel.patie.widget.arcmenu.ArcMenu;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.xmpp.util.JID;

import net.velbelix.android.views.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Overrides the recording hooks of ScreenRecordFragment and reacts to them. The recording itself
 * is started and stopped through the inherited startRecord and stopRecord calls.
 */
public class CloudPostFragment extends ScreenRecordFragment {
    private static final String TAG = "CloudPostFragment";
    /**
     * These views are filled by ButterKnife.bind in onCreateView and stay null until then, so any
     * method touching them needs the view to exist.
     */
    @BindView(R.id.fragment_post_item_screenrec)
    ImageView fragmentPostItemScreenrec;
    @BindView(R.id.fragment_post_item_video)
    ImageView fragmentPostItemVideo;
    @BindView(R.id.fragment_post_item_audio)
    ImageView fragmentPostItemAudio;
    @BindView(R.id.fragment_post_item_camera)
    ImageView fragmentPostItemCamera;
    @BindView(R.id.unity_player_framelayout)
    FrameLayout unityPlayerFramelayout;
    @BindView(R.id.unity_player_arc_menu)
    ArcMenu unityPlayerArcMenu;
    @BindView(R.id.fragment_post_btn_juhe)
    Button fragmentPostBtnJuhe;
    @BindView(R.id.screen_record_layout)
    RelativeLayout screenRecordLayout;
    @BindView(R.id.screen_record_time_layout)
    LinearLayout screenRecordTimeLayout;
    @BindView(R.id.screen_record_time)
    TextView screenRecordTime;
    @BindView(R.id.start_record_screen)
    ImageView startRecordScreen;
    @BindView(R.id.stop_record_screen)
    ImageView stopRecordScreen;
    @BindView(R.id.cancel_record_screen)
    TextView cancelRecordScreen;
    @BindView(R.id.pre_record_layout)
    RelativeLayout preRecordLayout;

    /**
     * Checked in onActivityResult together with resultCode 0; that branch re-tests the camera
     * rather than trusting the result.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 1390;
    public static final int REQUEST_SCREEN_RECORD = 1385;

    /**
     * Replaced in onCreateView with sample posts built for the card_ring_square layout.
     */
    List<RecyclerDataModel> squareList = new ArrayList<>();
    /**
     * True from onStartRecord until onStopRecord. onPause uses it to stop a live recording, and
     * onActivityResult ignores every result while it is set.
     */
    private boolean recording = false;
    /**
     * Caps a recording at 21 seconds and drives the on-screen countdown; onStopRecord cancels it.
     */
    private RecordCountDownTimer timeCount;

    /**
     * Set by onPause when it has to stop a recording, so onStopRecord skips the review screen.
     * onResume then opens the review and clears the flag.
     */
    private boolean stopRecordingFromPause = false;
    //录制视频的路径
    private String cacheRecordPath;
    /**
     * Post text carried over from the publish screen by a ContentBundle event. It is handed back
     * to PublishPostActivity, and it is cleared only after a type-2 recording result.
     */
    private String cacheContent = null;
    /**
     * Contact ids and names from the same ContentBundle; either may be null, and each is put into
     * an intent only when non-null.
     */
    private ArrayList<String> listPublish = null;
    private ArrayList<String> listPublishName = null;
    //标志发布界面的草稿
    private boolean fromPublishUI = false;

    private Handler mHandler = new Handler();

    @Override
    protected void onGrantDenied(String str) {
        // A refused permission only shows a toast; the layout and recording state are left
        // unchanged.
        showToast("权限被拒绝");
    }

    @Override
    protected void onStartRecord() {
        // The layout switch and the two-second stop-button lockout come first, then the flag. The
        // 21-second timer ticks each second so the label counts down.
        onClickStartRecord();
        recording = true;
        //启动视频录制计时
        timeCount = new RecordCountDownTimer(21 * 1000, 1000);//构造CountDownTimer对象
        timeCount.start();
    }

    @Override
    protected void onStopRecord(String saveFile) {
        // The path is stored even when no review opens here, because onResume needs it when
        // onPause triggered this stop.
        cacheRecordPath = saveFile;
        recording = false;
        if (timeCount != null) {
            timeCount.cancel();
        }
        // The review opens only for a file that exists and only when the stop did not come from
        // onPause; otherwise onResume opens it.
        if (new File(saveFile).exists() && !stopRecordingFromPause) {
            IntentNavigator.openVideoReview(getActivity(), saveFile, true, true);
        }
    }

    @Override
    protected void onPrepareRecord() {

    }

    @Override
    protected void unSupportRecordScreen() {
        // Falling back to the default layout also posts DraftState(false, 0, ...), which ends the
        // draft state announced when the pre-record layout was shown.
        showToast("抱歉，该设备暂不支持录屏");
        showDefaultLayout();
    }

    /**
     * Selects the branch of refreshUnity: reattach and refill the scene, open one post by id, or
     * finish a polymerize request started in onClickJuHe.
     */
    public static final int TYPE_RESTART_UNITY = 0;
    public static final int TYPE_JUMP_TO_POST = 1;
    public static final int TYPE_CHANGE_JUHE = 2;

    List<PostDetail4UnityModel> detailList = new ArrayList<>();
    List<PostDetail4UnityModel> detailListAtMe = new ArrayList<>();

    /**
     * True from sending IFPolymerize until refreshUnity gets TYPE_CHANGE_JUHE, so repeated taps
     * send the message only once.
     */
    private boolean isChanging;
    /**
     * Set by StateEvent type 23; showGenderGuide shows nothing while it is false.
     */
    private boolean isGenderShowed;
    private LoadingDialog customProgressDialog;
    private HttpClient requestManager;
    /**
     * Number of nearby posts still pending in the current batch. Each post lowers it exactly once,
     * whether it is sent, skipped for lack of an image, or fails to download, and the batch goes
     * to Unity when it reaches zero.
     */
    private int postUinityModelsCount;
    private List<PostUinityModel> postUinityModels;
    private Post4UnityModel post4UnityModel;
    /**
     * Coordinates of the first location fix. They are copied into every model sent to Unity and
     * passed to the post slide.
     */
    private Double myLocationLongitude;
    private Double myLocationLatitude;
    /**
     * Server timestamp from the nearby-posts reply. checkDataBase ages cache rows against it, and
     * openPostSlide receives it.
     */
    private long timestamp;
    private List<PostInfoModel> postInfoModels;
    private List<PostInfoModel> postInfoModelsAtMe;
    /**
     * Same countdown as postUinityModelsCount, but for the addressed-posts batch sent as
     * IFAddListPostAtMe.
     */
    private int postCountAtMe;
    private Post4UnityModel post4UnityModelAtMe;
    private List<PostUinityModel> postUinityModelsAtMe;
    private Runnable mRunnable;
    /**
     * Mirrors setUserVisibleHint. GuideTimeCount checks it so the setting guide only appears while
     * this page is visible.
     */
    private boolean fragmentIsShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_cloud_post, container, false);
        // Binding must come first because every following step reads the bound views.
        ButterKnife.bind(this, v);
        // The screen-recording entry is hidden below API 21; startRecordScreen repeats the same
        // check for calls that arrive through events.
        if (Build.VERSION.SDK_INT < 21) {
            fragmentPostItemScreenrec.setVisibility(View.GONE);
        }
        // The player is attached to this frame, then put in discovery mode with camera permission
        // and travel mode without it.
        UnityPlayerManager.getInstance().attachPlayer(unityPlayerFramelayout);
        if (UnityPlayerManager.getInstance().getHasCameraPermission()) {
            UnityPlayer.UnitySendMessage("MainController", "IFDiscovery", "");
        } else {
            UnityPlayer.UnitySendMessage("MainController", "IFTravel", "");
        }
        squareList = MockPostData.createSamplePosts(R.layout.card_ring_square);
        // This call runs before postInfoModelsForClick and PostUinityModelForReload are created
        // further down; the null checks in getLocalData are what let this first call skip clearing
        // them.
        getLocalData();
        // Registration lets the onEventMainThread handlers receive bus events; onDestroyView
        // unregisters.
        YHApplication.getInstance().getEventBus().register(this);
        // Touching the Unity view closes the arc menu. Returning false leaves the touch to the
        // player, so the scene still reacts.
        if (UnityPlayerManager.getInstance().isEnabled()) {
            UnityPlayerManager.getInstance().getPlayer().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    unityPlayerArcMenu.closeMenu();
                    return false;
                }
            });
        }
        postInfoModelsForClick = new ArrayList<>();
        PostUinityModelForReload = new ArrayList<>();
        // The interval equals the total time, so only onFinish matters: it fires once, 10 seconds
        // after showSettingGuide starts the timer.
        guideTimeCount = new GuideTimeCount(10 * 1000, 10 * 1000);
        return v;
    }


    //引导页计时数据
    private GuideTimeCount guideTimeCount;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so bus events stop once the view is gone
        // even though the fields keep their data.
        YHApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onClickStartRecord posts its delayed re-enable on this handler, so recording must not
        // start before the view has been created.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The setting-guide timer is restarted on every resume because onPause cancels it.
        showSettingGuide();
        // Handles a recording that onPause stopped: the flag is cleared, the layout is reset, and
        // the review is opened if the file exists.
        if (stopRecordingFromPause) {
            stopRecordingFromPause = false;
            showDefaultLayout();
            if (new File(cacheRecordPath).exists()) {
                IntentNavigator.openVideoReview(getActivity(), cacheRecordPath, true, true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the guide timer keeps the setting guide from appearing while the fragment is
        // paused.
        removeRunbale();
        Log.d(TAG, "onPause: ");
        // A live recording is stopped. The flag makes onStopRecord leave the review to onResume.
        if (recording) {
            stopRecordingFromPause = true;
            stopRecord();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing below runs while a recording is live, including the camera check.
        if (!recording) {
            // resultCode 0 is Activity.RESULT_CANCELED. The camera is tested directly: if it is
            // usable the flag is set, guides run, discovery mode starts and posts reload; if not,
            // the flag is cleared and the rest of the method is skipped.
            if (resultCode == 0 && requestCode == REQUEST_CAMERA_PERMISSION) {
                if (!PatieUtils.canUseCamera(getActivity())) {
                    UnityPlayerManager.getInstance().setHasCameraPermission(false);
                    return;
                }
                UnityPlayerManager.getInstance().setHasCameraPermission(true);
                showGuides();
                UnityPlayer.UnitySendMessage("MainController", "IFDiscovery", "");
                getLocalData();
            }
            if (resultCode == Activity.RESULT_OK) {
                // The picked image URIs are forwarded under the same extra key, and the publish
                // screen opens in image-picker mode.
                if (requestCode == PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_IMAGECODE) {
                    Intent intent = new Intent(getActivity(), PublishPostActivity.class);
                    intent.putExtra("image_picker_uris", data.getSerializableExtra("image_picker_uris"));
                    intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_IMAGEPICKER);
                    startActivity(intent);
                }
                // With no audio path the generic publish screen opens; otherwise the path goes to
                // a publish screen in audio mode.
                if (requestCode == PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_AUDIOPICKER) {
                    if (TextUtils.isEmpty(data.getStringExtra("audioPath"))) {
                        IntentNavigator.openPublishPostWithType(getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), PublishPostActivity.class);
                        intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_AUDIOPICKER);
                        intent.putExtra("audioPath", data.getStringExtra("audioPath"));
                        startActivity(intent);
                    }
                }
                // With no video path the recorder opens. It is started through the activity, so
                // its result is delivered to the activity's onActivityResult rather than directly
                // to this fragment.
                if (requestCode == PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEOPICKER) {
                    if (TextUtils.isEmpty(data.getStringExtra("videoPath"))) {
                        Intent intent = new Intent(getActivity(), VideoRecorderActivity.class);
                        intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), "10002");
                        getActivity().startActivityForResult(intent, PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEO);
                    } else {
                        Intent intent = new Intent(getActivity(), PublishPostActivity.class);
                        intent.putExtra("imagePath", data.getStringExtra("imagePath"));
                        intent.putExtra("videoPath", data.getStringExtra("videoPath"));
                        intent.putExtra("isVideoPick", "isVideoPick");
                        intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEO);
                        startActivity(intent);
                    }
                }
                // Request 2341 with data_type 1 returns to the pre-record layout for another take.
                // Type 2 opens the publish screen with the image and video paths plus the cached
                // text and contacts. Any other type, or null data, resets to the default layout.
                if (requestCode == 2341) {
                    if (data != null) {
                        int type = data.getIntExtra("data_type", 0);
                        switch (type) {
                            case 1:
                                showPreRecordLayout();
                                YHApplication.getInstance().getEventBus().post(new DraftState(true, 1, cacheContent, fromPublishUI));
                                break;
                            case 2: {
                                Intent intent = new Intent(getActivity(), PublishPostActivity.class);
                                intent.putExtra("imagePath", data.getStringExtra("imagePath"));
                                intent.putExtra("videoPath", data.getStringExtra("videoPath"));
                                if (!TextUtils.isEmpty(cacheContent)) {
                                    intent.putExtra("post_content", cacheContent);
                                }
                                if (listPublish != null) {
                                    intent.putStringArrayListExtra("contactIdList", listPublish);
                                }
                                if (listPublishName != null) {
                                    intent.putStringArrayListExtra("contactNameList", listPublishName);
                                }
                                intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEO);
                                startActivity(intent);
                                // The cache is cleared after startActivity because the extras are
                                // already in the intent; the next recording then starts without
                                // leftover text or contacts.
                                cacheContent = null;
                                listPublish = null;
                                listPublishName = null;
                                break;
                            }
                            default:
                                showDefaultLayout();
                                break;
                        }
                    } else {
                        showDefaultLayout();
                    }
                }
            }
        }
    }

    /**
     * Shows the recording panel with its start controls and hides the stop button, arc menu and
     * aggregate button. The time label is reset to 00:00 without the red dot.
     */
    private void showPreRecordLayout() {
        screenRecordLayout.setVisibility(View.VISIBLE);
        preRecordLayout.setVisibility(View.VISIBLE);
        stopRecordScreen.setVisibility(View.GONE);
        unityPlayerArcMenu.setVisibility(View.GONE);
        fragmentPostBtnJuhe.setVisibility(View.GONE);
        screenRecordTimeLayout.setVisibility(View.VISIBLE);
        screenRecordTime.setText("00:00");
        screenRecordTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Same panel, but with the stop button and a red-dot time label instead of the pre-record
     * controls; RecordCountDownTimer.onTick updates the label text.
     */
    private void showRecordingLayout() {
        screenRecordLayout.setVisibility(View.VISIBLE);
        preRecordLayout.setVisibility(View.GONE);
        stopRecordScreen.setVisibility(View.VISIBLE);
        unityPlayerArcMenu.setVisibility(View.GONE);
        fragmentPostBtnJuhe.setVisibility(View.GONE);
        screenRecordTimeLayout.setVisibility(View.VISIBLE);
        screenRecordTime.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.red_point), null, null, null);
    }

    /**
     * Hides the recording panel and restores the menu and button. The DraftState states posted by
     * these layout methods are 0 default, 1 pre-record and 2 recording.
     */
    public void showDefaultLayout() {
        DebugLog.logError("tag", "showDefaultLayout");
        screenRecordLayout.setVisibility(View.GONE);
        unityPlayerArcMenu.setVisibility(View.VISIBLE);
        fragmentPostBtnJuhe.setVisibility(View.VISIBLE);
        screenRecordTimeLayout.setVisibility(View.GONE);
        YHApplication.getInstance().getEventBus().post(new DraftState(false, 0, cacheContent, fromPublishUI));
    }

    /**
     * A recording requested from the publish screen: the flag sends cancel back there through
     * gotoPublish. Blank text keeps the previous cacheContent, while both contact lists are
     * replaced even when the new ones are null.
     */
    public void onEventMainThread(ContentBundle screenRecordEvent) {
        fromPublishUI = true;
        if (!TextUtils.isEmpty(screenRecordEvent.getContent())) {
            cacheContent = screenRecordEvent.getContent();
        }
        listPublish = screenRecordEvent.getList();
        listPublishName = screenRecordEvent.getNames();
        startRecordScreen();
    }

    /**
     * Type 20 is throttled through the timestamp in UnityPlayerManager. For example, with the last
     * run at t, an event at t+20 s is ignored and one at t+31 s goes through and resets the stamp.
     * Other types are ignored.
     */
    public void onEventMainThread(TypeEvent event) {
        switch (event.getType()) {
            case 20:
                if (System.currentTimeMillis() - UnityPlayerManager.getInstance().getTimeStamp() > 30 * 1000) {
                    UnityPlayerManager.getInstance().setTimeStamp(System.currentTimeMillis());
                    // The permission flag is only raised here, never cleared.
                    if (!UnityPlayerManager.getInstance().getHasCameraPermission()
                            && PatieUtils.canUseCamera(getActivity())) {
                        UnityPlayerManager.getInstance().setHasCameraPermission(true);
                    }
                    UnityPlayer.UnitySendMessage("MainController", "IFDiscovery", "");
                    getLocalData();
                    showGuides();
                }
                break;
        }
    }

    /**
     * This only prepares the pre-record layout. The capture itself starts when start_record_screen
     * is tapped and onClick calls startRecord.
     */
    public void startRecordScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            showToast("Android 5.0以下不支持录屏");
            fragmentPostItemScreenrec.setVisibility(View.GONE);
        } else {
            showPreRecordLayout();
            YHApplication.getInstance().getEventBus().post(new DraftState(true, 1, cacheContent, fromPublishUI));
        }
    }


    private Handler handler;

    @OnClick({R.id.fragment_post_item_camera, R.id.fragment_post_item_video, R.id.fragment_post_item_audio, R.id.fragment_post_item_screenrec})
    public void onClick2(View v) {
        // Toggling the menu closes it after a choice, and the guide timer is cancelled so no guide
        // pops over the next screen.
        unityPlayerArcMenu.toggleMenu();
        removeRunbale();
        switch (v.getId()) {
            case R.id.fragment_post_item_screenrec:
                // Recording started from the menu is not tied to the publish screen, so cancel
                // just returns to the default layout.
                fromPublishUI = false;
                startRecordScreen();
                break;
            case R.id.fragment_post_item_video:
                // The picker opens only when cleanOldVideos returns true; otherwise the recorder
                // starts through the activity, as in the empty-path case of onActivityResult.
                if (PublishStorage.cleanOldVideos()) {
                    Intent videoPickGridIntent = new Intent(getActivity(), VideoPickActivity.class);
                    startActivityForResult(videoPickGridIntent, PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEOPICKER);
                } else {
                    Intent intent = new Intent(getActivity(), VideoRecorderActivity.class);
                    intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), "10002");
                    getActivity().startActivityForResult(intent, PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEO);
                }
                break;
            case R.id.fragment_post_item_audio:
                // The picker opens only when cleanOldAudios returns true; otherwise the generic
                // publish screen opens directly.
                if (PublishStorage.cleanOldAudios()) {
                    Intent audioPickGridIntent = new Intent(getActivity(), AudioPickActivity.class);
                    startActivityForResult(audioPickGridIntent, PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_AUDIOPICKER);
                } else {
                    IntentNavigator.openPublishPostWithType(getActivity());
                }
                break;
            case R.id.fragment_post_item_camera:
                // Image picker allowing up to 9 images, with results handled under the IMAGECODE
                // branch. Its "from" value "1" is the same value the PublishMediaEvent handler
                // requires.
                Intent ImagePickGridIntent = new Intent(getActivity(), ImagePickGridActivity.class);
                ImagePickGridIntent.putExtra("max_count", 9);
                ImagePickGridIntent.putExtra("origin_btn", false);
                ImagePickGridIntent.putExtra("selected_url_list", true);
                ImagePickGridIntent.putExtra("selected_btn", true);
                ImagePickGridIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                ImagePickGridIntent.putExtra("from", "1");
                startActivityForResult(ImagePickGridIntent, PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_IMAGECODE);
                break;
            default:
                break;
        }
    }


    @OnClick(R.id.fragment_post_btn_juhe)
    public void onClickJuHe() {
        // Tapping the aggregate button cancels the guide timer and records a statistics event
        // before acting.
        removeRunbale();
        StatisticsUtil.onEventWithLabel("聚合功能", "“聚合”按钮点击次数");
        unityPlayerArcMenu.closeMenu();
        // When the Unity player is enabled, IFPolymerize is sent once and the slide opens later,
        // in refreshUnity with TYPE_CHANGE_JUHE. Without Unity, the slide opens at once if any
        // posts are loaded.
        if (UnityPlayerManager.getInstance().isEnabled()) {
            if (!isChanging){
            isChanging = true;
            UnityPlayer.UnitySendMessage("MainController", "IFPolymerize", "");
            }
        } else {
            if (postInfoModelsForClick.size() > 0) {
                IntentNavigator.openPostSlide(getActivity(), postInfoModelsForClick, myLocationLatitude, myLocationLongitude, timestamp);
            }
        }

    }

    @OnClick({R.id.start_record_screen, R.id.stop_record_screen, R.id.cancel_record_screen})
    public void onClick(View view) {
        // Cancel returns to the publish screen only for recordings requested from there, then
        // resets the layout. Stop ends the recording early and resets the layout without waiting
        // for the 21-second timer.
        switch (view.getId()) {
            case R.id.cancel_record_screen:
                if (fromPublishUI) {
                    gotoPublish();
                }
                showDefaultLayout();
                break;
            case R.id.start_record_screen:
                startRecord();
                break;
            case R.id.stop_record_screen:
                stopRecord();
                showDefaultLayout();
                break;
            default:
        }
    }

    /**
     * Reopens the publish screen in video mode with the cached text and contacts but no media
     * paths. Unlike the type-2 result, this leaves the cache in place.
     */
    public void gotoPublish() {
        Intent intent = new Intent(getActivity(), PublishPostActivity.class);
        if (!TextUtils.isEmpty(cacheContent)) {
            intent.putExtra("post_content", cacheContent);
        }
        if (listPublish != null) {
            intent.putStringArrayListExtra("contactIdList", listPublish);
            intent.putStringArrayListExtra("contactNameList", listPublishName);
        }
        intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEO);
        startActivity(intent);
    }

    public void onClickStartRecord() {
        // The stop button stays disabled for two seconds after recording starts and is re-enabled
        // through the handler created in onViewCreated.
        stopRecordScreen.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRecordScreen.setEnabled(true);
            }
        }, 2000);
        showRecordingLayout();
        // State 2 tells listeners that recording is under way, carrying the same cached text and
        // origin flag as the earlier states.
        YHApplication.getInstance().getEventBus().post(new DraftState(true, 2, cacheContent, fromPublishUI));
    }

    /**
     * Dispatches on the TYPE_ constants; message is used only by the jump branch, where it holds a
     * post id.
     */
    public void refreshUnity(int type, String message) {
        switch (type) {
            case TYPE_RESTART_UNITY:
                // The player is reattached here and the scene is refilled through reLoadObjects.
                // The menu null check covers calls made while no view is bound.
                UnityPlayerManager.getInstance().resumeIn(unityPlayerFramelayout);
                reLoadObjects();
                if (unityPlayerArcMenu != null) {
                    unityPlayerArcMenu.closeMenu();
                }
                break;
            case TYPE_JUMP_TO_POST:
                // Models are scanned in load order until one whose post id equals message is
                // opened. The limit-user check runs before that comparison for every model
                // visited, and its break only ends the scan of that model's limit users.
                for (PostInfoModel model : postInfoModelsForClick) {
                    if (model.getLimit_user() != null && model.getLimit_user().size() > 0) {
                        for (PostInfoModel.LimitUser limitUser : model.getLimit_user()) {
                            if (JID.getName(Prefs.getUser(getActivity()).getUser_id()).equals(String.valueOf(limitUser.getUser_id()))) {
                                YHApplication.getInstance().getEventBus().post(new MainActivity.FindNoticeEvent(0));
                                break;
                            }
                        }
                    }
                    if (message.equals(String.valueOf(model.getPost_id()))) {
                        IntentNavigator.openPostDetail(getActivity(), model, -1, 2, false, new Pair[]{null, null});
                        break;
                    }
                }
                break;

            case TYPE_CHANGE_JUHE:
                // Clearing the flag lets the next aggregate tap send IFPolymerize again.
                isChanging = false;
                if (postInfoModelsForClick.size() > 0) {
                    IntentNavigator.openPostSlide(getActivity(), postInfoModelsForClick, myLocationLatitude, myLocationLongitude, timestamp);
                }
                break;
        }
    }

    /**
     * Acts only when the manager reports that the Unity objects were destroyed. The mode message
     * is resent and the flag cleared. Cached models of every kind are then resent as one
     * IFAddListPost list, or, if nothing was cached, a full reload through getLocalData runs.
     */
    private void reLoadObjects() {
        if (UnityPlayerManager.getInstance().getHadDestroyUnityObject()) {
            if (UnityPlayerManager.getInstance().getHasCameraPermission()) {
                UnityPlayer.UnitySendMessage("MainController", "IFDiscovery", "");
            } else {
                UnityPlayer.UnitySendMessage("MainController", "IFTravel", "");
            }
            UnityPlayerManager.getInstance().setHadDestroyUnityObject(false);
            //不为空则代表不是第一次启动unity
            if (PostUinityModelForReload.size() > 0) {
                String jsonStr = JSON.toJSONString(PostUinityModelForReload);
                UnityPlayer.UnitySendMessage("MainController", "IFAddListPost", jsonStr);
            } else {
                getLocalData();
            }
        }
    }

    /**
     * Starts one snapshot load per post. The caller must set postUinityModelsCount to the list
     * size first, because each load counts it down.
     */
    private void getPost4UnityModel(List<PostInfoModel> postInfoModelList) {
        detailList.clear();
        for (int i = 0; i < postInfoModelList.size(); i++) {
            loadPaTieSnapShoot(postInfoModelList.get(i));
        }
    }

    private List<PostUinityModel> PostUinityModelForReload;

    private final void loadPaTieSnapShoot(final PostInfoModel model) {
        // The cached database row for this post is checked for age before its snapshot is handled.
        checkDataBase(String.valueOf(model.getPost_id()));
        if (postUinityModels == null) {
            postUinityModels = new ArrayList<PostUinityModel>();
        }
        final PostDetail4UnityModel detail4UnityModel = new PostDetail4UnityModel();
        String imgUrl = model.getSnapshoot();
        // The snapshot directory is created if needed before any download writes into it.
        File file = new File(StoragePaths2.getDefaultSubPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        final String path = snapShootSavePath(model.getPost_id());
        // The snapshot URL is preferred and the cover is the fallback. A post with neither is
        // counted down and skipped, and if it is the last one the batch collected so far is sent.
        if (!TextUtils.isEmpty(imgUrl)) {
        } else {//没有快照
            imgUrl = model.getCover();
            if (!TextUtils.isEmpty(imgUrl)) {//封面
            } else {//都没有
                postUinityModelsCount--;
                if (postUinityModelsCount == 0) {
                    String jsonStr = JSON.toJSONString(postUinityModels);
                    UnityPlayer.UnitySendMessage("MainController", "IFAddListPost", jsonStr);
                }
                return;
            }
        }
        File desFile = new File(path);
        // A file already saved under this post id is reused without a download, so a new image URL
        // for the same post is not fetched.
        if (desFile.exists()) {
            send2unity(detail4UnityModel, model, path);
        } else {
            //本地不存在，需要下载
            HttpClientFactory.getHttpClient().download(imgUrl, path, new DownloadCallback() {
                @Override
                public void onDownloadSuccess() {
                    send2unity(detail4UnityModel, model, path);
                }

                @Override
                public void onDownloadProgress(int progress) {
                }

                @Override
                public void onDownloadFailure(Throwable throwable) {
                    // A failed download lowers the count and adds no model. If it is the last one,
                    // the batch collected so far is sent from here.
                    postUinityModelsCount--;
                    if (postUinityModelsCount == 0) {
                        String jsonStr = JSON.toJSONString(postUinityModels);
                        UnityPlayer.UnitySendMessage("MainController", "IFAddListPost", jsonStr);
                    }
                }
            });
        }
    }

    /**
     * The post id is appended directly to the subdirectory path with no separator added here; for
     * example id 42 gives the directory string followed by 42.
     */
    private static String snapShootSavePath(final long PatieId) {
        String imageDir = StoragePaths2.getDefaultSubPath();
        String destFilePath = imageDir + PatieId;
        return destFilePath;
    }

    /**
     * inJustDecodeBounds reads only the image header, so no pixels are loaded. A 1080x1920 file
     * gives 1080/1920 = 0.5625.
     */
    private float getWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return (float) width / height;
    }

    /**
     * The width-to-height ratio comes from the server sizes when both are non-zero; for example
     * 720 and 1280 give 0.5625. Otherwise the saved file is measured. Coordinates are turned into
     * floats through their string form.
     */
    private void send2unity(PostDetail4UnityModel detailModel, PostInfoModel postInfo, String path) {
        PostUinityModel model = new PostUinityModel();
        //如果宽度和高度存在，则需要使用宽度和高度
        if (postInfo.getSnapshoot_width() != 0 && postInfo.getSnapshoot_height() != 0) {
            float wh = postInfo.getSnapshoot_width() * 1.0F / (postInfo.getSnapshoot_height() * 1.0F);
            model.setWh(wh);
        } else {//否则计算文件宽高比
            model.setWh(getWH(path));
        }
        model.setPath(path);
        model.setLongitude(Float.parseFloat(String.valueOf(myLocationLongitude)));
        model.setLatitude(Float.parseFloat(String.valueOf(myLocationLatitude)));
        model.setLocation_lat(Float.parseFloat(String.valueOf(postInfo.getLocation_lat())));
        model.setLocation_lng(Float.parseFloat(String.valueOf(postInfo.getLocation_lng())));
        model.setPost_id(String.valueOf(postInfo.getPost_id()));
        model.setPerson_id(String.valueOf(postInfo.getCreator().getUser_id()));
        // The model joins the batch and the counter drops; the list is sent only when the last
        // pending post arrives. The model is also kept for reloading the scene.
        postUinityModels.add(model);
        postUinityModelsCount--;
        if (postUinityModelsCount == 0) {
            String jsonStr = JSON.toJSONString(postUinityModels);
            UnityPlayer.UnitySendMessage("MainController", "IFAddListPost", jsonStr);
        }
        PostUinityModelForReload.add(model);
    }

    /**
     * Mirrors send2unity for addressed posts. The list is created on first use, and the batch goes
     * out as IFAddListPostAtMe when postCountAtMe reaches zero.
     */
    private void sendAtMe2unity(PostInfoModel postInfo, String path) {
        if (postUinityModelsAtMe == null) {
            postUinityModelsAtMe = new ArrayList<PostUinityModel>();
        }
        PostUinityModel model = new PostUinityModel();
        //如果宽度和高度存在，则需要使用宽度和高度
        if (postInfo.getSnapshoot_width() != 0 && postInfo.getSnapshoot_height() != 0) {
            float wh = postInfo.getSnapshoot_width() * 1.0F / (postInfo.getSnapshoot_height() * 1.0F);
            model.setWh(wh);
        } else {//否则计算文件宽高比
            model.setWh(getWH(path));
        }
        model.setPath(path);
        model.setLongitude(Float.parseFloat(String.valueOf(myLocationLongitude)));
        model.setLatitude(Float.parseFloat(String.valueOf(myLocationLatitude)));
        model.setLocation_lat(Float.parseFloat(String.valueOf(postInfo.getLocation_lat())));
        model.setLocation_lng(Float.parseFloat(String.valueOf(postInfo.getLocation_lng())));
        model.setPost_id(String.valueOf(postInfo.getPost_id()));
        model.setPerson_id(String.valueOf(postInfo.getCreator().getUser_id()));
        postUinityModelsAtMe.add(model);
        PostUinityModelForReload.add(model);
        postCountAtMe--;
        if (postCountAtMe == 0) {
            String jsonStr = JSON.toJSONString(postUinityModelsAtMe);
            UnityPlayer.UnitySendMessage("MainController", "IFAddListPostAtMe", jsonStr);
        }

    }

    /**
     * Handles a single addressed post that arrives after loading. It is sent alone as
     * IFNewPostAtMe, kept for reloads, and FindNoticeEvent(1) is posted.
     */
    private void sendOneAtMe2unity(PostInfoModel postInfo, String path) {
        PostUinityModel model = new PostUinityModel();
        model.setPath(path);
        //如果宽度和高度存在，则需要使用宽度和高度
        if (postInfo.getSnapshoot_width() != 0 && postInfo.getSnapshoot_height() != 0) {
            float wh = postInfo.getSnapshoot_width() * 1.0F / (postInfo.getSnapshoot_height() * 1.0F);
            model.setWh(wh);
        } else {//否则计算文件宽高比
            model.setWh(getWH(path));
        }
        model.setLongitude(Float.parseFloat(String.valueOf(myLocationLongitude)));
        model.setLatitude(Float.parseFloat(String.valueOf(myLocationLatitude)));
        model.setLocation_lat(Float.parseFloat(String.valueOf(postInfo.getLocation_lat())));
        model.setLocation_lng(Float.parseFloat(String.valueOf(postInfo.getLocation_lng())));
        model.setPost_id(String.valueOf(postInfo.getPost_id()));
        model.setPerson_id(String.valueOf(postInfo.getCreator().getUser_id()));
        String jsonStr = JSON.toJSONString(model);
        UnityPlayer.UnitySendMessage("MainController", "IFNewPostAtMe", jsonStr);
        PostUinityModelForReload.add(model);
        YHApplication.getInstance().getEventBus().post(new MainActivity.FindNoticeEvent(1));
    }

    /**
     * Every post loaded by any path, in arrival order. refreshUnity looks up posts here by id, the
     * slide is opened with it, and follow updates edit it in place; getLocalData clears it.
     */
    private List<PostInfoModel> postInfoModelsForClick;

    /**
     * All per-load lists are cleared first, including PostUinityModelForReload, so the replies
     * rebuild them.
     */
    private void getLocalData() {
        post4UnityModel = null;
        if (PostUinityModelForReload != null) {
            PostUinityModelForReload.clear();
        }
        if (postInfoModels != null) {
            postInfoModels.clear();
        }
        post4UnityModelAtMe = null;
        if (postInfoModelsForClick != null) {
            postInfoModelsForClick.clear();
        }
        if (postInfoModelsAtMe != null) {
            postInfoModelsAtMe.clear();
        }
        if (postUinityModelsAtMe != null) {
            postUinityModelsAtMe.clear();
        }
        if (postUinityModels != null) {
            postUinityModels.clear();
        }
        // A new client is made for each call. The listener only acts on the first non-null fix: it
        // stores the coordinates, requests nearby and addressed posts, and stops the client. A
        // null fix stops the client without any request, so the lists stay empty.
        final LocationClient locClient = new LocationClient(YHApplication.getInstance());
        final BDLocationListener bdLocationListener = new BDLocationListener() {
            boolean isFirstLocation = true;

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation == null) {
                    locClient.stop();
                    return;
                } else if (isFirstLocation) {
                    isFirstLocation = false;
                    myLocationLongitude = bdLocation.getLongitude();
                    myLocationLatitude = bdLocation.getLatitude();
                    // Longitude is passed before latitude to the URL format.
                    String url = String.format(UrlConfig.UrlEndpoints.nearbyPostsUrl(), myLocationLongitude, myLocationLatitude, 0, 1, 20);
                    requestManager = HttpClientFactory.getHttpClient();
                    requestManager.get(url, new LocationDataCallback());
                    // Both requests run asynchronously and their replies may arrive in either
                    // order; each reply uses its own counter and Unity message.
                    getAtMeData();
                    locClient.stop();
                } else {
                    locClient.stop();
                    return;
                }

            }
        };
        locClient.registerLocationListener(bdLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // With a one-second scan span, fixes repeat until stopped; every branch of the listener
        // stops the client.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);

        locClient.setLocOption(option);
        locClient.setLocOption(option);
        locClient.start();
    }

    /**
     * Requests the posts addressed to this user; AtMeDataCallback handles the reply.
     */
    private void getAtMeData() {
         String url = String.format(UrlConfig.UrlEndpoints.privatePostsUrl(),0, 0,1,5);
        HttpClientFactory.getHttpClient().get(url,new AtMeDataCallback());
    }


    /**
     * No more than five addressed posts are kept; at five or more only the notice event is posted.
     * Otherwise the post is added to both lists and its snapshot is always downloaded, even if a
     * file exists. It does not touch postCountAtMe, and a failed download only shows a network
     * toast.
     */
    public void onEventMainThread(SigSyncResultJob.LimitUserEvent event) {
        if (postInfoModelsAtMe != null && postInfoModelsAtMe.size() >= 5) {
            YHApplication.getInstance().getEventBus().post(new MainActivity.FindNoticeEvent(1));
            return;
        }
        final PostInfoModel model = event.getModel();
        final String path = snapShootSavePath(model.getPost_id());
        postInfoModelsForClick.add(model);
        if (postInfoModelsAtMe == null) {
            postInfoModelsAtMe = new ArrayList<>();
        }
        postInfoModelsAtMe.add(model);
        HttpClientFactory.getHttpClient().download(model.getSnapshoot(), path, new DownloadCallback() {
            @Override
            public void onDownloadSuccess() {
                sendOneAtMe2unity(model, path);
            }

            @Override
            public void onDownloadProgress(int i) {
            }

            @Override
            public void onDownloadFailure(Throwable throwable) {
                showToast(R.string.app_bad_network);
            }
        });
    }



    /**
     * Type 110 removes every addressed post whose id matches the message. Iterator.remove avoids a
     * ConcurrentModificationException during the loop. This frees slots under the cap of five,
     * while postInfoModelsForClick and the Unity scene are left unchanged.
     */
    public void onEventMainThread(final MessageEvent e) {
        switch (e.getType()) {
            case 110:
                if (!PatieUtils.isBlank(e.getMessage()) && postInfoModelsAtMe != null) {
                    Iterator<PostInfoModel> iterator = postInfoModelsAtMe.iterator();
                    while (iterator.hasNext()) {
                        if (String.valueOf(iterator.next().getPost_id()).equals(e.getMessage())) {
                            iterator.remove();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Starts one snapshot load per addressed post; postCountAtMe must already equal the list size.
     */
    private void getPostAtMe4UnityModel(List<PostInfoModel> postInfoModelList) {
        detailListAtMe.clear();
        for (int i = 0; i < postInfoModelList.size(); i++) {
            loadPaTieAtMeSnapShoot(postInfoModelList.get(i));
        }
    }

    /**
     * Same choice of snapshot, cover or skip as loadPaTieSnapShoot, without the database age
     * check, counting postCountAtMe instead.
     */
    private final void loadPaTieAtMeSnapShoot(final PostInfoModel model) {
        final PostDetail4UnityModel detail4UnityModel = new PostDetail4UnityModel();
        String imgUrl = model.getSnapshoot();
        File file = new File(StoragePaths2.getDefaultSubPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        final String path = snapShootSavePath(model.getPost_id());
        if (!TextUtils.isEmpty(imgUrl)) {
        } else {//没有快照
            imgUrl = model.getCover();
            if (!TextUtils.isEmpty(imgUrl)) {//封面
            } else {//都没有
                postCountAtMe--;
                if (postCountAtMe == 0) {
                    String jsonStr = JSON.toJSONString(postUinityModelsAtMe);
                    UnityPlayer.UnitySendMessage("MainController", "IFAddListPostAtMe", jsonStr);
                }
                return;
            }
        }
        File desFile = new File(path);
        if (desFile.exists()) {
            sendAtMe2unity(model, path);
        } else {
            //本地不存在，需要下载
            HttpClientFactory.getHttpClient().download(imgUrl, path, new DownloadCallback() {
                @Override
                public void onDownloadSuccess() {
                    sendAtMe2unity(model, path);
                }

                @Override
                public void onDownloadProgress(int progress) {
                }

                @Override
                public void onDownloadFailure(Throwable throwable) {
                    // As with nearby posts, a failed download lowers postCountAtMe and sends the
                    // batch if it is the last one.
                    postCountAtMe--;
                    if (postCountAtMe == 0) {
                        String jsonStr = JSON.toJSONString(postUinityModelsAtMe);
                        UnityPlayer.UnitySendMessage("MainController", "IFAddListPostAtMe", jsonStr);
                    }
                }
            });
        }
    }


    /**
     * Type 22 does nothing. Type 23 arms the gender guide, which then shows the next time the page
     * becomes visible.
     */
    public void onEventMainThread(final StateEvent event) {
        switch (event.getType()) {
            case 22:
                break;
            case 23:
                isGenderShowed = true;
                break;
        }
    }


    /**
     * Only type 1 with announced equal to 1 is handled: the user's own post is placed in the scene
     * and added to the clickable list. Other types are ignored.
     */
    public void onEventMainThread(PublishData event) {
        int publishType = event.getPublishType();
        switch (publishType) {
            case 1:
                PostInfoModel infoModel = event.getPostInfo();
                if (1 == infoModel.getAnnounced()) {
                    loadPaTieMyselfSnapShoot(infoModel);
                    postInfoModelsForClick.add(infoModel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only media from "1", the image picker's "from" value, is handled. A non-empty video path
     * opens a video publish; an image path with an empty video path opens a photo publish.
     */
    public void onEventMainThread(PublishPostActivity.PublishMediaEvent event) {
        if (!event.getVideoPath().equals("") && event.getFrom().equals("1")) {
            Intent intent = new Intent(getActivity(), PublishPostActivity.class);
            intent.putExtra("imagePath", event.getImagePath());
            intent.putExtra("videoPath", event.getVideoPath());
            intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEO);
            startActivity(intent);
        } else if (!event.getImagePath().equals("") && event.getVideoPath().equals("") && event.getFrom().equals("1")) {
            Intent intent = new Intent(getActivity(), PublishPostActivity.class);
            intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_PHOTO);
            intent.putExtra("imagePath", event.getImagePath());
            startActivity(intent);
        }
    }

    /**
     * Type 32 marks every loaded post by that user as followed. The models are changed in place,
     * so posts opened later see the new value.
     */
    public void onEventMainThread(UserPostEvent event) {
        int type = event.getType();
        switch (type) {
            case 32:
                if (postInfoModelsForClick.size() > 0) {
                    for (PostInfoModel m : postInfoModelsForClick) {
                        if (m.getCreator().getUser_id() == event.getUserId()) {
                            m.getCreator().setFollowed(1);
                        }
                    }
                }
                break;

        }
    }

    /**
     * The nearby reply nests its payload: the outer "data" string is parsed again into an object
     * holding "timestamp" and an inner "data" array. The timestamp is stored before snapshots load
     * so checkDataBase can use it.
     */
    private class LocationDataCallback implements ResponseCallback {
        @Override
        public void onSuccess(JSONObject response) {
            String data = response.getString("data");
            JSONObject jsonObject = JSON.parseObject(data);
            timestamp = jsonObject.getLong("timestamp");
            postInfoModels = JSON.parseArray(jsonObject.getString("data"), PostInfoModel.class);
            if (postInfoModels.size() != 0) {
                if (postInfoModels.size() > 0) {
                    PostCardHelper.applyLayoutToList(postInfoModels, -1);
                    // The counter is set before the loads start, because a load whose file already
                    // exists counts it down immediately. An empty list sends nothing to Unity.
                    postUinityModelsCount = postInfoModels.size();
                    getPost4UnityModel(postInfoModels);
                    postInfoModelsForClick.addAll(postInfoModels);
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // The failure is cast to HttpException. Its description is shown if present, otherwise
            // a generic network message.
            HttpException exception = (HttpException) throwable;
            String message = exception.getDescription();
            if (PatieUtils.isBlank(message)) {
                showToast(R.string.app_bad_network);
            } else {
                showToast(message);
            }
        }
    }

    /**
     * The reply replaces the addressed list wholesale. A non-empty list sets the counter, starts
     * the snapshot loads, joins the clickable list and posts FindNoticeEvent(1).
     */
    private class AtMeDataCallback implements ResponseCallback {
        @Override
        public void onSuccess(JSONObject response) {
            postInfoModelsAtMe = JSON.parseArray(response.getString("data"), PostInfoModel.class);
                if (postInfoModelsAtMe.size() > 0) {
                    postCountAtMe = postInfoModelsAtMe.size();
                    getPostAtMe4UnityModel(postInfoModelsAtMe);
                    postInfoModelsForClick.addAll(postInfoModelsAtMe);
                    YHApplication.getInstance().getEventBus().post(new MainActivity.FindNoticeEvent(1));
                }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Same failure handling as the nearby request.
            HttpException exception = (HttpException) throwable;
            String message = exception.getDescription();
            if (PatieUtils.isBlank(message)) {
                showToast(R.string.app_bad_network);
            } else {
                showToast(message);
            }
        }
    }

    /**
     * Places the user's newly published post as a single IFSendPost message, outside any batch
     * counter, and keeps it for reloads.
     */
    private void send2unityMYself(PostInfoModel postInfo, String path) {
        PostUinityModel model = new PostUinityModel();
        model.setPath(path);
        //如果宽度和高度存在，则需要使用宽度和高度
        if (postInfo.getSnapshoot_width() != 0 && postInfo.getSnapshoot_height() != 0) {
            float wh = postInfo.getSnapshoot_width() * 1.0F / (postInfo.getSnapshoot_height() * 1.0F);
            model.setWh(wh);
        } else {//否则计算文件宽高比
            model.setWh(getWH(path));
        }
        model.setLongitude(Float.parseFloat(String.valueOf(myLocationLongitude)));
        model.setLatitude(Float.parseFloat(String.valueOf(myLocationLatitude)));
        model.setLocation_lat(Float.parseFloat(String.valueOf(postInfo.getLocation_lat())));
        model.setLocation_lng(Float.parseFloat(String.valueOf(postInfo.getLocation_lng())));
        model.setPost_id(String.valueOf(postInfo.getPost_id()));
        model.setPerson_id(String.valueOf(postInfo.getCreator().getUser_id()));
        String jsonStr = JSON.toJSONString(model);
        UnityPlayer.UnitySendMessage("MainController", "IFSendPost", jsonStr);
        PostUinityModelForReload.add(model);
    }


    /**
     * No counter is involved here. A post with no snapshot or cover, or whose download fails,
     * never reaches the scene, although the PublishData handler has already added it to the
     * clickable list.
     */
    private final void loadPaTieMyselfSnapShoot(final PostInfoModel model) {
        final PostDetail4UnityModel detail4UnityModel = new PostDetail4UnityModel();
        String imgUrl = model.getSnapshoot();
        File file = new File(StoragePaths2.getDefaultSubPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        final String path = snapShootSavePath(model.getPost_id());
        if (!TextUtils.isEmpty(imgUrl)) {

        } else {//没有快照
            imgUrl = model.getCover();
            if (!TextUtils.isEmpty(imgUrl)) {//封面

            } else {//都没有设置
                return;
            }
        }
        File desFile = new File(path);
        if (desFile.exists()) {
            send2unityMYself(model, path);
        } else {
            //本地不存在，需要下载
            HttpClientFactory.getHttpClient().download(imgUrl, path, new DownloadCallback() {
                @Override
                public void onDownloadSuccess() {
                    send2unityMYself(model, path);
                }

                @Override
                public void onDownloadProgress(int progress) {
                }

                @Override
                public void onDownloadFailure(Throwable throwable) {
                }
            });
        }
    }

    /**
     * Deletes a cached post row older than ten minutes relative to the server timestamp. For
     * example, a server value of 1,000,000 and a row value of 300,000 differ by 700,000 ms, which
     * exceeds 600,000, so the row is removed. A missing row is left alone.
     */
    private void checkDataBase(String postID) {
        DatabaseHelper newHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        PostInfoDao postInfoDao = new PostInfoDao(newHelper);
        PostInfo info = postInfoDao.findByPostId(postID);
        if (info != null) {
            long infoTimestamp = info.getTimestamp();
            if (timestamp - infoTimestamp > 10 * 60 * 1000) {
                postInfoDao.deletePostInfo(info);
            }
        }

    }



    /**
     * A touch on the Unity frame closes the arc menu. Returning true consumes the touch.
     */
    @OnTouch(R.id.unity_player_framelayout)
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.unity_player_framelayout:
                unityPlayerArcMenu.closeMenu();
                break;
        }
        return true;
    }

    /**
     * A new dialog is built only when none is showing and the activity is not finishing; otherwise
     * the open one is left as it is.
     */
    public void showLoadingDialog() {
        if ((customProgressDialog == null || !customProgressDialog.isShowing()) && !getActivity().isFinishing()) {
            customProgressDialog = new LoadingDialog(getActivity());
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.setMessage(getString(R.string.send_request));
            customProgressDialog.show();
        }
    }

    /**
     * The reference is dropped after dismissing so the next show builds a fresh dialog.
     */
    public void dismissLoadingDialog() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fragmentIsShowing = isVisibleToUser;
        if (fragmentIsShowing) {
            showGuides();
            showSettingGuide();
            showGenderGuide();
        } else {
            removeRunbale();
        }
    }

    /**
     * The sequence repeats on each attempt until FIND_RECORD_SCREEN is marked shown, and only with
     * camera permission. Dismissing with "showAll" moves on to the setting-guide timer; any other
     * dismissal toggles the arc menu.
     */
    private void showGuides() {
        if (!GuideDialog.isGuideShown("FIND_RECORD_SCREEN")
                && UnityPlayerManager.getInstance().getHasCameraPermission()) {
            List<String> list = new ArrayList<>();
            list.add("FIND_WELCOME");
            list.add("FIND_GUIDE_NEW");
            list.add("FIND_COME_IN");
            list.add("FIND_RECORD_SCREEN");
            list.add("FIND_READ_POST");
            GuideDialog.showGuidesWithListener(getActivity(), getFragmentManager(), list, new GuideDialog.OnGuideDismissListener() {
                @Override
                public void onGuideDismiss(String str) {
                    if ("showAll".equals(str)) {
                        showSettingGuide();
                    } else {
                        unityPlayerArcMenu.toggleMenu();
                    }
                }
            });
        }
    }

    /**
     * The 10-second timer starts only after FIND_READ_POST has been shown and the setting guide is
     * still due. The null check covers calls before onCreateView creates the timer.
     */
    private void showSettingGuide() {
        if (GuideDialog.isGuideShown("FIND_READ_POST") &&
                GuideDialog.shouldShowSettingGuide("FIND_SETTING_GUIDE") && guideTimeCount != null) {
            guideTimeCount.start();
        }
    }

    /**
     * The user info is read now, and the guide is chosen after 500 ms: a gender value below 2
     * shows FIND_GUIDE_MAN, anything else shows FIND_GUIDE_WOMAN.
     */
    private void showGenderGuide() {
        if (isGenderShowed) {
            //显示性别引导
            final UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (userInfoModel.getGender() < 2) {
                        GuideDialog.show2(getActivity(), getChildFragmentManager(), "FIND_GUIDE_MAN");
                    } else {
                        GuideDialog.show2(getActivity(), getChildFragmentManager(), "FIND_GUIDE_WOMAN");
                    }
                }
            }, 500);
        }
    }

    /**
     * Its only effect is onFinish, which shows the setting guide if the page is still visible;
     * removeRunbale cancels it before that.
     */
    private class GuideTimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public GuideTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (fragmentIsShowing)
                GuideDialog.show2(getActivity(), getFragmentManager(), "FIND_SETTING_GUIDE");

        }
    }

    /**
     * Cancels the setting-guide countdown. It is called on pause, when the page is hidden, and on
     * menu or aggregate taps.
     */
    private void removeRunbale() {
        if (guideTimeCount != null) {
            guideTimeCount.cancel();
        }
    }

    /**
     * Enforces the 21-second recording limit: onFinish stops the recording only if the record
     * service is still running, then resets the layout.
     */
    private class RecordCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public RecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (recordServiceRunning()) {
                stopRecord();
                showDefaultLayout();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Whole seconds left come from integer division and are padded to two digits. For
            // example, 9400 ms gives 9, shown as 00:09, and 15200 ms gives 00:15; with 21 seconds
            // in total, the minutes part is always 00.
            String s1 = millisUntilFinished / 1000 < 10 ? ("0" + millisUntilFinished / 1000) : "" + millisUntilFinished / 1000;
            screenRecordTime.setText("00:" + s1);
        }
    }
}
