/*
 * Runs one conversation screen, one-to-one when chatType is 0 and group when it is 1, and turns
 * everything the user composes into message events posted on the application event bus. Composed
 * items are text, emoticons, big-face stickers, voice, camera or gallery images, locations, files,
 * contact cards and favorites. onCreate binds views and input listeners, onStart calls
 * loadChatData once, and onResume rebuilds the sticker tab bar. loadChatData registers on the bus,
 * builds the ChatListView and queues unsent messages for resend. The onEventMainThread overloads
 * apply sync results, status changes, upload progress, @ selections, resends and load-more toggles
 * to that list. chatType picks the one-to-one or group event class for every send, and every send
 * addresses chatJid plus "@im.example".
 */
package com.bravevel.patie.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.BaseEvent;
import com.bravevel.base.event.FileUploadEvent;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.AudioMessageEvent;
import com.bravevel.base.event.chat.CardMessageEvent;
import com.bravevel.base.event.chat.DocumentMessageEvent;
import com.bravevel.base.event.chat.FaceMessageEvent;
import com.bravevel.base.event.chat.FileMessageEvent;
import com.bravevel.base.event.chat.ForwardPostMessageEvent;
import com.bravevel.base.event.chat.ImageMessageEvent;
import com.bravevel.base.event.chat.LocationMessageEvent;
import com.bravevel.base.event.chat.MCardMessageEvent;
import com.bravevel.base.event.chat.MultiCardMessageEvent;
import com.bravevel.base.event.chat.NoteMessageEvent;
import com.bravevel.base.event.chat.NoteShareMessageEvent;
import com.bravevel.base.event.chat.PhotoMessageEvent;
import com.bravevel.base.event.chat.PlainTextMessageEvent;
import com.bravevel.base.event.chat.PositionMessageEvent;
import com.bravevel.base.event.chat.PostMessageEvent;
import com.bravevel.base.event.chat.ShareCardMessageEvent;
import com.bravevel.base.event.chat.StickerMessageEvent;
import com.bravevel.base.event.chat.TextMessageEvent;
import com.bravevel.base.event.chat.VoiceMessageEvent;
import com.bravevel.base.event.chat.WorkItemMessageEvent;
import com.bravevel.base.event.chat.WorkMessageEvent;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.BitmapUtil;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.base.util.FileOpener;
import com.bravevel.base.util.NetworkUtils;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.BigFaceItemAdapter;
import com.bravevel.patie.adapter.EmotionGridAdapter;
import com.bravevel.patie.adapter.ViewListPagerAdapter;
import com.bravevel.patie.imagepicker.ImagePickGridActivity;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.job.group.GGetResultJob;
import com.bravevel.patie.job.notify.SyncResultJob;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.receiver.ScreenObserver;
import com.bravevel.patie.speex.recorder.SpeexPlayer;
import com.bravevel.patie.speex.recorder.SpeexRecorder;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.BigFaceItem;
import com.bravevel.patie.sqlite.dto.BigFaceLib;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.ChatSession;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.logic.BigFaceItemDao;
import com.bravevel.patie.sqlite.logic.BigFaceLibDao;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.AppState;
import com.bravevel.patie.utils.MessageSender;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.ProximitySensorHelper;
import com.bravevel.patie.utils.SmileUtils;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.view.ChatListView;
import com.bravevel.patie.widget.ExpandGridView;
import com.bravevel.patie.widget.GuideDialog;
import com.bravevel.xmpp.msg.body.YHMsgAudio;
import com.bravevel.xmpp.msg.body.YHMsgAudioBody;
import com.bravevel.xmpp.msg.body.YHMsgCard;
import com.bravevel.xmpp.msg.body.YHMsgCardBody;
import com.bravevel.xmpp.msg.body.YHMsgFace;
import com.bravevel.xmpp.msg.body.YHMsgFaceBody;
import com.bravevel.xmpp.msg.body.YHMsgFile;
import com.bravevel.xmpp.msg.body.YHMsgFileBody;
import com.bravevel.xmpp.msg.body.YHMsgImage;
import com.bravevel.xmpp.msg.body.YHMsgImageBody;
import com.bravevel.xmpp.msg.body.YHMsgImageSize;
import com.bravevel.xmpp.msg.body.YHMsgLocation;
import com.bravevel.xmpp.msg.body.YHMsgLocationBody;
import com.bravevel.xmpp.msg.body.YHMsgMCard;
import com.bravevel.xmpp.msg.body.YHMsgNote;
import com.bravevel.xmpp.msg.body.YHMsgPost;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.msg.body.YHMsgWork;
import com.bravevel.xmpp.util.JID;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import jp.wasabeef.fresco.processors.BlurPostprocessor;
import lib.lhh.fiv.library.FrescoImageView;
import net.velbelix.android.views.CustomDialog;

/**
 * onClick below dispatches by view id for the send, picture, camera, location, emoticon, favorite,
 * file and card buttons; the emoticon toggles are registered in initSystemServices.
 */
public class SingleChatActivity extends BaseActivity implements View.OnClickListener {

	private ListView messageListView;
	private EditText messageInput;
	private View moreView;
	private View sendButton;
	private ImageView emoticonsNormal;
	private ImageView emoticonsChecked;
	private LinearLayout faceContainer;
	private LinearLayout buttonContainer;
	private ProgressBar loadMoreProgress;
	private ImageView backBtn;
	private Button moreButton;
	private TextView titleText;
	private TextView memberCountText;
	private ImageButton infoButton;
	private View pressToSpeakButton;
	private View keyboardModeButton;
	private View voiceModeButton;
	private RelativeLayout inputLayout;
	private View recordingContainer;
	private ImageView micImage;
	private ImageView micShowImage;
	private TextView recordingHint;
	private ViewPager facePager;
	private ViewPager morePager;
	private ImageButton bigFaceButton;
	private FrescoImageView backgroundAvatarView;
	private LinearLayout faceTabBar;
	private ImageView backgroundAvatar;
	private String chatJid = null;
	private LinearLayout seekBarContainer = null;
	/**
	 * Returns the seek-bar container found in bindViews; it is null until onCreate has run
	 * bindViews.
	 */
	public LinearLayout getSeekBarContainer() {
		return seekBarContainer;
	}

	private TextView unreadText = null;
	private InputMethodManager inputMethodManager;
	private List<String> emotionNames;
	private List<BigFaceItem> bigFaceItems;
	/**
	 * Nine volume frames whose first two entries share one drawable; volumeHandler and
	 * volumeUpdater index this array directly, so a volume level must fall in 0..8.
	 */
	private int[] micFrames;
	private Context appContext;
	private ClipboardManager clipboardManager;
	private boolean speakPressed;
	/**
	 * 0 routes sends to one-to-one events and opens SingleChatInfoActivity, 1 routes to group
	 * events and enables the @ picker; rinvite and dcontact UI events can change it while the
	 * screen is open.
	 */
	private int chatType;
	/**
	 * Replaced with a new SpeexRecorder on every press of the talk button, so it is null until the
	 * first press.
	 */
	private SpeexRecorder recorder = null;
	/**
	 * Path of the current .spx recording; it is set to "" whenever a recording is cancelled so
	 * that a later send from recordHandler gets an empty path.
	 */
	private String recordPath = "";
	private ChatSessionLogic sessionLogic = null;
	private ContactsLogic contactLogic;
	protected ScreenObserver screenReceiver;
	private ImageButton pushToTalkButtonHolder;
	private TextView pushToTalkText = null;

	// 删除@标记时要截断到的位置
	private int pendingAtIndex = -1;
	// 输入框中存在的@的userId列表
	private List<String> atUserIds = new ArrayList<String>();
	/**
	 * Parallel to atUserIds: entry i of each list describes the same mention, and sendTextMessage
	 * pairs them by index.
	 */
	private List<String> atNames = new ArrayList<String>();

	/**
	 * Fallback width; loadChatData overwrites it with the real screen width.
	 */
	private int screenWidth = 720;

	private PowerManager.WakeLock wakeLock;

	/**
	 * The talk-button label saved on press and restored on release, so a "talk to someone" label
	 * set by VoiceAtEvent survives a recording.
	 */
	private String pressToSpeakHint = "按住说话";

	/**
	 * Read from the "isFinish" extra; onBackPressed finishes the activity when true and calls
	 * toHome(false) otherwise.
	 */
	public boolean finishOnBack = false;

	/**
	 * When the intent carries this message, loadChatData opens the list positioned at it instead
	 * of at the newest messages.
	 */
	private ChatMsg locationMessage = null;

	/**
	 * Taken from the "unreadCount" extra; it drives the unread badge and the jump position in the
	 * badge's click handler.
	 */
	private int unreadCount = 0; // 未读消息数

	/**
	 * True while the finger is on or below the talk button and false after dragging above it (y
	 * below 0), which means release will cancel.
	 */
	private boolean sendOnRelease = true;

	/**
	 * Text seen on the previous onTextChanged call, so the watcher can tell an insertion from a
	 * deletion by comparing lengths.
	 */
	private String lastInputText = "";

	/**
	 * Target file for the camera capture, kept so onActivityResult for request 18 can find the
	 * photo.
	 */
	private File cameraFile;

	float touchY = 0.0F;

	@SuppressLint("HandlerLeak")
	private Handler volumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (sendOnRelease) {
				micImage.setImageResource(micFrames[msg.what]);
			}
		}
	};

	/**
	 * Passed to the recorder as a callback that reads getMicVolume itself and shows the matching
	 * frame.
	 */
	private Runnable volumeUpdater = new Runnable() {
		@Override
		public void run() {
			micImage.setImageResource(micFrames[recorder.getMicVolume()]);
		}
	};

	/**
	 * Rebuilds the five emoticon pages and their dots exactly as bindViews does, so tapping this
	 * tab restores the emoticon grid after a sticker library replaced the pager contents.
	 */
	View.OnClickListener faceButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup_face);
			group.removeAllViews();
			List<View> views = new ArrayList<View>();
			View gv1 = createEmotionPage(1);
			View gv2 = createEmotionPage(2);
			View gv3 = createEmotionPage(3);
			View gv4 = createEmotionPage(4);
			View gv5 = createEmotionPage(5);
			views.add(gv1);
			views.add(gv2);
			views.add(gv3);
			views.add(gv4);
			views.add(gv5);
			// A fresh array sized to the page count, because EmotionPageChangeListener indexes it
			// with the selected page.
			emotionIndicators = new ImageView[views.size()];
			for (int i = 0; i < views.size(); i++) {
				LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				margin.setMargins(10, 0, 0, 0);
				ImageView imageViewFace = new ImageView(SingleChatActivity.this);
				ViewGroup.LayoutParams paramTemp = new ViewGroup.LayoutParams(15, 15);
				imageViewFace.setLayoutParams(paramTemp);
				emotionIndicators[i] = imageViewFace;

				if (i == 0) {
					emotionIndicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					emotionIndicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				group.addView(emotionIndicators[i], margin);
			}
			facePager.setAdapter(new ViewListPagerAdapter(views));
			facePager.setOnPageChangeListener(new EmotionPageChangeListener());
		}
	};

	/**
	 * Fills the shared face pager with one sticker library; the clicked tab's tag holds the
	 * library id set in onResume.
	 */
	View.OnClickListener bigFaceButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View btn) {
			// 更新聊天界面的大表情表格
			String facelibId = btn.getTag().toString();
			BigFaceItemDao bigFaceItemLogic = new BigFaceItemDao(getHelper());
			List<BigFaceItem> itemList = bigFaceItemLogic.findByFaceLibId(facelibId);
			int totalCount = itemList.size();
			// Eight stickers per page; for example 10 items give 10/8+1 = 2 pages, the second
			// holding items 8 and 9, and an empty library still gets one page.
			int pageCount = (totalCount / 8) + 1; // 总页码数
			// createBigFacePage slices this field, so it must be assigned before the pages are
			// built.
			bigFaceItems = copyBigFaceItems(itemList);
			ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup_face);
			group.removeAllViews();
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < pageCount; i++) {
				View gv1 = createBigFacePage(i, facelibId);
				views.add(gv1);
			}
			bigFaceIndicators = new ImageView[views.size()];
			for (int i = 0; i < views.size(); i++) {
				LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				margin.setMargins(10, 0, 0, 0);
				ImageView imageViewBigFace = new ImageView(SingleChatActivity.this);
				// Sticker page dots are 20x20 px, larger than the 15x15 emoticon dots.
				ViewGroup.LayoutParams paramTemp = new ViewGroup.LayoutParams(20, 20);
				imageViewBigFace.setLayoutParams(paramTemp);
				bigFaceIndicators[i] = imageViewBigFace;

				if (i == 0) {
					bigFaceIndicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					bigFaceIndicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				group.addView(bigFaceIndicators[i], margin);
			}
			facePager.setAdapter(new ViewListPagerAdapter(views));
			facePager.setOnPageChangeListener(new BigFacePageChangeListener());

		}
	};

	/**
	 * The three dot arrays are indexed by the selected page in their page-change listeners, so
	 * each must have one entry per page of its pager.
	 */
	private ImageView[] emotionIndicators;
	private ImageView[] bigFaceIndicators;
	private ImageView[] moreIndicators;

	/**
	 * The single page of the "more" pager; hideMoreMenuItems looks up its entries, so it must be
	 * inflated before that call.
	 */
	private View morePageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_chat);
		appContext = getApplicationContext();
		finishOnBack = getIntent().getBooleanExtra("isFinish", false);
		bindViews();
		initSystemServices();
		initListeners();
		contactLogic = new ContactsLogic(getHelper());

		screenReceiver = new ScreenObserver(this);
		// Registers for screen on/off changes so that a recording in progress is cancelled when
		// the screen goes dark.
		screenReceiver.start(new ScreenObserver.ScreenListener() {
			@Override
			public void onUserPresent() {
			}

			@Override
			public void onScreenStateChanged(boolean isScreenOn) {
				if (!isScreenOn) {// 当屏幕熄灭的时候，关闭录音
					// Resets the same UI state as releasing the talk button, then deletes the file
					// and clears recordPath so nothing from this recording is sent.
					if (recorder != null && recorder.isRecording()) {
						speakPressed = false;
						chatList.getAdapter().setSpeakBtnTouched(speakPressed);
						pushToTalkText.setText(pressToSpeakHint);
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
						micShowImage.setImageResource(R.drawable.mic_show);
						recordingContainer.setVisibility(View.INVISIBLE);
						recorder.setRecording(false);
						sendOnRelease = true;
						FileOpener.deleteFile(recordPath);
						recordPath = "";
					}
				}
			}
		});
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (!initialized)
			loadChatData();
		initialized = true;
	}


	/**
	 * Finds every view, builds the emoticon pager and the "more" pager, and attaches the talk,
	 * focus, click and text listeners to the input bar.
	 */
	private void bindViews() {
		backgroundAvatar = (ImageView) findViewById(R.id.imageView_back_group_ground_avator);
		backgroundAvatarView = (FrescoImageView) findViewById(R.id.imageView_back_ground_avator);
		backBtn = (ImageView) findViewById(R.id.imageView_back);
		memberCountText = (TextView) findViewById(R.id.activity_single_chat_txt_member_count);
		messageListView = (ListView) findViewById(R.id.activity_single_chat_list);
		infoButton = (ImageButton) findViewById(R.id.activity_single_chat_btn_info);
		titleText = (TextView) findViewById(R.id.activity_single_chat_txt_title);
		seekBarContainer = (LinearLayout) findViewById(R.id.spx_play_seekbar);
		recordingContainer = findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		micShowImage = (ImageView) findViewById(R.id.mic_show_image);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		messageInput = (EditText) findViewById(R.id.et_sendmessage);

		keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard);
		inputLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
		voiceModeButton = findViewById(R.id.btn_set_mode_voice);
		sendButton = findViewById(R.id.btn_send);
		pressToSpeakButton = findViewById(R.id.btn_press_to_speak);

		facePager = (ViewPager) findViewById(R.id.vPager);
		morePager = (ViewPager) findViewById(R.id.vPagerTemp);

		faceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		buttonContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		emoticonsNormal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		emoticonsChecked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		loadMoreProgress = (ProgressBar) findViewById(R.id.pb_load_more);
		moreButton = (Button) findViewById(R.id.btn_more);
		unreadText = (TextView) findViewById(R.id.activity_single_chat_text_unread);
		bigFaceButton = (ImageButton) findViewById(R.id.activity_single_chat_btn_add_big_face);

		// The panel opens with the plain emoticon icon showing; onClick swaps the two icons
		// whenever the face panel opens or closes.
		emoticonsNormal.setVisibility(View.VISIBLE);
		emoticonsChecked.setVisibility(View.INVISIBLE);
		moreView = findViewById(R.id.more);
		messageInput.setBackgroundResource(R.drawable.input_bar_bg_normal);
		pushToTalkButtonHolder = (ImageButton) findViewById(R.id.imageButton_face);
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup_face);
		ViewGroup groupMore = (ViewGroup) findViewById(R.id.viewGroup_more);
		faceTabBar = (LinearLayout) findViewById(R.id.viewGroup_face_bar_containt);
		pushToTalkText = (TextView) findViewById(R.id.activity_single_chat_txt_pushtotalk);

		micFrames = new int[] { R.drawable.record_animate_01, R.drawable.record_animate_01, R.drawable.record_animate_02, R.drawable.record_animate_03, R.drawable.record_animate_04,
				R.drawable.record_animate_05, R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08 };

		// Produces "e1".."eN" where N is the size of SmileUtils' emotion map; each name is later
		// read reflectively as a field of SmileUtils.
		emotionNames = buildEmotionNames(SmileUtils.getEmotionMap().size());
		List<View> views = new ArrayList<View>();
		// Five pages of up to twenty emoticons each, numbered from 1, plus a delete cell added by
		// createEmotionPage.
		View gv1 = createEmotionPage(1);
		View gv2 = createEmotionPage(2);
		View gv3 = createEmotionPage(3);
		View gv4 = createEmotionPage(4);
		View gv5 = createEmotionPage(5);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		views.add(gv5);
		emotionIndicators = new ImageView[views.size()];

		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			margin.setMargins(10, 0, 0, 0);
			ImageView imageViewFace = new ImageView(this);
			ViewGroup.LayoutParams paramTemp = new ViewGroup.LayoutParams(15, 15);
			imageViewFace.setLayoutParams(paramTemp);
			emotionIndicators[i] = imageViewFace;

			if (i == 0) {
				emotionIndicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				emotionIndicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(emotionIndicators[i], margin);
		}
		facePager.setAdapter(new ViewListPagerAdapter(views));
		facePager.setOnPageChangeListener(new EmotionPageChangeListener());
		pushToTalkButtonHolder.setOnClickListener(faceButtonListener);

		// views2 holds only morePageView, so the loop below that creates dots runs only when there
		// is more than one page; with the single page no dots are added.
		moreIndicators = new ImageView[views.size()];
		List<View> views2 = new ArrayList<View>();
		morePageView = View.inflate(this, R.layout.more_page1_view, null);

		chatJid = getIntent().getStringExtra("fromJid");
		// For the chat id "10000" the info button and six entries of the more panel are hidden
		// before the page is handed to the pager.
		if ("10000".equals(chatJid.toUpperCase())) {
			hideMoreMenuItems(); 
		}
		views2.add(morePageView);
		if (views2.size() > 1) {
			for (int i = 0; i < views2.size(); i++) {
				LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				margin.setMargins(10, 0, 0, 0);
				ImageView imageViewMore = new ImageView(this);
				ViewGroup.LayoutParams paramTemp = new ViewGroup.LayoutParams(15, 15);
				imageViewMore.setLayoutParams(paramTemp);
				moreIndicators[i] = imageViewMore;

				if (i == 0) {
					moreIndicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					moreIndicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				groupMore.addView(moreIndicators[i], margin);
			}
		}
		morePager.setAdapter(new ViewListPagerAdapter(views2));
		morePager.setOnPageChangeListener(new MorePageChangeListener());

		// The window is set to keep the keyboard hidden in initSystemServices, so this focus does
		// not pop the keyboard on open.
		messageInput.requestFocus();

		pressToSpeakButton.setOnTouchListener(new PressToSpeakTouchListener());

		messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					messageInput.setBackgroundResource(R.drawable.input_bar_bg_active);
				} else {
					messageInput.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}

			}
		});

		messageInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messageInput.setBackgroundResource(R.drawable.input_bar_bg_active);
				moreView.setVisibility(View.GONE);
				emoticonsNormal.setVisibility(View.VISIBLE);
				emoticonsChecked.setVisibility(View.INVISIBLE);
				faceContainer.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.GONE);
			}
		});

		// 监听文字框
		messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					moreButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				}
				// The first test is redundant with the second, so this branch runs only for
				// chatType 1.
				if (chatType != 0 && 1 == chatType) {
					String setMsg = s.toString();
					// A pending index means beforeTextChanged saw a "\b" marker being deleted; the
					// text is cut at the last '@' so the whole mention goes. Example: "hi @Tom\b"
					// with the marker deleted gives index 3 and leaves "hi ".
					if (pendingAtIndex != -1) {

						if (pendingAtIndex == 0) {
							setMsg = "";
						} else {
							setMsg = setMsg.substring(0, pendingAtIndex);
						}
						// Reset before setText because setText calls this watcher again, and a
						// still-pending index would truncate a second time.
						pendingAtIndex = -1;
						messageInput.setText(setMsg);
						messageInput.setSelection(setMsg.length());
					}
					// 新输入的字符是@时打开群成员选择
					if (setMsg.indexOf("@") != -1 && s.toString().length() > lastInputText.length()
							&& messageInput.getSelectionEnd() > 0
							&& setMsg.charAt(messageInput.getSelectionEnd() - 1) == '@') {
						// onActivityResult calls setAutoCollapseSoftInput(true) at its start,
						// undoing this false for the picker's return.
						setAutoCollapseSoftInput(false);
						Intent groupIntent = new Intent();
						groupIntent.putExtra("groupId", chatJid);
						groupIntent.setClass(SingleChatActivity.this, GroupAtContactListActivity.class);
						startActivityForResult(groupIntent, 10111);
					}
				}
				// Stored last so the next call compares against the text as it stands now.
				lastInputText = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// count of 1 means one character is about to be replaced. substring(start) equals
				// "\b" only when that character is the final one and is the marker, so only
				// deleting a mention's trailing marker arms pendingAtIndex.
				if (count == 1) {
					String sb = s.toString().substring(start);
					if ("\b".equals(sb)) {
						pendingAtIndex = s.toString().lastIndexOf("@");
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Without network it only shows a toast; otherwise it closes the face panel and opens the
		// sticker library list.
		bigFaceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(me)) {
					showToast("网络有点懒，请切换页面或重试");
				} else {
					hideFacePanel();
					Intent intent = new Intent();
					intent.setClass(me, BigFaceListActivity.class);
					startActivity(intent);
				}
			}
		}); 
	}

	/**
	 * Registers the emoticon toggles and fetches the clipboard, input-method and power services
	 * used elsewhere in the activity.
	 */
	private void initSystemServices() {
		emoticonsNormal.setOnClickListener(this);
		emoticonsChecked.setOnClickListener(this);
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard closed when the window opens even though messageInput requests focus
		// in bindViews.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
	}

	private void initListeners() {
		// The back arrow shares onBackPressed, so it is likewise ignored while the talk button is
		// held.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored while the talk button is held; otherwise opens the one-to-one or group
				// info screen by chatType with request 3231, whose cancelled result refreshes the
				// background and header.
				if (!speakPressed) {
					Intent intent = new Intent();
					if (chatType == 0) {
						intent.setClass(SingleChatActivity.this, SingleChatInfoActivity.class);
					} else if (1 == chatType) {
						intent.setClass(SingleChatActivity.this, GroupChatInfoActivity.class);
					}
					intent.putExtra("chatId", chatJid);
					startActivityForResult(intent, 3231);
				}
			}
		});
		unreadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Jumps to the first unread message: with 40 loaded messages and 20 unread the
				// list scrolls to position 20.
				int scrollCount = chatList.getCollection().size() - unreadCount;
				chatList.getRealListView().setSelection(scrollCount);
				Animation animation = AnimationUtils.loadAnimation(me, R.anim.slide_out_to_right);
				unreadText.setAnimation(animation);
				unreadText.startAnimation(animation);
				unreadText.setVisibility(View.GONE);
			}
		});
		// Kept so onDestroy can unregister it.
		mediaCleaner = new ProximitySensorHelper(this);
	}

	private ChatListView chatList;

	private ProximitySensorHelper mediaCleaner;

	private boolean initialized = false;

	/**
	 * Re-reads the intent extras, builds the ChatListView, sets the badge, clears the session's
	 * unread count, applies the background and title, and finally queues unsent messages for
	 * resending.
	 */
	private void loadChatData() {
		screenWidth = DensityUtils.getScreenWidth(me);
		// Registration starts event delivery to the onEventMainThread overloads; onDestroy
		// unregisters it.
		YHApplication.getInstance().getEventBus().register(this);
		chatJid = getIntent().getStringExtra("fromJid");
		locationMessage = (ChatMsg) getIntent().getSerializableExtra("locationMessage");
		unreadCount = getIntent().getIntExtra("unreadCount", 0);
		chatJid = JID.getName(chatJid);
		chatType = getIntent().getIntExtra("chatType", 0);
		if (chatType == 0 && !"10001".equals(chatJid) && "10000".equals(chatJid)) {
		}

		if (1 == chatType) {
		}

		// Created here rather than in onCreate, so any code touching chatList before onStart runs
		// would find it null.
		chatList = new ChatListView(me, messageListView, chatJid,
				"SingleChatActivity", chatType);
		// A target message wins; otherwise 15 or more unread messages use initCountData with that
		// count and fewer use the default load.
		if (locationMessage != null) {
			chatList.initPositionData(locationMessage);
		} else {
			if (unreadCount >= 15) {
				chatList.initCountData(unreadCount);
			} else {
				chatList.initData();
			}
		}
		
		chatList.setUnReadCount(unreadCount);

		// The badge appears only from 15 unread messages: 42 shows "42", 120 shows "99+", and 14
		// hides it.
		if (unreadCount >= 15) {
			String count = String.valueOf(unreadCount);
			if (unreadCount > 99) {
				count = "99+";
			}
			unreadText.setText(getString(R.string.chat_detail_new_msg_count, count));
			unreadText.setVisibility(View.VISIBLE);
		} else {
			unreadText.setVisibility(View.GONE);
		}

		// Clears the stored unread count for this chat; onBackPressed repeats this on leaving.
		markSessionRead();
		refreshBackground();
		// Chat "10000" gets a fixed title and no info button; one-to-one chats show the person's
		// nick and a blurred avatar; group chats show the group name and member count.
		if ("10000".equals(chatJid.toUpperCase())) {
			PersonDao personLogic = new PersonDao(getHelper());
			personLogic.findByJid(chatJid);
			titleText.setText("小啪");
			infoButton.setVisibility(View.GONE);
		} else if (chatType == 0) {
			PersonDao personLogic = new PersonDao(getHelper());
			// 获取联系人好友的信息
			Person person = personLogic.findByJid(chatJid);
			if (person != null) {
				titleText.setText(person.getNick_name());
				FrescoImageLoader.displayImageProcessedResized(backgroundAvatarView, person.getProfilephoto(), R.drawable.bg_hui_3x, false, new Point(300, 300), new BlurPostprocessor(this, 70));
			}
			backgroundAvatar.setVisibility(View.GONE);
			backgroundAvatarView.setVisibility(View.VISIBLE);
		} else {
			GroupsDao groupLogic = new GroupsDao(getHelper());
			GroupMemberDao groupMemberLogic = new GroupMemberDao(getHelper());
			Groups groups = groupLogic.findGroupByGroupId(chatJid);
			if (groups != null) {
				List<GroupMember> li = groupMemberLogic.findGroupMembers(chatJid, Prefs.getUser(me).getUser_id());
				// When the current user is not among the group's members the count shows "(0)" and
				// the info button is hidden.
				if (li == null || li.size() == 0) {
					titleText.setText(groups.getName());
					memberCountText.setText("(0)");
					infoButton.setVisibility(View.INVISIBLE);
				} else {
					titleText.setText(groups.getName());
					memberCountText.setText("(" + groupMemberLogic.countGroupMembers(chatJid) + ")");
					infoButton.setVisibility(View.VISIBLE);
				}
			} else {
				titleText.setText("群聊");
			}

			// A cached group avatar file, if present, becomes a blurred full-screen background.
			String path = StoragePaths2.getDefaultSubPath() + JID.getName(chatJid) + "_avator";
			if (new File(path).exists()) {

				int widthPx = DensityUtils.getScreenWidth(this); 
				int heightPx = DensityUtils.getScreenHeight(this); 
				
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) backgroundAvatarView.getLayoutParams();
				// The view is doubled in size and shifted by half the screen each way to keep the
				// blur centred; on a 720x1280 screen it becomes 1440x2560 at margins -360 and
				// -640.
				layoutParams.leftMargin = -widthPx / 2;
				layoutParams.topMargin = -heightPx / 2;
				PatieUtils.setViewSize(backgroundAvatarView, widthPx * 2, heightPx * 2);

				FrescoImageLoader.displayImageProcessed(backgroundAvatarView, path, R.drawable.bg_hui_3x, true, new BlurPostprocessor(this, 25));
			}			
			GuideDialog.show2(this,getSupportFragmentManager(),"PA_XIN_HEAD");
		}
		// Unsent messages of this chat are read and re-posted in the background.
		new LoadMessagesTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Publishes the open chat id to the application; onDestroy sets it back to null.
		YHApplication.getInstance().setChatId(chatJid);

		// Keeps child 0 of the tab bar and removes the sticker library tabs added by a previous
		// onResume, so the tabs are not duplicated.
		while (faceTabBar.getChildCount() > 1)
			faceTabBar.removeViewAt(1);

		LinearLayout.LayoutParams faceTablp = new LinearLayout.LayoutParams(DensityUtils.dipToPx(appContext, 35.0F),
				DensityUtils.dipToPx(appContext, 35.0F));
		faceTablp.setMargins(2, 0, 0, 0);
		pushToTalkButtonHolder.setLayoutParams(faceTablp);

		LinearLayout.LayoutParams faceAddlp = new LinearLayout.LayoutParams(DensityUtils.dipToPx(appContext, 35.0F),
				DensityUtils.dipToPx(appContext, 35.0F));
		bigFaceButton.setLayoutParams(faceAddlp);
		// 通过激活状态获取到要显示的所有表情包
		BigFaceLibDao bigFaceLibLogic = new BigFaceLibDao(getHelper());
		// One 35dp tab per activated sticker library, each with a 30dp centred icon loaded from
		// the library URL.
		List<BigFaceLib> listBigfaceTemp = bigFaceLibLogic.findActivated();
		for (int i = 0; i < listBigfaceTemp.size(); i++) {
			BigFaceLib lib = listBigfaceTemp.get(i);
			RelativeLayout imgLayout = new RelativeLayout(appContext);
			imgLayout.setBackgroundColor(getResources().getColor(R.color.tranc_black));
			LinearLayout.LayoutParams lpLin = new LinearLayout.LayoutParams(DensityUtils.dipToPx(appContext, 35.0F),DensityUtils.dipToPx(appContext, 35.0F));
			lpLin.setMargins(2, 0, 0, 0);
			imgLayout.setLayoutParams(lpLin);

			ImageView bigFaceImageView = new ImageView(appContext);
			ImageLoader.getInstance().displayImage(lib.getFacelib_url(), bigFaceImageView);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(this, 30.0F),
					DensityUtils.dipToPx(this, 30.0F));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);

			bigFaceImageView.setLayoutParams(lp);
			imgLayout.addView(bigFaceImageView);
			faceTabBar.addView(imgLayout);
			// bigFaceButtonListener reads this tag as the library id.
			bigFaceImageView.setTag(lib.getFacelib_id());
			bigFaceImageView.setOnClickListener(bigFaceButtonListener);
		}
		// Clicking the first tab resets the face pager to that tab's content each time the
		// activity resumes.
		faceTabBar.getChildAt(0).callOnClick();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Stops any voice message playback before the activity leaves the foreground.
		chatList.getAdapter().stopCurrentAudioPlay();
		super.onPause();
	}

	private void markSessionRead() {
		// The session store is created lazily on first use and reused afterwards.
		if (sessionLogic == null) {
			sessionLogic = new ChatSessionLogic(getHelper());
		}
		sessionLogic.clearUnreadCount(chatJid);
	}

	@Override
	public void onBackPressed() {
		if (!speakPressed) {
			collapseSoftInputMethod();
			if (moreView.isShown()) {
				hideFacePanel();
			} else {
				markSessionRead();
				if (finishOnBack) {
					finish();
				} else {
					toHome(false);
				}
			}
		}
	}

	/**
	 * After a successful sync, new messages are pulled into the list and a group header is
	 * recomputed, hiding the info button when the user is no longer a member.
	 */
	public void onEventMainThread(SyncResultJob.SyncResultEvent ev) {
		if (ev.getType() == ReceiveEvent.EventType.success) {
			chatList.getNewData(false);
			if (chatType == 1) {
				GroupsDao groupLogic = new GroupsDao(getHelper());
				GroupMemberDao groupMemberLogic = new GroupMemberDao(getHelper());
				Groups groups = groupLogic.findGroupByGroupId(chatJid);
				if (groups != null) {
					List<GroupMember> li = groupMemberLogic.findGroupMembers(chatJid, Prefs.getUser(me).getUser_id());
					if (li == null || li.size() == 0) {
						titleText.setText(groups.getName());
						memberCountText.setText("(0)");
						infoButton.setVisibility(View.INVISIBLE);
					} else {
						titleText.setText(groups.getName());
						memberCountText.setText("(" + groupMemberLogic.countGroupMembers(chatJid) + ")");
						infoButton.setVisibility(View.VISIBLE);
					}
				} else {
					titleText.setText("群聊");
				}
			}
		}
	}

	/**
	 * Same refresh as for SyncResultEvent, except the info button is always shown when the group
	 * exists.
	 */
	public void onEventMainThread(GGetResultJob.GetResultEvent ev) {
		if (ev.getType() == ReceiveEvent.EventType.success) {
			chatList.getNewData(false);
			if (chatType == 1) {
				GroupsDao groupLogic = new GroupsDao(getHelper());
				GroupMemberDao groupMemberLogic = new GroupMemberDao(getHelper());
				Groups groups = groupLogic.findGroupByGroupId(chatJid);
				if (groups != null) {
					titleText.setText(groups.getName());
					memberCountText.setText("(" + groupMemberLogic.countGroupMembers(chatJid) + ")");
					infoButton.setVisibility(View.VISIBLE);
				} else {
					titleText.setText("群聊");
				}
			}
		}
	}

	/**
	 * Maps UI update types onto the list: queue reloads new data, result_ok sets status 1, readed
	 * 3 and notconnected 2, retract sets message type 4 and messagechanged replaces the message.
	 */
	public void onEventMainThread(UIUpdateEvent ev) {
		if (ev.getType() == UIUpdateEvent.EventType.queue) {
			chatList.getNewData(true);
		} else if (ev.getType() == UIUpdateEvent.EventType.result_ok) {
			chatList.updateMessageStatus(ev.getMessageId(), 1);
		} else if (ev.getType() == UIUpdateEvent.EventType.readed) {
			chatList.updateMessageStatus(ev.getMessageId(), 3);
		} else if (ev.getType() == UIUpdateEvent.EventType.retract) {
			chatList.updateMessageType(ev.getMessageId(), 4);
			String self = Prefs.getUser(me).getUser_id();
			// The retract hint toast is shown once: only while the first-retract flag is set, only
			// for the user's own message, and the flag is then cleared.
			if (Prefs.isFirstRetract(me)) {
				if (chatList.isMySendedMsg(ev.getMessageId(), self)) {
				me.showToast("你可以撤回3分钟内发送的消息");
				Prefs.saveFirstRetract(me, false);
				}
			}
		} else if (ev.getType() == UIUpdateEvent.EventType.messagechanged) {
			chatList.updateMessage(ev.getMessageId(), ev.getMessage());
		} else if (ev.getType() == UIUpdateEvent.EventType.notconnected) {
			chatList.updateMessageStatus(ev.getMessageId(), 2);
		} else if (ev.getType() == UIUpdateEvent.EventType.rinvite) {
			// For rinvite and dcontact the event's message id carries a chat id, so only events
			// for this chat are applied.
			if (ev.getMessageId().equals(chatJid)) {
				ChatSessionLogic rinviteSessionLogic = new ChatSessionLogic(getHelper());
				ChatSession session = rinviteSessionLogic.getByChatId(chatJid);
				// rinvite adopts the stored session type unless it is 50; dcontact goes back to
				// the intent's chatType unless a session exists with type 50.
				if (session != null && session.getType() != 50) {
					chatType = session.getType();
				}
				chatList.getNewData(true);
			}
		} else if (ev.getType() == UIUpdateEvent.EventType.dcontact) {
			if (ev.getMessageId().equals(chatJid)) {
				ChatSessionLogic rinviteSessionLogic = new ChatSessionLogic(getHelper());
				ChatSession session = rinviteSessionLogic.getByChatId(chatJid);
				if (session == null || session.getType() != 50) {
					chatType = getIntent().getIntExtra("chatType", 0);
				}
				chatList.getNewData(true);
			}
		}
	}

	public void onEventMainThread(FileUploadEvent ev) {
		if (ev.getType() == FileUploadEvent.EventType.progress) {
			// The percent arrives as a fraction, so 0.42 is passed on as 42.0.
			chatList.updateProgress(ev.getMessageId(), ev.getPercent() * 100d);
		}
	}

	/**
	 * Posted when a member is picked for an @ mention; its fields are read directly by the
	 * matching onEventMainThread.
	 */
	public static class AtSelectEvent extends BaseEvent {
		private String name;
		private String userId;

		public AtSelectEvent(String name, String id) {
			this.name = name;
			this.userId = id;
		}
	}

	/**
	 * Carries the member a voice message is addressed to; the handler stores its JID.getName form
	 * in atUserId.
	 */
	public static class VoiceAtEvent extends BaseEvent {
		private String userId;

		public VoiceAtEvent(String voiceAtUserId) {
			userId = voiceAtUserId;
		}

		public String getUserId() {
			return userId;
		}
	}

	public void onEventMainThread(AtSelectEvent e) {
		String name = e.name;
		String id = JID.getName(e.userId);
		atNames.add(name);
		atUserIds.add(id);
		name = "@" + name + "\b";
		this.messageInput.append(name);
		hideFacePanel();
		// Clears any voice @ target and switches to keyboard mode as setModeKeyboard does, but
		// without its speakPressed check.
		this.atUserId = null;
		this.pushToTalkText.setText("按住说话");
		inputLayout.setVisibility(View.VISIBLE);
		moreView.setVisibility(View.GONE);
		keyboardModeButton.setVisibility(View.GONE);
		voiceModeButton.setVisibility(View.VISIBLE);
		messageInput.requestFocus();
		pressToSpeakButton.setVisibility(View.GONE);
		if (TextUtils.isEmpty(messageInput.getText())) {
			moreButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		}
		showKeyboardDelayed();
	}

	private String atUserId = null;

	public void onEventMainThread(VoiceAtEvent e) {
		atUserId = JID.getName(e.getUserId());
		GroupMemberDao groupMemberLogic = new GroupMemberDao(getHelper());
		// The label uses the member's remark name in this group and is ellipsized in the middle so
		// long names fit on one line.
		String userName = groupMemberLogic.getRemarkName(chatJid, atUserId);
		this.pushToTalkText.setSingleLine();
		this.pushToTalkText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		this.pushToTalkText.setText("按住对" + userName + "说话");
		setModeVoice(voiceModeButton);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YHApplication.getInstance().setChatId(null);
		YHApplication.getInstance().getEventBus().unregister(this);
		mediaCleaner.unregister();
	}

	/**
	 * Example: 3 gives ["e1", "e2", "e3"]; 0 gives an empty list.
	 */
	public List<String> buildEmotionNames(int currentWebpCount) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= currentWebpCount; x++) {
			String filename = "e" + x;
			reslist.add(filename);

		}
		return reslist;
	}

	
	/**
	 * A new list holding the same item objects, so later changes to the source list do not affect
	 * the pages.
	 */
	public List<BigFaceItem> copyBigFaceItems(List<BigFaceItem> listItems) {
		List<BigFaceItem> reBigFacelistTemp = new ArrayList<BigFaceItem>();
		for (int x = 0; x < listItems.size(); x++) {
			reBigFacelistTemp.add(listItems.get(x));
		}

		return reBigFacelistTemp;
	}
	
	
	/**
	 * Builds one sticker page from the slice [index*8, index*8+8) of bigFaceItems, clamped to its
	 * size; with 10 items page 1 holds indices 8 and 9.
	 */
	private View createBigFacePage(int gridViewIndex, final String bigFaceId) {
		View view = View.inflate(this, R.layout.expression_bigface_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<BigFaceItem> list = new ArrayList<BigFaceItem>();
		int startInd = (gridViewIndex + 1 - 1) * 8;
		int endIndex = (startInd + 8);
		if (endIndex > this.bigFaceItems.size()) {
			endIndex = this.bigFaceItems.size();
		}
		list.addAll(this.bigFaceItems.subList(startInd, endIndex));
		final BigFaceItemAdapter expressionAdapter = new BigFaceItemAdapter(this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!"10000".equals(Prefs.getUser(appContext).getUser_id())) {
				}
				// Records an analytics label made of the library description and the sticker
				// description joined by '_', then sends the sticker.
				BigFaceItem faceItem = expressionAdapter.getItem(position);
				BigFaceLibDao bigFaceLibLogic = new BigFaceLibDao(getHelper());
				BigFaceLib lib = bigFaceLibLogic.findByFaceLibId(bigFaceId);
				StatisticsUtil.onEventWithLabel("啪信聊天动画表情", lib.getFacelib_desc() + "_" + faceItem.getFace_desc());
				sendFaceMessage(faceItem);
			}
		});

		return view;
	}

	/**
	 * Builds one emoticon page from a 1-based index: page 2 holds names 20..39, and a
	 * "delete_expression" cell is appended as the last item.
	 */
	private View createEmotionPage(int gridViewIndex) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		int startInd = (gridViewIndex - 1) * 20;
		int endInd = ((startInd + 20) > emotionNames.size()) ? emotionNames.size() : (startInd + 20);
		list.addAll(this.emotionNames.subList(startInd, endInd));
		list.add("delete_expression");
		final EmotionGridAdapter expressionAdapter = new EmotionGridAdapter(this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);

				try {
					// While keyboardModeButton is visible (voice mode) taps on the grid do
					// nothing.
					if (keyboardModeButton.getVisibility() == View.VISIBLE) {
					} else {
						if (filename != "delete_expression") {
							// 不是删除键，显示表情
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							Class<?> clz = Class.forName("com.bravevel.patie.utils.SmileUtils");
			                // The name such as "e5" must match a public static String field on
			                // SmileUtils; a missing field throws and is swallowed by the catch
			                // below.
			                String emoticonText = (String) clz.getField(filename).get(null);
			                StatisticsUtil.onEventWithLabel("啪信聊天普通表情", emoticonText);
			                {
			                    String oldContext = messageInput.getText().toString();
			                    // Inserts at the cursor: with "hello" and the cursor at 2, the
			                    // result is "he" + emoticon + "llo" and the cursor lands after the
			                    // emoticon.
			                    int cursorPosition = messageInput.getSelectionEnd();
			                    String cursorEnd = oldContext.substring(0, cursorPosition);
			                    messageInput.setText(cursorEnd + emoticonText + oldContext.substring(cursorPosition));
			                    messageInput.setSelection((cursorEnd+emoticonText).length());
			                }
						} else {
							if (!TextUtils.isEmpty(messageInput.getText())) {
								int selectionStart = messageInput.getSelectionStart();// 获取光标的位置
								if (selectionStart > 0) {
									String body = messageInput.getText().toString();
									String tempStr = body.substring(0, selectionStart);
									// Deleting removes a whole emoticon code when the text from
									// the last '[' to the cursor is a known SmileUtils key;
									// otherwise it removes one character. Example: "ab[xy]" with
									// "[xy]" a key and the cursor at 6 deletes indices 2..6.
									int i = tempStr.lastIndexOf("[");// 获取最后一个“[”位置
									if (i != -1) {
										CharSequence cs = tempStr.substring(i, selectionStart);
										if (SmileUtils.containsKey(cs.toString()))
											messageInput.getEditableText().delete(i, selectionStart);
										else
											messageInput.getEditableText().delete(selectionStart - 1, selectionStart);
									} else {
										messageInput.getEditableText().delete(selectionStart - 1, selectionStart);

									}
								}
							}
						}
					}
				} catch (Exception e) {
				}

			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_send) {
			// The send button is visible only for non-empty text, per the text watcher.
			String s = messageInput.getText().toString();
			sendTextMessage(s);
		} else if (id == R.id.btn_take_picture) {
			StatisticsUtil.onEventWithLabel("啪信聊天功能键", "2.拍摄位置");
			openCamera();
		} else if (id == R.id.btn_picture) {
			StatisticsUtil.onEventWithLabel("啪信聊天功能键", "1.相册");
			openImagePicker();
		} else if (id == R.id.btn_location) {
			StatisticsUtil.onEventWithLabel("啪信聊天功能键", "3.位置");
			Intent intent = new Intent(this, MapLocationActivity.class);
			intent.putExtra("doSnapshot", true);
			// Request 4; onActivityResult reads the coordinates, name, address and snapshot path
			// from the result.
			startActivityForResult(intent, 4);
		} else if (id == R.id.iv_emoticons_normal) {
			// Opens the emoticon panel and hides the keyboard; the checked icon closes it again
			// and reopens the keyboard.
			GuideDialog.show2(this,getSupportFragmentManager(),"PAXIN_BIAOQIN");
			hideKeyboardDelayed();
			moreView.setVisibility(View.VISIBLE);
			emoticonsNormal.setVisibility(View.INVISIBLE);
			emoticonsChecked.setVisibility(View.VISIBLE);
			buttonContainer.setVisibility(View.GONE);
			faceContainer.setVisibility(View.VISIBLE);
		} else if (id == R.id.iv_emoticons_checked) {
			emoticonsNormal.setVisibility(View.VISIBLE);
			emoticonsChecked.setVisibility(View.INVISIBLE);
			buttonContainer.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
			showKeyboardDelayed();
		} else if (id == R.id.btn_yunjian) {
		}
		else if (id == R.id.btn_favorite) {
			StatisticsUtil.onEventWithLabel("啪信聊天功能键", "4.收藏");
			// 收藏功能
			IntentNavigator.openCollection(this, 26, true);
		} else if (id == R.id.btn_file_image) {
			// 文件功能
			StatisticsUtil.onEventWithLabel("啪信聊天功能键", "6.文件");
			openFilePicker();
		}else if (id == R.id.btn_user_card) {
			StatisticsUtil.onEventWithLabel("啪信聊天功能键", "5.名片");
			// 发送用户名片功能
			openContactPicker();
		}
	}

	/**
	 * Creates an empty JPEG named user id plus current millis under the app's external files
	 * directory for that user id, and asks the camera to write there with request 18.
	 */
	public void openCamera() {
		File fileDir = appContext.getExternalFilesDir(Prefs.getUser(this).getUser_id());
		String fileName  = Prefs.getUser(this).getUser_id() + System.currentTimeMillis() + ".jpg";
		cameraFile = new File(fileDir, fileName);
		cameraFile.getParentFile().mkdirs();
		if (!cameraFile.exists()) {
			try {
				cameraFile.createNewFile();
			} catch (Exception e1) {
			}
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, 18);
	}

	/**
	 * Runs 100 ms later on a fresh Timer thread and skips the call when the soft input mode is
	 * STATE_HIDDEN or nothing has focus.
	 */
	private void hideKeyboardDelayed() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (SingleChatActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& SingleChatActivity.this.getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(SingleChatActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		};
		timer.schedule(task, 100);
	}

	/**
	 * Waits 100 ms on a fresh Timer before asking for the keyboard on messageInput, so focus and
	 * visibility changes made just before take effect first.
	 */
	private void showKeyboardDelayed() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
			}
		};
		timer.schedule(task, 100);
	}

	/**
	 * Request 19 with multiple selection; the result carries ImageFileModel entries under
	 * "image_picker_uris".
	 */
	public void openImagePicker() {
		Intent intent = new Intent();
		intent.setClass(me, ImagePickGridActivity.class);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		intent.putExtra("origin_btn", true);
		startActivityForResult(intent, 19);
	}

	/**
	 * Request 16 with type 4; the result's "contactId" feeds showSendCardDialog.
	 */
	private void openContactPicker() {
		Intent intent = new Intent();
		intent.setClass(me, ContactChooseActivity.class);
		intent.putExtra("type", 4);
		startActivityForResult(intent, 16);
	}

	/**
	 * Does nothing while talking. A closed panel opens on the function buttons; an open emoticon
	 * panel switches to the buttons; an open button panel closes.
	 */
	public void more(View view) {
		if (!speakPressed) {
			if (moreView.getVisibility() == View.GONE) {
				System.out.println("more gone");
				hideKeyboardDelayed();
				moreView.setVisibility(View.VISIBLE);
				buttonContainer.setVisibility(View.VISIBLE);
				faceContainer.setVisibility(View.GONE);
			} else {
				if (faceContainer.getVisibility() == View.VISIBLE) {
					faceContainer.setVisibility(View.GONE);
					buttonContainer.setVisibility(View.VISIBLE);
					emoticonsNormal.setVisibility(View.VISIBLE);
					emoticonsChecked.setVisibility(View.INVISIBLE);
				} else {
					moreView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Tapping the input while a panel is open closes it and resets the emoticon toggle icons.
	 */
	public void editClick(View v) {
		// 文本框点击中..
		if (moreView.getVisibility() == View.VISIBLE) {
			moreView.setVisibility(View.GONE);
			emoticonsNormal.setVisibility(View.VISIBLE);
			emoticonsChecked.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The passed view is the voice-mode button that is hidden; the input row hides, the talk
	 * button shows, and the function buttons are preset for when the panel next opens.
	 */
	public void setModeVoice(View view) {
		hideKeyboardDelayed();
		inputLayout.setVisibility(View.GONE);
		moreView.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		keyboardModeButton.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
		pressToSpeakButton.setVisibility(View.VISIBLE);
		emoticonsNormal.setVisibility(View.VISIBLE);
		emoticonsChecked.setVisibility(View.INVISIBLE);
		buttonContainer.setVisibility(View.VISIBLE);
		faceContainer.setVisibility(View.GONE);
	}

	/**
	 * Ignored while talking; clears any voice @ target and its label, shows the input, picks the
	 * send or more button from the current text and opens the keyboard.
	 */
	public void setModeKeyboard(View view) {
		// 切换到键盘
		if (!speakPressed) {
			this.atUserId = null;
			this.pushToTalkText.setText("按住说话");
			inputLayout.setVisibility(View.VISIBLE);
			moreView.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			voiceModeButton.setVisibility(View.VISIBLE);
			messageInput.requestFocus();
			pressToSpeakButton.setVisibility(View.GONE);
			if (TextUtils.isEmpty(messageInput.getText())) {
				moreButton.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.GONE);
				sendButton.setVisibility(View.VISIBLE);
			}
			showKeyboardDelayed();
		}
	}

	/**
	 * Emoji names are converted to Unicode first; one-to-one chats post a PlainTextMessageEvent
	 * and group chats a TextMessageEvent, and the input is cleared afterwards.
	 */
	private void sendTextMessage(String content) {
		content = SmileUtils.emojiNameToUnicode(content);
		YHMsgText body = new YHMsgText(content);
		String to = chatJid + "@im.example";
		if (chatType == 0) {
			PlainTextMessageEvent textEvent = new PlainTextMessageEvent(body, to);
			YHApplication.getInstance().getEventBus().post(textEvent);
		} else {
			// Each "@name\b" is replaced by "[@id]" using the same index in both lists: with
			// atNames ["Tom"] and atUserIds ["123"], "hi @Tom\b" becomes "hi [@123]". The body was
			// built from the text before replacement, so it is set again here.
			if (!atNames.isEmpty()) {
			for (int i = 0; i < atNames.size(); i++) {
					String name = atNames.get(i);
				String id = atUserIds.get(i);
					name = "@" + name + "\b";
				id = "[@" + id + "]";
					content = content.replace(name, id);
				}
				
				body.setBody(content);
				// 清空集合只保存本次发送的消息@
				atNames.clear();
				atUserIds.clear();
			}
			// 群文本消息
			TextMessageEvent textEvent = new TextMessageEvent(body, to);
			YHApplication.getInstance().getEventBus().post(textEvent);
		}

		messageInput.setText("");
	}

	/**
	 * The sticker travels as its URL plus description, posted as FaceMessageEvent in one-to-one
	 * chats and StickerMessageEvent in groups.
	 */
	private void sendFaceMessage(BigFaceItem faceItem) {
		YHMsgFaceBody body = new YHMsgFaceBody();
		body.setUrl(faceItem.getFace_url());
		body.setName(faceItem.getFace_desc());

		YHMsgFace msgFace = new YHMsgFace(body);
		String to = chatJid + "@im.example";

		if (chatType == 0) {
			FaceMessageEvent faceEvent = new FaceMessageEvent(msgFace, to);
			YHApplication.getInstance().getEventBus().post(faceEvent);
		} else {
			StickerMessageEvent faceEvent = new StickerMessageEvent(msgFace, to);
			YHApplication.getInstance().getEventBus().post(faceEvent);
		}
	}

	/**
	 * Sends run on a background task that spaces the posts apart.
	 */
	private void sendImages(ArrayList<ImageFileModel> selectImagePaths) {
		new SendImagesTask(selectImagePaths).execute();
	}

	/**
	 * Builds a full-size image body for a camera photo: HD flag "1", byte size and pixel size from
	 * the file's decoded bounds.
	 */
	private void sendImageMessage(String selectImagePath) {
		String to = chatJid + "@im.example";

		YHMsgImageBody imageBody = new YHMsgImageBody();
		imageBody.setFilekey(null);
		imageBody.setFilename(selectImagePath);
		imageBody.setIsHD("1");
		imageBody.setFilesize(String.valueOf(FileOpener.getFileSize(selectImagePath)));
		
		BitmapFactory.Options hdOptions = BitmapUtil.decodeOptions(selectImagePath);
		int degree = DisplayUtils.getRotationDegree(selectImagePath);
		boolean isExchange = false;
		// With a 90 or 270 degree rotation the reported width and height are swapped; a 4000x3000
		// file rotated 90 degrees is sent as 3000x4000.
		if (degree == 90 || degree == 270) {
			isExchange = true;
		}
		if (isExchange) {
			imageBody.setSize(new YHMsgImageSize(String.valueOf(hdOptions.outHeight), String.valueOf(hdOptions.outWidth)));
		} else {
			imageBody.setSize(new YHMsgImageSize(String.valueOf(hdOptions.outWidth), String.valueOf(hdOptions.outHeight)));
		}
		
		YHMsgImage body = new YHMsgImage(imageBody);

		if (chatType == 0) {
			ImageMessageEvent imageEvent = new ImageMessageEvent(body, to);
			imageEvent.setFilePath(selectImagePath);
			YHApplication.getInstance().getEventBus().post(imageEvent);
		} else {
			PhotoMessageEvent imageEvent = new PhotoMessageEvent(body, to);
			imageEvent.setFilePath(selectImagePath);
			YHApplication.getInstance().getEventBus().post(imageEvent);
		}
	}

	private void sendLocationMessage(String latitude, String longitude, String name, String locationAddress,
			String imgPath) {
		String to = chatJid + "@im.example";

		YHMsgLocationBody locationBody = new YHMsgLocationBody();
		locationBody.setAddress(locationAddress);
		locationBody.setDesc(name);
		locationBody.setLatitude(latitude);
		locationBody.setLongtitude(longitude);

		// The map snapshot is decoded here only to read its width and height for the message body.
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
		locationBody.setSize(new YHMsgImageSize(String.valueOf(bitmap.getWidth()), String.valueOf(bitmap.getHeight())));
		locationBody.setFilekey(null);

		YHMsgLocation body = new YHMsgLocation();
		body.setBody(locationBody);

		if (chatType == 0) {
			LocationMessageEvent locationEvent = new LocationMessageEvent(body, to);
			locationEvent.setFilePath(imgPath);
			YHApplication.getInstance().getEventBus().post(locationEvent);
		} else {
			PositionMessageEvent locationEvent = new PositionMessageEvent(body, to);
			locationEvent.setFilePath(imgPath);
			YHApplication.getInstance().getEventBus().post(locationEvent);
		}
	}

	/**
	 * Posts nothing for a blank path. A recording under 1000 ms is dropped, and the toast and file
	 * delete are skipped once after a permission failure set voiceTooShort; 800 ms therefore
	 * toasts and deletes while 1500 ms is sent.
	 */
	private void sendAudioMessage(String filePath) {
		if (!PatieUtils.isBlank(filePath)) {
			String to = chatJid + "@im.example";

			YHMsgAudioBody audioBody = new YHMsgAudioBody();
			// A pending voice @ target is sent as "[@id]" in the audio text; otherwise the audio
			// text is null.
			if (this.atUserId != null) {
				audioBody.setAudiotext("[@" + JID.getName(atUserId) + "]");
			} else {
				audioBody.setAudiotext(null);
			}
			SpeexPlayer splayer = new SpeexPlayer(filePath, null);
			int duration = splayer.getAudioDuration();
			if (duration < 1000) {
				if (!voiceTooShort) {
					showToast(R.string.msg_voice_short_time);
					FileOpener.deleteFile(recordPath);
					recordPath = "";
				}
				
				voiceTooShort = false;
				
			} else {
				audioBody.setDuration(String.valueOf(duration));
				audioBody.setIsforward("0");

				YHMsgAudio audio = new YHMsgAudio(audioBody);
				audio.setType("audio");

				if (chatType == 0) {
					AudioMessageEvent audioEvent = new AudioMessageEvent(audio, to);
					audioEvent.setFilePath(filePath);
					YHApplication.getInstance().getEventBus().post(audioEvent);
				} else {
					VoiceMessageEvent audioEvent = new VoiceMessageEvent(audio, to);
					audioEvent.setFilePath(filePath);
					YHApplication.getInstance().getEventBus().post(audioEvent);
				}
				// The target and label are reset only after a successful send, so a too-short
				// recording keeps the @ target.
				this.atUserId = null;
				this.pushToTalkText.setText("按住说话");
			}
		}
	}

	/**
	 * Looks up the contact through a separately acquired database helper that is released right
	 * after the query, then asks for confirmation; the card is built from that person only when
	 * the positive button is pressed.
	 */
	private void showSendCardDialog(String contactIdTemp) {
		DatabaseHelper newHelper = OpenHelperManager.getHelper(SingleChatActivity.this, DatabaseHelper.class);
		PersonDao logic = new PersonDao(newHelper);
		final Person dto = logic.findByJid(JID.getName(contactIdTemp));
		OpenHelperManager.releaseHelper();
		CustomDialog dialog = new CustomDialog(this);
		dialog.setMessage("确定要发送" + dto.getNick_name() + "的名片吗？");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String to = chatJid + "@im.example";
				YHMsgCardBody cardBody = new YHMsgCardBody();
				cardBody.setLogopath(dto.getProfilephoto());
				cardBody.setName(dto.getNick_name());
				cardBody.setType(String.valueOf(dto.getUserType()));
				cardBody.setYunkecode(dto.getYuke());
				cardBody.setPosition(dto.getPosition());
				cardBody.setCarduserid(JID.getName(dto.getUserId()));
				cardBody.setIndustrytag(dto.getTag());

				YHMsgCard card = new YHMsgCard();
				card.setBody(cardBody);
				if (chatType == 0) {
					CardMessageEvent cardEvent = new CardMessageEvent(card, to);
					YHApplication.getInstance().getEventBus().post(cardEvent);
				} else {
					ShareCardMessageEvent cardEvent = new ShareCardMessageEvent(card, to);
					YHApplication.getInstance().getEventBus().post(cardEvent);
				}

			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	/**
	 * Sends the file's name and byte size with the local path attached, then clears the app-wide
	 * select-file flag.
	 */
	private void sendFileMessage(String filePath) {
		String to = chatJid + "@im.example";

		YHMsgFileBody fileBody = new YHMsgFileBody();
		fileBody.setFilekey(null);
		fileBody.setFilename(FileOpener.getFileName(filePath));
		fileBody.setSize(String.valueOf(FileOpener.getFileSize(filePath)));

		YHMsgFile body = new YHMsgFile();
		body.setBody(fileBody);

		if (chatType == 0) {
			FileMessageEvent fileEvent = new FileMessageEvent(body, to);
			fileEvent.setFilePath(filePath);
			YHApplication.getInstance().getEventBus().post(fileEvent);
		} else {
			DocumentMessageEvent fileEvent = new DocumentMessageEvent(body, to);
			fileEvent.setFilePath(filePath);
			YHApplication.getInstance().getEventBus().post(fileEvent);
		}
		
		AppState.getInstance().setSelectFile(false);
	}

	private class SendImagesTask extends AsyncTask<Void, Void, Void> {

		private ArrayList<ImageFileModel> images = null;

		public SendImagesTask(ArrayList<ImageFileModel> selectImagePaths) {
			images = selectImagePaths;
		}

		@Override
		protected Void doInBackground(Void... params) {
			String to = chatJid + "@im.example";

			for (int i = 0; i < images.size(); i++) {
				YHMsgImageBody imageBody = new YHMsgImageBody();
				imageBody.setFilekey(null);
				imageBody.setFilename(images.get(i).getFileName());
				imageBody.setFilesize(String.valueOf(images.get(i).getFileSize()));
				imageBody.setSize(new YHMsgImageSize(String.valueOf(images.get(i).getWidth()), String.valueOf(images
						.get(i).getHeight())));
				if (images.get(i).isSelectedHD()) {
					imageBody.setIsHD("1");
				}

				YHMsgImage body = new YHMsgImage(imageBody);

				if (chatType == 0) {
					ImageMessageEvent imageEvent = new ImageMessageEvent(body, to);
					imageEvent.setFilePath(images.get(i).getThumbnailUri().replace("file://", ""));
					YHApplication.getInstance().getEventBus().post(imageEvent);
				} else {
					PhotoMessageEvent imageEvent = new PhotoMessageEvent(body, to);
					imageEvent.setFilePath(images.get(i).getThumbnailUri().replace("file://", ""));
					YHApplication.getInstance().getEventBus().post(imageEvent);
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}
	}

	/**
	 * Rebuilds a send from a stored message: the JSON body is parsed back into the type chosen by
	 * msgType and posted with the original message id. Handled types are 0, 1, 2, 5, 6, 7, 8, 10,
	 * 11, 15 and 16; any other type is ignored.
	 */
	private void resendMessage(ChatMsgModel retryMessage) {
		String to = chatJid + "@im.example";
		switch (retryMessage.getMsgType()) {
		case 0:
			YHMsgText text = JSON.parseObject(retryMessage.getMessage(), YHMsgText.class);
			if (chatType == 0) {
				PlainTextMessageEvent textEvent = new PlainTextMessageEvent(text, to);
				textEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(textEvent);
			} else {
				TextMessageEvent textEvent = new TextMessageEvent(text, to);
				textEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(textEvent);
			}
			break;
		case 1:
			YHMsgImage image = JSON.parseObject(retryMessage.getMessage(), YHMsgImage.class);
			if (chatType == 0) {
				ImageMessageEvent imageEvent = new ImageMessageEvent(image, to);
				imageEvent.setMessageId(retryMessage.getMsgId());
				imageEvent.setFilePath(retryMessage.getFileUrl().replace("file://", ""));
				YHApplication.getInstance().getEventBus().post(imageEvent);
			} else {
				PhotoMessageEvent imageEvent = new PhotoMessageEvent(image, to);
				imageEvent.setMessageId(retryMessage.getMsgId());
				imageEvent.setFilePath(retryMessage.getFileUrl().replace("file://", ""));
				YHApplication.getInstance().getEventBus().post(imageEvent);
			}
			break;
		case 2:
			YHMsgAudio audio = JSON.parseObject(retryMessage.getMessage(), YHMsgAudio.class);
			if (chatType == 0) {
				AudioMessageEvent audioEvent = new AudioMessageEvent(audio, to);
				audioEvent.setMessageId(retryMessage.getMsgId());
				audioEvent.setFilePath(retryMessage.getFileUrl());
				YHApplication.getInstance().getEventBus().post(audioEvent);
			} else {
				VoiceMessageEvent audioEvent = new VoiceMessageEvent(audio, to);
				audioEvent.setMessageId(retryMessage.getMsgId());
				audioEvent.setFilePath(retryMessage.getFileUrl());
				YHApplication.getInstance().getEventBus().post(audioEvent);
			}
			break;
		case 5:
			YHMsgCard card = JSON.parseObject(retryMessage.getMessage(), YHMsgCard.class);
			if (chatType == 0) {
				CardMessageEvent cardEvent = new CardMessageEvent(card, to);
				cardEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(cardEvent);
			} else {
				ShareCardMessageEvent cardEvent = new ShareCardMessageEvent(card, to);
				cardEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(cardEvent);
			}
			break;
		case 6:
			YHMsgFile file = JSON.parseObject(retryMessage.getMessage(), YHMsgFile.class);
			if (chatType == 0) {
				FileMessageEvent fileEvent = new FileMessageEvent(file, to);
				fileEvent.setMessageId(retryMessage.getMsgId());
				fileEvent.setFilePath(retryMessage.getFileUrl());
				YHApplication.getInstance().getEventBus().post(fileEvent);
			} else {
				DocumentMessageEvent fileEvent = new DocumentMessageEvent(file, to);
				fileEvent.setMessageId(retryMessage.getMsgId());
				fileEvent.setFilePath(retryMessage.getFileUrl());
				YHApplication.getInstance().getEventBus().post(fileEvent);
			}
			break;
		case 7:
			YHMsgMCard mcard = JSON.parseObject(retryMessage.getMessage(), YHMsgMCard.class);
			if (chatType == 0) {
				MCardMessageEvent cardEvent = new MCardMessageEvent(mcard, to);
				cardEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(cardEvent);
			} else {
				MultiCardMessageEvent gCardEvent = new MultiCardMessageEvent(mcard, to);
				gCardEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(gCardEvent);
			}
			break;
		case 8:
			YHMsgFace face = JSON.parseObject(retryMessage.getMessage(), YHMsgFace.class);
			if (chatType == 0) {
				FaceMessageEvent faceEvent = new FaceMessageEvent(face, to);
				faceEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(faceEvent);
			} else {
				StickerMessageEvent faceEvent = new StickerMessageEvent(face, to);
				faceEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(faceEvent);
			}
			break;
		case 10:
			YHMsgNote note = JSON.parseObject(retryMessage.getMessage(), YHMsgNote.class);
			if (chatType == 0) {
				NoteMessageEvent noteEvent = new NoteMessageEvent(note, to);
				noteEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(noteEvent);
			} else {
				NoteShareMessageEvent noteEvent = new NoteShareMessageEvent(note, to);
				noteEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(noteEvent);
			}
			break;
		case 11:
			YHMsgLocation location = JSON.parseObject(retryMessage.getMessage(), YHMsgLocation.class);
			if (chatType == 0) {
				LocationMessageEvent locationEvent = new LocationMessageEvent(location, to);
				locationEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(locationEvent);
			} else {
				PositionMessageEvent locationEvent = new PositionMessageEvent(location, to);
				locationEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(locationEvent);
			}
			break;
		case 15:
			YHMsgWork work = JSON.parseObject(retryMessage.getMessage(), YHMsgWork.class);
			if (chatType == 0) {
				WorkItemMessageEvent workEvent = new WorkItemMessageEvent(work, to);
				workEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(workEvent);
			} else {
				WorkMessageEvent workEvent = new WorkMessageEvent(work, to);
				workEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(workEvent);
			}
			break;

		case 16:
			YHMsgPost post = JSON.parseObject(retryMessage.getMessage(), YHMsgPost.class);
			if (chatType == 0) {
				PostMessageEvent postEvent = new PostMessageEvent(post, to);
				postEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(postEvent);
			} else {
				ForwardPostMessageEvent postEvent = new ForwardPostMessageEvent(post, to);
				postEvent.setMessageId(retryMessage.getMsgId());
				YHApplication.getInstance().getEventBus().post(postEvent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posted to ask this screen to resend a stored message; it is handled on the main thread
	 * through resendMessage.
	 */
	public static class ResendEvent extends BaseEvent {
		private ChatMsgModel message;

		public ResendEvent(ChatMsgModel message) {
			this.setMessage(message);
		}

		public ChatMsgModel getMessage() {
			return message;
		}

		public void setMessage(ChatMsgModel message) {
			this.message = message;
		}
	}

	/**
	 * Posted to show or hide the load-more progress bar above the list.
	 */
	public static class LoadMoreEvent extends BaseEvent {
		private boolean show;

		public LoadMoreEvent(boolean show) {
			this.setShow(show);
		}

		public boolean isShow() {
			return show;
		}

		public void setShow(boolean show) {
			this.show = show;
		}
	}

	/**
	 * Runs on the main thread, unlike the resends from LoadMessagesTask, which post from a
	 * background thread.
	 */
	public void onEventMainThread(final ResendEvent event) {
		resendMessage(event.getMessage());
	}

	public void onEventMainThread(final LoadMoreEvent event) {
		if (event.isShow()) {
			loadMoreProgress.setVisibility(View.VISIBLE);
		} else {
			loadMoreProgress.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setAutoCollapseSoftInput(true);
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 19) {
				if (data != null) {
					ArrayList<ImageFileModel> selectImagePaths = (ArrayList<ImageFileModel>) data
							.getSerializableExtra("image_picker_uris");
					sendImages(selectImagePaths);
				}
			} else if (requestCode == 18) {
				if(cameraFile == null){
					File fileDir = appContext.getExternalFilesDir(Prefs.getUser(this).getUser_id());
					String fileName  = Prefs.getUser(this).getUser_id() + System.currentTimeMillis() + ".jpg";
					cameraFile = new File(fileDir, fileName);
				}
				if (cameraFile != null && cameraFile.exists()) {
					PatieUtils.copyToPictures(this, cameraFile);
					new SaveImageTask(cameraFile.getAbsolutePath()).execute();
				}
			}else if (requestCode == 4) {
				String latitude = data.getStringExtra("location_lat");
				String longitude = data.getStringExtra("location_lng");
				String name = data.getStringExtra("name");
				String locationAddress = data.getStringExtra("desc");
				String imagePath = data.getStringExtra("imgPath");
				// A location is sent only with a non-empty address; more(moreView) toggles the
				// panel before sending.
				if (locationAddress != null && !locationAddress.equals("")) {
					more(moreView);
					sendLocationMessage(latitude, longitude, name, locationAddress, imagePath);
				} else {
					Toast.makeText(this, "无法获取到您的位置信息！", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 10) {
				String uri = data.getExtras().getString("fileUri");
				String path = FileOpener.getPath(this, Uri.parse(uri));
				 sendFileMessage(path);
			} else if (requestCode == 16) {
				String contactIdTemp = data.getStringExtra("contactId");
				showSendCardDialog(contactIdTemp);
			} else if (requestCode == 26) {
				if(data != null) {					
					CollectionModel favoriteModel = (CollectionModel)data.getSerializableExtra("CollectionModel");
					sendCollection(favoriteModel);
				}
			}
			break;
		case RESULT_CANCELED:
			// Returning from the info screen (3231) reapplies the background and recomputes the
			// group header, since both may have changed there.
			if (requestCode == 3231) {
				refreshBackground();
			}
			if (requestCode == 3231) {
				GroupsDao groupLogic = new GroupsDao(getHelper());
				GroupMemberDao groupMemberLogic = new GroupMemberDao(getHelper());
				Groups groups = groupLogic.findGroupByGroupId(chatJid);

				if (groups != null) {
					List<GroupMember> li = groupMemberLogic.findGroupMembers(chatJid, Prefs.getUser(me).getUser_id());
					if (li == null || li.size() == 0) {
						titleText.setText(groups.getName());
						memberCountText.setText("(0)");
						infoButton.setVisibility(View.INVISIBLE);
					} else {
						titleText.setText(groups.getName());
						memberCountText.setText("(" + groupMemberLogic.countGroupMembers(chatJid) + ")");
						infoButton.setVisibility(View.VISIBLE);
					}

				}
			}
			if (requestCode == 11209) {
				chatList.initData();
			}
			// If the member picker was cancelled and the text still ends in '@', the keyboard is
			// reopened so typing can continue.
			if (requestCode == 10111) {
				String setMsg = messageInput.getText().toString();
				int index = setMsg.lastIndexOf("@");
				if(index == setMsg.length() - 1) {
					messageInput.requestFocus();
					showKeyboardDelayed();
				}
			}
			break;

		case 7:
			this.onBackPressed();
			break;
		case 8:
		case 9:
			chatList.initData();
			break;
		case 10:
			finish();
			break;
		// The picker returns 10111 as its result code. The chosen name plus "\b" is inserted at
		// the cursor after the typed '@': "hi @" with the cursor at 4 and name "Tom" becomes "hi
		// @Tom\b" with the cursor at 8.
		case 10111:
			String contactId = data.getStringExtra("contactId");
			String contactName = data.getStringExtra("contactName");
			// The picker's all-members entry is shortened before it is recorded and inserted.
			if("@全体成员".equals(contactName)) {
				contactName = "全体";
			}
			atNames.add(contactName);
			atUserIds.add(contactId);
			contactName += "\b";
			
			int old = messageInput.getSelectionEnd();
			String oldStr = messageInput.getText().toString();
			String temp = oldStr.substring(0, old);
			temp = temp.concat(contactName);
			temp = temp.concat(oldStr.substring(old));
			messageInput.setText(temp);
			messageInput.setSelection(old + contactName.length());
			showKeyboardDelayed();
			break;
		default:
			break;
		}

	}

	private void sendCollection(CollectionModel collectionModel) {
		// Delegates the send to MessageSender with this chat's id and type.
		MessageSender.sendFavorite(collectionModel, chatJid, chatType);
	}

	/**
	 * Closes the whole panel and the keyboard and resets the emoticon toggle icons.
	 */
	public void hideFacePanel() {
		hideKeyboardDelayed();
		moreView.setVisibility(View.GONE);
		emoticonsNormal.setVisibility(View.VISIBLE);
		emoticonsChecked.setVisibility(View.INVISIBLE);
		faceContainer.setVisibility(View.GONE);
		buttonContainer.setVisibility(View.GONE);
	}

	/**
	 * Drives voice recording from touches on the talk button; sending itself happens in
	 * recordHandler once the recorder reports back.
	 */
	class PressToSpeakTouchListener implements View.OnTouchListener {
		@SuppressLint({"ClickableViewAccessibility", "Wakelock"})
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// speakPressed blocks back, info, more and keyboard switching while held, and the
				// adapter is told so it can react to the held button.
				speakPressed = true;
				chatList.getAdapter().setSpeakBtnTouched(speakPressed);
				chatList.getAdapter().stopCurrentAudioPlay();
				sendOnRelease = true;// 初始化是按在发送处

				// 按下按钮
				v.setPressed(true);
				pressToSpeakHint = pushToTalkText.getText().toString();
				pushToTalkText.setText("松开发送");
				recordingContainer.setVisibility(View.VISIBLE);

				// Each press records to a new UUID-named .spx file under the log path on its own
				// thread, with volumeHandler, recordHandler and volumeUpdater as callbacks.
				recordPath = StoragePaths2.getLogPath() + "/" + UUID.randomUUID().toString() + ".spx";
				recorder = null;
				recorder = new SpeexRecorder(recordPath, volumeHandler, recordHandler, 60, volumeUpdater);
				recorder.setRecording(true);
				Thread th = new Thread(recorder);
				th.start();
				return true;
			case MotionEvent.ACTION_MOVE: {
				// A y below 0 means the finger moved above the button, which switches the overlay
				// to cancel mode.
				if (event.getY() < 0) {
					sendOnRelease = false;
					recordingHint.setText(getString(R.string.release_to_cancel));
					micShowImage.setImageResource(R.drawable.record_cancel);
					micImage.setVisibility(View.GONE);
				} else {
					sendOnRelease = true;
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					micShowImage.setImageResource(R.drawable.mic_show);
					micImage.setVisibility(View.VISIBLE);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setPressed(false);
				speakPressed = false;
				chatList.getAdapter().setSpeakBtnTouched(speakPressed);
				pushToTalkText.setText(pressToSpeakHint);
				recordingHint.setText(getString(R.string.move_up_to_cancel));
				recordingHint.setBackgroundColor(Color.TRANSPARENT);
				micShowImage.setImageResource(R.drawable.mic_show);
				recordingContainer.setVisibility(View.INVISIBLE);
				// Stops the recorder; recordPath is cleared below only for a cancel, so
				// recordHandler's send sees the real path otherwise.
				recorder.setRecording(false);
				sendOnRelease = true;
				// Releasing above the button, or a cancelled touch, deletes the recording and
				// clears recordPath, so nothing is sent.
				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0) {
					FileOpener.deleteFile(recordPath);
					recordPath = "";
				}
				return true;
			default:
				return false;
			}
		}
	}
	
	/**
	 * Slides the unread badge out only when it is still showing.
	 */
	public void hideUnreadBadge() {
		if (unreadText.getVisibility() != View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(me, R.anim.slide_out_to_right);
			unreadText.setAnimation(animation);
			unreadText.startAnimation(animation);
			unreadText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The three listeners mark the selected page's dot focused and every other dot unfocused in
	 * their own dot array.
	 */
	class MorePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < moreIndicators.length; i++) {
				moreIndicators[position].setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != i) {
					moreIndicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}

	}

	class BigFacePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < bigFaceIndicators.length; i++) {
				bigFaceIndicators[position].setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != i) {
					bigFaceIndicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}

	}

	class EmotionPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < emotionIndicators.length; i++) {
				emotionIndicators[position].setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != i) {
					emotionIndicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}

	}

	/**
	 * Loads this chat's unsent messages off the main thread and hands each to resendMessage, which
	 * posts it again on the event bus.
	 */
	private class LoadMessagesTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			ChatMsgStore chatMsgLogic = new ChatMsgStore(getHelper());
			List<ChatMsg> list = chatMsgLogic.listUnsentMsgs(chatJid);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					ChatMsgModel model = new ChatMsgModel(list.get(i));
					resendMessage(model);
				}
			}
			return null;
		}

	}

	/**
	 * Copies the camera photo into the cache directory under a UUID name, writes "-medium" and
	 * "-thumbnail" scaled versions beside it, and sends the full-size copy on success.
	 */
	private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

		private String imagePath = null;
		private String cacheDir = null;
		private String destPath = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		public SaveImageTask(String imagePath) {
			this.imagePath = imagePath;
			cacheDir = StoragePaths2.getDefaultSubPath();
		}

		@Override
		protected Boolean doInBackground(Void... pParams) {
			String fromFilePath = imagePath;
			String destFileName = UUID.randomUUID().toString();
			destPath = cacheDir + destFileName;
			String destFilePathMedium = destPath + "-medium";
			String destFilePathSmall = destPath + "-thumbnail";

			try {
				FileOpener.copyFile(fromFilePath, destPath);
				BitmapUtil.decodeOptions(fromFilePath);
			} catch (IOException e1) {
				// A failed copy returns false and nothing is sent.
				return false;
			}

			Bitmap bitmapBig = BitmapUtil.loadScaledBitmap(fromFilePath);
			BitmapUtil.saveBitmapToFile(bitmapBig, destFilePathMedium);
			// The thumbnail is scaled from the medium file rather than from the original photo.
			Bitmap bitmapSmall = BitmapUtil.loadScaledBitmapLowMemory(destFilePathMedium);
			BitmapUtil.saveBitmapToFile(bitmapSmall, destFilePathSmall);
			bitmapBig.recycle();
			bitmapSmall.recycle();

			return true;

		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			onSaveFinished(isSuccess);
		}

		/**
		 * Called from onPostExecute on the main thread, so sendImageMessage runs there.
		 */
		protected void onSaveFinished(Boolean isSuccess) {

			super.onPostExecute(isSuccess);
			if (isSuccess) {
				sendImageMessage(destPath);
			}
		}
	}
	
	/**
	 * Set when recording permission fails so that the next too-short check in sendAudioMessage
	 * skips its toast and delete once; it is reset there.
	 */
	boolean voiceTooShort = false;
	@SuppressLint("HandlerLeak")
	private Handler recordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sendAudioMessage(recordPath);
				break;
			case 1:
				recorder.setRecording(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				sendAudioMessage(recordPath);
				break;
			case 3:
				showToast("无法获取录音权限，请在手机应用权限管理或安全管家中打开");
				recorder.setRecording(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				voiceTooShort = true;
				break;
			default:
				break;
			}
		}
	};
	
	private void refreshBackground() { 
		LinearLayout rl = (LinearLayout) messageListView.getParent().getParent();
		if (chatType == 0) {
			ContactsLogic contactLogic = new ContactsLogic(getHelper());
			Contacts contact = contactLogic.getContactById(chatJid + "@im.example");
			if (contact != null && !PatieUtils.isBlank(contact.getBackground())) {

				String photoPath = contact.getBackground();
				if (String.valueOf(-1).equals(photoPath)) {
					rl.setBackgroundResource(R.color.common_content_bg);
					return;
				}

				// Example: "-1" was handled above, "123" matches here and is used as a resource
				// id, and "/sdcard/bg.jpg" falls through to be loaded as a file.
				boolean result = photoPath.matches("[0-9]+");

				if (result) {
					rl.setBackgroundResource(Integer.valueOf(photoPath));
					return;
				}

				Drawable drawable = Drawable.createFromPath(contact.getBackground().replace("file://", ""));

				// A path that cannot be decoded leaves the current background unchanged.
				if (drawable != null) {
					rl.setBackgroundDrawable(drawable);
				}
			} else {
				rl.setBackground(null);
				PersonDao personLogic = new PersonDao(getHelper());
				Person person = personLogic.findByJid(chatJid);
				if (person != null) {
					FrescoImageLoader.displayImageProcessedResized(backgroundAvatarView, person.getProfilephoto(), R.drawable.bg_hui_3x, false, new Point(300, 300), new BlurPostprocessor(this, 70));
				}
			}

		} else if (1 == chatType) {
			GroupsDao groupLogic = new GroupsDao(getHelper());
			Groups group = groupLogic.findGroupByGroupId(chatJid);
			if (group != null && !PatieUtils.isBlank(group.getBackground())) {

				String photoPath = group.getBackground();
				if (String.valueOf(-1).equals(photoPath)) {
					rl.setBackgroundResource(R.color.common_content_bg);
					return;
				}

				boolean result = photoPath.matches("[0-9]+");

				if (result) {
					rl.setBackgroundResource(Integer.valueOf(photoPath));
					return;
				}

				Drawable drawable = Drawable.createFromPath(photoPath.replace("file://", ""));

				if (drawable != null) {
					rl.setBackgroundDrawable(drawable);
				}
			} else {
				rl.setBackground(null);
				String path = StoragePaths2.getDefaultSubPath() + JID.getName(chatJid) + "_avator";
				File file = new File(path);
				if (file.exists()) {
					FrescoImageLoader.displayImageProcessedResized(backgroundAvatarView, path, R.drawable.bg_hui_3x, true, new Point(300, 300), new BlurPostprocessor(this, 70));
				}
			}

		}
	}
	
	/**
	 * Delegates to IntentNavigator; request 10 in onActivityResult reads a "fileUri" extra and
	 * sends that file.
	 */
	private void openFilePicker() {
		IntentNavigator.openSelectFile(this);
	}
	
	/**
	 * Hides the info button and the voice call, user card, yunjian, favorite, location and file
	 * entries in morePageView.
	 */
	private void hideMoreMenuItems() {
		infoButton.setVisibility(View.GONE);
		LinearLayout btn_voice_call_linearLayout = (LinearLayout) morePageView.findViewById(R.id.btn_voice_call_linearLayout);
		btn_voice_call_linearLayout.setVisibility(View.GONE);
		
		LinearLayout btn_user_card_linearLayout = (LinearLayout) morePageView.findViewById(R.id.btn_user_card_linearLayout);
		btn_user_card_linearLayout.setVisibility(View.GONE);
		
		LinearLayout btn_yunjian = (LinearLayout) morePageView.findViewById(R.id.btn_yunjian_linearLayout);
		btn_yunjian.setVisibility(View.GONE);
		
		LinearLayout btn_favorite = (LinearLayout) morePageView.findViewById(R.id.btn_favorite_linearLayout);
		btn_favorite.setVisibility(View.GONE);
		
		LinearLayout btn_location = (LinearLayout) morePageView.findViewById(R.id.btn_location_linearLayout);
		btn_location.setVisibility(View.GONE);
		
		LinearLayout btn_file = (LinearLayout) morePageView.findViewById(R.id.btn_file);
		btn_file.setVisibility(View.GONE);
	}
}
