/*
 * Binds chat message models to one of two row layouts, an incoming (left) one and an outgoing
 * (right) one, and fills the row by the numeric message type after parsing the message JSON with
 * fastjson. Sender names and avatars come from local DAOs and are kept in per-adapter maps. Taps
 * and long presses open viewers and context menus. Copy, forward, favorite, delete and retract act
 * through the clipboard, event-bus posts, HTTP calls or the message store. Voice messages play
 * through one shared SpeexPlayer whose progress reaches the host activity's seek-bar container via
 * playHandler. Server files are fetched by first requesting a download token; completion callbacks
 * find the row again by message id, update store and model, then refresh the list.
 */
package com.bravevel.patie.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.chat.ReadedMessageEvent;
import com.bravevel.base.event.chat.RetractMessageEvent;
import com.bravevel.base.event.chat.WithdrawMessageEvent;
import com.bravevel.base.network.request.JsonObjectRequest;
import com.bravevel.base.okhttp.DownloadCallback;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.JsonAsyncHttpResponse;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.FileOpener;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.base.volley.VolleyCallbacks;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.ChatFileViewerActivity;
import com.bravevel.patie.activity.ChatImageViewerActivity;
import com.bravevel.patie.activity.LocationViewActivtiy;
import com.bravevel.patie.activity.MessageCollectionActivity;
import com.bravevel.patie.activity.SelectChatSessionActivity;
import com.bravevel.patie.activity.ShowTextActivity;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.activity.WebViewActivity;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.form.FavoriteAddForm;
import com.bravevel.patie.form.FavoriteAttachments;
import com.bravevel.patie.form.FavoriteRemark;
import com.bravevel.patie.form.FileInfoForm;
import com.bravevel.patie.form.InnerShareFormExt;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.FileDownloadModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.request2.TokenJsonRequest;
import com.bravevel.patie.speex.recorder.SpeexPlayer;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.SmileUtils;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.TextLinkMovementMethod;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.xmpp.group.body.YHGroupInvite;
import com.bravevel.xmpp.group.body.YHGroupRemove;
import com.bravevel.xmpp.msg.body.YHMsgAudio;
import com.bravevel.xmpp.msg.body.YHMsgCard;
import com.bravevel.xmpp.msg.body.YHMsgEvaluate;
import com.bravevel.xmpp.msg.body.YHMsgEvaluateBody;
import com.bravevel.xmpp.msg.body.YHMsgFace;
import com.bravevel.xmpp.msg.body.YHMsgFile;
import com.bravevel.xmpp.msg.body.YHMsgImage;
import com.bravevel.xmpp.msg.body.YHMsgImageBody;
import com.bravevel.xmpp.msg.body.YHMsgImageSize;
import com.bravevel.xmpp.msg.body.YHMsgLocation;
import com.bravevel.xmpp.msg.body.YHMsgLocationBody;
import com.bravevel.xmpp.msg.body.YHMsgMCard;
import com.bravevel.xmpp.msg.body.YHMsgNote;
import com.bravevel.xmpp.msg.body.YHMsgNoteBody;
import com.bravevel.xmpp.msg.body.YHMsgPost2;
import com.bravevel.xmpp.msg.body.YHMsgPost2Body;
import com.bravevel.xmpp.msg.body.YHMsgReaded;
import com.bravevel.xmpp.msg.body.YHMsgReadedBody;
import com.bravevel.xmpp.msg.body.YHMsgRetract;
import com.bravevel.xmpp.msg.body.YHMsgRetractBody;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.msg.body.YHMsgWork;
import com.bravevel.xmpp.msg.body.YHMsgWorkBody;
import com.bravevel.xmpp.util.JID;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.lhh.fiv.library.FrescoImageView;

import net.velbelix.android.views.CustomBubbleImageView;
import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.ItemListAdapter;
import net.velbelix.android.views.ListViewController;
import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;
import net.velbelix.android.views.RoundedBitmapDisplayer;
import net.velbelix.android.views.popupmenu.RadialPopupMenu;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * List adapter over ItemListAdapter's itemList of ChatMsgModel. Rows are recycled by view type, so
 * every bind in getView must reset every section it might have shown before.
 */
public class ChatListAdapter extends ItemListAdapter<ChatMsgModel> {

	private String myId = null;
	/**
	 * Conversation id passed to every store and DAO query. Group code paths (chatType 1) look it
	 * up as a group id, and retract, read-receipt and member ids append a domain suffix to it.
	 */
	private String fromJID = null;

	/**
	 * Memory-only cache; used for image rows whose source is a local hd, file or thumbnail path.
	 */
	private DisplayImageOptions localOptions;
	/**
	 * Memory and disk cache. displayGif depends on the disk copy, because it reopens the cached
	 * file after loading.
	 */
	private DisplayImageOptions networkOptions;
	/**
	 * Rounded, grey-bordered display with a note placeholder. Used for note thumbnails, work and
	 * evaluate images, and token downloads for note and location bodies.
	 */
	private DisplayImageOptions noteOptions;
	private DisplayImageOptions postOptions;
	private DisplayImageOptions avatarOptions;

	/**
	 * Item ids given to PopupItem and dispatched in OnDialogItemClickListener.onItemClick; they
	 * must stay distinct from one another.
	 */
	private static final int MENU_ID_COPY = 1000;
	private static final int MENU_ID_RESEND = 1001;
	private static final int MENU_ID_FAVORITE = 1002;
	private static final int MENU_ID_DELETE = 1003;
	private static final int MENU_ID_RETRACT = 1004;

	/**
	 * The two view-type values returned by getItemViewType. They also index the holder tag keys
	 * and are stored as the avatar's tag, which the long-press listener reads back.
	 */
	public interface MsgViewType {
		int TYEP_FORM = 0;
		int TYEP_TO = 1;
	};

	private PersonDao personLogic;
	private GroupMemberDao groupMemberLogic;
	/**
	 * Sender display names keyed by the sender id's name part, filled lazily by getView,
	 * getMemberNamesInfo and getNickName. Values can be null when no name was found.
	 */
	private HashMap<String, String> userNameMap = null;
	/**
	 * Avatar URLs keyed by the full sender id. A null value records a lookup miss, so containsKey
	 * stops later rows from querying the DAO again.
	 */
	private HashMap<String, String> userAvatarMap = null;
	private ChatMsgStore chatMsgLogic;

	/**
	 * Latest seek-bar progress, captured while dragging and handed to the player when the drag
	 * ends.
	 */
	private int dragSeek = 0;
	/**
	 * Non-null only while a voice message is loaded. Finishing playback or stopCurrentAudioPlay
	 * sets it back to null, and getView checks it before restarting a row animation.
	 */
	private SpeexPlayer splayer = null;
	/**
	 * Seek and playback controls taken from SingleChatActivity. Under any other activity name it
	 * stays null, so voice playback needs that host.
	 */
	private LinearLayout spx_play_seek_layout;
	/**
	 * Frame animation of the voice row currently linked as playing. It is reassigned from playView
	 * or from freshly bound rows.
	 */
	private AnimationDrawable animationDrawable;
	private String activityName = null;
	/**
	 * Group setting that shows sender names on incoming rows. Re-read from the group record in the
	 * constructor and on each notifyDataSetChanged.
	 */
	private boolean isShowNickname = false;
	private int chatType;
	private GroupsDao groupLogic;
	/**
	 * Play icon of the row tied to audioMessageId. Set by playAudio when a view is passed, or by
	 * getView when that row is bound again.
	 */
	private ImageView playView;
	/**
	 * Message id toggled by taps. A tap on the same id stops playback, and stopCurrentAudioPlay
	 * and the finish handler clear it to "".
	 */
	private String isPlayMsgID = "";
	private boolean isPaused = false;
	/**
	 * Id of the last message passed to playAudio. It is not cleared when playback ends, so the
	 * finish handler can find the next voice message after it.
	 */
	private String audioMessageId = "";
	/**
	 * While true, OnMessageClickListener ignores taps on message bubbles.
	 */
	private boolean speakBtnTouched;

    /**
     * Receives SpeexPlayer callbacks. what 0 means playback ended; what 1 carries an Integer
     * progress in the same units as the seek-bar maximum set in playAudio. The no-argument Handler
     * binds to the Looper of the thread that builds the adapter.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0: // 播放完了
                // Assumes playView was set earlier by playAudio or getView, since the finished
                // row's animation is reset through it.
                spx_play_seek_layout.setVisibility(View.GONE);
                animationDrawable = (AnimationDrawable) playView.getDrawable();
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                // Dropping the player lets getView stop restarting the row animation; isPlayMsgID
                // is cleared so the next tap starts playback instead of stopping it.
                splayer = null;
                isPlayMsgID = "";

                // Chains playback. The loop finds the message that just finished (audioMessageId),
                // then takes the first later incoming voice message: type 2, with a sender whose
                // name part is not myId. That message is played only if its status is not 3.
                // Either way the search stops there, so an already played one ends the chain.
                // Other message types in between are skipped. A list of one item never chains.
                boolean isPlayingPos = false;
                if (itemList.size() > 1) {
                    for (int i = 0; i < itemList.size(); i++) {
                        ChatMsgModel model = getItem(i);
                        if (model.getMsgId().equals(audioMessageId)) {
                            isPlayingPos = true;
                        } else if (isPlayingPos) {
                            if (!myId.equals(JID.getName(model.getFromId()))
                                && model.getMsgType() == 2) {
                                if (model.getMsgstatus() != 3) {
                                    playAudio(i, null);
                                    isPlayMsgID = model.getMsgId();
                                }
                                break;
                            }
                        }
                    }
                }
                break;

            case 1: // 在更新now
                // Progress shown as now / 100; for example, now = 1234 displays "12.34" and moves
                // the seek bar to 1234.
                int now = (Integer) msg.obj;
                float nowFl = (float) now / 100;
                TextView textNow = (TextView) spx_play_seek_layout.findViewById(R.id.textView_now);
                textNow.setText(String.valueOf(nowFl));
                SeekBar bar = (SeekBar) spx_play_seek_layout.findViewById(R.id.seekbar_process);
                bar.setProgress(now);
                break;
            }
        }
    };

	/**
	 * Defaults only. The constructor replaces them with screen width / 4 and / 3, so a 720-pixel
	 * screen gives 180 and 240.
	 */
	private int mImageMinWidth = 180;
	private int mImageMaxWidth = 240;
	private int mScreenWidth = 720;

	// 双击计数
	int count = 0;
	/**
	 * Double-tap timing used by OnDoubleClick. These fields belong to the adapter, so taps on
	 * different rows count toward the same pair.
	 */
	long firClick = 0;
	long secClick = 0;
	String creatorMeeting = "";

	public boolean isSpeakBtnTouched() {
		return speakBtnTouched;
	}
	/**
	 * Read by OnMessageClickListener; while set, bubble taps do nothing.
	 */
	public void setSpeakBtnTouched(boolean speakBtnTouched) {
		this.speakBtnTouched = speakBtnTouched;
	}

	public int getChatType() {
		return chatType;
	}

	/**
	 * Changing the type does not refresh isShowNickname until notifyDataSetChanged runs.
	 */
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	/**
	 * Setup order matters. The superclass is built first so getActivity works, then the screen
	 * size, current user, image options and DAOs are set. getActivity must return a BaseActivity,
	 * since that override casts; under SingleChatActivity the seek-bar controls are wired. For
	 * group chats the nickname flag is read before the first bind.
	 */
	public ChatListAdapter(ListViewController listView, List<ChatMsgModel> model,
			String fromJID, String activityName, int chatType) {
		super(listView, model);
		this.fromJID = fromJID;
		this.activityName = activityName;
		this.chatType = chatType;

		//get screen size
		mScreenWidth = DensityUtils.getScreenWidth(getActivity());
		// For a 1080-pixel screen this gives 270 and 360; mImageMinWidth is later compared in
		// getImageProcess.
		mImageMinWidth = mScreenWidth/4;
		mImageMaxWidth = mScreenWidth/3;

		// myId is the logged-in user's id. Sender ids are compared with it by their exact name
		// part throughout.
		this.myId = Prefs.getUser(getActivity()).getUser_id();
		userAvatarMap = new HashMap<String, String>();
		userNameMap = new HashMap<String, String>();

		// No disk cache here, because every URI given with these options already points at local
		// storage.
		localOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.gray)
				.showImageForEmptyUri(R.drawable.empty_image)
				.showImageOnFail(R.drawable.empty_image)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Applied to remote URLs and token-based downloads, so results persist on disk between
		// sessions.
		networkOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.gray)
				.showImageForEmptyUri(R.drawable.empty_image)
				.showImageOnFail(R.drawable.empty_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// RoundedBitmapDisplayer draws a 5-unit corner and a 1-unit grey border; the same note
		// icon shows for loading, empty and failed states.
		noteOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.typebox_address_3x)
				.showImageForEmptyUri(R.drawable.typebox_address_3x)
				.showImageOnFail(R.drawable.typebox_address_3x)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5, 1, Color.rgb(204, 204, 204)))
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		postOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.typebox_address_3x)
				.showImageForEmptyUri(R.drawable.quan_default_750_3x)
				.showImageOnFail(R.drawable.quan_default_750_3x)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5, 1, Color.rgb(204, 204, 204)))
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		avatarOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_70)
				.showImageOnFail(R.drawable.head_default_70)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10, 0, Color.rgb(204, 204, 204)))
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// All three DAOs share the activity's database helper, so they must not outlive that
		// activity.
		personLogic = new PersonDao(getActivity().getHelper());
		groupMemberLogic = new GroupMemberDao(getActivity().getHelper());
		chatMsgLogic = new ChatMsgStore(getActivity().getHelper());

		// The seek container belongs to SingleChatActivity; listeners are attached once here and
		// then reused for every message played.
		if ("SingleChatActivity".equals(activityName)) {
			SingleChatActivity act = (SingleChatActivity) getActivity();
			spx_play_seek_layout = act.getSeekBarContainer();
			ImageButton playPausBtn = (ImageButton) spx_play_seek_layout
					.findViewById(R.id.image_play_pause);
			playPausBtn.setOnClickListener(playPauseClickListener);

			ImageButton closeBtn = (ImageButton) spx_play_seek_layout
					.findViewById(R.id.image_seek_stop_hide);
			closeBtn.setOnClickListener(playCloseClickListener);

			SeekBar seekBar = (SeekBar) spx_play_seek_layout
					.findViewById(R.id.seekbar_process);
			seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		}
		
		groupLogic = new GroupsDao(getActivity().getHelper());
		// A stored flag of 1 turns names on for incoming rows; any other value leaves them off,
		// and a missing group keeps the field false.
		if (chatType == 1) {
			Groups group = groupLogic.findGroupByGroupId(fromJID);
			if (group != null) {
				isShowNickname = group.getShowNickname() == 1 ? true : false;
			}
		}
		audioMessageId = "";
	}
	
	/**
	 * Each refresh costs one group lookup in group chats, so a changed nickname setting shows on
	 * the next refresh. Download callbacks and playAudio also trigger this path.
	 */
	@Override 
	public void notifyDataSetChanged()
	{
		if (chatType == 1) {
			Groups group = groupLogic.findGroupByGroupId(fromJID);
			if (group != null) {
				isShowNickname = group.getShowNickname() == 1 ? true : false;
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public ChatMsgModel getItem(int position) {
		return (ChatMsgModel) super.getItem(position);
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsgModel model = getItem(position);
		// Rows count as outgoing when the sender id's name part equals myId. getViewTypeCount
		// must stay 2 to match the two values returned here.
		return (myId.equals(JID.getName(model.getFromId()))) ? MsgViewType.TYEP_TO
				: MsgViewType.TYEP_FORM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Binds one row. The holder is fetched or built for the view type, every optional section is
	 * hidden, and the avatar, name, status icons and time header are set. One branch then shows
	 * the section for the message type, and finally click handlers are attached with this
	 * position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ChatMsgModel model = getItem(position);
		final int type = getItemViewType(position);
		ViewHolder viewHolder = null;

		// Inflating with a null parent skips layout params from the list; each side gets its own
		// holder, stored under a side-specific tag key.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case MsgViewType.TYEP_FORM:
				convertView = inflater.inflate(R.layout.list_item_chat_left,
						null);
				viewHolder.list_item_chat_text_time = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_text_time);
				viewHolder.list_item_chat_img_avatar = (FrescoImageView) convertView
						.findViewById(R.id.list_item_chat_left_img_avatar);
				// Tag 0 marks an incoming row; OnLongAvatarClickListener casts this tag to pick
				// its behaviour.
				viewHolder.list_item_chat_img_avatar.setTag(0);
				viewHolder.list_item_chat_text_content = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_text_content);
				viewHolder.list_item_chat_text_user_name = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_text_user_name);

				viewHolder.list_item_chat_image_content = (CustomBubbleImageView) convertView
						.findViewById(R.id.list_item_chat_left_image_content);

				viewHolder.list_item_chat_audio_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_audio_area);
				viewHolder.list_item_chat_duration = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_duration);

				viewHolder.list_item_chat_speex_length = (RelativeLayout) convertView
						.findViewById(R.id.list_item_chat_speex_left_length);

				viewHolder.list_item_chat_meeting_card = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_meeting_card);
				viewHolder.textView_meeting_name = (TextView) convertView
						.findViewById(R.id.textView_left_meeting_name);
				viewHolder.textView_meeting_creater = (TextView) convertView
						.findViewById(R.id.textView_left_meeting_creater);

				viewHolder.list_item_chat_message_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_message_area);
				viewHolder.list_item_chat_text_tip = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_text_tip);
				viewHolder.list_item_chat_detail = (RelativeLayout) convertView
						.findViewById(R.id.list_item_chat_left_detail);
				viewHolder.list_item_spx_play = (ImageView) convertView
						.findViewById(R.id.list_item_spx_play);
				viewHolder.list_item_chat_speex_left_length_point = (RelativeLayout) convertView.findViewById(R.id.list_item_chat_speex_left_length_point);
				viewHolder.list_item_chat_file_area = (LinearLayout) convertView.findViewById(R.id.list_item_chat_left_file_area);
				viewHolder.list_item_chat_file_name = (TextView) convertView.findViewById(R.id.list_item_chat_left_file_name);
				viewHolder.list_item_chat_file_icon = (ImageView) convertView.findViewById(R.id.list_item_chat_left_file_icon);
				viewHolder.list_item_chat_file_type = (TextView) convertView.findViewById(R.id.list_item_chat_left_file_type);
				viewHolder.list_item_chat_file_size = (TextView) convertView.findViewById(R.id.list_item_chat_left_file_size);

				viewHolder.list_item_chat_card_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_card_area);
				viewHolder.list_item_chat_card_name = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_card_name);
				viewHolder.list_item_chat_card_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_left_card_img);
				viewHolder.list_item_chat_card_tag = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_card_tag);
				viewHolder.list_item_chat_card_yunke = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_card_yunke);

				viewHolder.list_item_chat_gif_content = (GifImageView) convertView
						.findViewById(R.id.list_item_chat_left_gif_content);
				viewHolder.list_item_chat_speex_at = (TextView) convertView.findViewById(R.id.list_item_chat_speex_left_at);
				viewHolder.list_item_chat_audio_readed = convertView.findViewById(R.id.list_item_chat_left_audio);

				viewHolder.list_item_chat_location_content = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_location_content);
				viewHolder.list_item_chat_location_image = (ImageView) convertView
						.findViewById(R.id.list_item_chat_left_location_image);
				viewHolder.list_item_chat_location_name = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_location_name);
				viewHolder.list_item_chat_location_desc = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_location_desc);

				viewHolder.list_item_chat_note_card = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_note_card);
				viewHolder.textView_note_name = (TextView) convertView
						.findViewById(R.id.textView_left_note_name);
				viewHolder.textView_note_images = (TextView) convertView
						.findViewById(R.id.textView_left_note_images);
				viewHolder.textView_note_audios = (TextView) convertView
						.findViewById(R.id.textView_left_note_audios);
				viewHolder.list_item_chat_note_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_left_note_img);

				viewHolder.list_item_chat_post_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_post_area);
				viewHolder.list_item_chat_post_title = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_post_title);
				viewHolder.list_item_chat_post_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_left_post_img);
				viewHolder.list_item_chat_post_desc = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_post_desc);
				viewHolder.yunquan_post_title_show = (TextView) convertView
						.findViewById(R.id.yunquan_post_title_left_show);
				viewHolder.list_item_chat_post_show_audio=(ImageView)convertView.findViewById(R.id.list_item_chat_left_post_show_audio);
				viewHolder.list_item_chat_post_show_vedio=(ImageView)convertView.findViewById(R.id.list_item_chat_left_post_show_vedio);

				viewHolder.list_item_chat_work_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_work_area);
				viewHolder.list_item_chat_work_title = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_work_title);
				viewHolder.list_item_chat_work_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_left_work_img);
				viewHolder.list_item_chat_work_sender = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_work_sender);
				viewHolder.list_item_chat_work_date = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_work_date);
				viewHolder.yunquan_item_chat_work_title = (TextView) convertView
						.findViewById(R.id.yunquan_item_chat_left_work_title);

				viewHolder.list_item_chat_evaluate_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_evaluate_area);
				viewHolder.list_item_chat_evaluate_title = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_evaluate_title);
				viewHolder.list_item_chat_evaluate_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_left_evaluate_img);
				viewHolder.list_item_chat_evaluate_desc = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_evaluate_desc);

                viewHolder.list_item_chat_url_card = (LinearLayout) convertView.findViewById(R.id.list_item_chat_left_url_card);
                viewHolder.textView_url_name = (TextView) convertView.findViewById(R.id.textView_left_url_name);
                viewHolder.imageView_url_icon = (ImageView) convertView.findViewById(R.id.imageView_left_url_icon);
                viewHolder.textView_url_text = (TextView) convertView.findViewById(R.id.textView_left_url_text);

				// Keys differ per side, so a holder is only read back from a view of the same
				// type.
				convertView.setTag(R.id.chat_msg_view_left, viewHolder);
				break;

			case MsgViewType.TYEP_TO:
				convertView = inflater.inflate(R.layout.list_item_chat_right,
						null);
				viewHolder.list_item_chat_text_time = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_text_time);
				viewHolder.list_item_chat_img_avatar = (FrescoImageView) convertView
						.findViewById(R.id.list_item_chat_right_img_avatar);
				viewHolder.list_item_chat_img_avatar.setTag(1);
				viewHolder.list_item_chat_text_content = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_text_content);

				viewHolder.list_item_chat_text_user_name = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_text_user_name);

				// Progress and retry views exist only in the right layout; incoming holders keep
				// them null, which is why later code checks for null first.
				viewHolder.list_item_chat_progress = (ProgressBar) convertView
						.findViewById(R.id.list_item_chat_right_progress);
				viewHolder.list_item_chat_img_retry = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_img_retry);

				viewHolder.list_item_chat_image_content = (CustomBubbleImageView) convertView
						.findViewById(R.id.list_item_chat_right_image_content);

				viewHolder.list_item_chat_audio_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_audio_area);
				viewHolder.list_item_chat_duration = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_duration);

				viewHolder.list_item_chat_speex_length = (RelativeLayout) convertView
						.findViewById(R.id.list_item_chat_speex_right_length);

				viewHolder.list_item_chat_meeting_card = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_meeting_card);
				viewHolder.textView_meeting_name = (TextView) convertView
						.findViewById(R.id.textView_right_meeting_name);
				viewHolder.textView_meeting_creater = (TextView) convertView
						.findViewById(R.id.textView_right_meeting_creater);

				viewHolder.list_item_chat_message_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_message_area);
				viewHolder.list_item_chat_text_tip = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_text_tip);
				viewHolder.list_item_chat_detail = (RelativeLayout) convertView
						.findViewById(R.id.list_item_chat_right_detail);
				viewHolder.list_item_chat_file_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_file_area);
				viewHolder.list_item_chat_file_name = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_file_name);
				viewHolder.list_item_chat_file_icon = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_file_icon);
				viewHolder.list_item_chat_file_type = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_file_type);
				viewHolder.list_item_chat_file_size = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_file_size);
				viewHolder.list_item_chat_file_progress = (ProgressBar) convertView
						.findViewById(R.id.list_item_chat_right_file_progress);
				viewHolder.list_item_spx_play = (ImageView) convertView
						.findViewById(R.id.list_item_spx_play);
				viewHolder.list_item_chat_speex_left_length_point = (RelativeLayout) convertView.findViewById(R.id.list_item_chat_speex_right_length_point);   
				    
				viewHolder.list_item_chat_card_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_card_area);
				viewHolder.list_item_chat_card_name = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_card_name);
				viewHolder.list_item_chat_card_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_card_img);
				viewHolder.list_item_chat_card_tag = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_card_tag);
				viewHolder.list_item_chat_card_yunke = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_card_yunke);

				viewHolder.list_item_chat_gif_content = (GifImageView) convertView
						.findViewById(R.id.list_item_chat_right_gif_content);                                       
				viewHolder.list_item_chat_speex_at = (TextView) convertView.findViewById(R.id.list_item_chat_speex_right_at);
				// The read tick exists only on outgoing rows, while list_item_chat_audio_readed
				// exists only on incoming ones.
				viewHolder.list_item_chat_img_readed = (ImageView) convertView.findViewById(R.id.list_item_chat_right_img_readed);

				viewHolder.list_item_chat_location_content = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_location_content);
				viewHolder.list_item_chat_location_image = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_location_image);
				viewHolder.list_item_chat_location_name = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_location_name);
				viewHolder.list_item_chat_location_desc = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_location_desc);

				viewHolder.list_item_chat_note_card = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_note_card);
				viewHolder.textView_note_name = (TextView) convertView
						.findViewById(R.id.textView_right_note_name);
				viewHolder.textView_note_images = (TextView) convertView
						.findViewById(R.id.textView_right_note_images);
				viewHolder.textView_note_audios = (TextView) convertView
						.findViewById(R.id.textView_right_note_audios);
				viewHolder.list_item_chat_note_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_note_img);

				viewHolder.list_item_chat_post_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_post_area);
				viewHolder.list_item_chat_post_title = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_post_title);
				viewHolder.list_item_chat_post_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_post_img);
				viewHolder.list_item_chat_post_desc = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_post_desc);
				viewHolder.yunquan_post_title_show = (TextView) convertView
						.findViewById(R.id.yunquan_post_title_right_show);
				viewHolder.list_item_chat_post_show_audio=(ImageView)convertView.findViewById(R.id.list_item_chat_right_post_show_audio);
                                    viewHolder.list_item_chat_post_show_vedio=(ImageView)convertView.findViewById(R.id.list_item_chat_right_post_show_vedio);

				viewHolder.list_item_chat_work_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_work_area);
				viewHolder.list_item_chat_work_title = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_work_title);
				viewHolder.list_item_chat_work_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_work_img);
				viewHolder.list_item_chat_work_sender = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_work_sender);
				viewHolder.list_item_chat_work_date = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_work_date);
				viewHolder.yunquan_item_chat_work_title = (TextView) convertView
						.findViewById(R.id.yunquan_item_chat_right_work_title);

				viewHolder.list_item_chat_evaluate_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_evaluate_area);
				viewHolder.list_item_chat_evaluate_title = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_evaluate_title);
				viewHolder.list_item_chat_evaluate_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_evaluate_img);
				viewHolder.list_item_chat_evaluate_desc = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_evaluate_desc);

                viewHolder.list_item_chat_url_card = (LinearLayout) convertView.findViewById(R.id.list_item_chat_right_url_card);
                viewHolder.textView_url_name = (TextView) convertView.findViewById(R.id.textView_right_url_name);
                viewHolder.imageView_url_icon = (ImageView) convertView.findViewById(R.id.imageView_right_url_icon);
                viewHolder.textView_url_text = (TextView) convertView.findViewById(R.id.textView_right_url_text);

				convertView.setTag(R.id.chat_msg_view_right, viewHolder);
				break;
			}

		} else {

			// Recycled views arrive per type, so the holder under the matching key belongs to the
			// same layout.
			switch (type) {
			case MsgViewType.TYEP_FORM:
				viewHolder = (ViewHolder) convertView
						.getTag(R.id.chat_msg_view_left);
				break;

			case MsgViewType.TYEP_TO:
				viewHolder = (ViewHolder) convertView
						.getTag(R.id.chat_msg_view_right);
				break;
			}
		}

		// A recycled row keeps whatever section it showed last, so each section is hidden before
		// the message type picks one to show.
		viewHolder.list_item_chat_detail.setVisibility(View.GONE);
		viewHolder.list_item_chat_text_tip.setVisibility(View.GONE);
		viewHolder.list_item_chat_text_content.setVisibility(View.GONE);
		viewHolder.list_item_chat_image_content.setVisibility(View.GONE);
		viewHolder.list_item_chat_audio_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_meeting_card.setVisibility(View.GONE);
		viewHolder.list_item_chat_file_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_card_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_gif_content.setVisibility(View.GONE);
		viewHolder.list_item_chat_location_content.setVisibility(View.GONE);
		viewHolder.list_item_chat_note_card.setVisibility(View.GONE);
		viewHolder.list_item_chat_post_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_work_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_evaluate_area.setVisibility(View.GONE);
        viewHolder.list_item_chat_url_card.setVisibility(View.GONE);

		// 头像
		if (!userAvatarMap.containsKey(model.getFromId())) {
			// Runs once per full sender id. A missing Person caches null, so a contact added later
			// gets no avatar until the adapter is rebuilt.
			Person person = personLogic.findByJid(JID.getName(model.getFromId()));
			if (person != null) {
				userAvatarMap.put(model.getFromId(), person.getProfilephoto());
			} else {
				userAvatarMap.put(model.getFromId(), null);
			}
		}

		// A blank or null cached URL falls back to a bundled drawable URI.
		if (!PatieUtils.isBlank(userAvatarMap.get(model.getFromId()))) {
			ImageLoader.getInstance()
					.displayImage(userAvatarMap.get(model.getFromId()), viewHolder.list_item_chat_img_avatar,
							avatarOptions);
		} else {
			ImageLoader.getInstance()
					.displayImage("drawable://2130837849", viewHolder.list_item_chat_img_avatar,
							avatarOptions);
		}

		// A sender whose name part is "10000" gets a fixed drawable, which replaces the avatar
		// loaded above.
		if (JID.getName(model.getFromId()).equals("10000")) {
			ImageLoader.getInstance()
					.displayImage("drawable://2130838310", viewHolder.list_item_chat_img_avatar,
							avatarOptions);
		}
		// Listeners are recreated on each bind so they capture this row's position and model
		// rather than a recycled row's.
		viewHolder.list_item_chat_img_avatar
				.setOnClickListener(new OnAvatarClickListener(position));

		viewHolder.list_item_chat_img_avatar
				.setOnLongClickListener(new OnLongAvatarClickListener(model));

		// 用户名
		if (!userNameMap.containsKey(model.getFromId())) {
			// The name source depends on the chat: a contact display name for single chats, the
			// group remark name otherwise. The result is stored under the sender's name part,
			// which is also the read key below.
			String name;
			if (chatType == 0) {
				name = personLogic.getDisplayName(model.getFromId());
			} else {
				name = groupMemberLogic.getRemarkName(fromJID, model.getFromId());
			}
			userNameMap.put(JID.getName(model.getFromId()), name);
		}
		viewHolder.list_item_chat_text_user_name.setText(userNameMap.get(JID
				.getName(model.getFromId())));
		
		// Only incoming group rows with the group flag set show the name; the voice branch below
		// may change this again.
		if (isShowNickname && type == MsgViewType.TYEP_FORM) {
			viewHolder.list_item_chat_text_user_name.setVisibility(View.VISIBLE);
		} else {
			viewHolder.list_item_chat_text_user_name.setVisibility(View.GONE);
		}

		// 发送中
		if (viewHolder.list_item_chat_progress != null) {
			// Status 0 shows the spinner. Status 2 shows the retry icon, and status 3 drives the
			// read tick and the voice read dot.
			if (model.getMsgstatus() == 0) {
				viewHolder.list_item_chat_progress.setVisibility(View.VISIBLE);
			} else {
				viewHolder.list_item_chat_progress.setVisibility(View.GONE);
			}
		}

		// 已读 只有单聊才有已读
		if (chatType == 0) {
			// Read ticks appear only in single chats, and only when the status is 3.
			if (viewHolder.list_item_chat_img_readed != null) {
				if (model.getMsgstatus() == 3) {
					viewHolder.list_item_chat_img_readed.setVisibility(View.VISIBLE);
				} else {
					viewHolder.list_item_chat_img_readed.setVisibility(View.GONE);
				}
			}
		} else {
			if (viewHolder.list_item_chat_img_readed != null) {
				viewHolder.list_item_chat_img_readed.setVisibility(View.GONE);
			}
		}
		
		// 重发
		if (viewHolder.list_item_chat_img_retry != null) {
			// The retry icon shows only for status 2; its click listener is attached at the end of
			// getView.
			if (model.getMsgstatus() == 2) {
				viewHolder.list_item_chat_img_retry.setVisibility(View.VISIBLE);
			} else {
				viewHolder.list_item_chat_img_retry.setVisibility(View.GONE);
			}
		}
		

		// 时间
		viewHolder.list_item_chat_text_time.setText(PatieUtils
				.formatDateTimeLabel(model.getTimestamp()));
		// A time header shows on the first row and wherever the gap to the previous row exceeds
		// ten minutes. With 600000 ms exactly it stays hidden, while 601000 ms shows it.
		if (position > 0) {
			if ((getItem(position).getTimestamp() - getItem(position - 1)
					.getTimestamp()) > 10 * 60 * 1000) {
				viewHolder.list_item_chat_text_time.setVisibility(View.VISIBLE);
			} else {
				viewHolder.list_item_chat_text_time.setVisibility(View.GONE);
			}
		} else {
			viewHolder.list_item_chat_text_time.setVisibility(View.VISIBLE);
		}

		// One branch per message type; any unlisted type falls to the default branch, which shows
		// a fixed notice.
		switch (model.getMsgType()) {
		case 0: {
			YHMsgText text = JSON.parseObject(model.getMessage(),
					YHMsgText.class);

            // A text with ext data shows as a link card (title, host, icon) instead of its body.
            if (text.getExt() != null) {
                viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
                viewHolder.list_item_chat_url_card.setVisibility(View.VISIBLE);
                viewHolder.textView_url_name.setText(text.getExt().getTitle());

                try {
                    // Only the host part of the URL is shown. A malformed URL is caught, and the
                    // label keeps whatever text the recycled row had.
                    URL urlTemp = new URL(text.getExt().getUrl());
                    viewHolder.textView_url_text.setText(urlTemp.getHost());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An isQiniu value of "1" means the icon is a file key: a download token is
                // requested first. Otherwise the icon is loaded as a URL.
                if ("1".equals(text.getExt().getIsQiniu())) {
                    downloadImageFromQiniu(text.getExt().getIcon(),viewHolder.imageView_url_icon);
                } else {
                    ImageLoader.getInstance().displayImage(text.getExt().getIcon(),
                            viewHolder.imageView_url_icon,
                            networkOptions);
                }
            } else {
                viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
                viewHolder.list_item_chat_text_content.setVisibility(View.VISIBLE);

                // In groups, [@id] tokens become "@name " before linkifying; the stored message is
                // not modified.
                if (chatType == 1) {
                    String newBody = idsToNames(text.getBody(), JID.getName(fromJID));
                    text.setBody(newBody);
                }
                PatieUtils.buildLinkedSpannable(getActivity(), text.getBody(),
                        viewHolder.list_item_chat_text_content);
                // OnDoubleClick returns false, so the link movement method and the long-click
                // listener still receive the touch.
                viewHolder.list_item_chat_text_content.setOnTouchListener(new OnDoubleClick());
                viewHolder.list_item_chat_text_content
                        .setMovementMethod(new TextLinkMovementMethod());
                viewHolder.list_item_chat_text_content
                        .setOnLongClickListener(new OnMessageLongClickListener(position));
            }
			break;
		}
		case 1: {
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_image_content.setVisibility(View.VISIBLE);
			// The bubble is resized from the declared width and height before loading, so the row
			// height is set before the bitmap arrives.
			YHMsgImage image = JSON.parseObject(
					model.getMessage(), YHMsgImage.class);

			// set width size
			resizeImageView(image.getBody().getSize(), viewHolder.list_item_chat_image_content);

			// With no file URL on the model, the stored message is re-read by id. Its hd URL is
			// copied first and its file URL second, so the file URL wins when both exist. A new
			// store object is built on each bind.
			if (PatieUtils.isBlank(model.getFileUrl())) {
				ChatMsgStore cmgLogic = new ChatMsgStore(getActivity()
						.getHelper());
				ChatMsg chatMsg = new ChatMsg();
				chatMsg.setMsgId(model.getMsgId());

				List<ChatMsg> ls = cmgLogic.queryMsgById(chatMsg, fromJID);
				if (ls != null && ls.size() > 0) {
					if (!PatieUtils.isBlank(ls.get(0).getHdUrl())) {
						model.setFileUrl(ls.get(0).getHdUrl());
					}
					if (!PatieUtils.isBlank(ls.get(0).getFileUrl())) {
						model.setFileUrl(ls.get(0).getFileUrl());
					}
				}
			}

			// Source priority: hd URL, then file URL, then thumbnail. With none available, a token
			// download starts, and its callback saves a thumbnail path so the next bind takes the
			// thumbnail branch.
			if (!PatieUtils.isBlank(model.getHdUrl())) {
				// 本地
				ImageLoader.getInstance()
						.displayImage(model.getHdUrl(), viewHolder.list_item_chat_image_content,
								localOptions);
			} else if (!PatieUtils.isBlank(model.getFileUrl())) {
				ImageLoader.getInstance()
						.displayImage(model.getFileUrl(), viewHolder.list_item_chat_image_content,
								localOptions);
			} else if (!PatieUtils.isBlank(model.getThumbnailUrl())) {
				// 缩略图
				ImageLoader.getInstance()
						.displayImage(model.getThumbnailUrl(),
								viewHolder.list_item_chat_image_content,
								localOptions);
			} else {
				// 网络
				viewHolder.list_item_chat_image_content
						.setImageResource(R.drawable.empty_image);
				downloadImage(image.getBody(),
						viewHolder.list_item_chat_image_content, position);
			}

			break;
		}
		case 2: {
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_audio_area.setVisibility(View.VISIBLE);
			YHMsgAudio audio = JSON.parseObject(
					model.getMessage(), YHMsgAudio.class);
			// Without a local file, the voice row shows only its frame while downloadAudio fetches
			// the file; its callback stores the path and refreshes, which reaches this branch.
			if (!PatieUtils.isBlank(model.getFileUrl())) {
				// The duration string is parsed as an int and divided by 1000 with integer
				// division; "4500" shows as 4''.
				int dura = Integer.parseInt(audio.getBody().getDuration());
				viewHolder.list_item_chat_duration.setText(String.valueOf(dura / 1000)
								+ "''");
				ViewGroup.LayoutParams para = viewHolder.list_item_chat_speex_length.getLayoutParams();
				ViewGroup.LayoutParams para2 = viewHolder.list_item_chat_speex_left_length_point.getLayoutParams();
				// Both the bubble and its inner point share the width from setWidthByDuration, so
				// they grow together.
				para.width = setWidthByDuration(String.valueOf(dura / 1000));
				para2.width = setWidthByDuration(String.valueOf(dura / 1000));  
				viewHolder.list_item_chat_speex_length.setLayoutParams(para);
				viewHolder.list_item_chat_speex_left_length_point.setLayoutParams(para2);

				switch (type) {
					case MsgViewType.TYEP_FORM:
						viewHolder.list_item_spx_play
								.setImageResource(R.drawable.spx_play_left_animation);
			
						break;
			
					case MsgViewType.TYEP_TO:
						viewHolder.list_item_spx_play
								.setImageResource(R.drawable.spx_play_right_animation);
			
						break;
				}
	
				// Rebinding the playing row re-links playView and restarts its animation while a
				// player exists. Other rows are stopped at frame 0, because a recycled view can
				// still carry a running animation.
				if (audioMessageId.equals(model.getMsgId())) {
					playView = viewHolder.list_item_spx_play;
					animationDrawable = (AnimationDrawable) viewHolder.list_item_spx_play
							.getDrawable();
					if (splayer != null) {
						animationDrawable.start();
					}
				} else {
					animationDrawable = (AnimationDrawable) viewHolder.list_item_spx_play
							.getDrawable();
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
			} else {
				downloadAudio(audio.getBody().getFilekey(), position);
			}
			// The label is cleared first because rows are recycled. In groups the voice text is
			// rewritten to "to X" form, then a forward flag of "1" replaces it with a fixed
			// string. A blank result hides the label.
			viewHolder.list_item_chat_speex_at.setText("");
			if (!PatieUtils.isBlank(audio.getBody().getAudiotext())) {
				if (chatType == 1) {
					String newBody = audoiAtIdToNames(audio.getBody().getAudiotext(), JID.getName(fromJID), JID.getName(model.getFromId()));
					audio.getBody().setAudiotext(newBody);
				}
				viewHolder.list_item_chat_speex_at.setText(audio.getBody().getAudiotext());
				viewHolder.list_item_chat_speex_at.setVisibility(View.VISIBLE);
			}
			// Forwarded voice hides the sender name. Otherwise incoming voice rows show the name
			// whatever isShowNickname says.
			if ("1".equals(audio.getBody().getIsforward())) {
				viewHolder.list_item_chat_speex_at.setText(R.string.yh_resend_audio);
				viewHolder.list_item_chat_speex_at.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_text_user_name.setVisibility(View.GONE);
			} else {
				switch (type) {
					case MsgViewType.TYEP_FORM:
						viewHolder.list_item_chat_text_user_name.setVisibility(View.VISIBLE);
						break;
			
					case MsgViewType.TYEP_TO:
						viewHolder.list_item_chat_text_user_name.setVisibility(View.GONE);
						break;
				}    
			}
			if (PatieUtils.isBlank(viewHolder.list_item_chat_speex_at.getText().toString())) {
				viewHolder.list_item_chat_speex_at.setVisibility(View.GONE);
			}
			
			// 录音已读控制
			if (viewHolder.list_item_chat_audio_readed != null) {
				// The unread dot on incoming voice rows disappears once the status reaches 3,
				// which playAudio sets.
				if (model.getMsgstatus() == 3) {
					viewHolder.list_item_chat_audio_readed.setVisibility(View.GONE);
				} else {
					viewHolder.list_item_chat_audio_readed.setVisibility(View.VISIBLE);
				}
			}
			
			break;
		}

		case 4: {
			// Retract tips replace the bubble. Incoming ones use the cached sender name, outgoing
			// ones a fixed "you" text.
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			if (type == MsgViewType.TYEP_FORM) {
				String userName = userNameMap.get(JID.getName(model.getFromId()));
				viewHolder.list_item_chat_text_tip
						.setText(userName + "撤回了一条消息");
			} else {
				viewHolder.list_item_chat_text_tip.setText("你撤回了一条消息");
			}
			break;
		}

		case 5: { // 名片
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_card_area.setVisibility(View.VISIBLE);
			YHMsgCard card = JSON.parseObject(model.getMessage(),
					YHMsgCard.class);
			viewHolder.list_item_chat_card_name.setText(card.getBody()
					.getName() + "的名片");

			// Blank industry tag or code fields show a fixed "not set" text instead of an empty
			// value.
			if ((PatieUtils.isBlank(card.getBody().getIndustrytag()))) {
				viewHolder.list_item_chat_card_tag
						.setText("行业标签：未设置");
			} else {
				viewHolder.list_item_chat_card_tag
						.setText("行业标签："
								+ card.getBody().getIndustrytag());
			}

			if ((PatieUtils.isBlank(card.getBody().getYunkecode()))) {
				viewHolder.list_item_chat_card_yunke.setText("云客号：未设置");
			} else {
				viewHolder.list_item_chat_card_yunke
						.setText("云客号：" + card.getBody().getYunkecode());
			}

			if (!PatieUtils.isBlank(card.getBody().getLogopath())) {
				ImageLoader.getInstance().displayImage(card.getBody().getLogopath(), viewHolder.list_item_chat_card_img, avatarOptions);
			} else {
				viewHolder.list_item_chat_card_img
						.setImageResource(R.drawable.my_card_icon);
			}

			break;
		}

		case 6: { // 文件
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_file_area.setVisibility(View.VISIBLE);
			YHMsgFile file = JSON.parseObject(model.getMessage(),
					YHMsgFile.class);
			viewHolder.list_item_chat_file_name.setText(PatieUtils
					.getFileBaseName(file.getBody().getFilename()));
			// The size field must be a numeric string; Long.parseLong throws on anything else.
			long fileSize = Long.parseLong(file.getBody().getSize());
			viewHolder.list_item_chat_file_type.setText(PatieUtils
					.getFileExtension(file.getBody().getFilename())
					+ " " + PatieUtils.formatFileSize(fileSize));
			viewHolder.list_item_chat_file_icon.setBackgroundResource(PatieUtils
					.getFileIconRes(file.getBody().getFilename()));
			// While sending, outgoing file rows show the main spinner and hide the file progress
			// bar.
			if (model.getMsgstatus() == 0) {
				if (type == MsgViewType.TYEP_TO) {
					viewHolder.list_item_chat_progress.setVisibility(View.VISIBLE);
					viewHolder.list_item_chat_file_progress.setVisibility(View.GONE);
				} else {
					viewHolder.list_item_chat_file_progress.setVisibility(View.GONE);
				}
			} else {
				if (viewHolder.list_item_chat_file_progress != null) {
					viewHolder.list_item_chat_file_progress.setVisibility(View.GONE);
				}
			}
			break;
		}

		case 7: { // 会议卡片
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_meeting_card.setVisibility(View.VISIBLE);
			YHMsgMCard mcard = JSON.parseObject(model.getMessage(),
					YHMsgMCard.class);
			viewHolder.textView_meeting_name
					.setText(mcard.getBody().getName());
			// The meeting creator label prefers the contact's remark name, then their name, then
			// the raw creator id when no contact is found.
			PersonDao logic = new PersonDao(getActivity().getHelper());
			Person dto = new Person();
			dto.setUserId(mcard.getBody().getCreator());
			List<Person> list = logic.queryByUserId(dto);

			viewHolder.textView_meeting_creater.setText("发起人:");
			if (list.size() > 0) {
				Person person = list.get(0);
				if (!PatieUtils.isBlank(person.getRemarkname())) {
					viewHolder.textView_meeting_creater.setText("发起人:"
							+ person.getRemarkname());
				} else {
					viewHolder.textView_meeting_creater.setText("发起人:"
							+ person.getName());
				}
			} else {
				viewHolder.textView_meeting_creater.setText("发起人:"
						+ mcard.getBody().getCreator());
			}
			break;
		}
		case 8: {
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_gif_content.setVisibility(View.VISIBLE);
			
            YHMsgFace face = JSON.parseObject(
                    model.getMessage(), YHMsgFace.class);
			// The GIF loads in two steps: the image loader fetches and caches the file, then
			// displayGif replaces the bitmap with an animated drawable.
			displayGif(face.getBody().getUrl(), viewHolder.list_item_chat_gif_content);
			break;
		}
        case 10:
            viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
            viewHolder.list_item_chat_note_card.setVisibility(View.VISIBLE);
            YHMsgNoteBody body = JSON.parseObject(
                    model.getMessage(), YHMsgNote.class).getBody();
            viewHolder.textView_note_name.setText(body.getTitle());
            // Image count and audio length are formatted through string resources; audio length is
            // rounded from a double and divided by 1000, so "2600.4" gives 2.
            viewHolder.textView_note_images.setText(getActivity().getResources().getString(R.string.list_item_chat_msg_note_images, body.getImgcount()));
            if (!PatieUtils.isBlank(body.getDuration())) {
            	Long dura = Math.round(Double.valueOf(body.getDuration()));
            	viewHolder.textView_note_audios.setText(getActivity().getResources().getString(R.string.list_item_chat_msg_note_audios, String.valueOf(dura / 1000)));
            }
            viewHolder.list_item_chat_note_img.setImageResource(R.drawable.my_the_notes_icon);
            // The static icon is set first and then replaced by the thumbnail, which keeps the
            // icon on a blank URL.
            ImageLoader.getInstance().displayImage(model.getThumbnailUrl(), viewHolder.list_item_chat_note_img, noteOptions);
            break;
		case 11: {
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_location_content.setVisibility(View.VISIBLE);
			YHMsgLocation location = JSON.parseObject(
					model.getMessage(), YHMsgLocation.class);
			viewHolder.list_item_chat_location_name.setText(location.getBody()
					.getDesc());
			viewHolder.list_item_chat_location_desc.setText(location.getBody()
					.getAddress());
			break;
		}
		case 12:
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			YHGroupInvite members = JSON.parseObject(
					model.getMessage(), YHGroupInvite.class);
			// One invited member who is also the sender, in SingleChatActivity, is treated as a
			// join by QR code scan. The "you" text is chosen by comparing the full sender id with
			// myId.
			if (members.getMembers().length == 1
					&& JID.getName(model.getFromId()).equals(
							JID.getName(members.getMembers()[0]))
					&& "SingleChatActivity".equals(activityName)) {
				if (model.getFromId().equals(myId)) {
					viewHolder.list_item_chat_text_tip
							.setText("你通过扫描二维码加入了群聊");
				} else {
					String info = getMeetingMemberName(members.getMembers());
					if (PatieUtils.isBlank(info)) {
						// No local name for the member, so the profile is fetched; the handler
						// later writes the text into this tip view.
						this.getPersonsInfo(members.getMembers()[0],
								new PersonHandler(viewHolder.list_item_chat_text_tip) {
							@Override
				            public void handleMessage(Message msg) {
								super.handleMessage(msg);
								view.setText((String) (msg.obj) + "通过扫描二维码加入了群聊");
								
				            }
						});
					} else {
						info = info + "通过扫描二维码加入了群聊";
						viewHolder.list_item_chat_text_tip.setText(info);
					}
				}
			} else {
				// Incoming invites in SingleChatActivity read "inviter invited names"; elsewhere
				// only the first member is named with a fixed join text.
				if (type == MsgViewType.TYEP_FORM) {
					if ("SingleChatActivity".equals(activityName)) {
						String info;
						info = userNameMap.get(JID.getName(model.getFromId()))
						+ "邀请"
						+ getMemberNamesInfo(JID.getName(model.getFromId()),
								members.getMembers()) + "加入了群聊";
						viewHolder.list_item_chat_text_tip.setText(info);
					} else {
						// A blank name from getMeetingMemberName triggers the same remote fetch as
						// above.
						String info = getMeetingMemberName(members.getMembers());
						if (PatieUtils.isBlank(info)) {
							this.getPersonsInfo(members.getMembers()[0],
									new PersonHandler(viewHolder.list_item_chat_text_tip) {
										@Override
									    public void handleMessage(Message msg) {
											super.handleMessage(msg);
											view.setText((String) (msg.obj) + "加入了会议");
											
									    }
									});
						} else {
							info = info + "加入了会议";
							viewHolder.list_item_chat_text_tip.setText(info);
						}
						
					}
				} else {
					if ("SingleChatActivity".equals(activityName)) {
						String info = "你" + "邀请"
						+ getMemberNamesInfo(JID.getName(model.getFromId()), members.getMembers()) + "加入了群聊";
						viewHolder.list_item_chat_text_tip.setText(info);
						viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
					} else {
						String info = getMeetingMemberName(members.getMembers());
						if (PatieUtils.isBlank(info)) {
							this.getPersonsInfo(members.getMembers()[0],
									new PersonHandler(viewHolder.list_item_chat_text_tip) {
										@Override
									    public void handleMessage(Message msg) {
											super.handleMessage(msg);
											view.setText((String) (msg.obj) + "加入了会议");
									    }
									});
						} else {
							info = info + "加入了会议";
							viewHolder.list_item_chat_text_tip.setText(info);
						}
					}
				}
			}
			break;
		case 13:
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			YHGroupRemove removedMembers = JSON.parseObject(
					model.getMessage(), YHGroupRemove.class);
			// An empty info hides the tip. That happens when someone else removed members in
			// SingleChatActivity.
			String info = "";
			if (myId.equals(JID.getName(model.getFromId()))) { // 你踢出了xxx
				if ("SingleChatActivity".equals(activityName)) {
					if (isContain(removedMembers.getMembers(), JID.getName(myId))) {
						info = "你退出了群聊";
					} else {
						info = "你将"
								+ getMemberNamesInfo(
										JID.getName(model.getFromId()),
										removedMembers.getMembers()) + "移出了群聊";
					}
				} else {
					info = getMeetingMemberName(removedMembers.getMembers()) + "离开了会议";
				}
			} else {

				// Removals by others in SingleChatActivity produce no text; the condition below
				// changes nothing, so info stays empty.
				if ("SingleChatActivity".equals(activityName)) {
					if (!isContain(removedMembers.getMembers(), JID.getName(model.getFromId()))
							&& isContain(removedMembers.getMembers(), JID.getName(myId))) {
						// 提示保持为空
					}
				} else {
						info = getMeetingMemberName(removedMembers.getMembers()) + "离开了会议";
				}
			}
			// Hiding on blank keeps an empty bubble from showing for removals that produced no
			// text.
			if (PatieUtils.isBlank(info)) {
				viewHolder.list_item_chat_text_tip.setVisibility(View.GONE);
			} else {
				viewHolder.list_item_chat_text_tip.setText(info);
			}
			break;
		case 14: {
			String s = "";
			if (type == MsgViewType.TYEP_FORM) {
				s = "我通过了你的好友验证请求，现在我们可以开始聊天了。";
			} else {
				s = "你已添加了对方，现在可以开始聊天了";
			}
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_text_tip.setText(s);
			break;
		}
		case 15: {
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_work_area.setVisibility(View.VISIBLE);
			final YHMsgWorkBody wBody = JSON.parseObject(
					model.getMessage(), YHMsgWork.class).getBody();
			viewHolder.list_item_chat_work_title.setText(wBody.getTitle());

			// Only a Dpromotion of "1" changes the header; other values leave the header text as
			// it was.
			if ("1".equals(wBody.getDpromotion())) {
				viewHolder.yunquan_item_chat_work_title.setText("云圈-推广红包");
			}
			String showText = "";

			if (!PatieUtils.isBlank(wBody.getSender())) {
				showText = wBody.getSender();
			}

			// The line combines sender, formatted money and optional units; sender "A", money and
			// units "day" give "A 金额：¥<money>/day".
			if (!PatieUtils.isBlank(wBody.getMoney())) {
				String amoutStr = PatieUtils.formatMoney(wBody.getMoney());
				if (!PatieUtils.isBlank(wBody.getUnits())) {
					showText = showText + " 金额：\u00a5" + amoutStr
					+ "/" + wBody.getUnits();
				} else {
					showText = showText + " 金额：\u00a5" + amoutStr;
				}
			}
			viewHolder.list_item_chat_work_sender.setText(showText);

			if (PatieUtils.isBlank(wBody.getDate())) {
				viewHolder.list_item_chat_work_date.setText("时间：未设置");
			} else {
				viewHolder.list_item_chat_work_date.setText("时间："
						+ wBody.getDate());
			}
			if (!PatieUtils.isBlank(wBody.getUrl())) {
				// The image URL gets a processing query appended for a 360x360 centred crop.
				ImageLoader.getInstance().displayImage(wBody.getUrl()+"?imageMogr2/auto-orient/gravity/Center/crop/360x360",
						viewHolder.list_item_chat_work_img,
						noteOptions);
			} else {
				viewHolder.list_item_chat_work_img
						.setImageResource(R.drawable.my_cloud_work_icon);
			}

			break;
		}
		case 17: {
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_evaluate_area.setVisibility(View.VISIBLE);
			final YHMsgEvaluateBody eBody = JSON.parseObject(
					model.getMessage(), YHMsgEvaluate.class).getBody();
			viewHolder.list_item_chat_evaluate_title.setText(eBody.getTitle());

			// All three fields are needed; if any is blank the description is cleared.
			if (PatieUtils.isBlank(eBody.getParty())
					|| PatieUtils.isBlank(eBody.getDesc())
					|| PatieUtils.isBlank(eBody.getName())) {
				viewHolder.list_item_chat_evaluate_desc.setText("");
			}else{

				// Both party branches below replace "#1#" with the contact's remark name or else
				// their name, then highlight it. An unknown uid triggers a remote profile fetch
				// with the same replacement.
				final Person personDto = personLogic.findByJid(eBody.getUid());
				if ("A".equals(eBody.getParty())) {

					if (personDto != null) {
						String desc = eBody.getDesc().replace(
								"#1#",
								!PatieUtils.isBlank(personDto
										.getRemarkname()) ? personDto
										.getRemarkname() : personDto
										.getName());

						Spannable span = SmileUtils.highlight(desc, !PatieUtils.isBlank(personDto
								.getRemarkname())?personDto
										.getRemarkname():personDto
										.getName());
						viewHolder.list_item_chat_evaluate_desc.setText(span);
					} else {
						// The fetched name arrives through PersonHandler, which writes to the view
						// captured at bind time.
						this.getPersonsInfo(eBody.getUid(),
								new PersonHandler(
										viewHolder.list_item_chat_evaluate_desc) {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										String name = (String) msg.obj;
										String desc = eBody.getDesc().replace("#1#", name);

										Spannable span = SmileUtils
												.highlight(desc, name);
										view.setText(span);

									}
								});

					}
				} else {
					if (personDto != null) {
						String desc = eBody.getDesc().replace(
								"#1#",
								!PatieUtils.isBlank(personDto
										.getRemarkname()) ? personDto
										.getRemarkname() : personDto
										.getName());

						Spannable span = SmileUtils.highlight(desc, !PatieUtils.isBlank(personDto
								.getRemarkname())?personDto
										.getRemarkname():personDto
										.getName());
						viewHolder.list_item_chat_evaluate_desc.setText(span);
					} else {
						this.getPersonsInfo(eBody.getUid(),
								new PersonHandler(
										viewHolder.list_item_chat_evaluate_desc) {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										String name = (String) msg.obj;
										String desc = eBody.getDesc().replace("#1#", name);

										Spannable span = SmileUtils
												.highlight(desc, name);
										view.setText(span);

									}
								});

					}
				}
			}



			if (!PatieUtils.isBlank(eBody.getUrl())) {
				ImageLoader.getInstance().displayImage(eBody.getUrl(),
						viewHolder.list_item_chat_evaluate_img,
						noteOptions);
			} else {
				viewHolder.list_item_chat_evaluate_img
						.setImageResource(R.drawable.my_cloud_work_icon);
			}

			break;
		}
		case 18:
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			// The message text itself is shown as a tip, with no JSON parsing.
			viewHolder.list_item_chat_text_tip.setText(model.getMessage());
			break;
		case 19:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_post_area.setVisibility(View.VISIBLE);
			final YHMsgPost2Body pBody = JSON.parseObject(model.getMessage(),
					YHMsgPost2.class).getBody();

			// Audio is checked before video, so a post flagged as both shows as audio. Blank
			// titles get a bracketed type label.
			if (pBody.getIsAudio() == 1) {

				if (PatieUtils.isBlank(pBody.getTitle())) {
					viewHolder.list_item_chat_post_desc.setText("【音频】");
				} else {
					PatieUtils.setTextWithEmoji(getActivity(),
							pBody.getTitle(),
							viewHolder.list_item_chat_post_desc);
				}
				viewHolder.list_item_chat_post_show_audio.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_post_show_vedio.setVisibility(View.GONE);
			} else if (pBody.getIsVideo() == 1) {

				if (PatieUtils.isBlank(pBody.getTitle())) {
					viewHolder.list_item_chat_post_desc.setText("【视频】");
				} else {
					PatieUtils.setTextWithEmoji(getActivity(),
							pBody.getTitle(),
							viewHolder.list_item_chat_post_desc);
				}
				viewHolder.list_item_chat_post_show_audio.setVisibility(View.GONE);
				viewHolder.list_item_chat_post_show_vedio.setVisibility(View.VISIBLE);
			} else {
				if (PatieUtils.isBlank(pBody.getTitle())) {
					viewHolder.list_item_chat_post_desc.setText("【图片】");
				} else {
					PatieUtils.setTextWithEmoji(getActivity(),
							pBody.getTitle(),
							viewHolder.list_item_chat_post_desc);
				}
				viewHolder.list_item_chat_post_show_audio.setVisibility(View.GONE);
				viewHolder.list_item_chat_post_show_vedio.setVisibility(View.GONE);
			}

			// Posts with an image URL get the same 360x360 crop query; otherwise the default
			// depends on the audio flag.
			if (!PatieUtils.isBlank(pBody.getUrl())) {
				ImageLoader.getInstance()
						.displayImage(pBody.getUrl() + "?imageMogr2/auto-orient/gravity/Center/crop/360x360",
								viewHolder.list_item_chat_post_img,
								postOptions);
			} else {
				if (pBody.getIsAudio() == 1) {
					viewHolder.list_item_chat_post_img
							.setImageResource(R.drawable.quan_defaultpic_sound_small_3x);
				} else {
					viewHolder.list_item_chat_post_img
							.setImageResource(R.drawable.quan_defaultpic_small_3x);
				}
			}
			// The description has its own click and long-click listeners, matching the bubble's,
			// since it consumes those touches itself.
			viewHolder.list_item_chat_post_desc
					.setOnLongClickListener(new OnMessageLongClickListener(
							position));
			viewHolder.list_item_chat_post_desc
					.setOnClickListener(new OnMessageClickListener(position));
			break;
		default:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_text_content.setVisibility(View.VISIBLE);
			// Unknown types show a fixed notice and hide the spinner, so no send state is shown.
			viewHolder.list_item_chat_text_content.setText("目前版本暂不支持查看此消息。");
			if (viewHolder.list_item_chat_progress != null) {
				viewHolder.list_item_chat_progress.setVisibility(View.GONE);
			}
			break;
		}

		// The view type stored here is the side of the row, not the message type.
		viewHolder.list_item_chat_message_area.setTag(type);

		// Only outgoing holders have the retry view; the listener carries the progress bar so the
		// resend path can find it.
		if (viewHolder.list_item_chat_img_retry != null) {
			viewHolder.list_item_chat_img_retry
					.setOnClickListener(new OnRetryClickListener(position,
							viewHolder.list_item_chat_progress));
		}
		// The bubble area handles taps and long presses for every type; types without a case do
		// nothing on tap.
		viewHolder.list_item_chat_message_area
				.setOnClickListener(new OnMessageClickListener(position));
		viewHolder.list_item_chat_message_area
				.setOnLongClickListener(new OnMessageLongClickListener(position));
		return convertView;
	}
	
	/**
	 * Matches by exact name part: true if any entry's name part equals one. For example, an entry
	 * "1234@x" matches "1234" but not "123".
	 */
	private boolean isContain(String[] list, String one){
		boolean z = false;
		
		for (String item : list) {
			if (one.equals(JID.getName(item))) {
				z = true;
				break;
			}
		}
		
		return z;
	}

	/**
	 * Holds the TextView to update. updateOrCreatePersonInfo calls handleMessage directly instead
	 * of posting, so it runs on the thread that delivers the HTTP response.
	 */
	private class PersonHandler extends Handler{
		TextView view;
		public PersonHandler(TextView view){
			this.view = view;
		}
	}

	private class OnLongAvatarClickListener implements
			View.OnLongClickListener {
		private ChatMsgModel model;

		public OnLongAvatarClickListener(ChatMsgModel model) {
			this.model = model;
		}

		@Override
		public boolean onLongClick(View v) {
			// The tag set in getView tells the side; only incoming rows in group chats under
			// SingleChatActivity react.
			int viewType = (Integer) v.getTag();
			switch (viewType) {
			case MsgViewType.TYEP_FORM:
				if (chatType == 0) {
					// 单聊不处理
				} else {
					if ("SingleChatActivity".equals(activityName)) {
						// The at-selection event carries the remark name only if the sender is
						// still a stored group member; otherwise a toast is shown.
						if (checkMemberExist(model.getFromId())) {
							String name = groupMemberLogic.getRemarkName(fromJID, model.getFromId());
							// 使用eventBus发送广播
							YHApplication
							.getInstance()
							.getEventBus()
							.post(new SingleChatActivity.AtSelectEvent(name, model
									.getFromId()));
						} else {
							getActivity().showToast("此人已被移出群聊");
						}
					}
				}
				break;

			default:
				// Do Nothing
				break;
			}

			// Returns true in every case, so the long press is consumed even when nothing happens.
			return true;
		}
	}

	/**
	 * 点击头像事件
	 */
	private class OnAvatarClickListener implements View.OnClickListener {
		private int position;

		public OnAvatarClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Works only under SingleChatActivity. Single chats open the guest page; groups show a
			// radial menu.
			if ("SingleChatActivity".equals(activityName)) {
				if (chatType == 0) {
					// The sender's name part must parse as a long, or Long.parseLong throws.
					IntentNavigator
							.openGuestMain(
									getActivity(),
									Long.parseLong(JID
											.getName(getItem(position)
													.getFromId())));
				} else {
					RadialPopupMenu menu = new RadialPopupMenu(getActivity());

					StatisticsUtil.onEvent("群聊点击头像弹出三个按钮情况");
					// Your own avatar gets two items (collection, home) and others get three
					// (voice at, collection, home), so the select index means different actions in
					// each branch.
					if (myId.equals(JID.getName(getItem(position).getFromId()))) {
						menu.setup(view, getListView().getRealListView(),
								new int[] { R.drawable.icon_person_at,
								R.drawable.icon_person_home });
						menu.setOnItemSelectedListener(new RadialPopupMenu.OnItemSelectedListener() {
							@Override
							public void onItemSelected(int select) {
								switch (select) {
								case 0:

									Intent intent = new Intent();
									intent.setClass(
											getActivity(),
											MessageCollectionActivity.class);
									intent.putExtra("userName",
											userNameMap
													.get(JID.getName(getItem(position)
															.getFromId())));
									intent.putExtra("userId",
											getItem(position).getFromId());
									intent.putExtra("groupId", fromJID);
									// The collection screen opens for a result with request code
									// 11209, which the host activity must handle.
									getActivity().startActivityForResult(intent,
											11209);

									break;

								case 1:
									IntentNavigator
											.openGuestMain(
													getActivity(),
													Long.parseLong(JID
															.getName(getItem(position)
																	.getFromId())));
									break;

								default:
									break;
								}
							}
						});
					} else {
						menu.setup(
								view,
								getListView().getRealListView(),
								new int[] { R.drawable.icon_person_filter,
										R.drawable.icon_person_at,
										R.drawable.icon_person_home });
						menu.setOnItemSelectedListener(new RadialPopupMenu.OnItemSelectedListener() {
							@Override
							public void onItemSelected(int select) {
								switch (select) {
								case 0:
									// Voice at is offered only for members still in the group;
									// otherwise a toast is shown.
									if (checkMemberExist(getItem(position).getFromId())) {
									SingleChatActivity.VoiceAtEvent voiceAtEvent = new SingleChatActivity.VoiceAtEvent(getItem(position).getFromId());
									YHApplication
									.getInstance()
									.getEventBus()
									.post(voiceAtEvent);
									} else {
										getActivity().showToast("此人已被移出群聊");
									}
								
									break;
								case 1:
									Intent intent = new Intent();
									intent.setClass(
											getActivity(),
											MessageCollectionActivity.class);
									intent.putExtra("userName",
											userNameMap
													.get(JID.getName(getItem(position)
															.getFromId())));
									intent.putExtra("userId",
											getItem(position).getFromId());
									intent.putExtra("groupId", fromJID);
									getActivity().startActivityForResult(intent,
											11209);

									break;

								case 2:
									IntentNavigator
											.openGuestMain(
													getActivity(),
													Long.parseLong(JID
															.getName(getItem(position)
																	.getFromId())));
									break;

								default:
									break;
								}
							}
						});
					}
					menu.show();
				}
			}
		}
	}


	/**
	 * True if the store holds at least one row for this group and member. Both ids are rebuilt
	 * from their name parts plus the domain suffix, so full and short ids behave the same.
	 */
	public boolean checkMemberExist(String memberId) {
		GroupMember gm = new GroupMember();
		gm.setGroupid(JID.getName(fromJID) + "@im.example");
		gm.setUserId(JID.getName(memberId) + "@im.example");
		return groupMemberLogic.findGroupMember(gm).size() > 0;
	}

	/**
	 * Requests the profile at the user endpoint plus "/" plus userId, on the shared request queue;
	 * the "data" string of the response goes to updateOrCreatePersonInfo.
	 */
	private void getPersonsInfo(String userId, final PersonHandler callback) {

		JsonObjectRequest jsonObjectRequest = new TokenJsonRequest(
				1, UrlConfig.UrlEndpoints.userUrl(getActivity()) + "/" + userId,
				new VolleyCallbacks.ResponseListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String jsonPersons = response.getString("data");

						updateOrCreatePersonInfo(jsonPersons, callback);
					}
				});

		YHApplication.getInstance().getRequestQueue().add(jsonObjectRequest);

	}

	private void updateOrCreatePersonInfo(String jsonPersons, final PersonHandler callback) {

		// "data" must be a JSON array. Each element is saved and reported to the callback, so a
		// response with two people calls it twice.
		JSONArray array = JSONArray.parseArray(jsonPersons);

		// The helper taken from OpenHelperManager is released at the end; acquire and release must
		// stay paired.
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);

		PersonDao logic = new PersonDao(helper);

		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Person dto = new Person();
			dto.setCompany(obj.getString("company"));
			dto.setDegrees(obj.getString("degrees"));
			dto.setEmail(obj.getString("email"));
			// Numeric fields are parsed only when present and non-blank, which keeps the existing
			// default otherwise; a non-numeric value still throws NumberFormatException.
			if (obj.containsKey("gender") && !obj.getString("gender").isEmpty()) {
				dto.setGender(Integer.parseInt(obj.getString("gender")));
			}
			dto.setName(obj.getString("user_name"));
			dto.setPhone(obj.getString("phone"));
			if (!PatieUtils.isBlank(obj.getString("user_name"))) {
				dto.setPinyin(PatieUtils.toPinyin(obj
						.getString("user_name")));
			}
			dto.setPosition(obj.getString("position"));
			dto.setProfilephoto(obj
					.getString("profile_photo"));
			dto.setQq(obj.getString("qq"));
			// The QR code field is a fixed prefix plus the returned user_id.
			dto.setQRCode("http://www.chat.example/qr_code/person_"
					+ obj.getString("user_id"));
			dto.setSalary(obj.getString("salary"));
			dto.setSignature(obj.getString("signature"));
			dto.setUserId(obj.getString("user_id"));
			dto.setWeixin(obj.getString("weixin"));
			dto.setWorkaddress(obj
					.getString("work_address"));
			dto.setWorkyear(obj.getString("work_year"));
			dto.setYuke(obj.getString("yuke"));

			if (!PatieUtils.isBlank(obj.getString("user_type"))) {
				dto.setUserType(Integer.parseInt(obj
						.getString("user_type")));
			}
			dto.setEducation(obj.getString("education"));
			dto.setExperience(obj.getString("experience"));
			dto.setIntroduction(obj
					.getString("introduction"));
			dto.setBackground(obj.getString("background"));
			if (!PatieUtils.isBlank(obj.getString("broadcast_flag"))) {
				dto.setBroadcastflag(Integer.parseInt(obj
						.getString("broadcast_flag")));
			}

			if (!PatieUtils.isBlank(obj.getString("message_flag"))) {
				dto.setMessageflag(Integer.parseInt(obj
						.getString("message_flag")));
			}
			if (!PatieUtils.isBlank(obj.getString("notice_flag"))) {
				dto.setNoticeflag(Integer.parseInt(obj
						.getString("notice_flag")));
			}
			dto.setLongitude(obj.getString("longitude"));
			dto.setLatitude(obj.getString("latitude"));
			dto.setAddress(obj.getString("address"));

			if (!PatieUtils.isBlank(obj.getString("focustag"))) {
				dto.setFocustag(obj.getString("focustag"));
			}

			if (!PatieUtils.isBlank(obj.getString("isFocus"))) {
				dto.setIsFocus(Integer.parseInt(obj.getString("isFocus")));
			}

			if (!PatieUtils.isBlank(obj.getString("isFocus"))) {
				dto.setIsFocus(Integer.parseInt(obj.getString("isFocus")));
			}

			if (!PatieUtils.isBlank(obj.getString("fans_count"))) {
				dto.setFans_count(Integer.parseInt(obj.getString("fans_count")));
			}
			if (!PatieUtils.isBlank(obj.getString("follow_count"))) {
				dto.setFollow_count(Integer.parseInt(obj
						.getString("follow_count")));
			}

			if (!PatieUtils.isBlank(obj.getString("publish_job_count"))) {
				dto.setPublish_job_count(Integer.parseInt(obj
						.getString("publish_job_count")));
			}
			if (!PatieUtils.isBlank(obj.getString("receive_job_count"))) {
				dto.setRecevie_job_count(Integer.parseInt(obj
						.getString("receive_job_count")));
			}
			if (!PatieUtils.isBlank(obj.getString("grade_score"))) {
				dto.setGrade_score(Integer.parseInt(obj
						.getString("grade_score")));
			}

			if (!PatieUtils.isBlank(obj.getString("estimate_score"))) {
				dto.setEstimate_score(obj
						.getString("estimate_score"));
			}

			// Saved before the callback, so a later bind can find the person locally without
			// another request.
			logic.saveOrUpdatePerson(dto);

			// The callback gets the remark name when set, else the name, in Message.obj.
			Message message = new Message();
			message.obj = !PatieUtils.isBlank(dto.getRemarkname()) ? dto
					.getRemarkname() : dto.getName();
            callback.handleMessage(message);
		}

		OpenHelperManager.releaseHelper();
	}

	/**
	 * Handles a token response for an image. It loads the URL into the view, then records the
	 * disk-cache path as the message's thumbnail in the store and the model, so later binds load
	 * the local copy.
	 */
	private class OnGetFileDownloadToken extends JsonAsyncHttpResponse {

		private ImageView image;
		private DisplayImageOptions option;
		private String msgId;

		public OnGetFileDownloadToken(Context context, boolean isShowProgress,
				final ImageView image, final int position, final DisplayImageOptions option) {
			super(context, isShowProgress);
			this.image = image;
			this.option = option;
			// The message id is captured now, because positions can shift before the response
			// arrives; the row is found again by id.
			this.msgId = getItem(position).getMsgId();
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			FileDownloadModel model = HttpClientFactory
					.getValue(response, FileDownloadModel.class, "data");

			// The URL from the token response goes straight to the image loader with the options
			// given by the caller.
			ImageLoader.getInstance().displayImage(model.getUrl(),
					image, option, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);

							ChatMsgStore logic = new ChatMsgStore(getActivity()
									.getHelper());
							ChatMsg msg = new ChatMsg();
							msg.setMsgId(msgId);
							// Rebuilds the file name that the default generator gives this URI,
							// under StoragePaths2's default subpath. The path must match where the
							// loader cached the file.
							String localFilePath = "file://" + StoragePaths2.getDefaultSubPath()
									+ DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
							msg.setThumbnailUrl(localFilePath);
							logic.updateThumbnailUrl(msg, fromJID);
							// The row is updated only if the message is still in the list; the
							// store is updated either way.
							int current = findPositionByMsgId(msgId);
							if (current >= 0) {
								getItem(current).setThumbnailUrl(localFilePath);
							}
							notifyDataSetChanged();
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}
					});

		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);
		}
	};

	/**
	 * Downloads a voice file once the token arrives. On success the row found by id gets the local
	 * path through updateMsg; progress and failures are ignored.
	 */
	private class OnGetAudioFileDownloadToken extends JsonAsyncHttpResponse {
		private String msgId;

		public OnGetAudioFileDownloadToken(Context context,
                                      	    boolean isShowProgress, int position) {
			super(context, isShowProgress);
			this.msgId = getItem(position).getMsgId();
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			FileDownloadModel model = HttpClientFactory
					.getValue(response, FileDownloadModel.class, "data");

			// Each download goes to a new random file name under the log path, so repeated
			// downloads do not overwrite each other.
			final String filePath = StoragePaths2.getLogPath()
					+ "/" +
					UUID.randomUUID().toString();
			HttpClientFactory.getHttpClient().download(model.getUrl(), filePath, new DownloadCallback() {
				@Override
				public void onDownloadProgress(int progress) {}

				@Override
				public void onDownloadFailure(Throwable throwable) {}

				@Override
				public void onDownloadSuccess() {
					int current = findPositionByMsgId(msgId);
					if (current >= 0) {
						updateMsg(current, filePath);
					}
				}
			});
		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);
		}
	};

	/**
	 * Displays the token URL in the given view without recording anything, which suits link-card
	 * icons that have no message row to update.
	 */
	private class OnGetFileCommonDownloadToken extends JsonAsyncHttpResponse {
		private ImageView image;
		private DisplayImageOptions option;

		public OnGetFileCommonDownloadToken(Context context, boolean isShowProgress,
				ImageView image, DisplayImageOptions option) {
			super(context, isShowProgress);
			this.image = image;
			this.option = option;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			FileDownloadModel model = HttpClientFactory.getValue(response, FileDownloadModel.class, "data");

			ImageLoader.getInstance().displayImage(model.getUrl(), image, option, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri,
											  View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}
			});
		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);
		}
	};

	/**
	 * Linear search returning the first match, or -1 when the id is absent, for example after
	 * deletion.
	 */
	private int findPositionByMsgId(String msgId) {
		for (int i = 0; i < itemList.size(); i++) {
			if (msgId.equals(getItem(i).getMsgId())) {
				return i;
			}
		}
		return -1;
	}

	// 更新本地地址
	private void updateMsg(int position, String fileName) {
		// The store is updated first and then the model, so the refresh below and any later reload
		// agree on the file path.
		ChatMsgStore logic = new ChatMsgStore(getActivity().getHelper());
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(getItem(position).getMsgId());
		msg.setFileUrl(fileName);
		logic.updateFileUrl(msg, fromJID);
		getItem(position).setFileUrl(fileName);
		notifyDataSetChanged();
	}

	/**
	 * The cast requires the list's activity to be a BaseActivity; DAO setup and toasts rely on it.
	 */
	@Override
	public BaseActivity getActivity() {
		return (BaseActivity) super.getActivity();
	}

	/**
	 * 点击消息事件
	 */
	private class OnMessageClickListener implements View.OnClickListener {
		private int     position;

		public OnMessageClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// All taps are ignored while speakBtnTouched is set.
			if (!speakBtnTouched) {
				switch (getItem(position).getMsgType()) {
				case 0: {
					YHMsgText text = JSON.parseObject(getItem(position)
							.getMessage(), YHMsgText.class);
					if (text.getExt() != null) {
						Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
						intent2.putExtra("url", text.getExt().getUrl());
						intent2.putExtra("icon", text.getExt().getIcon());
						intent2.putExtra("isQiniu", text.getExt().getIsQiniu());
						getActivity().startActivity(intent2);
					}
					break;
				}
				case 1:
					viewImage(position);

					break;
				case 2:
					// Tapping the playing message stops it; tapping another stops the current one
					// first, so at most one player exists.
					if (isPlayMsgID.equals(getItem(position).getMsgId())) {
						stopCurrentAudioPlay();
						isPlayMsgID = "";
					} else {
	                   	stopCurrentAudioPlay();
	                	playAudio(position, arg0);
	                	isPlayMsgID = getItem(position).getMsgId();
					}
					break;
				case 5:
					viewCard(position);
					break;
				case 7:
					enterMeeting(position);
					break;
				case 10:
					viewNote(position);
					break;
				case 11:
					viewLocation(position);
					break;
				case 6:
					viewFile(position);
					break;
				case 15: {
					YHMsgWork workMsg = JSON.parseObject(
							getItem(position).getMessage(), YHMsgWork.class);

					PostInfoModel postsInfoModel2 = new PostInfoModel();
					postsInfoModel2.setPost_id(Long.parseLong(workMsg.getBody().getId()));
					IntentNavigator.openPostDetail(getActivity(), postsInfoModel2, true, null, null);
					break;
				}
				case 17:

					YHMsgEvaluate evaluate = JSON.parseObject(
							getItem(position).getMessage(),
							YHMsgEvaluate.class);

					DatabaseHelper helper = OpenHelperManager.getHelper(
							YHApplication.getInstance(), DatabaseHelper.class);
					OpenHelperManager.releaseHelper();

					break;

				case 19:
					YHMsgPost2 postMsg = JSON.parseObject(
							getItem(position).getMessage(), YHMsgPost2.class);

					PostInfoModel postsInfoModel = new PostInfoModel();
					postsInfoModel.setPost_id(Long.parseLong(postMsg.getBody().getId()));
					IntentNavigator.openPostDetail(getActivity(), postsInfoModel, true, null, null);
					break;
				}
			}
		}
	}

	/**
	 * Builds the context menu. Items depend on message type; delete is added under
	 * SingleChatActivity, and retract is added under the conditions below.
	 */
	class OnMessageLongClickListener implements View.OnLongClickListener {
		private int     position;
		OnMessageLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {

			PopupListDialog customListDialog = new PopupListDialog(getActivity());
			List<PopupItem> items = new ArrayList<PopupItem>();

			// Types with no case, such as tips, get no type items but may still get delete.
			switch (getItem(position).getMsgType()) {
			case 0:
				items.add(new PopupItem("复制", MENU_ID_COPY));
				items.add(new PopupItem("转发", MENU_ID_RESEND));
				items.add(new PopupItem("收藏", MENU_ID_FAVORITE));
				break;
			case 2:
			case 1:
			case 6:
				items.add(new PopupItem("转发", MENU_ID_RESEND));
				items.add(new PopupItem("收藏", MENU_ID_FAVORITE));
				break;
			case 5: // 名片
			case 10: // 备忘
			case 11: // 地址、位置信息
            case 8:  // 表情
				items.add(new PopupItem("转发", MENU_ID_RESEND));
				break;
			case 7:
				items.add(new PopupItem("转发", MENU_ID_RESEND));
				break;

			case 15: // 云圈
			case 19:
				items.add(new PopupItem("转发", MENU_ID_RESEND));
				items.add(new PopupItem("收藏", MENU_ID_FAVORITE));
				break;
			}
			
			if ("SingleChatActivity".equals(activityName)) { 
				items.add(new PopupItem("删除", MENU_ID_DELETE));
			}
			
			// Retract needs a message from you whose status is not 0 or 2.
			if (myId.equals(JID.getName(getItem(position).getFromId()))
					&& getItem(position).getMsgstatus() != 0
					&& getItem(position).getMsgstatus() != 2) {

				Date date = new Date();
				long now = date.getTime();

				// Within 180 s of the timestamp and not a meeting card. A message sent 120000 ms
				// ago qualifies; one sent 200000 ms ago does not.
				if ((now - getItem(position).getTimestamp()) < (180 * 1000)
					&& getItem(position).getMsgType() != 7) {
					items.add(new PopupItem("撤回", MENU_ID_RETRACT));
				}
			}
			customListDialog.show(items, new OnDialogItemClickListener(
					position));
			customListDialog.show();
			// Returns true, so the long press is consumed.
			return true;
		}
	}

	class OnDialogItemClickListener implements
			PopupListDialog.ItemSelectedCallback {

		private int     position;

		OnDialogItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(int itemID) {

			// The item is read at the position captured when the menu opened.
			ChatMsgModel selectedItem = getItem(position);

			switch (itemID) {
			case MENU_ID_COPY: {
				YHMsgText textBody = JSON.parseObject(
						selectedItem.getMessage(), YHMsgText.class);
				// Applies the same name replacement as the display, so the copied text matches the
				// screen. The body is also pushed onto the application's string stack before copying.
				if (chatType == 1) {
					String newBody = idsToNames(textBody.getBody(), JID.getName(fromJID));
					textBody.setBody(newBody);
				}
				YHApplication.getInstance().getActivityStack().push(textBody.getBody());
				// 复制函数
				@SuppressWarnings("deprecation")
				ClipboardManager clipboard = (ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				
				// Emoji are turned back into their name form before copying, so pasted text holds
				// names rather than unicode.
				Spannable spannable = SmileUtils.unicodeToEmojiName(getActivity(), textBody.getBody());

				clipboard.setText(spannable);
				getActivity().showToast("已经复制到剪贴板");
				break;
			}
			case MENU_ID_DELETE:
				deleteMsg(position);
				break;

			case MENU_ID_RESEND: {

				ChatMsgModel newSelectedItem = null;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectChatSessionActivity.class);

				// Group text messages have their whole JSON passed through idsToNames and written
				// back into the list's own model. Group voice messages are copied first and the
				// copy has tokens removed, leaving the list item as it was.
				if (chatType == 1
					&& selectedItem.getMsgType() == 0) {
					String newBody = idsToNames(selectedItem.getMessage(), JID.getName(fromJID));
					selectedItem.setMessage(newBody);
				} else if (chatType == 1
					&& 2 == selectedItem.getMsgType()) {
					newSelectedItem = selectedItem.Copy();
					String newBody = removeNamesByIds(newSelectedItem.getMessage(), JID.getName(fromJID));
					newSelectedItem.setMessage(newBody);
				}

				if (chatType == 1
					&& 2 == selectedItem.getMsgType()) {
					intent.putExtra("message", newSelectedItem);
				} else {
					intent.putExtra("message", selectedItem);
				}

				getActivity().startActivity(intent);
				break;
			}
			case MENU_ID_FAVORITE: {

				// Every favorite gets the sender's name part as logo, category 0 and the message
				// id as source. Work and post cases overwrite source and logo below.
				FavoriteAddForm favorite = new FavoriteAddForm();

				favorite.setLogo(JID.getName(selectedItem.getFromId()));
				favorite.setCategory(0);
				favorite.setSource(selectedItem.getMsgId());

				switch (selectedItem.getMsgType()) {
				case 0: {
					YHMsgText text = JSON.parseObject(selectedItem.getMessage(),
							YHMsgText.class);
					// Type codes sent to the server: "1" text, "2" image, "3" voice, "4" file, "7"
					// work, "5" post.
					favorite.setType("1");
					String newBody = idsToNames(text.getBody(), JID.getName(fromJID));
					favorite.setText(SmileUtils.unicodeToEmojiName(getActivity(), newBody).toString());

					if (text.getExt() != null) {
						InnerShareFormExt ext = new InnerShareFormExt();
						ext.setIcon(text.getExt().getIcon());
						ext.setIsQiniu(text.getExt().getIsQiniu());
						ext.setTitle(text.getExt().getTitle());
						ext.setUrl(text.getExt().getUrl());
						favorite.setExt(ext);
					}

					break;
				}

				case 1: {
					YHMsgImage image = JSON.parseObject(
							selectedItem.getMessage(), YHMsgImage.class);

					FavoriteAttachments imageAttachment = new FavoriteAttachments();
					imageAttachment.setFile_name(image.getBody().getFilename());
					imageAttachment.setFile_key(image.getBody().getFilekey());
					imageAttachment.setFile_type("2");
					imageAttachment.setWidth(image.getBody().getSize().getW());
					imageAttachment.setHeight(image.getBody().getSize().getH());
					imageAttachment.setBucket("0");

					favorite.setType("2");
					favorite.setAttachments(new FavoriteAttachments[] { imageAttachment });
					break;
				}
				case 2: {
					YHMsgAudio audio = JSON.parseObject(
							selectedItem.getMessage(), YHMsgAudio.class);

					FavoriteAttachments audioAttachment = new FavoriteAttachments();
					audioAttachment.setFile_key(audio.getBody().getFilekey());
					audioAttachment.setFile_name(audio.getBody().getFilekey());
					audioAttachment.setFile_type("3");
					audioAttachment.setDuration(audio.getBody().getDuration());
					audioAttachment.setBucket("0");

					favorite.setType("3");
					favorite.setAttachments(new FavoriteAttachments[] { audioAttachment });
					break;
				}

				case 6: {
					YHMsgFile file = JSON.parseObject(
							selectedItem.getMessage(), YHMsgFile.class);

					// A local copy is placed under the favorite folder as "<filekey>_<filename>",
					// but only when that path stays inside the folder.
					if (!PatieUtils.isBlank(selectedItem.getFileUrl())) {
						String favoriteDir = StoragePaths2.getTempPath() + "/favorite";
						String uri = favoriteDir + "/"
								+ file.getBody().getFilekey() + "_" + file.getBody().getFilename();
						try {
							// isInsideFolder can throw IOException while resolving paths; the
							// catch skips the copy and the favorite is still built.
							if (isInsideFolder(favoriteDir, uri)) {
								FileOpener.copyFile(selectedItem.getFileUrl(), uri);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					favorite.setTopic(file.getBody().getFilename());

					FavoriteAttachments fileAttachment = new FavoriteAttachments();
					fileAttachment.setFile_key(file.getBody().getFilekey());
					fileAttachment.setFile_name(file.getBody().getFilename());
					fileAttachment.setFile_type("");
					fileAttachment
							.setFile_size(Long.parseLong(file.getBody().getSize()));
					fileAttachment.setBucket("0");

					favorite.setType("4");
					favorite.setAttachments(new FavoriteAttachments[] { fileAttachment });
					break;
				}

				case 15: {
					YHMsgWork work = JSON.parseObject(selectedItem.getMessage(),
							YHMsgWork.class);
					favorite.setTopic(work.getBody().getTitle());
					favorite.setText(work.getBody().getDesc());
					favorite.setType("7");
					favorite.setSender(work.getBody().getSender());
					favorite.setMoney(work.getBody().getMoney());
					favorite.setSource(work.getBody().getId());
					favorite.setLogo(work.getBody().getUserId());
					favorite.setUnits(work.getBody().getUnits());
					
					if (!PatieUtils.isBlank(work.getBody().getDpromotion()) || !PatieUtils.isBlank(work.getBody().getPromotion())) {
						FavoriteRemark remark = new FavoriteRemark();
						remark.setDpromotion(work.getBody().getDpromotion());
						remark.setPromotion(work.getBody().getPromotion());
						favorite.setRemark(remark.toString());
					}
					
					FavoriteAttachments workAttachment = new FavoriteAttachments();
					workAttachment.setFile_key(work.getBody().getUrl());
					workAttachment.setFile_name("");
					workAttachment.setFile_type("7");
					workAttachment.setFile_size(0L);

					favorite.setAttachments(new FavoriteAttachments[] { workAttachment });

					break;
				}
				case 19: {
					YHMsgPost2 post = JSON.parseObject(selectedItem.getMessage(),
							YHMsgPost2.class);
					favorite.setText(post.getBody().getTitle());
					
					favorite.setType("5");
					favorite.setSource(post.getBody().getId());
					
					FavoriteAttachments postAttachment = new FavoriteAttachments();
					postAttachment.setFile_key(post.getBody().getUrl());
					postAttachment.setFile_name("");
					if (post.getBody().getIsVideo() == 1) {
						postAttachment.setFile_type(String.valueOf(3));
					} else if (post.getBody().getIsAudio() == 1) {
						postAttachment.setFile_type(String.valueOf(2));
					} else {
						postAttachment.setFile_type(String.valueOf(1));
					}
					postAttachment.setFile_size(0L);
					
					favorite.setAttachments(new FavoriteAttachments[] { postAttachment });
					break;
				}
				default:
					getActivity().showToast("正在功能尚未开发完毕");
					break;
				}

				// The date is the current epoch time in milliseconds, as a string.
				favorite.setDate(String.valueOf(System.currentTimeMillis()));

				// The result is only shown as a toast by FavoriteResponseHandler.
				HttpClientFactory.getHttpClient().post(
						UrlConfig.UrlEndpoints.favoriteUrl(getActivity()),
						favorite,
						new FavoriteResponseHandler(getActivity(), "收藏中..."));
				break;
			}

			case MENU_ID_RETRACT:
				// The retract body carries the message id plus sender and conversation ids with
				// the domain suffix added.
				YHMsgRetractBody body = new YHMsgRetractBody();
				body.setId(getItem(position).getMsgId());
				body.setFrom(JID.getName(myId) + "@im.example");
				body.setTo(fromJID + "@im.example");

				YHMsgRetract iq = new YHMsgRetract();
				iq.setBody(new YHMsgRetractBody[] { body });

				// Single chats post WithdrawMessageEvent and groups post RetractMessageEvent; both
				// carry the message id.
				if (chatType == 0) {
					WithdrawMessageEvent retractEvent = new WithdrawMessageEvent(
						iq, fromJID + "@im.example");
					retractEvent.setMessageId(getItem(position).getMsgId());
					YHApplication.getInstance().getEventBus().post(retractEvent);
				} else {
					RetractMessageEvent retractEvent = new RetractMessageEvent(
						iq, fromJID + "@im.example");
					retractEvent.setMessageId(getItem(position).getMsgId());
					YHApplication.getInstance().getEventBus().post(retractEvent);
				}
				break;
			}
		}
	}

	/**
	 * True only if the canonical target lies strictly under the folder. With folder /t/favorite,
	 * "/t/favorite/a_/../../x" resolves to /t/x and returns false, and the folder itself returns
	 * false too.
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Shows a success toast or a network-unreachable toast; either way the parent handler runs
	 * first.
	 */
	private class FavoriteResponseHandler extends JsonAsyncHttpResponse {

		public FavoriteResponseHandler(Context context, String text) {
			super(context, text);
		}

		@Override
		public void onSuccess(JSONObject json) {
			super.onSuccess(json);
			getActivity().showToast("收藏成功");
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			getActivity().showToast(R.string.common_network_unreachable);
		}
	};

	/**
	 * 重发
	 */
	private class OnRetryClickListener implements View.OnClickListener {
		/**
		 * Position and spinner captured at bind time, for the retry confirmation.
		 */
		private int     position;
		final ProgressBar progressBar;

		public OnRetryClickListener(int position, ProgressBar progressBar) {
			this.position = position;
			this.progressBar = progressBar;
		}

		@Override
		public void onClick(View arg0) {
			CustomDialog dialog = new CustomDialog(getActivity());
			dialog.setTitleText("提示");
			dialog.setMessage("重发该消息");
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "重发",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The status goes back to 0 before ResendEvent is posted, so the next
							// bind shows the spinner instead of the retry icon.
							getItem(position).setMsgstatus(0);
							YHApplication.getInstance().getEventBus().post(new SingleChatActivity.ResendEvent(getItem(position)));

							dialog.dismiss();
						}
					});

			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}

	// 查看图片
	private void viewImage(int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChatImageViewerActivity.class);
		intent.putExtra("fromJid", fromJID);
		intent.putExtra("currentMessage", getItem(position));
		// Opens the image viewer for a result with request code 3231, passing the conversation id
		// and the whole model.
		getActivity().startActivityForResult(intent, 3231);
	}

	// 查看文件
	private void viewFile(int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChatFileViewerActivity.class);
		intent.putExtra("fromJid", fromJID);
		intent.putExtra("currentMessage", getItem(position));
		getActivity().startActivity(intent);
	}

	/**
	 * The card's user id name part must parse as a long for the guest page.
	 */
	private void viewCard(int position) {
		YHMsgCard card = JSON.parseObject(getItem(position).getMessage(),
				YHMsgCard.class);
		IntentNavigator.openGuestMain(getActivity(),
				Long.parseLong(JID.getName(card.getBody().getCarduserid())));
	}

	/**
	 * Asks for a download token for the key in bucket "0" with no processing, then loads the
	 * result with network options.
	 */
	private void downloadImageFromQiniu(String key, ImageView imageView) {
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(key);

		HttpClientFactory.getHttpClient().post(
				UrlConfig.UrlEndpoints.fileDownloadTokenUrl(getActivity()),
				fileInfo,
				new OnGetFileCommonDownloadToken(getActivity(), false, imageView, networkOptions));
	}


	/**
	 * Coordinates, address and description come from the location body; the whole model is passed
	 * as well.
	 */
	private void viewLocation(int position) {
		YHMsgLocation card = JSON.parseObject(getItem(position).getMessage(),
				YHMsgLocation.class);
		Intent intent = new Intent();
		intent.setClass(getActivity(), LocationViewActivtiy.class);
		intent.putExtra("latitude", card.getBody().getLatitude());
		intent.putExtra("longitude", card.getBody().getLongtitude());
		intent.putExtra("address", card.getBody().getAddress());
		intent.putExtra("desc", card.getBody().getDesc());
        intent.putExtra("message", getItem(position));
		getActivity().startActivity(intent);
	}

	private void viewNote(int position) {
	}

	/**
	 * 进入会议
	 *
	 * @param position
	 */
	private void enterMeeting(int position) {
	}

	/**
	 * Double-tap detector. Two ACTION_DOWN events within 300 ms open the text in ShowTextActivity:
	 * downs at t and t+250 open it, t and t+400 do not. Counters reset after every second down.
	 */
	private class OnDoubleClick implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();
				} else if (count == 2) {
					secClick = System.currentTimeMillis();

					if (secClick - firClick < 300) {

						TextView text = (TextView) view;
						Intent intent = new Intent();
						intent.setClass(getActivity(), ShowTextActivity.class);
						String textStr = text.getText().toString();

						intent.putExtra("textShow", textStr);

						getActivity().startActivity(intent);
					}
					// Resetting after the second down, hit or miss, makes the next down start a
					// new pair.
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}
			// Returning false leaves the event to links, long click and the bubble's click
			// listener.
			return false;
		}
	}

	/**
	 * Views of one row. Outgoing-only fields stay null on incoming holders and the reverse; the
	 * audio readed view exists only on the incoming side.
	 */
	private static class ViewHolder {
		
		FrescoImageView list_item_chat_img_avatar;
		
		TextView list_item_chat_text_content;
		TextView list_item_chat_text_time;
		TextView list_item_chat_text_tip;
		TextView list_item_chat_text_user_name;

        CustomBubbleImageView list_item_chat_image_content;
        LinearLayout list_item_chat_url_card;
        TextView textView_url_name;
        ImageView imageView_url_icon;
        TextView textView_url_text;

		LinearLayout list_item_chat_audio_area;
		TextView list_item_chat_duration;
		
		RelativeLayout list_item_chat_speex_length;
		RelativeLayout list_item_chat_speex_left_length_point;
		public TextView list_item_chat_speex_at;
		
		LinearLayout list_item_chat_meeting_card;
		TextView textView_meeting_creater;
		TextView textView_meeting_name;
		
		LinearLayout list_item_chat_message_area;
		
		ImageView list_item_chat_img_retry;
		ImageView list_item_spx_play;
		ImageView list_item_chat_img_readed;
		GifImageView list_item_chat_gif_content;
		View      list_item_chat_audio_readed;
		
		ProgressBar list_item_chat_progress;

		RelativeLayout list_item_chat_detail;

		LinearLayout list_item_chat_file_area;
		TextView list_item_chat_file_name;
		ImageView list_item_chat_file_icon;
		TextView list_item_chat_file_type;
		TextView list_item_chat_file_size;
		ProgressBar list_item_chat_file_progress;

		LinearLayout list_item_chat_card_area;
		TextView list_item_chat_card_name;
		ImageView list_item_chat_card_img;
		TextView list_item_chat_card_tag;
		TextView list_item_chat_card_yunke;

		LinearLayout list_item_chat_location_content;
		ImageView list_item_chat_location_image;
		TextView list_item_chat_location_name;
		TextView list_item_chat_location_desc;

		LinearLayout list_item_chat_note_card;
		TextView textView_note_name;
		TextView textView_note_images;
		TextView textView_note_audios;
		ImageView list_item_chat_note_img;

		LinearLayout list_item_chat_post_area;
		TextView list_item_chat_post_title;
		ImageView list_item_chat_post_img;
		TextView list_item_chat_post_desc;
		TextView yunquan_post_title_show;
		ImageView list_item_chat_post_show_audio;
		ImageView list_item_chat_post_show_vedio;

		LinearLayout list_item_chat_work_area;
		TextView list_item_chat_work_title;
		ImageView list_item_chat_work_img;
		TextView list_item_chat_work_sender;
		TextView list_item_chat_work_date;
		TextView yunquan_item_chat_work_title;

		LinearLayout list_item_chat_evaluate_area;
		TextView list_item_chat_evaluate_title;
		ImageView list_item_chat_evaluate_img;
		TextView list_item_chat_evaluate_desc;
	}

	/**
	 * Width grows with seconds, capped at 20: 90 dp plus (seconds * 10 / 3 + 1) dp, truncated. 6 s
	 * gives 90 + 21 dp, and 20 s or more gives 90 + 67 dp.
	 */
	private int setWidthByDuration(String duration) {
		
		int dura = Integer.parseInt(duration);
		// Capping keeps long voice bubbles from widening past the 20-second size.
		if (dura > 20) dura = 20;
		int defaultWidth = DensityUtils.dipToPx(getActivity(), 90);
		
		int pxValue = dura * 10;
		int dpValue = (int) ((double) pxValue / 3.00 + 1);
		int pxdura = DensityUtils.dipToPx(getActivity(), dpValue);
		return defaultWidth + pxdura;
	}
	
	// 下载图片
	private void downloadImage(YHMsgImageBody yhMsgImageBody,
			CustomBubbleImageView list_item_chat_image_content, int position) {
		// Image download: bucket "0" with the processing string from getImageProcess. The token
		// handler stores the thumbnail path for the row found by message id.
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(yhMsgImageBody.getFilekey());
		fileInfo.setProcess(getImageProcess(yhMsgImageBody.getSize()));

		HttpClientFactory.getHttpClient().post(
				UrlConfig.UrlEndpoints.fileDownloadTokenUrl(getActivity()),
				fileInfo,
				new OnGetFileDownloadToken(getActivity(), false,
						list_item_chat_image_content, position, networkOptions));
	}
	
	// 下载图片
	private void downloadImage(YHMsgNoteBody yhMsgNoteBody,
			ImageView list_item_chat_note_img, int position) {
		FileInfoForm fileInfo = new FileInfoForm();
		// Note thumbnails use bucket "1" and a fixed 240x240 thumbnail process.
		fileInfo.setBucket("1");
		fileInfo.setFile_key(yhMsgNoteBody.getFilekey());
		fileInfo.setProcess("imageMogr2/auto-orient/thumbnail/240x240");

		HttpClientFactory.getHttpClient().post(
				UrlConfig.UrlEndpoints.fileDownloadTokenUrl(getActivity()),
				fileInfo,
				new OnGetFileDownloadToken(getActivity(), false,
						list_item_chat_note_img, position, noteOptions));
	}

	/**
	 * Location images follow the image path but display with the rounded note options.
	 */
	private void downloadImage(YHMsgLocationBody yhMsgLocationBody,
			ImageView list_item_chat_image_content, int position) {
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(yhMsgLocationBody.getFilekey());
		fileInfo.setProcess(getImageProcess(yhMsgLocationBody.getSize()));

		HttpClientFactory
				.getHttpClient()
				.post(UrlConfig.UrlEndpoints.fileDownloadTokenUrl(getActivity()),
						fileInfo,
						new OnGetFileDownloadToken(getActivity(), false,
								list_item_chat_image_content, position,
								noteOptions));
	}
	
	/**
	 * Loads the URL through the image loader, then reopens the disk-cached file as a GifDrawable
	 * so it animates. If that file cannot be opened, the static bitmap stays.
	 */
	private void displayGif(String url, final GifImageView gifView) {
		ImageLoader.getInstance().displayImage(url,
				gifView, networkOptions, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri,
										  View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				
                // The path must match the default file name generator and the cache location, or
                // the GifDrawable will not find the file.
                String localFilePath = StoragePaths2.getDefaultSubPath()
                        + "/" + DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
                
                try {
					GifDrawable gifDrawable = new GifDrawable(localFilePath);
					gifView.setImageDrawable(gifDrawable);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}
		});
	}

	/**
	 * Returns a fixed 140x140 thumbnail process when both width and height are non-blank, and null
	 * otherwise.
	 */
	private String getImageProcess(YHMsgImageSize size) {
		String process = null;

		if (!PatieUtils.isBlank(size.getH()) && !PatieUtils.isBlank(size.getW())) {
			float width = Float.parseFloat(size.getW());
			float height = Float.parseFloat(size.getH());
			
			if (width < mImageMinWidth) {
				float newWidth = 240;
				float newHeight = newWidth * height / width;
			} else if (width > 360) {
				float newWidth = 360;
				float newHeight = newWidth * height / width;
			}
			 process = "imageMogr2/auto-orient/thumbnail/140x140";
		}

		return process;
	}

	/**
	 * Width is scaled into 240..360 keeping the ratio, then height is capped at 720. 120x300
	 * becomes 240x600, and 1000x3000 becomes 360x1080 and then 360x720. A blank dimension leaves
	 * the layout params unchanged.
	 */
	private void resizeImageView(YHMsgImageSize size, CustomBubbleImageView imageView) {
		if (!PatieUtils.isBlank(size.getH()) && !PatieUtils.isBlank(size.getW())) {
			double width = Double.parseDouble(size.getW());
			double height = Double.parseDouble(size.getH());

			double newWidth = width;
			double newHeight = height;
			// A width of "0" becomes 240, and the double division gives an infinite height, which
			// the cap turns into 720.
			if (width < 240) {
				newWidth = 240;
				newHeight = newWidth * height / width;
			} else if (width > 360) {
				newWidth = 360;
				newHeight = newWidth * height / width;
			}

			if (newHeight > 720) {
				newHeight = 720;
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) newWidth, (int) (newHeight));
			imageView.setLayoutParams(lp);
		}
	}

	/**
	 * 获取图片的最大尺寸
	 */
	ImageSize getMaxImageSize() {
		// The full display size in pixels, with no adjustment for orientation.
		final DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		return new ImageSize(width, height);
	}

	/**
	 * Requests a token for the voice file key in bucket "0"; OnGetAudioFileDownloadToken downloads
	 * it and stores the local path.
	 */
	private void downloadAudio(String filekey, int position) {
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(filekey);
		HttpClientFactory
				.getHttpClient()
				.post(UrlConfig.UrlEndpoints.fileDownloadTokenUrl(getActivity()),
						fileInfo,
						new OnGetAudioFileDownloadToken(getActivity(), false,
								position));

	}

	/**
	 * 播放录音文件
	 *
	 * @param position
	 * @param view
	 */
	private void playAudio(int position, View view) {
		// Starts playback for a row. It records audioMessageId and marks an incoming message read
		// in the store, also posting a receipt in single chats. It then builds a player from the
		// file URL, sets the seek range and starts the animation.
		isPaused = false;
		ChatMsgModel model = getItem(position);
		audioMessageId = model.getMsgId();

		// A receipt is sent only for incoming single-chat messages not yet at status 3, so
		// replaying sends no second receipt.
		if (chatType == 0
			&& model.getMsgstatus() != 3
			&& !myId.equals(JID.getName(model.getFromId()))) { // 单聊
			List<YHMsgReadedBody> unReadIds = new ArrayList<YHMsgReadedBody>();
			model.setMsgstatus(3);

			YHMsgReadedBody id = new YHMsgReadedBody();
			id.setId(model.getMsgId());
			unReadIds.add(id);

			YHMsgReadedBody[] ids = unReadIds
					.toArray(new YHMsgReadedBody[unReadIds
							.size()]);
			YHMsgReaded body = new YHMsgReaded(ids);

			ReadedMessageEvent event = new ReadedMessageEvent(
					body, fromJID + "@im.example");
			YHApplication.getInstance().getEventBus().post(event);
		}
		

		// Incoming messages are saved as read here, which hides the unread dot on refresh and ends
		// auto-chaining at this message.
		if (!myId.equals(JID.getName(model.getFromId()))) {
			ChatMsg msg = new ChatMsg();
			msg.setMsgId(model.getMsgId());
			msg.setMsgstatus(3);
			chatMsgLogic.updateMsgStatus(msg, fromJID);
			model.setMsgstatus(3);
			notifyDataSetChanged();
		} 
		
		// With a null view, as when called from the finish handler, playView and animationDrawable
		// stay as getView or the previous play left them.
		if (view != null) {
			playView = (ImageView) view
				.findViewById(R.id.list_item_spx_play);
			animationDrawable = (AnimationDrawable) playView.getDrawable();
		}

		// A null file URL skips playback; the status changes above still apply.
		String fileName = model.getFileUrl();
		if (fileName != null) {
			splayer = new SpeexPlayer(fileName, playHandler);
			// The seek maximum is the player duration / 10, shown / 100. A duration of 12340 gives
			// max 1234 and the label "12.34".
			int duraInt = splayer.getAudioDuration() / 10;
			float duraDou = (float) duraInt / 100;
			TextView textView = (TextView) spx_play_seek_layout.findViewById(R.id.textView_total);
			textView.setText(String.valueOf(duraDou));

			SeekBar bar = (SeekBar) spx_play_seek_layout.findViewById(R.id.seekbar_process);
			bar.setMax(duraInt);

			ImageButton playPausBtn = (ImageButton) spx_play_seek_layout.findViewById(R.id.image_play_pause);
			isPaused = false;
			playPausBtn.setBackgroundResource(R.drawable.aduioplayer_pause_3x);

			// The animation starts before startPlay, and the seek container is made visible.
			animationDrawable.start();
			spx_play_seek_layout.setVisibility(View.VISIBLE);
			splayer.startPlay();
		}
	}

	/**
	 * Pauses and stops the player, clears the toggle id, resets the row animation and hides the
	 * container as INVISIBLE. audioMessageId is kept.
	 */
	public void stopCurrentAudioPlay() {
		isPaused = true;
		isPlayMsgID = "";
		// Without an active player only the flags change, so calling this when idle is harmless.
		if (splayer != null) {
			splayer.paused();
			splayer.Stop();
			splayer = null;
			animationDrawable = (AnimationDrawable) playView.getDrawable();
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
			spx_play_seek_layout.setVisibility(View.INVISIBLE);
		}
	}

	// 播放、暂停 音频
	View.OnClickListener playPauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// Toggles between continuePlay and paused, swapping the button icon and the row
			// animation to match isPaused.
			if (isPaused) {
				isPaused = false;
				view.setBackgroundResource(R.drawable.aduioplayer_pause_3x);
				splayer.continuePlay();
				animationDrawable = (AnimationDrawable) playView.getDrawable();
				animationDrawable.start();
			} else {
				isPaused = true;
				view.setBackgroundResource(R.drawable.aduioplayer_play_3x);
				splayer.paused();
				animationDrawable = (AnimationDrawable) playView.getDrawable();
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
			}

		}
	};

	// 删除
	public void deleteMsg(int position) {
		// Out-of-range positions are ignored. Otherwise the store row is deleted by id before the
		// list item is removed and the list refreshed.
		if (position >= 0 && position < itemList.size()) {
			ChatMsgStore chatMsgLogic = new ChatMsgStore(getActivity().getHelper());
			chatMsgLogic.deleteMsgById(getItem(position).getMsgId(), fromJID);
			itemList.remove(position);
			notifyDataSetChanged();
		}
	}

	// 关闭播放
	View.OnClickListener playCloseClickListener = new View.OnClickListener() {

		// The close button is the same as stopCurrentAudioPlay.
		@Override
		public void onClick(View v) {
			stopCurrentAudioPlay();
		}

	};

	/**
	 * A drag pauses the player, tracks the progress, seeks on release and resumes unless the user
	 * had paused.
	 */
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {

			// dragSeek carries the last onProgressChanged value in the seek-bar units set by
			// playAudio.
			splayer.setSeek(dragSeek);
			if (!isPaused) {
				splayer.continuePlay();
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			splayer.paused();

		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int seek, boolean arg2) {
			
			// Updates the "now" label on every change, including changes made by playHandler,
			// using the same / 100 format.
			dragSeek = seekbar.getProgress();
			float nowFl = (float) dragSeek / 100;
			TextView textNow = (TextView) spx_play_seek_layout
					.findViewById(R.id.textView_now);
			textNow.setText(String.valueOf(nowFl));

		}
	};

    private String audoiAtIdToNames(String body, String suffix, String fromJID) {

    	String newBody = body;
    	String id;
    	
    	String content = newBody;
    	// Matches "[@" plus a digit 1-9 and at least one more digit, or "[@all]". "[@7]" and
    	// "[@0123]" do not match.
    	String patternStr = "(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])";
        Pattern pat = Pattern.compile(patternStr);
        Matcher mat = pat.matcher(content);
        List<String> ids = new ArrayList<String>();
        while (mat.find()) {
        	ids.add(mat.group(0));
		}
        
        if (ids.size() > 0) {
			for (int i = 0; i < ids.size(); i++) {
				// Every match is longer than 3 characters, so the substring strips "[@" and "]" to
				// leave the id or "all".
				if (ids.get(i).length() > 3) {
					id = ids.get(i).substring(2, ids.get(i).length()-1);
					// After "all" is replaced, the lookup below still runs for "all" but finds no
					// token left to replace.
					if ("all".equals(id)) {
						newBody = newBody.replace(ids.get(i), "对全员说");
					}
					
					// An id equal to myId becomes a fixed "to me" text; others look up contact
					// remark, then group remark, then contact name, and unknown ids leave the
					// token.
					if (id.equals(myId)) {
						newBody = newBody.replace(ids.get(i), "对我说");
					} else {
						GroupMember groupMember = new GroupMember();
						groupMember.setGroupid(suffix + "@im.example");
						groupMember.setUserId(id + "@im.example");
						
						List<GroupMember> memberList = groupMemberLogic.findGroupMember(groupMember);
						if (memberList != null && memberList.size() > 0) {
							groupMember = memberList.get(0);
						} 
						Person person = personLogic.findByJid(id);
						// String.replace swaps every copy of the token, so repeats in the body
						// resolve at once.
						if (person != null && !PatieUtils.isBlank(person.getRemarkname())) {
							newBody = newBody.replace(ids.get(i), "对" + person.getRemarkname() + "说");
						} else if (!PatieUtils.isBlank(groupMember.getRemark_name())) {
							newBody = newBody.replace(ids.get(i), "对" + groupMember.getRemark_name() + "说");
						} else if (person != null) {
							newBody = newBody.replace(ids.get(i), "对" + person.getName() + "说");
						} 
					}
				}
			}
		}
        
        /* 补充fromJID */
        if (fromJID.equals(myId)) {
        	// The speaker prefix follows the same order: "我" when it is you, else remark name,
        	// group remark or contact name, and no prefix when none is found.
        	newBody = "我" + newBody;
        } else {
        	GroupMember groupMember = new GroupMember();
			groupMember.setGroupid(suffix + "@im.example");
			groupMember.setUserId(fromJID + "@im.example");
			
			List<GroupMember> memberList = groupMemberLogic.findGroupMember(groupMember);
			if (memberList != null && memberList.size() > 0) {
				groupMember = memberList.get(0);
			} 
			Person person = personLogic.findByJid(fromJID);
			if (person != null && !PatieUtils.isBlank(person.getRemarkname())) {
				newBody = person.getRemarkname() + newBody;
			} else if (!PatieUtils.isBlank(groupMember.getRemark_name())) {
				newBody = groupMember.getRemark_name() + newBody;
			} else if (person != null) {
				newBody = person.getName() + newBody;
			} 
        }
    	return newBody;
    }
    
    private String removeNamesByIds(String body, String suffix) {

    	String newBody = body;
    	String id;
    	
    	String content = newBody;
    	String patternStr = "(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])";
        Pattern pat = Pattern.compile(patternStr);
        Matcher mat = pat.matcher(content);
        List<String> ids = new ArrayList<String>();
        while (mat.find()) {
        	ids.add(mat.group(0));
		}
        
        if (ids.size() > 0) {
			for (int i = 0; i < ids.size(); i++) {
				if (ids.get(i).length() > 3) {
					id = ids.get(i).substring(2, ids.get(i).length()-1);
					// "[@all]" is removed here; the lookup below then finds nothing left to
					// replace.
					if ("all".equals(id)) {
						newBody = newBody.replace(ids.get(i), "");
					}
					
					GroupMember groupMember = new GroupMember();
					groupMember.setGroupid(suffix + "@im.example");
					groupMember.setUserId(id + "@im.example");
					
					List<GroupMember> memberList = groupMemberLogic.findGroupMember(groupMember);
					if (memberList != null && memberList.size() > 0) {
						groupMember = memberList.get(0);
					} 
					Person person = personLogic.findByJid(id);
					// All three branches replace with "" and differ only in which record was
					// found.
					if (person != null && !PatieUtils.isBlank(person.getRemarkname())) {
						newBody = newBody.replace(ids.get(i), "");
					} else if (!PatieUtils.isBlank(groupMember.getRemark_name())) {
						newBody = newBody.replace(ids.get(i), "");
					} else if (person != null) {
						newBody = newBody.replace(ids.get(i), "");
					} 
				}
			}
		}
        
    	return newBody;
    }
    
    private String idsToNames(String body, String suffix) {
    	String newBody = body;
    	String id;
    	
    	String content = newBody;
    	String patternStr = "(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])";
        Pattern pat = Pattern.compile(patternStr);
        Matcher mat = pat.matcher(content);
        List<String> ids = new ArrayList<String>();
        while (mat.find()) {
        	ids.add(mat.group(0));
		}
        
        if (ids.size() > 0) {
			for (int i = 0; i < ids.size(); i++) {
				if (ids.get(i).length() > 3) {
					id = ids.get(i).substring(2, ids.get(i).length()-1);
					if ("all".equals(id)) {
						// The "all" text also ends with a space, matching the named form.
						newBody = newBody.replace(ids.get(i), "@全体 ");
					}
					
					GroupMember groupMember = new GroupMember();
					groupMember.setGroupid(suffix + "@im.example");
					groupMember.setUserId(id + "@im.example");
					
					List<GroupMember> memberList = groupMemberLogic.findGroupMember(groupMember);
					if (memberList != null && memberList.size() > 0) {
						groupMember = memberList.get(0);
					} 
					// The group member lookup falls back to the empty GroupMember built above,
					// whose remark name is tested next.
					Person person = personLogic.findByJid(id);
					if (person != null && !PatieUtils.isBlank(person.getRemarkname())) {
						newBody = newBody.replace(ids.get(i), "@" + person.getRemarkname() + " ");
					} else if (!PatieUtils.isBlank(groupMember.getRemark_name())) {
						newBody = newBody.replace(ids.get(i), "@" + groupMember.getRemark_name() + " ");
					} else if (person != null) {
						newBody = newBody.replace(ids.get(i), "@" + person.getName() + " ");
					} 
				}
			}
		}
        
    	return newBody;
    };
    
	/**
	 * Joins member names with "、", skipping the sender and you. If either was present and the
	 * sender is not you, "你、" goes in front, and the trailing separator is dropped. Sender A,
	 * members [me, B, C] give "你、B、C"; an empty result stays "".
	 */
	private String getMemberNamesInfo(String fromId, String[] members) {
		StringBuffer names = new StringBuffer();
		String name = "";
		boolean hasMe = false;
		for (int i = 0; i < members.length; i++) {
			// Names come from the shared name cache, falling back to the group remark name, which
			// is then cached.
			if (!fromId.equals(JID.getName(members[i])) && !myId.equals(JID.getName(members[i]))) {
				name = userNameMap.get(JID.getName(members[i]));

				if (name == null) {
					name = groupMemberLogic.getRemarkName(fromJID, members[i]);
					userNameMap.put(JID.getName(members[i]), name);
				}

				names.append(name);
				names.append("、");
			} else {
				hasMe = true;
			}
		}
		String namesStr = names.toString();
		// hasMe is also set when a member is the sender, so a sender in their own list still adds
		// the "你" prefix.
		if (hasMe && !myId.equals(fromId)) {
			namesStr = "你" + "、" + names.toString();
		} 
		
		if (namesStr.length() != 0) {
			// Drops the last character, which is the trailing separator whenever names were added.
			namesStr = namesStr.substring(0, namesStr.length() - 1);
		}
		
		return namesStr;
	}
	
	/**
	 * Names only the first member: "你" when it is you, the contact's name when stored, or "".
	 * Callers treat "" as the signal to fetch the profile. The array must not be empty.
	 */
	private String getMeetingMemberName(String[] members) {
		String s = "";
		// members[0] is read without a length check, so an empty array throws here.
		String userId = JID.getName(members[0]);
		if (myId.equals(userId)) {
			s = "你";
		} else {
			Person dto = personLogic.findByJid(members[0]);
			if (dto != null) {
				s = dto.getName();
			} else {
				s = "";
			}
		}
		
		return s;
	}
	
	/**
	 * Looks up the name cache by name part, falling back to the group remark name and caching the
	 * result, including null.
	 */
	private String getNickName(String fromId) {
		String name = userNameMap.get(JID.getName(fromId));
		if (name == null) {
			name = groupMemberLogic.getRemarkName(fromJID, fromId);
			userNameMap.put(JID.getName(fromId), name);
		}
		return name;
	}

}
