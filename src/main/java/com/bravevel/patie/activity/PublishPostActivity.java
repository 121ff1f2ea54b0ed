/*
 * Runs the post-composing screen: the user writes text with emoji and mentions, then attaches up
 * to nine photos, one video with its cover, or one audio clip that is either picked or recorded
 * here as MP3, and publishes it or saves it as a draft. Media arrive through the launch intent,
 * through onActivityResult from the picker and recorder screens, and through event-bus events.
 * Each of these paths changes the shared fields photoItems, soundPath and videoPath and then calls
 * updatePublishButton and updateToolbarButtons, which enable only the media buttons that may still
 * be combined. A draft opened by id is fetched from the server, and its file entries are kept in
 * postInfoForm so that deleting remote media can drop them. submitPost fills postInfoForm, makes
 * sure the cover is a local file, lays out a snapshot card and hands a PublishJob to the
 * application's network job manager through publishHandler. The result returns as a PublishData
 * event, which closes the screen on success.
 */
package com.bravevel.patie.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.BaseEvent;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.BitmapUtil;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.FileOpener;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.baseInterface.NoDoubleClickListener;
import com.bravevel.patie.event.ContentBundle;
import com.bravevel.patie.event.PostPublishEvent;
import com.bravevel.patie.event.PublishData;
import com.bravevel.patie.form.PostFileForm;
import com.bravevel.patie.form.PostInfoForm;
import com.bravevel.patie.imagepicker.AudioPickActivity;
import com.bravevel.patie.imagepicker.ImagePickGridActivity;
import com.bravevel.patie.imagepicker.VideoPickActivity;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.imagepicker.util.PublishStorage;
import com.bravevel.patie.job.PublishJob;
import com.bravevel.patie.model.PhotoItemModel;
import com.bravevel.patie.model.PostAttachmentModel;
import com.bravevel.patie.model.PostFileModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.PostModelHelper;
import com.bravevel.patie.model.SnapShootBitmapModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.DialogHelper;
import com.bravevel.patie.utils.MediaPlayerWrapper;
import com.bravevel.patie.utils.MentionHelper;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.view.RecordWaveView;
import com.bravevel.patie.widget.ImageGridLayout;
import com.bravevel.patie.widget.emoji.EditTextSmile;
import com.bravevel.patie.widget.emoji.EmojiLayout;
import com.bravevel.patie.widget.postdetail.SmallPostAudioCard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lib.lhh.fiv.library.FrescoImageView;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.CustomInputDialog;

/**
 * Location handling (requestLocation, positionCallback, locationClient, locationListener,
 * baiduPositionData) and the toast and progress-dialog helpers are inherited and not declared in
 * this class.
 */
public class PublishPostActivity extends publicActivity {

    @BindView(R.id.activity_publish_post_dialog_exit)
    ImageView activityPublishPostDialogExit;
    @BindView(R.id.activity_publish_post_dialog_draft)
    ImageView activityPublishPostDialogDraft;
    @BindView(R.id.activity_publish_post_dialog_end)
    TextView activityPublishPostDialogEnd;
    @BindView(R.id.activity_publish_post_dialog_content)
    EditTextSmile activityPublishPostDialogContent;
    @BindView(R.id.activity_publish_post_dialog_photo)
    ImageView activityPublishPostDialogPhoto;
    @BindView(R.id.activity_publish_post_dialog_video)
    ImageView activityPublishPostDialogVideo;
    @BindView(R.id.activity_publish_post_dialog_music)
    ImageView activityPublishPostDialogMusic;
    @BindView(R.id.activity_publish_post_dialog_btn)
    ImageView activityPublishPostDialogBtn;
    @BindView(R.id.activity_publish_post_dialog_btn_luping)
    RelativeLayout activityPublishPostDialogBtnLuping;
    @BindView(R.id.activity_publish_post_dialog_brow)
    ImageView activityPublishPostDialogBrow;
    @BindView(R.id.activity_publish_post_dialog_call)
    ImageView activityPublishPostDialogCall;
    @BindView(R.id.activity_publish_post_dialog_address)
    TextView activityPublishPostDialogAddress;
    @BindView(R.id.activity_main_activity_sound_relative)
    LinearLayout activityMainActivitySoundRelative;
    @BindView(R.id.activity_main_activity_sound_record)
    Button activityMainActivitySoundRecord;
    @BindView(R.id.activity_main_activity_sound_end)
    TextView activityMainActivitySoundEnd;
    @BindView(R.id.publish_bg)
    FrameLayout publishBg;
    @BindView(R.id.activity_sound_wave)
    RecordWaveView activitySoundWave;
    @BindView(R.id.activity_main_activity_sound_time)
    Chronometer activityMainActivitySoundTime;
    @BindView(R.id.activity_publish_emoji_layout)
    EmojiLayout activityPublishEmojiLayout;
    @BindView(R.id.activity_publish_post_dialog_ScrollView)
    ScrollView activityPublishPostDialogScrollView;
    @BindView(R.id.activity_publish_post_dialog)
    LinearLayout activityPublishPostDialog;
    @BindView(R.id.activity_publish_post_dialog_relativelayout)
    RelativeLayout activityPublishPostDialogRelativelayout;
    @BindView(R.id.activity_publish_post_dialog_multimedia)
    LinearLayout activityPublishPostDialogMultimedia;
    @BindView(R.id.activity_publish_post_dialog_multimedia_video)
    FrescoImageView activityPublishPostDialogMultimediaVideo;
    @BindView(R.id.activity_publish_post_dialog_multimedia_video_del)
    ImageView activityPublishPostDialogMultimediaVideoDel;
    @BindView(R.id.activity_publish_post_dialog_multimedia_video_frameLayout)
    FrameLayout activityPublishPostDialogMultimediaVideoFrameLayout;
    @BindView(R.id.activity_publish_post_dialog_multimedia_sound_frameLayout)
    FrameLayout activityPublishPostDialogMultimediaSoundFrameLayout;
    @BindView(R.id.activity_publish_post_dialog_multimedia_sound_del)
    ImageView activityPublishPostDialogMultimediaSoundDel;
    @BindView(R.id.activity_publish_post_dialog_multimedia_sound)
    SmallPostAudioCard smallPostAudioCard;
    @BindView(R.id.note_image_grid)
    ImageGridLayout noteImageGrid;
    @BindView(R.id.layout_snapshoot_media_sound)
    RelativeLayout layoutSnapshootMediaSound;
    @BindView(R.id.layout_snapshoot_media_background)
    FrescoImageView layoutSnapshootMediaBackground;
    @BindView(R.id.layout_snapshoot_media_type)
    ImageView layoutSnapshootMediaType;
    @BindView(R.id.layout_snapshoot_media_user_img)
    FrescoImageView layoutSnapshootMediaUserImg;
    @BindView(R.id.layout_snapshoot_media_user_gender)
    ImageView layoutSnapshootMediaUserGender;
    @BindView(R.id.layout_snapshoot_media_user_name)
    TextView layoutSnapshootMediaUserName;
    @BindView(R.id.layout_snapshoot_media_date)
    TextView layoutSnapshootMediaDate;
    @BindView(R.id.layout_snapshoot_media_zhuanfa)
    ImageView layout_snapshoot_media_zhuanfa;
    @BindView(R.id.layout_snapshoot_media_summary_area)
    LinearLayout layoutSnapshootMediaSummaryArea;
    @BindView(R.id.layout_snapshoot_media_summary)
    TextView layoutSnapshootMediaSummary;

    private String tag = "TAG-PublishPostActivity";

    /**
     * Set true by setSoundPath, setVideoPath, photo deletion, image loading and image events, and
     * reset to false after a draft finishes loading. handleExit reads it to decide whether an
     * unchanged draft may close without the save dialog.
     */
    boolean modified = false;
    com.czt.mp3recorder.MP3Recorder mp3Recorder;
    /**
     * Empty string means no audio is attached. Otherwise it holds a local file path (recorded or
     * picked) or, for a loaded draft, the remote URL; submitPost tells the two apart by whether
     * the value contains "http".
     */
    private String soundPath = "";
    /**
     * Same convention as soundPath: empty means no video; a value containing "http" is a draft's
     * remote file and is not uploaded again.
     */
    private String videoPath = "";
    private String videoCoverPath = "";
    /**
     * Path or URL of the image used as the post cover and as the snapshot background. submitPost
     * sets it to the first local photo or to the video cover, and resolveCoverPath swaps a cached
     * remote URL for its local cache file.
     */
    public String coverPath = "";
    /**
     * One of "image", "audio" or "video", or empty. It is set while loading a draft and in
     * submitPost, then passed to PublishJob and used by applySnapshotLayout to pick the media icon
     * and card size.
     */
    public String fileType = "";
    /**
     * Attached photos in display order, capped at nine by the picker's max_count and by the
     * toolbar rules. Entries whose full URI contains "http" come from a loaded draft; the others
     * are local files to upload.
     */
    private List<PhotoItemModel> photoItems = new ArrayList<>();
    /**
     * Mentioned user ids, kept alongside limitUserNames. The draft load appends one id for each
     * name; the launch intent may replace either list with its own.
     */
    private ArrayList<String> limitUserIds = new ArrayList<>();
    private List<String> limitUserNames = new ArrayList<>();
    /**
     * Request body built up for the publish job. For a draft it also carries the server's existing
     * file entries (files), from which deleted remote photos, audio or video are removed.
     */
    private PostInfoForm postInfoForm = new PostInfoForm();
    /**
     * Post fetched when a draft is opened; it stays null for a new post. removeSound and
     * removeVideo only edit the server file list when it is non-null, and handleExit compares its
     * content with the editor text.
     */
    private PostInfoModel postInfo;
    /**
     * Tracks the intended state of the sound panel. It flips as soon as a toggle starts, while the
     * panel's actual visibility only changes when the fade-out ends.
     */
    private boolean soundPanelShown = false;
    /**
     * True between a successful mp3Recorder.start() and resetRecordingState. startRecording uses
     * it as a toggle, and several handlers call startRecording while it is true just to stop the
     * recording.
     */
    private boolean isRecording = false;

    /**
     * True when the current video came from the video picker rather than being recorded.
     * deleteTempFiles then leaves the video and cover files on disk.
     */
    public boolean fromVideoPick = false;
    /**
     * True when the audio came from the audio picker. deleteTempFiles then keeps the file;
     * startRecording clears it because a recorded file belongs to this screen.
     */
    public boolean isAudioPicked = false;

    /**
     * Value sent as the form's announce field: 1 (the default) publishes the post, and 0, set by
     * the save-draft dialog, saves it as a draft. The PublishData handler uses it to pick the
     * toast and event label.
     */
    private int announceType = 1;
    /**
     * Whole seconds counted by recordTimer since recording started. stopRecording keeps the file
     * only when this exceeds 1, and the audio card shows recordSeconds * 1000.
     */
    private int recordSeconds = 0;
    /**
     * Server id of the draft being edited, or 0 for a new post. A non-zero value marks the job as
     * an edit and changes the save dialog's negative label.
     */
    private long postId = 0;
    private SoundPool soundPool;
    /**
     * Id returned by soundPool.load for the send sound. It is played only after a successful
     * publish (not a draft save).
     */
    private int soundId = 0;
    private MentionHelper mentionHelper;

    // 实例化 Handler 对象
    @SuppressLint("HandlerLeak")
    private Handler recordHandler = new Handler() {
        // Runs on the main thread, so the recorder can report errors from its own thread through
        // setErrorHandler and the view updates below stay on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // the recorder reports that it could not open the microphone
                case 22:
                    DialogHelper.showPermissionDialog(PublishPostActivity.this, "您现在没有麦克风权限，是否立即开启麦克风权限", false);
                    // The recorder and timers are reset first, then the panel is closed and the
                    // partial file deleted. Clearing soundPath before the fade ends means the
                    // toolbar refresh at the end of the animation sees no audio attached.
                    resetRecordingState();
                    toggleSoundPanel();
                    FileOpener.deleteFile(getSoundPath());
                    setSoundPath("");
                    break;
            }
        }
    };

    /**
     * Drives recordTimer. resetRecordingState removes the callback so that the counter stops
     * between recordings.
     */
    private Handler timerHandler = new Handler();

    // 实例化 Runnable对象
    private Runnable recordTimer = new Runnable() {
        @Override
        public void run() {
            // Counts seconds once per second. From the second tick (recordSeconds 2) the stop
            // button is enabled again, so a recording can only be stopped after at least about two
            // seconds.
            recordSeconds++;
            if (recordSeconds > 1) {
                activityMainActivitySoundRecord.setEnabled(true);
            }
            // Reschedules itself, so it keeps ticking until
            // timerHandler.removeCallbacks(recordTimer) in resetRecordingState.
            timerHandler.postDelayed(this, 1000);
        }
    };

    private Handler publishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 110 is sent by submitPost 300 ms after applySnapshotLayout has changed
                // the card. The snapshot bitmap is therefore drawn here, after that delay, and
                // only then is the job queued.
                case 110:
                    PublishJob publishJob = (PublishJob) msg.obj;
                    // The snapshot model must be attached before addJob, because the job is handed
                    // off in the next line and nothing here sets it later.
                    publishJob.setSnapShootBitmapModel(createSnapshotModel());
                    YHApplication.getInstance().getNetworkJobManager().addJob(publishJob);
                    break;
            }
        }
    } ;
    public int getLayoutId() {
        return R.layout.activity_publish_post_dialog;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String recorderByVideoCovorPath) {
        videoCoverPath = recorderByVideoCovorPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        // Binding must come before any field access below; initViews, the touch listener and
        // bindSnapshotUser all dereference bound views.
        ButterKnife.bind(this);

        // Mention lists are read before initViews because initViews hands these list objects to
        // MentionHelper and uses them to rebuild mentions in the video case.
        Intent intent = getIntent();
        if (intent.hasExtra("contactIdList")) {
            limitUserIds = intent.getStringArrayListExtra("contactIdList");
        }
        if (intent.hasExtra("contactNameList")) {
            limitUserNames = intent.getStringArrayListExtra("contactNameList");
        }
        // Registration lets onEventMainThread receive PublishData and PublishMediaEvent; onDestroy
        // unregisters it.
        YHApplication.getInstance().getEventBus().register(this);
        initViews();
        initLocation();
        // Created once per screen and released in onDestroy. The loaded send sound is played in
        // the PublishData handler after a successful publish.
        soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 100);
        soundId = soundPool.load(this, R.raw.pa_send, 1);
        // Touching the text area dismisses the emoji panel and, when not recording, the sound
        // panel. If the sound panel's end control is visible at that moment, the whole screen
        // closes.
        activityPublishPostDialogScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (activityPublishEmojiLayout.getVisibility() == View.VISIBLE) {
                    toggleEmojiPanel();
                }

                if (activityMainActivitySoundRelative.getVisibility() == View.VISIBLE && activityPublishPostDialog.getVisibility() != View.GONE && !isRecording) {
                    toggleSoundPanel();
                    if (activityMainActivitySoundEnd.getVisibility() == View.VISIBLE) {
                        finish();
                    }
                }
                // Returning false leaves the event to the ScrollView, so scrolling and text
                // selection still work after the panels are closed.
                return false;
            }
        });

        // The screen-record control is only shown on Android 5.0 (API 21) and above, matching the
        // version check in the click handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activityPublishPostDialogBtnLuping.setVisibility(View.VISIBLE);
        }

        // The Done button uses NoDoubleClickListener instead of @OnClick, so a quick second tap
        // cannot start submitPost twice.
        activityPublishPostDialogEnd.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submitPost();
                StatisticsUtil.onEventWithLabel("发帖", "“完成”按钮点击次数");
            }
        });

        // Fills the snapshot card with the current user's avatar, gender, name and date once;
        // createSnapshotModel later adds the summary and captures it.
        bindSnapshotUser();
    }

    private void initViews() {
        activityPublishEmojiLayout.setEditTextSmile(activityPublishPostDialogContent);
        smallPostAudioCard.setBackImg(R.drawable.hui_talk_bubble_lightorange_flip_3x);

        // MentionHelper receives the same list objects that submitPost later sends as limit_user,
        // and that the draft load appends to.
        mentionHelper = new MentionHelper(this, activityPublishPostDialogContent, limitUserNames, limitUserIds);

        // Launch mode chosen by the caller; 0, the default, matches none of the cases below and
        // opens a blank editor.
        int type = getIntent().getIntExtra("PUBLISHPOSTACTIVITY_TYPE", 0);

        // Tapping a thumbnail opens the gallery at that position over the current photoItems list.
        noteImageGrid.setImageItemOnClick(new ImageGridLayout.OnImageItemClickListener() {
            @Override
            public void onItemClick(int position) {
                IntentNavigator.openGallery(PublishPostActivity.this, noteImageGrid, position, photoItems, false);
            }
        });
        noteImageGrid.setImageItemOnDelete(new ImageGridLayout.OnImageItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                modified = true;
                // A remote photo's server file entry is matched by its key, the last path segment
                // of the URL. Local photos have no server file entry.
                PhotoItemModel removed = photoItems.remove(position);
                // For a URL ending in /img/abc.jpg the key is abc.jpg. Only the first matching
                // entry is removed, and the loop breaks straight after the removal so the list is
                // not iterated again after it has changed.
                if (postInfoForm.getFiles() != null && postInfoForm.getFiles().size() > 0 && removed.getFullImageUri().contains("http")) {
                    String key = removed.getFullImageUri().substring(removed.getFullImageUri().lastIndexOf("/") + 1);
                    for (PostFileForm file : postInfoForm.getFiles()) {
                        if (file.getKey().equals(key)) {
                            postInfoForm.getFiles().remove(file);
                            break;
                        }
                    }
                }
                // The grid is refreshed after photoItems changed, because it was given this same
                // list through setData. The toolbar is recomputed so removing the ninth photo
                // re-enables the photo button.
                noteImageGrid.refreshImageGrid();
                updateToolbarButtons();
                if (activityPublishEmojiLayout.getVisibility() == View.VISIBLE) {
                    activityPublishEmojiLayout.setVisibility(View.GONE);
                }
            }
        });

        switch (type) {
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_AUDIO:
                // Audio mode hides the composing dialog and opens only the recording panel. When
                // recording ends, stopRecording shows the dialog again if a clip was kept.
                activityPublishPostDialog.setVisibility(View.GONE);
                toggleSoundPanel();
                break;
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEO:
                // Video mode attaches the recorded or picked video when a cover path is supplied
                // and shows a 100 dp square thumbnail of the cover. An empty extra just leaves
                // Done disabled.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("imagePath"))) {
                    setVideoCoverPath(getIntent().getStringExtra("imagePath"));
                    setVideoPath(getIntent().getStringExtra("videoPath"));
                    updatePublishButton();
                    updateToolbarButtons();
                    activityPublishPostDialogMultimediaVideoFrameLayout.setVisibility(View.VISIBLE);
                    int size = DensityUtils.dipToPx(PublishPostActivity.this, 100.0F);
                    FrescoImageLoader.displayImageResized(activityPublishPostDialogMultimediaVideo, getIntent().getStringExtra("imagePath"), R.drawable.empty_image, true, new Point(size, size));

                    activityPublishPostDialogMultimediaSoundFrameLayout.setVisibility(View.GONE);

                    // A non-empty isVideoPick extra marks the video as picked from storage, so
                    // deleteTempFiles will not delete it on exit.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("isVideoPick"))) {
                        fromVideoPick = true;
                    } else {
                        fromVideoPick = false;
                    }
                } else {
                    updatePublishButton();
                }
                // Carried-over text has each entry of limitUserNames turned into a LimitUser with
                // only a name, so MentionHelper.setContent can rebuild the mention spans in the
                // editor.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("post_content"))) {

                    List<PostInfoModel.LimitUser> limits = new ArrayList<>();
                    if (limitUserNames != null) {
                        for (int i = 0; i < limitUserNames.size(); i++) {
                            PostInfoModel.LimitUser limit = new PostInfoModel.LimitUser();
                            limit.setUser_name(limitUserNames.get(i));
                            limits.add(limit);
                        }
                    }
                    MentionHelper.setContent(this, getIntent().getStringExtra("post_content"), limits, activityPublishPostDialogContent);
                    updatePublishButton();
                    updateToolbarButtons();
                }

                break;
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_PHOTO:
                List<PhotoItemModel> photoItemModelList = new ArrayList<>();
                // A single image path is used as both the full image and the thumbnail.
                String fullImageUri2 = getIntent().getStringExtra("imagePath");
                String thumbnailUri2 = getIntent().getStringExtra("imagePath");
                PhotoItemModel photoItemModel2 = new PhotoItemModel(thumbnailUri2, fullImageUri2);
                photoItemModelList.add(photoItemModel2);
                photoItems.addAll(photoItemModelList);
                if (photoItems.size() == 9) {
                    activityPublishPostDialogPhoto.setImageResource(R.drawable.publish_pic_d3x);
                    activityPublishPostDialogPhoto.setEnabled(false);
                }
                updatePublishButton();
                updateToolbarButtons();
                noteImageGrid.setData(photoItems);
                noteImageGrid.refreshImageGrid();
                break;
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_IMAGEPICKER:
                // The picker's selection is read from the launch intent in the same way as a
                // picker result in onActivityResult.
                loadImagesFromIntent(getIntent());
                break;
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_AUDIOPICKER:
                // Picked audio is flagged before the path check, so exiting will not delete the
                // picked file even when no path was supplied.
                isAudioPicked = true;
                if (!TextUtils.isEmpty(getIntent().getStringExtra("audioPath"))) {
                    activityPublishPostDialogMultimediaSoundFrameLayout.setVisibility(View.VISIBLE);
                    setSoundPath(getIntent().getStringExtra("audioPath"));
                    smallPostAudioCard.setAudioUrl(getIntent().getStringExtra("audioPath"));
                    // The card's duration is read from the file itself instead of being passed by
                    // the caller.
                    smallPostAudioCard.setShowTime(MediaPlayerWrapper.getFileDuration(this, getSoundPath()));
                    updatePublishButton();
                    updateToolbarButtons();
                }

                break;
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_DRAFT:
                // Draft mode fetches the post by id asynchronously; until the response arrives the
                // editor is empty and Done stays disabled.
                postId = getIntent().getLongExtra("post_id", 0L);
                // The URL template is filled with the post id followed by two zeros.
                String url = String.format(UrlConfig.UrlEndpoints.postUpdateUrl(YHApplication.getInstance()), getIntent().getLongExtra("post_id", 0L), 0, 0);
                HttpClientFactory.getHttpClient().get(url, new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The response's data object is parsed into PostInfoModel. The content
                        // goes into the editor with its mentions, and the draft's mentioned users
                        // are appended to the lists MentionHelper already holds.
                        postInfo = JSON.parseObject(response.getJSONObject("data").toJSONString(), PostInfoModel.class);
                        MentionHelper.setContent(PublishPostActivity.this, postInfo.getContent(), postInfo.getLimit_user(), activityPublishPostDialogContent);
                        if (postInfo.getLimit_user() != null && postInfo.getLimit_user().size() > 0) {
                            for (PostInfoModel.LimitUser limit : postInfo.getLimit_user()) {
                                limitUserNames.add(limit.getUser_name());
                                limitUserIds.add("" + limit.getUser_id());
                            }
                        }
                        // The cover is sent back as a key, the part after the last slash;
                        // coverPath keeps the full URL, which resolveCoverPath replaces with the
                        // cache file if the image is already cached.
                        postInfoForm.setCover(postInfo.getCover().substring(postInfo.getCover().lastIndexOf("/") + 1, postInfo.getCover().length()));
                        coverPath = postInfo.getCover();
                        String coverImg = postInfo.getCover();
                        resolveCoverPath();
                        List<PhotoItemModel> photoItemModelList = new ArrayList<>();
                        List<PostFileModel> fileModels = postInfo.getFiles();
                        List<PostFileForm> postFileFormList = new ArrayList<>();
                        // Each server file becomes a PostFileForm so it can be re-sent or removed.
                        // Type 1 files become photos, type 2 audio and type 3 video; fileType ends
                        // up as the type of the last file read.
                        for (int i = 0; i < fileModels.size(); i++) {
                            PostFileForm postFileForm = new PostFileForm();
                            PostFileModel postFileModel = fileModels.get(i);
                            postFileForm.ConvertModel(postFileModel);
                            postFileFormList.add(postFileForm);
                            switch (postFileModel.getType()) {
                                case 1:
                                    PhotoItemModel photoItemModel = new PhotoItemModel(postFileModel.getUrl(), postFileModel.getUrl());
                                    photoItemModelList.add(photoItemModel);
                                    fileType = "image";
                                    break;
                                // The audio card plays the remote URL directly, and soundPath
                                // holds that URL, so submitPost will not attach it as a new
                                // upload.
                                case 2:
                                    activityPublishPostDialogMultimediaSoundFrameLayout.setVisibility(View.VISIBLE);
                                    smallPostAudioCard.setShowTime(Long.parseLong(postFileModel.getDuration()));

                                    smallPostAudioCard.setAudioUrl(postFileModel.getUrl());
                                    setSoundPath(postFileModel.getUrl());
                                    fileType = "audio";
                                    updatePublishButton();
                                    updateToolbarButtons();
                                    break;
                                // The video's cover is the post cover, so the thumbnail is loaded
                                // from coverImg, the original URL, even when resolveCoverPath has
                                // already changed coverPath to a local file.
                                case 3:
                                    setVideoCoverPath(coverPath);
                                    setVideoPath(postFileModel.getUrl());
                                    updatePublishButton();
                                    updateToolbarButtons();
                                    activityPublishPostDialogMultimediaVideoFrameLayout.setVisibility(View.VISIBLE);
                                    int size = DensityUtils.dipToPx(PublishPostActivity.this, 100.0F);
                                    FrescoImageLoader.displayImageResized(activityPublishPostDialogMultimediaVideo, coverImg, R.drawable.empty_image, false, new Point(size, size));

                                    activityPublishPostDialogMultimediaSoundFrameLayout.setVisibility(View.GONE);
                                    fileType = "video";
                                    break;
                            }

                        }

                        // The converted list replaces the form's files, so later deletions through
                        // the grid, removeSound or removeVideo edit the draft's server file list.
                        postInfoForm.setFiles(postFileFormList);

                        // Photos are added in one step after the loop, so the grid refresh and the
                        // nine-photo check run once.
                        if (photoItemModelList.size() > 0) {
                            photoItems.addAll(photoItemModelList);
                            if (photoItems.size() == 9) {
                                activityPublishPostDialogPhoto.setImageResource(R.drawable.publish_pic_d3x);
                                activityPublishPostDialogPhoto.setEnabled(false);
                            }
                            updatePublishButton();
                            updateToolbarButtons();
                            noteImageGrid.setData(photoItems);
                            noteImageGrid.refreshImageGrid();
                        }

                        // setSoundPath and setVideoPath marked the screen as modified while
                        // loading; resetting here lets handleExit treat an untouched draft as
                        // unchanged.
                        modified = false;
                    }

                    @Override
                    public void onFailure(Throwable th) {
                        // A failed load only prints the stack trace; the editor stays empty and
                        // postId keeps the draft's id.
                        th.printStackTrace();
                    }
                });


                break;
        }
    }


    private void initLocation() {
        // The position callback is expected to call onPositionReceived, which fills the address
        // text that submitPost requires.
        requestLocation(positionCallback);
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes the registrations in onCreate: the event bus, the SoundPool, and the
        // location client when it is running.
        super.onDestroy();
        YHApplication.getInstance().getEventBus().unregister(this);
        if (soundPool != null) {
            soundPool.release();
        }
        // 退出时销毁定位
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            // 取消注册定位监听
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the app goes to the background during a recording, calling startRecording stops it
        // (isRecording is true) through stopRecording. Otherwise, with audio attached, the card's
        // setupSeekBarListeners is called.
        if (activityMainActivitySoundRelative.getVisibility() == View.VISIBLE) {
            if (isRecording) {
                startRecording();
            }
        } else {
            if (!TextUtils.isEmpty(getSoundPath())) {
                smallPostAudioCard.setupSeekBarListeners();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes the emoji panel, then stops a running recording or closes the sound
        // panel, and only then runs the same exit flow as the X button.
        if (activityPublishEmojiLayout.getVisibility() == View.VISIBLE) {
            toggleEmojiPanel();
        } else if (activityMainActivitySoundRelative.getVisibility() == View.VISIBLE) {
            if (isRecording) {
                startRecording();
            } else {
                toggleSoundPanel();
                if (activityMainActivitySoundEnd.getVisibility() == View.VISIBLE) {
                    finish();
                }
            }
        } else {
            handleExit();
        }
    }

    /**
     * Asks what to do with unsaved changes. Saving publishes with announce 0; the other button
     * throws the media away. Cancelling the dialog leaves the screen open.
     */
    private void showSaveDraftDialog() {
        CustomDialog mCustomDialog = new CustomDialog(PublishPostActivity.this);

        mCustomDialog.setTitleText("贴子未保存");
        mCustomDialog.setMessage("要保存修改,请点击保存草稿");

        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.common_label_save_draft),
                new CustomInputDialog.InputDialogListener() {

                    @Override
                    public void onInput(String input) {
                    }

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Setting announceType before submitPost makes the form's announce field
                        // 0, and the PublishData handler then shows the save toast.
                        announceType = 0;
                        submitPost();
                    }
                });

        // A draft being edited offers "不保存" (don't save), which only discards local changes; a new
        // post offers "删除" (delete). Both delete this screen's temporary files and close it.
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                postId != 0 ? "不保存" : "删除",
                new CustomInputDialog.InputDialogListener() {

                    @Override
                    public void onInput(String input) {
                    }

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        deleteTempFiles();
                        finish();
                    }
                });

        mCustomDialog.setCancelable(true);
        mCustomDialog.show();
    }

    private void handleExit() {

        // With no photo, audio, video or text there is nothing to save, so temporary files are
        // removed and the screen closes without asking.
        if (photoItems.size() == 0 && getSoundPath().equals("") && getVideoPath().equals("") && TextUtils.isEmpty(activityPublishPostDialogContent.getText())) {
            deleteTempFiles();
            finish();
        } else {
            if (postId != 0) {
                boolean sameContent = false;
                // Backspace characters are stripped from the editor text before it is compared
                // with the loaded draft content. An unchanged draft with no media changes closes
                // silently.
                sameContent = postInfo != null && postInfo.getContent().equals(("" + activityPublishPostDialogContent.getText()).replaceAll("\b", ""));
                if (sameContent && !modified) {
                    finish();
                } else {
                    showSaveDraftDialog();
                }
            } else {
                showSaveDraftDialog();
            }
        }

    }

    public void deleteTempFiles() {
        // Only files this screen created are deleted: a recorded video and its cover unless they
        // came from the picker, and recorded audio unless it was picked.
        if (!fromVideoPick) {
            FileOpener.deleteFile(getVideoPath());
            FileOpener.deleteFile(getVideoCoverPath());
        }
        if (!isAudioPicked) {
            FileOpener.deleteFile(getSoundPath());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap outside any view on the activity's own touch surface, while a view has focus,
        // closes the emoji and sound panels.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                if (activityPublishEmojiLayout.getVisibility() == View.VISIBLE) {
                    activityPublishEmojiLayout.setVisibility(View.GONE);
                }

                if (activityMainActivitySoundRelative.getVisibility() == View.VISIBLE) {
                    toggleSoundPanel();
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @OnClick({R.id.activity_publish_post_dialog_exit,
            R.id.activity_publish_post_dialog_draft,
            R.id.activity_publish_post_dialog_photo,
            R.id.activity_publish_post_dialog_video,
            R.id.activity_publish_post_dialog_music,
            R.id.activity_publish_post_dialog_btn,
            R.id.activity_publish_post_dialog_brow,
            R.id.activity_publish_post_dialog_call,
            R.id.activity_main_activity_sound_record,
            R.id.activity_main_activity_sound_end,
            R.id.publish_bg,
            R.id.activity_publish_post_dialog_multimedia_video_del,
            R.id.activity_publish_post_dialog_multimedia_sound_del,
            R.id.activity_publish_post_dialog_multimedia_video,
            R.id.activity_publish_post_dialog_content
    })
    public void onClick(View view) {
        // Clicks on the toolbar, panels and attachments; the Done button has its own
        // NoDoubleClickListener in onCreate.
        switch (view.getId()) {
            // Ending from the sound panel stops a running recording first; stopRecording stores
            // the clip on the attachment card before the screen closes.
            case R.id.activity_main_activity_sound_end:
                if (isRecording) {
                    startRecording();
                }
                finish();
                break;
            case R.id.activity_main_activity_sound_record:
                // The record button toggles: the first press starts recording and the next press,
                // allowed once recordTimer re-enables it, stops it.
                startRecording();
                break;
            case R.id.activity_publish_post_dialog_call:
                // Opens the contact chooser; the result arrives as PUBLISHPOSTACTIVITYARGS_ATFANS2
                // and inserts a mention at the cursor.
                Intent contactUserIntent = new Intent(this, ContactUserActivity.class);
                contactUserIntent.putExtra("model_type", 0);
                startActivityForResult(contactUserIntent, PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_ATFANS2);
                break;
            case R.id.activity_publish_post_dialog_brow:
                toggleEmojiPanel();
                break;
            case R.id.activity_publish_post_dialog_music:
                StatisticsUtil.onEventWithLabel("发帖", "“语音”按钮点击次数");
                // With the sound panel open, the button closes it unless recording. Otherwise
                // PublishStorage.cleanOldAudios() decides between opening the audio picker (true)
                // and showing the recording panel at once.
                if (activityMainActivitySoundRelative.getVisibility() == View.VISIBLE) {
                    if (!isRecording) {
                        toggleSoundPanel();
                    }
                } else {
                    if (PublishStorage.cleanOldAudios()) {
                        Intent ImagePickGridIntent = new Intent(this, AudioPickActivity.class);
                        startActivityForResult(ImagePickGridIntent, PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_AUDIOPICKER);
                    } else {
                        activityMainActivitySoundEnd.setVisibility(View.GONE);
                        if (isRecording) {
                            startRecording();
                        } else {
                            toggleSoundPanel();
                        }
                    }
                }
                break;
            case R.id.activity_publish_post_dialog_photo:
                StatisticsUtil.onEventWithLabel("发帖", "“拍照”按钮点击次数");
                Intent ImagePickGridIntent = new Intent(this, ImagePickGridActivity.class);
                // The picker may return only the remaining slots: with 4 photos attached,
                // max_count is 9 - 4 = 5.
                ImagePickGridIntent.putExtra("max_count", 9 - photoItems.size());
                ImagePickGridIntent.putExtra("origin_btn", false);
                ImagePickGridIntent.putExtra("selected_url_list", true);
                ImagePickGridIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                ImagePickGridIntent.putExtra("from", "2");
                startActivityForResult(ImagePickGridIntent, PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_IMAGECODE);
                break;
            case R.id.activity_publish_post_dialog_video:
                StatisticsUtil.onEventWithLabel("发帖", "“拍摄”按钮点击次数");
                // When PublishStorage.cleanOldVideos() returns true the video picker opens for a
                // result; otherwise the recorder is started without a result, so its video has to
                // come back another way, such as a PublishMediaEvent.
                if (PublishStorage.cleanOldVideos()) {
                    Intent videoPickGridIntent = new Intent(this, VideoPickActivity.class);
                    startActivityForResult(videoPickGridIntent, PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEOCODE);
                } else {
                    Intent intent = new Intent(this, VideoRecorderActivity.class);
                    intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEOPICKER);
                    startActivity(intent);
                }
                break;
            case R.id.activity_publish_post_dialog_btn:
                StatisticsUtil.onEventWithLabel("发帖", "“录屏”按钮点击次数");

                // Screen recording needs API 21; older devices only get a toast.
                if (Build.VERSION.SDK_INT < 21) {
                    showToast("Android 5.0以下不支持录屏");
                    return;
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activityPublishPostDialogEnd.getWindowToken(), 0);

                // The text, with backspaces turned into spaces, and both mention lists are posted
                // on the event bus for the screen-recording flow before this screen closes. The
                // keyboard is hidden first.
                YHApplication.getInstance().getEventBus().post(new ContentBundle(activityPublishPostDialogContent.getText().toString().replace("\b", " "), limitUserIds, (ArrayList<String>) limitUserNames));
                finish();
                break;
            // A tap on the background closes the emoji panel if open, or else the sound panel;
            // only one of the two is closed per tap.
            case R.id.publish_bg:
                if (activityPublishEmojiLayout.getVisibility() == View.VISIBLE) {
                    activityPublishEmojiLayout.setVisibility(View.GONE);
                } else {
                    if (activityMainActivitySoundRelative.getVisibility() == View.VISIBLE) {
                        toggleSoundPanel();
                    }
                }
                break;
            case R.id.activity_publish_post_dialog_exit:
                handleExit();
                StatisticsUtil.onEventWithLabel("发帖", "“X”按钮点击次数");
                break;
            // The draft icon only records a statistics event; saving a draft goes through the exit
            // dialog.
            case R.id.activity_publish_post_dialog_draft:
                StatisticsUtil.onEventWithLabel("发帖", "创建贴保存至草稿箱数");
                break;
            case R.id.activity_publish_post_dialog_content:
                if (activityPublishEmojiLayout.getVisibility() == View.VISIBLE) {
                    activityPublishEmojiLayout.setVisibility(View.GONE);
                    updateToolbarButtons();
                }
                break;
            case R.id.activity_publish_post_dialog_multimedia_video:
                // The video thumbnail is passed as the shared element named IMG_TRANSITION for the
                // player's enter transition.
                IntentNavigator.openVideoPlayer(this, getVideoPath(), getVideoCoverPath(), new Pair[]{new Pair<View, String>(view, "IMG_TRANSITION")});

                break;
            case R.id.activity_publish_post_dialog_multimedia_video_del:
                // Temporary files are deleted before removeVideo clears the paths, since
                // deleteTempFiles reads the current getVideoPath and getVideoCoverPath.
                deleteTempFiles();
                removeVideo();
                if (activityPublishEmojiLayout.getVisibility() == View.VISIBLE) {
                    activityPublishEmojiLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_publish_post_dialog_multimedia_sound_del:
                // The audio card's setupSeekBarListeners runs first, then temporary files are
                // deleted while soundPath still points at the file, and only then is the path
                // cleared.
                smallPostAudioCard.setupSeekBarListeners();
                deleteTempFiles();
                removeSound();
                if (activityPublishEmojiLayout.getVisibility() == View.VISIBLE) {
                    activityPublishEmojiLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String recorderByVideoPath) {
        // Any change to the video path, clearing included, counts as an edit for handleExit.
        modified = true;
        this.videoPath = recorderByVideoPath;
    }

    private void removeSound() {

        // For a draft, the server entry whose key equals the last path segment of soundPath is
        // dropped from postInfoForm's files; a local recording has no matching key, and the list
        // is unchanged.
        if (postInfo != null) {
            List<PostFileForm> list = postInfoForm.getFiles();
            for (PostFileForm model : list) {
                if (model.getKey().equals(getSoundPath().substring(getSoundPath().lastIndexOf("/") + 1, getSoundPath().length()))) {
                    list.remove(model);
                    break;
                }
            }
            postInfoForm.setFiles(list);
        }
        // Clearing the path re-enables Done only if other media remain, and re-enables the audio
        // button through updateToolbarButtons.
        setSoundPath("");
        updatePublishButton();
        activityPublishPostDialogMultimediaSoundFrameLayout.setVisibility(View.GONE);
        updateToolbarButtons();
    }

    private void removeVideo() {

        // Same key match as removeSound, applied to the video URL. Both the video and cover paths
        // are cleared, so submitPost will not attach either.
        if (postInfo != null) {
            List<PostFileForm> list = postInfoForm.getFiles();
            for (PostFileForm model : list) {
                if (model.getKey().equals(getVideoPath().substring(getVideoPath().lastIndexOf("/") + 1, getVideoPath().length()))) {
                    list.remove(model);
                    break;
                }
            }
            postInfoForm.setFiles(list);
        }
        setVideoPath("");
        setVideoCoverPath("");
        updatePublishButton();
        activityPublishPostDialogMultimediaVideoFrameLayout.setVisibility(View.GONE);
        updateToolbarButtons();
    }

    private void toggleSoundPanel() {
        // Hiding fades the panel out over 500 ms and restores the composing dialog and emoji
        // button at the end of the fade. Showing is immediate, hides the keyboard and disables
        // photo, video, screen-record and emoji while the panel is open.
        if (soundPanelShown) {
            AlphaAnimation animIn = new AlphaAnimation(1.0f, 0.0f);
            animIn.setDuration(500);
            AnimationSet animationSet = new AnimationSet(true);
            // setFillAfter(false) lets the panel return to full opacity after the fade, so it is
            // visible when shown again; it is hidden through setVisibility at the end of the fade
            // instead.
            animationSet.setFillAfter(false);
            animationSet.addAnimation(animIn);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activityMainActivitySoundRelative.setVisibility(View.GONE);
                    activityPublishPostDialog.setVisibility(View.VISIBLE);

                    activityPublishPostDialogBrow.setImageResource(R.drawable.publish_face_n3x);
                    activityPublishPostDialogBrow.setEnabled(true);
                    // The media buttons disabled when the panel opened are restored from the
                    // attachment state, not blindly re-enabled.
                    updateToolbarButtons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            activityMainActivitySoundRelative.startAnimation(animationSet);
            // The flag flips immediately, so calling toggleSoundPanel again during the 500 ms fade
            // takes the show branch.
            soundPanelShown = false;
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activityMainActivitySoundRelative.getWindowToken(), 0);
            activityMainActivitySoundRelative.setVisibility(View.VISIBLE);
            soundPanelShown = true;
            activityPublishPostDialogPhoto.setImageResource(R.drawable.publish_pic_d3x);
            activityPublishPostDialogPhoto.setEnabled(false);
            activityPublishPostDialogVideo.setImageResource(R.drawable.publish_video_d3x);
            activityPublishPostDialogVideo.setEnabled(false);
            activityPublishPostDialogBtn.setImageResource(R.drawable.publish_screenrec_d3x);
            activityPublishPostDialogBtn.setEnabled(false);
            activityPublishPostDialogBtnLuping.setEnabled(false);
            activityPublishPostDialogBrow.setImageResource(R.drawable.publish_face_d3x);
            activityPublishPostDialogBrow.setEnabled(false);
        }
    }

    public void startRecording() {
        // Without RECORD_AUDIO permission neither start nor stop happens, only a toast.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            showToast("无法获取录音权限，请在手机应用权限管理中打开");
        } else {
            if (!isRecording) {
                // A new recording replaces any picked audio, so the new file will be deleted by
                // deleteTempFiles on exit.
                isAudioPicked = false;
                // Each recording gets a random .mp3 name in the audio folder, so an earlier file
                // is never overwritten.
                setSoundPath(PublishStorage.ensureAudioDir() + UUID.randomUUID().toString() + ".mp3");

                mp3Recorder = new com.czt.mp3recorder.MP3Recorder(new File(getSoundPath()));

                int offset = DensityUtils.dipToPx(this, 1.0F);
                activitySoundWave.setOffset(offset);
                // Number of wave samples that fit across the screen, one per 1 dp step. Example: a
                // 1080 px wide screen, a 24 px margin and a 3 px step give (1080 - 48) / 3 = 344
                // samples.
                int size = (int) (DensityUtils.getScreenWidth(this) - 2.0F * getResources().getDimension(R.dimen.sound_wave_margin)) / offset;
                mp3Recorder.setDataList(activitySoundWave.getRecList(), size);

                // Errors from the recorder reach recordHandler on the main thread, where message
                // 22 triggers the permission dialog and cleanup.
                mp3Recorder.setErrorHandler(recordHandler);

                activityMainActivitySoundRecord.setBackgroundResource(R.drawable.audio_stop_3x);

                // If start throws, the button icon is restored and the empty file deleted, and the
                // method returns before any recording state is set, so isRecording stays false.
                try {
                    mp3Recorder.start();
                    activitySoundWave.startView();

                } catch (IOException e) {
                    e.printStackTrace();
                    activityMainActivitySoundRecord.setBackgroundResource(R.drawable.audio_start_3x);
                    FileOpener.deleteFile(getSoundPath());
                    setSoundPath("");
                    showToast("录音启动失败");
                    return;
                }

                activityMainActivitySoundEnd.setVisibility(View.GONE);
                // The record button stays disabled until recordTimer's second tick, which stops a
                // press from ending a recording too short to keep.
                activityMainActivitySoundRecord.setEnabled(false);
                timerHandler.postDelayed(recordTimer, 1000);
                isRecording = true;
                // The chronometer starts from zero at the same moment as recordTimer, so both
                // count the same recording.
                activityMainActivitySoundTime.setBase(SystemClock.elapsedRealtime());
                activityMainActivitySoundTime.start();


                activityMainActivitySoundTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {

                        // When the display reaches 02:00 the recording is stopped, which limits a
                        // clip to two minutes.
                        if (chronometer.getText().equals("02:00")) {
                            chronometer.setText("00:00");
                            stopRecording();
                        }

                    }
                });

                // A recording excludes video, so the video button is disabled while recording.
                activityPublishPostDialogVideo.setImageResource(R.drawable.publish_video_d3x);
                activityPublishPostDialogVideo.setEnabled(false);
            } else {
                stopRecording();
            }
        }
    }

    private void stopRecording() {
        // A clip is kept only if recording is active and more than one second was counted. For
        // example, 45 seconds shows as 45000 on the card, and anything shorter than two ticks is
        // deleted.
        if (mp3Recorder != null && mp3Recorder.isRecording() && recordSeconds > 1) {
            activityPublishPostDialogMultimediaVideoFrameLayout.setVisibility(View.GONE);
            activityPublishPostDialogMultimediaSoundFrameLayout.setVisibility(View.VISIBLE);
            activityPublishPostDialog.setVisibility(View.VISIBLE);
            // Keeping audio removes any attached video, because a post carries either audio or
            // video.
            removeVideo();

            smallPostAudioCard.setAudioUrl(getSoundPath());
            smallPostAudioCard.setShowTime(recordSeconds * 1000);

        } else {
            FileOpener.deleteFile(getSoundPath());
            setSoundPath("");
        }
        // The recording state is reset before the panel closes, so the isRecording checks in the
        // panel's close paths see the recording as finished.
        resetRecordingState();
        toggleSoundPanel();
    }

    private void resetRecordingState() {
        // Stops the recorder and wave view if active, restores the buttons, stops recordTimer and
        // clears the counters. Both the normal stop and the error handler use it.
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            activitySoundWave.stopView();
        }
        activityMainActivitySoundTime.setBase(SystemClock.elapsedRealtime());
        activityMainActivitySoundTime.stop();
        activityMainActivitySoundRecord.setBackgroundResource(R.drawable.audio_start_3x);
        activityMainActivitySoundRecord.setEnabled(true);
        activityMainActivitySoundEnd.setVisibility(View.VISIBLE);
        timerHandler.removeCallbacks(recordTimer);
        recordSeconds = 0;
        isRecording = false;
    }

    public void submitPost() {
        // An empty address, meaning no position has been received, blocks publishing and asks for
        // location permission.
        if (TextUtils.isEmpty(activityPublishPostDialogAddress.getText())) {
            DialogHelper.showPermissionDialog(this, "您现在没有定位的权限，是否立即开启定位权限？", false);
            return;
        }

        // The editor text is limited to 2000 characters; longer text is refused before anything is
        // built.
        if (activityPublishPostDialogContent.getText().length() > 2000) {
            showToast("不能超过2000个字");
            return;
        }

        showProgressDialog();
        postInfoForm.setPost_type(1);
        postInfoForm.setAnnounce(announceType);
        if (announceType == 0) {
            StatisticsUtil.onEventWithLabel("发帖", "创建贴保存至草稿箱数");
        } else {
            StatisticsUtil.onEventWithLabel("发帖", "创建贴发布至云圈数量");
        }
        // The summary is the first 30 characters after mention cleanup and sensitive-word
        // filtering, and also appears on the snapshot card.
        postInfoForm.setSummary(PatieUtils.filterSensitiveWords(sanitizeContent(PatieUtils.safeSubstring(activityPublishPostDialogContent.getText() + "", 0, 30))));
        postInfoForm.setContent(PatieUtils.filterSensitiveWords(sanitizeContent(activityPublishPostDialogContent.getText() + "")));
        List<PostAttachmentModel> attachments = new ArrayList<>();
        // The form takes the whole id list; an empty list sets nothing here.
        if (limitUserIds != null) {
            for (int i = 0; i < limitUserIds.size(); i++) {
                postInfoForm.setLimit_user(limitUserIds);
            }
        }
        if (photoItems.size() > 0) {
            for (int i = 0; i < photoItems.size(); i++) {
                PhotoItemModel model = photoItems.get(i);
                // Remote photos of a loaded draft are skipped, since their server file entries are
                // already in postInfoForm's files; only local images become upload attachments.
                if (model.getFullImageUri().indexOf("http") < 0) {
                    File fileTemp = new File(model.getFullImageUri());
                    PostAttachmentModel postAttachmentModel = new PostAttachmentModel();
                    postAttachmentModel.setFile_key(fileTemp.getAbsolutePath().replaceAll("file:", ""));
                    postAttachmentModel.setFile_name(fileTemp.getName());
                    postAttachmentModel.setFile_size(fileTemp.length());
                    postAttachmentModel.setFile_type("image/*");
                    postAttachmentModel.setHeight(model.getHeight());
                    postAttachmentModel.setWidth(model.getWidth());
                    // Only index 0 can set the cover, and only if that photo is local.
                    if (i == 0) {
                        coverPath = fileTemp.getAbsolutePath().replaceAll("file:", "");
                    }
                    fileType = "image";
                    attachments.add(postAttachmentModel);
                }
            }
            postInfoForm.setAttachments(attachments);
        }

        // Audio wins over video; the two are mutually exclusive in the toolbar anyway. Remote
        // paths from a draft are not re-uploaded.
        if (!getSoundPath().equals("") && !getSoundPath().contains("http")) {
            PostAttachmentModel postAttachmentModel = new PostAttachmentModel();
            File fileTemp = new File(getSoundPath());
            postAttachmentModel.setFile_key(fileTemp.getAbsolutePath());
            postAttachmentModel.setFile_name(fileTemp.getName());
            postAttachmentModel.setFile_size(fileTemp.length());
            postAttachmentModel.setFile_type("application/*");

            // The audio attachment's duration is read from the file, as for picked audio.
            postAttachmentModel.setDuration(MediaPlayerWrapper.getFileDuration(this, getSoundPath()));
            fileType = "audio";
            attachments.add(postAttachmentModel);
            postInfoForm.setAttachments(attachments);
        } else if (!getVideoPath().equals("") && !getVideoPath().contains("http")) {
            PostAttachmentModel postAttachmentModel = new PostAttachmentModel();
            File fileTemp = new File(getVideoPath());
            postAttachmentModel.setFile_key(fileTemp.getAbsolutePath());
            postAttachmentModel.setFile_name(fileTemp.getName());
            postAttachmentModel.setFile_size(fileTemp.length());
            postAttachmentModel.setFile_type("video/*");
            // A video is sent together with its cover image as a second attachment, and that cover
            // becomes coverPath.
            PostAttachmentModel postAttachmentModelImage = new PostAttachmentModel();
            File fileTemp2Covor = new File(getVideoCoverPath());
            postAttachmentModelImage.setFile_key(fileTemp2Covor.getAbsolutePath());
            postAttachmentModelImage.setFile_name(fileTemp2Covor.getName());
            postAttachmentModelImage.setFile_size(fileTemp2Covor.length());
            postAttachmentModelImage.setFile_type("image/*");
            coverPath = fileTemp2Covor.getAbsolutePath();
            fileType = "video";

            attachments.add(postAttachmentModel);
            attachments.add(postAttachmentModelImage);
            postInfoForm.setAttachments(attachments);
        }
        // A remote cover already in the image cache is swapped for its cache file here, so the
        // branch below only triggers for covers not cached yet.
        resolveCoverPath();
        // a remote cover is loaded into the image cache first, then publishing is retried
        if (!TextUtils.isEmpty(coverPath) && coverPath.startsWith("http")) {
            // submitPost runs again once the cover image has loaded. That second pass rebuilds the
            // attachments from scratch and calls resolveCoverPath again; the cover is used as a
            // local file only if FrescoImageLoader.isCached then reports it.
            showProgressDialog();
            FrescoImageLoader.loadBitmap(coverPath, this, 0, 0, new FrescoImageLoader.ImageLoadListener() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // Both outcomes are posted to publishHandler, which was created with the
                    // activity, so dialog changes and the retry run on the main thread.
                    publishHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            submitPost();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    publishHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            showToast(R.string.common_network_unreachable);
                        }
                    });
                }
            });
        } else {
            // The snapshot card is sized and given its background now; the capture itself happens
            // in publishHandler after the delay.
            applySnapshotLayout();
            // The selected position comes from the inherited location data; latitude and longitude
            // are sent as strings.
            postInfoForm.setLocation_lat(baiduPositionData.getSelectLatitude() + "");
            postInfoForm.setLocation_lng(baiduPositionData.getSelectLongitude() + "");
            postInfoForm.setLocation_address(baiduPositionData.getSelectAddress());
            PublishJob publishJob = new PublishJob(postInfoForm);
            publishJob.setCovorPath(coverPath);
            publishJob.setFileType(fileType);
            // A non-zero postId marks the job as an edit of that draft instead of a new post.
            if (postId != 0) {
                publishJob.setIsEdit(true, postId);
            }
            StatisticsUtil.onEventWithLabel("发帖", "发布的帖中的图片全部数量" + photoItems.size());
            // The message carries the job. The 300 ms delay lets the layout changes made by
            // applySnapshotLayout be applied before the card is drawn into a bitmap.
            Message msg = new Message();
            msg.what = 110;
            msg.obj = publishJob;
            publishHandler.sendMessageDelayed(msg, 300);
        }
    }

    public String getSoundPath() {
        return soundPath;
    }

    /**
     * Any change, clearing included, marks the screen as modified for handleExit.
     */
    public void setSoundPath(String RecorderBySoundPath) {
        modified = true;
        this.soundPath = RecorderBySoundPath;
    }

    /**
     * Done is enabled as soon as any photo, audio or video is attached; text alone is not enough.
     */
    public void updatePublishButton() {
        if (getSoundPath().equals("") && getVideoPath().equals("") && photoItems.size() == 0) {
            activityPublishPostDialogEnd.setTextColor(getResources().getColor(R.color.search_hint));
            activityPublishPostDialogEnd.setEnabled(false);
        } else {
            activityPublishPostDialogEnd.setTextColor(getResources().getColor(R.color.app_main_color));
            activityPublishPostDialogEnd.setEnabled(true);
        }
    }

    /**
     * Showing emoji disables every media and screen-record button. Hiding re-enables them all and
     * then lets updateToolbarButtons apply the attachment rules again.
     */
    public void toggleEmojiPanel() {
        if (activityPublishEmojiLayout.getVisibility() == View.VISIBLE) {
            activityPublishEmojiLayout.setVisibility(View.GONE);
            activityPublishPostDialogMusic.setImageResource(R.drawable.publish_audio_n3x);
            activityPublishPostDialogMusic.setEnabled(true);
            activityPublishPostDialogPhoto.setImageResource(R.drawable.publish_pic_n3x);
            activityPublishPostDialogPhoto.setEnabled(true);
            activityPublishPostDialogVideo.setImageResource(R.drawable.publish_video_n3x);
            activityPublishPostDialogVideo.setEnabled(true);
            activityPublishPostDialogBtn.setImageResource(R.drawable.publish_screenrec_n3x);
            activityPublishPostDialogBtn.setEnabled(true);
            activityPublishPostDialogBtnLuping.setEnabled(true);
            updateToolbarButtons();
        } else {
            activityPublishEmojiLayout.setVisibility(View.VISIBLE);
            activityPublishEmojiLayout.show();
            activityPublishPostDialogMusic.setImageResource(R.drawable.publish_audio_d3x);
            activityPublishPostDialogMusic.setEnabled(false);
            activityPublishPostDialogPhoto.setImageResource(R.drawable.publish_pic_d3x);
            activityPublishPostDialogPhoto.setEnabled(false);
            activityPublishPostDialogVideo.setImageResource(R.drawable.publish_video_d3x);
            activityPublishPostDialogVideo.setEnabled(false);
            activityPublishPostDialogBtn.setImageResource(R.drawable.publish_screenrec_d3x);
            activityPublishPostDialogBtn.setEnabled(false);
            activityPublishPostDialogBtnLuping.setEnabled(false);
        }

    }

    @Override
    public void onPositionReceived(BaiduPositionData mBaiduPositionData) {
        String address = baiduPositionData.getSelectAddress();
        activityPublishPostDialogAddress.setText(address);
    }

    /**
     * Derives the toolbar from the attachments. With nothing attached every media button is on and
     * Done is off. A video disables all media buttons. With photos or audio, video and
     * screen-record stay off, photo is off at nine photos, and audio is off once a clip exists.
     */
    public void updateToolbarButtons() {
        if (photoItems.size() == 0 && getSoundPath().equals("") && getVideoPath().equals("")) {
            activityPublishPostDialogMusic.setImageResource(R.drawable.publish_audio_n3x);
            activityPublishPostDialogMusic.setEnabled(true);
            activityPublishPostDialogPhoto.setImageResource(R.drawable.publish_pic_n3x);
            activityPublishPostDialogPhoto.setEnabled(true);
            activityPublishPostDialogBtn.setImageResource(R.drawable.publish_screenrec_n3x);
            activityPublishPostDialogBtn.setEnabled(true);
            activityPublishPostDialogBtnLuping.setEnabled(true);
            activityPublishPostDialogVideo.setImageResource(R.drawable.publish_video_n3x);
            activityPublishPostDialogVideo.setEnabled(true);
            activityPublishPostDialogEnd.setTextColor(getResources().getColor(R.color.search_hint));
            activityPublishPostDialogEnd.setEnabled(false);

        } else {
            activityPublishPostDialogEnd.setTextColor(getResources().getColor(R.color.app_main_color));
            activityPublishPostDialogEnd.setEnabled(true);
            if (!getVideoPath().equals("")) {
                activityPublishPostDialogMusic.setImageResource(R.drawable.publish_audio_d3x);
                activityPublishPostDialogMusic.setEnabled(false);
                activityPublishPostDialogPhoto.setImageResource(R.drawable.publish_pic_d3x);
                activityPublishPostDialogPhoto.setEnabled(false);
                activityPublishPostDialogBtn.setImageResource(R.drawable.publish_screenrec_d3x);
                activityPublishPostDialogBtn.setEnabled(false);
                activityPublishPostDialogBtnLuping.setEnabled(false);
                activityPublishPostDialogVideo.setImageResource(R.drawable.publish_video_d3x);
                activityPublishPostDialogVideo.setEnabled(false);

            } else {
                // Nine photos is the cap matching the picker's 9 - photoItems.size() limit; below
                // it another photo may be added.
                if (photoItems.size() == 9) {
                    activityPublishPostDialogPhoto.setImageResource(R.drawable.publish_pic_d3x);
                    activityPublishPostDialogPhoto.setEnabled(false);
                    activityPublishPostDialogVideo.setImageResource(R.drawable.publish_video_d3x);
                    activityPublishPostDialogVideo.setEnabled(false);
                    activityPublishPostDialogBtn.setImageResource(R.drawable.publish_screenrec_d3x);
                    activityPublishPostDialogBtn.setEnabled(false);
                    activityPublishPostDialogBtnLuping.setEnabled(false);
                } else {
                    activityPublishPostDialogPhoto.setImageResource(R.drawable.publish_pic_n3x);
                    activityPublishPostDialogPhoto.setEnabled(true);
                    activityPublishPostDialogVideo.setImageResource(R.drawable.publish_video_d3x);
                    activityPublishPostDialogVideo.setEnabled(false);
                    activityPublishPostDialogBtn.setImageResource(R.drawable.publish_screenrec_d3x);
                    activityPublishPostDialogBtn.setEnabled(false);
                    activityPublishPostDialogBtnLuping.setEnabled(false);
                }

                // Audio and photos may be combined, but a second audio clip may not.
                if (!getSoundPath().equals("")) {
                    activityPublishPostDialogMusic.setImageResource(R.drawable.publish_audio_d3x);
                    activityPublishPostDialogMusic.setEnabled(false);
                    activityPublishPostDialogVideo.setImageResource(R.drawable.publish_video_d3x);
                    activityPublishPostDialogVideo.setEnabled(false);
                    activityPublishPostDialogBtn.setImageResource(R.drawable.publish_screenrec_d3x);
                    activityPublishPostDialogBtn.setEnabled(false);
                    activityPublishPostDialogBtnLuping.setEnabled(false);
                } else {
                    activityPublishPostDialogMusic.setImageResource(R.drawable.publish_audio_n3x);
                    activityPublishPostDialogMusic.setEnabled(true);
                }
            }
        }
    }


    /**
     * Event carrying a captured image or video. An empty videoPath means the image is a photo;
     * otherwise imagePath is the video's cover.
     */
    public static class PublishMediaEvent extends BaseEvent {

        String imagePath = "";
        String videoPath = "";
        String from = "";

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }

    /**
     * Appends picker results as photos, using the medium-size URI as thumbnail and keeping the
     * width and height, which submitPost later copies into the attachments.
     */
    public void loadImagesFromIntent(Intent data) {
        modified = true;
        // The picker returns a serializable list under image_picker_uris; the IMAGECODE result
        // branch wraps this call in a try/catch.
        ArrayList<ImageFileModel> selectImagePaths = (ArrayList<ImageFileModel>) data.getSerializableExtra("image_picker_uris");
        List<PhotoItemModel> photoItemModelList = new ArrayList<>();
        for (int i = 0; i < selectImagePaths.size(); i++) {
            ImageFileModel fileModel = selectImagePaths.get(i);
            String fullImageUri = fileModel.getFileUri();
            String thumbnailUri = fileModel.getMediumUri();
            PhotoItemModel photoItemModel = new PhotoItemModel(thumbnailUri, fullImageUri);
            photoItemModel.setWidth(fileModel.getWidth());
            photoItemModel.setHeight(fileModel.getHeight());
            photoItemModelList.add(photoItemModel);
        }
        photoItems.addAll(photoItemModelList);
        if (photoItems.size() == 9) {
            activityPublishPostDialogPhoto.setImageResource(R.drawable.publish_pic_d3x);
            activityPublishPostDialogPhoto.setEnabled(false);
        }
        updatePublishButton();
        updateToolbarButtons();
        noteImageGrid.setData(photoItems);
        noteImageGrid.refreshImageGrid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code. The photo result falls into the ATFANS case when not
        // RESULT_OK, where only resultCode 1 does anything.
        switch (requestCode) {
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEO:
                // A recorded video replaces any audio, and fromVideoPick is cleared so its files
                // are deleted on exit.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("videoPath"))) {
                    String pathVideo = data.getStringExtra("videoPath");
                    String imageVideo = data.getStringExtra("imagePath");
                    setVideoPath(pathVideo);
                    setVideoCoverPath(imageVideo);
                    activityPublishPostDialogMultimediaVideoFrameLayout.setVisibility(View.VISIBLE);
                    int size = DensityUtils.dipToPx(PublishPostActivity.this, 100.0F);
                    FrescoImageLoader.displayImageResized(activityPublishPostDialogMultimediaVideo, imageVideo, R.drawable.empty_image, true, new Point(size, size));
                    removeSound();
                    fromVideoPick = false;
                }
                break;
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_IMAGECODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        loadImagesFromIntent(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // any other result code falls through to the next case
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_ATFANS:
                // Contact pickers answer with resultCode 1 and the user's id and name.
                if (resultCode == 1) {
                    String user_id = data.getLongExtra("user_id", 0L) + "";
                    String user_name = "@" + data.getStringExtra("user_name");
                    // The check counts the new "@name" plus the current text. Example: with 1995
                    // characters typed, "@anna" (5 characters) reaches 2000 and is refused.
                    if ((user_name + activityPublishPostDialogContent.getText()).length() >= 2000) {
                        showToast("不能超过2000个字");
                    } else {
                        // Before the mention is inserted, the single character just before the
                        // cursor is deleted.
                        activityPublishPostDialogContent.getText().delete(activityPublishPostDialogContent.getSelectionEnd() - 1, activityPublishPostDialogContent.getSelectionEnd());
                        mentionHelper.insertMention(user_id, user_name);
                    }
                }
                break;
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEOCODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A picker result without a video path starts the recorder under the same
                    // request code, so a recorded video comes back through this case and is marked
                    // as not picked.
                    if (TextUtils.isEmpty(data.getStringExtra("videoPath"))) {
                        Intent intent = new Intent(this, VideoRecorderActivity.class);
                        intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEOCODE);
                        startActivityForResult(intent, PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEOCODE);
                        fromVideoPick = false;
                    } else {
                        String pathVideo = data.getStringExtra("videoPath");
                        String imageVideo = data.getStringExtra("imagePath");
                        setVideoPath(pathVideo);
                        setVideoCoverPath(imageVideo);
                        activityPublishPostDialogMultimediaVideoFrameLayout.setVisibility(View.VISIBLE);
                        int size = DensityUtils.dipToPx(PublishPostActivity.this, 100.0F);
                        FrescoImageLoader.displayImageResized(activityPublishPostDialogMultimediaVideo, imageVideo, R.drawable.empty_image, true, new Point(size, size));
                        removeSound();
                        fromVideoPick = true;
                    }
                }
                break;
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_ATFANS2:
                // Same as ATFANS, but the mention is inserted without deleting a character first.
                if (resultCode == 1) {
                    String user_id = data.getLongExtra("user_id", 0L) + "";
                    String user_name = "@" + data.getStringExtra("user_name");
                    if ((user_name + activityPublishPostDialogContent.getText()).length() >= 2000) {
                        showToast("不能超过2000个字");
                    } else {
                        mentionHelper.insertMention(user_id, user_name);
                    }
                }
                break;
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_AUDIOPICKER:
                if (resultCode == Activity.RESULT_OK) {
                    // A picked file is attached and marked as picked. An empty result removes any
                    // audio and falls back to the recording panel, which the next record press
                    // uses.
                    if (!TextUtils.isEmpty(data.getStringExtra("audioPath"))) {
                        activityPublishPostDialogMultimediaSoundFrameLayout.setVisibility(View.VISIBLE);
                        setSoundPath(data.getStringExtra("audioPath"));
                        smallPostAudioCard.setAudioUrl(data.getStringExtra("audioPath"));
                        smallPostAudioCard.setShowTime(MediaPlayerWrapper.getFileDuration(this, getSoundPath()));
                        updatePublishButton();
                        updateToolbarButtons();
                        isAudioPicked = true;
                    } else {
                        isAudioPicked = false;
                        removeSound();
                        activityMainActivitySoundEnd.setVisibility(View.GONE);
                        if (isRecording) {
                            startRecording();
                        } else {
                            toggleSoundPanel();
                        }
                    }
                }
                break;
        }
    }


    /**
     * Backspace characters become spaces, but only when at least one mention name is held.
     * Repeating the replace for each name gives the same text as one pass.
     */
    private String sanitizeContent(String content) {
        if (!limitUserNames.isEmpty()) {
            for (int i = 0; i < limitUserNames.size(); i++) {
                content = content.replace("\b", " ");
            }
        }
        return content;
    }

    public void onEventMainThread(PublishData event) {
        // Type 1 is success and closes the screen; every other type leaves the screen open with a
        // network error toast so the user can retry.
        if (event.getPublishType() == 1) {
            dismissProgressDialog();
            if (announceType == 0) {
                showToast(getResources().getString(R.string.savepublish_success));
                // The posted PostPublishEvent carries 0 and a label of save or publish, following
                // announceType.
                YHApplication.getInstance().getEventBus().post(new PostPublishEvent(0L, "save"));
            } else {
                showToast(getResources().getString(R.string.publish_success));
                YHApplication.getInstance().getEventBus().post(new PostPublishEvent(0L, "publish"));
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
            finish();
        } else if (event.getPublishType() == 2) {
            dismissProgressDialog();
            showToast(R.string.common_network_unreachable);
        } else {
            dismissProgressDialog();
            showToast(R.string.common_network_unreachable);
        }
    }

    /**
     * An image event appends one photo; a video event attaches the video and cover and removes any
     * audio. fromVideoPick is left unchanged here.
     */
    public void onEventMainThread(PublishMediaEvent event) {
        if (event.getVideoPath().equals("")) {
            modified = true;
            List<PhotoItemModel> photoItemModelList = new ArrayList<>();
            String fullImageUri = event.getImagePath();
            String thumbnailUri = event.getImagePath();
            PhotoItemModel photoItemModel = new PhotoItemModel(thumbnailUri, fullImageUri);
            photoItemModelList.add(photoItemModel);
            photoItems.addAll(photoItemModelList);
            if (photoItems.size() == 9) {
                activityPublishPostDialogPhoto.setImageResource(R.drawable.publish_pic_d3x);
                activityPublishPostDialogPhoto.setEnabled(false);
            }
            updatePublishButton();
            updateToolbarButtons();
            noteImageGrid.setData(photoItems);
            noteImageGrid.refreshImageGrid();
        } else {
            String pathVideo = event.getVideoPath();
            String imageVideo = event.getImagePath();
            setVideoPath(pathVideo);
            setVideoCoverPath(imageVideo);
            activityPublishPostDialogMultimediaVideoFrameLayout.setVisibility(View.VISIBLE);
            int size = DensityUtils.dipToPx(PublishPostActivity.this, 100.0F);
            FrescoImageLoader.displayImageResized(activityPublishPostDialogMultimediaVideo, imageVideo, R.drawable.empty_image, true, new Point(size, size));
            removeSound();
        }
    }

    /**
     * Only a remote URL already in the image cache is replaced, by the absolute path of its cache
     * file, so BitmapFactory.decodeFile in applySnapshotLayout can read it. An uncached URL is
     * left as it is.
     */
    private void resolveCoverPath() {
        if (!TextUtils.isEmpty(coverPath) && coverPath.startsWith("http") && FrescoImageLoader.isCached(Uri.parse(coverPath))) {
            coverPath = FrescoImageLoader.getCachedFile(Uri.parse(coverPath)).getAbsolutePath();
        }
    }

    /**
     * Called once in onCreate. Gender 2 shows the female icon and any other value the male icon;
     * the date is the time the screen opened.
     */
    private void bindSnapshotUser() {
        layout_snapshoot_media_zhuanfa.setVisibility(View.GONE);
        UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
        String avatar = userInfoModel.getProfile_photo();
        FrescoImageLoader.displayRoundImage(layoutSnapshootMediaUserImg, avatar, R.drawable.head_default_70, 5, false, new Point(70, 70));
        if (userInfoModel.getGender() == 2) {
            layoutSnapshootMediaUserGender.setImageResource(R.drawable.icon_female_26_3x);
        } else {
            layoutSnapshootMediaUserGender.setImageResource(R.drawable.icon_male_26_3x);
        }
        layoutSnapshootMediaUserName.setText(userInfoModel.getNick_name());
        layoutSnapshootMediaDate.setText(PatieUtils.formatDate(System.currentTimeMillis()));
    }

    /**
     * Renders the snapshot card into a JPEG. The summary area is hidden when the summary is blank,
     * and the bitmap's size is stored with the path.
     */
    private SnapShootBitmapModel createSnapshotModel() {
        if (PatieUtils.isBlank(postInfoForm.getSummary())) {
            layoutSnapshootMediaSummaryArea.setVisibility(View.GONE);
        } else {
            layoutSnapshootMediaSummary.setText(postInfoForm.getSummary());
        }
        SnapShootBitmapModel model = new SnapShootBitmapModel();
        layoutSnapshootMediaSound.setDrawingCacheEnabled(true);
        // The card must already be laid out; it is drawn from the view's drawing cache, which is
        // destroyed and disabled again after saving.
        Bitmap bim = Bitmap.createBitmap(layoutSnapshootMediaSound.getDrawingCache());
        model.setHeight(bim.getHeight());
        model.setWidth(bim.getWidth());

        // The file name is fixed, so each publish overwrites the previous snapshot in the default
        // storage folder.
        String bimpath = StoragePaths2.getDefaultSubPath() + "snapshoottototo.jpg";
        BitmapUtil.saveBitmapToFile(bim, bimpath);
        layoutSnapshootMediaSound.destroyDrawingCache();

        layoutSnapshootMediaSound.setDrawingCacheEnabled(false);
        model.setPath(bimpath);
        return model;
    }

    /**
     * Prepares the snapshot card from fileType and coverPath: images hide the type icon, video and
     * audio show a play or audio icon, and the card size depends on the media.
     */
    private void applySnapshotLayout() {
        // 做尺寸适配
        if (fileType.equals("image")) {
            layoutSnapshootMediaType.setVisibility(View.GONE);
        } else if (fileType.equals("video")) {
            layoutSnapshootMediaType.setImageResource(R.drawable.square_play_normal_send_post);
        } else if (fileType.equals("audio")) {
            layoutSnapshootMediaType.setImageResource(R.drawable.square_audio_normal_send_post);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutSnapshootMediaSound.getLayoutParams();
            // The audio card gets a fixed 416 x 222 pixel size, because layout params are in
            // pixels.
            lp.height = 222;
            lp.width = 416;
            layoutSnapshootMediaSound.setLayoutParams(lp);
        }

        if (!PatieUtils.isBlank(coverPath)) {

            // decodeFile needs a local path; a remote coverPath that resolveCoverPath could not
            // map gives null and leaves the background unset.
            Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                if (width != 0 && height != 0) {
                    // A portrait cover resizes the card to 312 x 416 pixels. Example: a 720 x 1280
                    // cover has height > width and gets that size; a landscape cover keeps the
                    // current size.
                    if (height > width) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutSnapshootMediaSound.getLayoutParams();
                        lp.height = 416;
                        lp.width = 312;
                        layoutSnapshootMediaSound.setLayoutParams(lp);
                    }
                }

                // The decoded full-size cover becomes the card background that createSnapshotModel
                // captures.
                layoutSnapshootMediaBackground.setImageBitmap(bitmap);
            }


        }

    }

}
