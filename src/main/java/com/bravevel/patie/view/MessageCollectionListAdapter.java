/*
 * Binds saved chat messages to list rows. It picks a left or right row layout by comparing the
 * sender's name part with the signed-in user's id, then shows only the sub-views that fit the
 * message type code read from the message JSON. Missing thumbnails and audio files are fetched in
 * two steps: a post to a download-token endpoint, then a load of the returned URL. On success the
 * local path is written to both the message store and the in-memory model, and
 * notifyDataSetChanged redraws the row from the local copy. Audio plays through one SpeexPlayer
 * kept in a field, and its Handler messages drive the host activity's seek bar. When a clip ends,
 * the Handler starts the next unread incoming clip further down the list. Long presses open a
 * per-type menu that copies, forwards, favorites, deletes or posts a retract event.
 */
package com.bravevel.patie.view;

import android.content.ClipboardManager;
import android.content.Context;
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
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.JsonAsyncHttpResponse;
import com.bravevel.base.okhttp.DownloadCallback;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.base.util.FileOpener;
import com.bravevel.base.event.chat.WithdrawMessageEvent;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.ChatFileViewerActivity;
import com.bravevel.patie.activity.ChatImageViewerActivity;
import com.bravevel.patie.activity.LocationViewActivtiy;
import com.bravevel.patie.activity.MessageCollectionActivity;
import com.bravevel.patie.activity.SelectChatSessionActivity;
import com.bravevel.patie.activity.ShowTextActivity;
import com.bravevel.patie.activity.WebViewActivity;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.form.FavoriteAddForm;
import com.bravevel.patie.form.FavoriteAttachments;
import com.bravevel.patie.form.FileInfoForm;
import com.bravevel.patie.form.InnerShareFormExt;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.FileDownloadModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.speex.recorder.SpeexPlayer;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.utils.SmileUtils;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.TextLinkMovementMethod;
import com.bravevel.patie.utils.StoragePaths2;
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
import com.bravevel.xmpp.msg.body.YHMsgPost;
import com.bravevel.xmpp.msg.body.YHMsgPost2;
import com.bravevel.xmpp.msg.body.YHMsgPost2Body;
import com.bravevel.xmpp.msg.body.YHMsgRetract;
import com.bravevel.xmpp.msg.body.YHMsgRetractBody;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.msg.body.YHMsgWork;
import com.bravevel.xmpp.msg.body.YHMsgWorkBody;
import com.bravevel.xmpp.util.JID;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velbelix.android.views.CustomBubbleImageView;
import net.velbelix.android.views.ItemListAdapter;
import net.velbelix.android.views.ListViewController;
import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;
import net.velbelix.android.views.RoundedBitmapDisplayer;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holds the view-binding state shared by all rows: name and avatar caches kept per adapter,
 * display options for the image loader, and one audio player whose state the listeners below read
 * and reset. Several methods call getActivity() and cast it, so the list must live in a
 * MessageCollectionActivity that is also a BaseActivity.
 */
public class MessageCollectionListAdapter extends ItemListAdapter<ChatMsgModel> {

	/**
	 * Row view types returned by getItemViewType. 0 selects the left layout, used for messages
	 * from others, and 1 selects the right layout, used for the user's own messages. The same
	 * values are set as the avatar view's tag and as playView's tag.
	 */
	public interface MsgViewType {
		int TYEP_FORM = 0;
		int TYEP_TO = 1;
	}

	/**
	 * Ids for popup menu entries. OnMessageLongClickListener builds the menu from them, and
	 * OnDialogItemClickListener switches on the chosen one, so the values must stay distinct.
	 */
	static private final int MENU_ID_COPY = 1000;
	static private final int MENU_ID_RESEND = 1001;
	static private final int MENU_ID_FAVORITE = 1002;
	static private final int MENU_ID_DELETE = 1003;
	static private final int MENU_ID_RETRACT = 1004;
	/**
	 * Image loader settings. localOptions skips the disk cache because it shows files already on
	 * the device. networkOptions keeps a disk copy of remote images. noteOptions and postOptions
	 * add a rounded, bordered displayer and their own placeholders. avatarOptions rounds corners
	 * by 5 dp.
	 */
	private DisplayImageOptions localOptions;
	private DisplayImageOptions networkOptions;
	private DisplayImageOptions noteOptions;
	private DisplayImageOptions postOptions;
	private DisplayImageOptions avatarOptions;
	private PersonDao personLogic;
	private GroupMemberDao groupMemberLogic;
	/**
	 * 0 means a one-to-one chat, where sender names come from the person table. Any other value
	 * takes names from group member remarks. The value 1 also turns on rewriting of @ tags in text
	 * and audio captions.
	 */
	private int chatType;
	/**
	 * The signed-in user's id. It is compared with the name part of sender JIDs to tell own
	 * messages from others' and to spot @ tags that address the user.
	 */
	private String myId = null;
	/**
	 * The conversation this list shows. It is passed with each message store call to pick the
	 * conversation's records. In group chats its name part is the group id used for member
	 * lookups.
	 */
	private String fromJID = null;
	/**
	 * The host activity's playback bar: play/pause button, close button, seek bar and time labels.
	 * All rows share it, and it is shown while a clip plays.
	 */
	private LinearLayout spx_play_seek_layout;
	/**
	 * Latest seek bar position during a drag, in the same units as the bar's max. It is applied to
	 * the player when the drag ends.
	 */
	private int dragSeek = 0;
	/**
	 * The single active player, or null when nothing plays. playAudio pauses and drops any
	 * existing player before creating a new one.
	 */
	private SpeexPlayer splayer = null;
	private String activityName = "SingleChatActivity";
	/**
	 * Frame animation of the speaker icon in the playing row. It is re-read from playView or from
	 * the row being bound before it is started or stopped.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Speaker icon of the row whose message id equals audioMessageId. getView reassigns it each
	 * time that row is bound, because recycled views move between positions.
	 */
	private ImageView playView;
	/**
	 * Id of the message the user last started by tapping. It is cleared when playback stops or
	 * ends. A tap on the same id stops playback instead of restarting it.
	 */
	private String isPlayMsgID = "";
	/**
	 * True while the user has paused playback. After a seek bar drag, play resumes only when this
	 * is false.
	 */
	private boolean isPaused = false;
	/**
	 * Id of the clip most recently passed to playAudio. getView animates the matching row, and the
	 * end-of-clip handler starts its search for the next clip from this id. It is empty until the
	 * first clip plays.
	 */
	private String audioMessageId = "";
	private ChatMsgStore chatMsgLogic;

	/**
	 * Receives SpeexPlayer callbacks on the looper of the thread that built the adapter. what 0
	 * means the clip finished. what 1 carries the current position as an Integer in bar units.
	 * Both cases update views.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Hides the bar and resets the icon to its first frame, so the row no longer looks
				// like it is playing.
				spx_play_seek_layout.setVisibility(View.GONE);
				// 播放结束,停止动画
				animationDrawable = (AnimationDrawable) playView.getDrawable();
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);

				// Clearing splayer lets later taps and stopCurrentAudioPlay treat playback as
				// idle.
				splayer = null;
				isPlayMsgID = "";

				// Walks the list from the clip that just ended and plays the first incoming audio
				// message whose status is not 3 (played). Example: rows [A audio just played, B
				// text, C incoming audio with status 1]. A is skipped because playAudio already
				// set it to 3, B is not audio, and C starts. The walk relies on audioMessageId
				// still holding the finished clip's id and stops at the first match.
				boolean isPlayingPos = false;
				// 播放结束，查询后面是否有没有播放的信息,连续播放
				if (itemList.size() > 1) {
					for (int i = 0; i < itemList.size(); i++) {
						ChatMsgModel model = getItem(i);
						// 当前播放过的消息的结束点
						if (model.getMsgId().equals(audioMessageId)) {
							isPlayingPos = true;
						}

						if (isPlayingPos) {

							// 发给我的语音消息,如果是未读需要连续播放
							if (!myId.equals(JID.getName(model.getFromId()))
									&& model.getMsgType() == 2
									&& model.getMsgstatus() != 3) {
								playAudio(i);
								isPlayMsgID = model.getMsgId();

								break;
							}
						}
					}
				}

				break;
			case 1:
				// The position arrives in hundredths of the label unit: 1234 shows as 12.34 and
				// moves the bar to 1234.
				int now = (Integer) msg.obj;
				float nowFl = now / 100f;

				TextView textNow = (TextView) spx_play_seek_layout
						.findViewById(R.id.activity_message_collection_textView_now);
				textNow.setText(String.valueOf(nowFl));

				SeekBar bar = (SeekBar) spx_play_seek_layout
						.findViewById(R.id.activity_message_collection_seekbar_process);
				bar.setProgress(now);
				break;
			}
		}
	};

	/**
	 * Toggles the shared bar between pause and resume. Both branches use splayer and playView,
	 * which playAudio sets up before the bar is shown.
	 */
	View.OnClickListener playPauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isPaused) {
				isPaused = false;
				view.setBackgroundResource(R.drawable.chat_spx_pause);
				animationDrawable = (AnimationDrawable) playView.getDrawable();
				animationDrawable.start();

				splayer.continuePlay();
			} else {
				isPaused = true;
				view.setBackgroundResource(R.drawable.chat_spx_play);
				splayer.paused();
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
			}

		}
	};

	/**
	 * Closes the bar: pauses the player, drops it, resets the playing row's icon and leaves the
	 * bar invisible.
	 */
	View.OnClickListener playCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			splayer.paused();
			splayer = null;
			spx_play_seek_layout.setVisibility(View.INVISIBLE);
			animationDrawable = (AnimationDrawable) playView.getDrawable();
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
			isPlayMsgID = "";
		}
	};

	/**
	 * Drag handling. Starting a drag pauses the player. Each position change only updates the time
	 * label. The player seeks once, when the finger lifts.
	 */
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks to the last dragged value, then resumes only if the user had not paused. A
			// paused clip stays paused at the new spot.
			splayer.setSeek(dragSeek);
			if (!isPaused) {
				splayer.continuePlay();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			splayer.paused();
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int seek,
				boolean fromUser) {
			// The label shows the bar value divided by 100, so a position of 250 shows as 2.5.
			dragSeek = seekbar.getProgress();
			float nowFl = dragSeek / 100f;

			TextView textNow = (TextView) spx_play_seek_layout
					.findViewById(R.id.activity_message_collection_textView_now);
			textNow.setText(String.valueOf(nowFl));

		}
	};

	// 记录是否是第一次点击
	int count = 0;
	// 记录第一次点击的时间
	long firClick = 0;
	// 记录第二次点击的时间
	long secClick = 0;

	/**
	 * Detects a double tap on a text bubble by timing two ACTION_DOWN events. On a match it opens
	 * ShowTextActivity with the bubble's text. The counters are adapter fields, so presses on two
	 * different bubbles are counted as one pair.
	 */
	class OnDoubleClick implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// 按下的过程
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 如果是第一次点击
				count++;
				// The first press records its time. The second press decides, then resets all
				// three counters whether or not it matched. Example: presses at 0 ms and 800 ms
				// open the text; presses at 0 ms and 1500 ms open nothing, and the next press
				// starts a new pair.
				if (count == 1) {
					firClick = System.currentTimeMillis();
				} else if (count == 2) {

					secClick = System.currentTimeMillis();

					// 两次点击小于1000ms 也就是连续点击
					if (secClick - firClick < 1000) {
						// The listener is attached only to list_item_chat_text_content, so the
						// touched view is a TextView.
						TextView text = (TextView) view;
						Intent intent = new Intent();
						intent.setClass(getActivity(), ShowTextActivity.class);
						String textStr = text.getText().toString();
						intent.putExtra("textShow", textStr);
						getActivity().startActivity(intent);

					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}
			// Returning false lets the touch also reach the link movement method and the
			// long-press listener.
			return false;
		}

	}

	/**
	 * listView must belong to a MessageCollectionActivity. The constructor reads that activity's
	 * seek bar layout and wires the three playback listeners to it, so they are in place before
	 * any row can start audio.
	 */
	public MessageCollectionListAdapter(ListViewController listView,
			List<ChatMsgModel> model, String fromJID, int chatType) {
		super(listView, model);

		this.fromJID = fromJID;
		// The user id is read once here and kept for the adapter's life.
		myId = Prefs.getUser(getActivity()).getUser_id();
		// These caches live as long as the adapter. An entry is not refreshed if the person or
		// member record changes later.
		userAvatarMap = new HashMap<String, String>();
		userNameMap = new HashMap<String, String>();

		// Used for thumbnails already saved as local file URIs, so nothing is written to the disk
		// cache.
		localOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_image)
				.showImageOnFail(R.drawable.empty_image)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Remote images keep a disk copy. OnGetFileDownloadToken builds a local thumbnail path
		// that points at that copy.
		networkOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_image)
				.showImageOnFail(R.drawable.empty_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Note and work cards use the note icon while loading, on an empty URI and on failure,
		// plus rounded corners with a light grey border.
		noteOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.my_the_notes_icon)
				.showImageForEmptyUri(R.drawable.my_the_notes_icon)
				.showImageOnFail(R.drawable.my_the_notes_icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5, 1, Color.rgb(204, 204, 204)))
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		postOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.typebox_address_3x)
				.showImageForEmptyUri(R.drawable.quan_default_750_3x)
				.showImageOnFail(R.drawable.quan_default_750_3x).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5, 1, Color.rgb(204, 204, 204)))
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Avatar corners are rounded by 5 dp, converted to pixels for this screen's density.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_70).showImageOnFail(R.drawable.head_default_70)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx(
						getActivity(), 5))).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		DatabaseHelper helper = OpenHelperManager.getHelper(getActivity(),
				DatabaseHelper.class);

		// Both lookups share the activity's database helper, the same one used by the message
		// stores below.
		personLogic = new PersonDao(getActivity().getHelper());
		groupMemberLogic = new GroupMemberDao(getActivity().getHelper());
		this.chatType = chatType;

		// This cast ties the adapter to MessageCollectionActivity; any other host fails here with
		// ClassCastException.
		MessageCollectionActivity act = (MessageCollectionActivity) getActivity();
		this.spx_play_seek_layout = act.getSeekBarLayout();

		ImageButton playPausBtn=(ImageButton)spx_play_seek_layout.findViewById(R.id.activity_message_collection_image_play_pause);
		playPausBtn.setOnClickListener(playPauseClickListener);
		
		ImageButton closeBtn=(ImageButton)spx_play_seek_layout.findViewById(R.id.activity_message_collection_image_seek_stop_hide);
		closeBtn.setOnClickListener(playCloseClickListener);
		
		SeekBar seekBar=(SeekBar)spx_play_seek_layout.findViewById(R.id.activity_message_collection_seekbar_process);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		
		chatMsgLogic = new ChatMsgStore(getActivity().getHelper());

		// An empty id means no clip has played yet, so no row is animated.
		audioMessageId = "";
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	@Override
	public ChatMsgModel getItem(int position) {
		return (ChatMsgModel) super.getItem(position);
	}

	/**
	 * A message counts as mine when its sender id's name part equals my user id; mine use the
	 * right layout.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatMsgModel model = getItem(position);
		return myId.equals(JID.getName(model.getFromId())) ? MsgViewType.TYEP_TO
				: MsgViewType.TYEP_FORM;
	}

	/**
	 * Must match the two values getItemViewType returns, so ListView recycles left and right rows
	 * separately.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Builds or reuses a row, hides every optional block, and fills the sender avatar and name
	 * from the caches. It then sets status markers and shows and fills the one block for this
	 * message type. Click and long-click listeners are attached to the message area last, after
	 * any type-specific ones.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ChatMsgModel model = getItem(position);
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
		// A fresh row gets a holder filled from the left or right layout's ids. Both layouts
		// supply the same holder fields, except the status views listed on ViewHolder.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			switch (type) {
			case MsgViewType.TYEP_FORM:
				convertView = inflater.inflate(R.layout.list_item_chat_left,
						null);
				viewHolder.list_item_chat_text_time = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_text_time);
				viewHolder.list_item_chat_img_avatar = (ImageView) convertView
						.findViewById(R.id.list_item_chat_left_img_avatar);
				viewHolder.list_item_chat_img_avatar
						.setTag(MsgViewType.TYEP_FORM);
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

				viewHolder.list_item_chat_file_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_file_area);
				viewHolder.list_item_chat_file_name = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_file_name);
				viewHolder.list_item_chat_file_icon = (ImageView) convertView
						.findViewById(R.id.list_item_chat_left_file_icon);
				viewHolder.list_item_chat_file_type = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_file_type);
				viewHolder.list_item_chat_file_size = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_file_size);
				viewHolder.list_item_spx_play = (ImageView) convertView
						.findViewById(R.id.list_item_spx_play);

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
				viewHolder.list_item_chat_speex_at = (TextView) convertView
						.findViewById(R.id.list_item_chat_speex_left_at);
				viewHolder.list_item_chat_audio_readed = convertView
						.findViewById(R.id.list_item_chat_left_audio);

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
				viewHolder.list_item_chat_post_show_audio = (ImageView) convertView
						.findViewById(R.id.list_item_chat_left_post_show_audio);
				viewHolder.list_item_chat_post_show_vedio = (ImageView) convertView
						.findViewById(R.id.list_item_chat_left_post_show_vedio);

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

				viewHolder.list_item_chat_evaluate_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_evaluate_area);
				viewHolder.list_item_chat_evaluate_title = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_evaluate_title);
				viewHolder.list_item_chat_evaluate_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_left_evaluate_img);
				viewHolder.list_item_chat_evaluate_desc = (TextView) convertView
						.findViewById(R.id.list_item_chat_left_evaluate_desc);

				viewHolder.list_item_chat_url_card = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_left_url_card);
				viewHolder.textView_url_name = (TextView) convertView
						.findViewById(R.id.textView_left_url_name);
				viewHolder.imageView_url_icon = (ImageView) convertView
						.findViewById(R.id.imageView_left_url_icon);
				viewHolder.textView_url_text = (TextView) convertView
						.findViewById(R.id.textView_left_url_text);

				// Each side stores its holder under its own tag key, and reuse reads the same key
				// back. This works because ListView only passes in a convertView of the same view
				// type.
				convertView.setTag(R.id.chat_msg_view_left, viewHolder);

				break;
			case MsgViewType.TYEP_TO:
				convertView = inflater.inflate(R.layout.list_item_chat_right,
						null);
				viewHolder.list_item_chat_text_time = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_text_time);
				viewHolder.list_item_chat_img_avatar = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_img_avatar);
				viewHolder.list_item_chat_img_avatar
						.setTag(MsgViewType.TYEP_TO);
				viewHolder.list_item_chat_text_content = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_text_content);
				viewHolder.list_item_chat_text_user_name = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_text_user_name);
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
				viewHolder.list_item_chat_speex_at = (TextView) convertView
						.findViewById(R.id.list_item_chat_speex_right_at);
				viewHolder.list_item_chat_img_readed = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_img_readed);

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
				viewHolder.list_item_chat_post_show_audio = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_post_show_audio);
				viewHolder.list_item_chat_post_show_vedio = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_post_show_vedio);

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

				viewHolder.list_item_chat_evaluate_area = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_evaluate_area);
				viewHolder.list_item_chat_evaluate_title = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_evaluate_title);
				viewHolder.list_item_chat_evaluate_img = (ImageView) convertView
						.findViewById(R.id.list_item_chat_right_evaluate_img);
				viewHolder.list_item_chat_evaluate_desc = (TextView) convertView
						.findViewById(R.id.list_item_chat_right_evaluate_desc);

				viewHolder.list_item_chat_url_card = (LinearLayout) convertView
						.findViewById(R.id.list_item_chat_right_url_card);
				viewHolder.textView_url_name = (TextView) convertView
						.findViewById(R.id.textView_right_url_name);
				viewHolder.imageView_url_icon = (ImageView) convertView
						.findViewById(R.id.imageView_right_url_icon);
				viewHolder.textView_url_text = (TextView) convertView
						.findViewById(R.id.textView_right_url_text);

				convertView.setTag(R.id.chat_msg_view_right, viewHolder);

				break;
			}

		} else {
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

		/**
		 * 先全部隐藏，然后在具体实现中根据消息类型显示对应的提示信息
		 */
		viewHolder.list_item_chat_detail.setVisibility(View.GONE);
		// A reused row still shows whatever the previous message put there. Without this reset, a
		// text row could keep an old image or card visible.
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

		// Caches the avatar URL per full sender id. When no person is found, null is stored so the
		// database is not queried again for that sender.
		if (!userAvatarMap.containsKey(model.getFromId())) {
			Person person = personLogic.findByJid(
					JID.getName(model.getFromId()));
			if (person != null) {
				userAvatarMap.put(model.getFromId(), person.getProfilephoto());
			} else {
				userAvatarMap.put(model.getFromId(), null);
			}
		}

		// A blank or missing URL falls back to the default head image. Setting it here also clears
		// an avatar left on a recycled row.
		if (!PatieUtils.isBlank(userAvatarMap.get(model.getFromId()))) {
			ImageLoader.getInstance().displayImage(userAvatarMap.get(model.getFromId()),
					viewHolder.list_item_chat_img_avatar, avatarOptions);
		} else {
			viewHolder.list_item_chat_img_avatar
					.setImageResource(R.drawable.head_default_70);
		}
		viewHolder.list_item_chat_img_avatar
				.setOnClickListener(new OnAvatarClickListener(position));

		// The display name depends on the chat kind: the person table for one-to-one chats, the
		// group member remark for groups.
		if (!userNameMap.containsKey(model.getFromId())) {
			String name = "";
			if (chatType == 0) {
				name = personLogic.getDisplayName(model.getFromId());
			} else {
				name = groupMemberLogic.getRemarkName(fromJID, model.getFromId());
			}
			userNameMap.put(JID.getName(model.getFromId()), name);
		}
		viewHolder.list_item_chat_text_user_name.setText(userNameMap.get(model
				.getFromId()));
		// The name is filled in but kept hidden in this list.
		viewHolder.list_item_chat_text_user_name.setVisibility(View.GONE);

		// Only the right layout has a sending spinner and a retry icon; on left rows these fields
		// are null. Status 0 shows the spinner and status 2 shows the retry icon.
		if (viewHolder.list_item_chat_progress != null) {
			if (model.getMsgstatus() == 0) {
				viewHolder.list_item_chat_progress.setVisibility(View.VISIBLE);
			} else {
				viewHolder.list_item_chat_progress.setVisibility(View.GONE);
			}
		}

		// The read marker on own rows is hidden on every bind.
		if (viewHolder.list_item_chat_img_readed != null) {
			viewHolder.list_item_chat_img_readed.setVisibility(View.GONE);

		}

		if (viewHolder.list_item_chat_img_retry != null) {
			if (model.getMsgstatus() == 2) {
				viewHolder.list_item_chat_img_retry.setVisibility(View.VISIBLE);
			} else {
				viewHolder.list_item_chat_img_retry.setVisibility(View.GONE);
			}
		}

		viewHolder.list_item_chat_text_time.setVisibility(View.GONE);

		// Message type codes handled below: 0 text or link card, 1 image, 2 audio, 4 withdrawn
		// notice, 5 contact card, 6 file, 7 meeting card, 8 animated face, 10 note, 11 location,
		// 14 friend-accepted notice, 15 work, 17 evaluation, 18 plain tip, 19 post. Other codes
		// leave every content block hidden.
		switch (model.getMsgType()) {
		case 0:
			YHMsgText text = JSON.parseObject(model.getMessage(),
					YHMsgText.class);
			// A text with ext data is a shared link. It shows the link's title, URL and icon in
			// place of the text.
			if (text.getExt() != null) {
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_url_card.setVisibility(View.VISIBLE);

				viewHolder.textView_url_name.setText(text.getExt().getTitle());
				viewHolder.textView_url_text.setText(text.getExt().getUrl());

				// Icons flagged isQiniu "1" are passed as a storage key, not a URL, so they need a
				// download token before they can be shown.
				if ("1".equals(text.getExt().getIsQiniu())) {
					downloadImageFromQiniu(text.getExt().getIcon(),
							viewHolder.imageView_url_icon);
				} else {
					ImageLoader.getInstance().displayImage(text.getExt().getIcon(),
							viewHolder.imageView_url_icon, networkOptions);
				}
			} else {
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_text_content.setVisibility(View.VISIBLE);

				// Group text is rewritten before display so [@id] tags become names; see
				// idsToNames.
				if (chatType == 1) {
					String newBody = idsToNames(text.getBody(),
							JID.getName(fromJID));
					text.setBody(newBody);

				}
				PatieUtils.setTextWithAtUsers(getActivity(),
						text.getBody(), null,
						viewHolder.list_item_chat_text_content);

				// On the same bubble, a double tap opens the full text, links stay tappable, and a
				// long press opens the menu.
				viewHolder.list_item_chat_text_content
						.setOnTouchListener(new OnDoubleClick());
				viewHolder.list_item_chat_text_content
						.setMovementMethod(new TextLinkMovementMethod());
				viewHolder.list_item_chat_text_content
						.setOnLongClickListener(new OnMessageLongClickListener(
								position));

			}

			break;
		case 1:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_image_content.setVisibility(View.VISIBLE);

			YHMsgImage image = JSON.parseObject(model.getMessage(),
					YHMsgImage.class);
			// With a local thumbnail, the view is first sized from the message's recorded width
			// and height, then filled from disk. Without one, a download starts. When it finishes,
			// the thumbnail path is saved and the redraw goes through this first branch.
			if (!PatieUtils.isBlank(model.getThumbnailUrl())) {
				resizeImageView(image.getBody().getSize(),
						viewHolder.list_item_chat_image_content);
				ImageLoader.getInstance().displayImage(model.getThumbnailUrl(),
						viewHolder.list_item_chat_image_content, localOptions);
			} else {
				downloadImage(image.getBody(),
						viewHolder.list_item_chat_image_content, position);
			}
			break;
		case 2:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_audio_area.setVisibility(View.VISIBLE);
			YHMsgAudio audio = JSON.parseObject(model.getMessage(),
					YHMsgAudio.class);

			// A blank file URL means the clip is not on the device yet. downloadAudio fetches it,
			// and a later redraw takes this branch.
			if (!PatieUtils.isBlank(model.getFileUrl())) {
				// The stored duration is divided by 1000 for display, so 8500 shows as 8'' and
				// sizes the bubble for 8.
				int dura = Integer.parseInt(audio.getBody().getDuration());

				viewHolder.list_item_chat_duration.setText(String
						.valueOf(dura / 1000) + "''");
				android.view.ViewGroup.LayoutParams para = viewHolder.list_item_chat_speex_length
						.getLayoutParams();
				para.width = setWidthByDuration(String.valueOf(dura / 1000));
				viewHolder.list_item_chat_speex_length.setLayoutParams(para);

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

				// Only the row of the last played clip keeps its animation, and it becomes
				// playView so the handler and buttons can stop it. Other rows reset to the first
				// frame, which also clears an animation left on a recycled view.
				if (audioMessageId.equals(model.getMsgId())) {
					playView = viewHolder.list_item_spx_play;
					playView.setTag(type);

					animationDrawable = (AnimationDrawable) viewHolder.list_item_spx_play
							.getDrawable();

					// The icon animates only while a player exists. After playback ends the row
					// stays still, even though its id still matches.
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

			// A caption is shown under the clip. In groups it is rewritten by audoiAtIdToNames,
			// which turns tags into phrases and puts the sender's name in front.
			if (!PatieUtils.isBlank(audio.getBody().getAudiotext())) {
				if (chatType == 1) {
					String newBody = audoiAtIdToNames(audio.getBody()
							.getAudiotext(), JID.getName(fromJID),
							JID.getName(model.getFromId()));
					audio.getBody().setAudiotext(newBody);

				}
				viewHolder.list_item_chat_speex_at.setText(audio.getBody()
						.getAudiotext());
				viewHolder.list_item_chat_speex_at.setVisibility(View.VISIBLE);
			} else {
				viewHolder.list_item_chat_speex_at.setVisibility(View.GONE);
			}

			// A forwarded clip shows a fixed resend label, replacing any caption set just above.
			if ("1".equals(audio.getBody().getIsforward())) {
				viewHolder.list_item_chat_speex_at
						.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_speex_at
						.setText(R.string.yh_resend_audio);

			}

			// Only the left layout has the unread dot. Status 3 means the clip was played.
			if (viewHolder.list_item_chat_audio_readed != null) {
				// 已读处理 未读显示小红点
				if (model.getMsgstatus() == 3) {
					viewHolder.list_item_chat_audio_readed
							.setVisibility(View.GONE);
				} else {
					viewHolder.list_item_chat_audio_readed
							.setVisibility(View.VISIBLE);
				}

			}
			break;

		case 7:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_meeting_card.setVisibility(View.VISIBLE);
			YHMsgMCard mcard = JSON.parseObject(model.getMessage(),
					YHMsgMCard.class);
			viewHolder.textView_meeting_name.setText(mcard.getBody().getName());

			// The creator is shown by remark name if set, else by the person's name. If no person
			// matches, the raw creator id is shown.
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

		case 5:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_card_area.setVisibility(View.VISIBLE);

			YHMsgCard card = JSON.parseObject(model.getMessage(),
					YHMsgCard.class);
			viewHolder.list_item_chat_card_name.setText(card.getBody()
					.getName());
			// A missing industry tag or code shows a "not set" text, which also replaces values
			// left on a recycled row.
			if (PatieUtils.isBlank(card.getBody().getIndustrytag())) {
				viewHolder.list_item_chat_card_tag.setText("行业标签：未设置");
			} else {
				viewHolder.list_item_chat_card_tag.setText("行业标签："
						+ card.getBody().getIndustrytag());
			}

			if (PatieUtils.isBlank(card.getBody().getYunkecode())) {
				viewHolder.list_item_chat_card_yunke.setText("云客号：未设置");
			} else {
				viewHolder.list_item_chat_card_yunke.setText("云客号："
						+ card.getBody().getYunkecode());
			}

			if (!PatieUtils.isBlank(card.getBody().getLogopath())) {
				ImageLoader.getInstance().displayImage(card.getBody().getLogopath(),
						viewHolder.list_item_chat_card_img, avatarOptions);
			} else {
				viewHolder.list_item_chat_card_img
						.setImageResource(R.drawable.head_default_70);
			}
			break;

		case 8:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_gif_content.setVisibility(View.VISIBLE);

			YHMsgFace face = JSON.parseObject(model.getMessage(),
					YHMsgFace.class);
			// Animated faces load through displayGif, which reads the image loader's cached file
			// as a GIF.
			displayGif(face.getBody().getUrl(),
					viewHolder.list_item_chat_gif_content);

			break;

		case 10:

			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_note_card.setVisibility(View.VISIBLE);
			YHMsgNoteBody body = JSON.parseObject(model.getMessage(),
					YHMsgNote.class).getBody();

			viewHolder.textView_note_name.setText(body.getTitle());
			// The image count and the audio length in seconds are filled into string resources. A
			// duration of 65000 shows as 65.
			viewHolder.textView_note_images.setText(getActivity().getResources()
					.getString(R.string.list_item_chat_msg_note_images,
							body.getImgcount()));
			if (!PatieUtils.isBlank(body.getDuration())) {
				int dura = Integer.parseInt(body.getDuration());
				viewHolder.textView_note_audios.setText(getActivity().getResources()
						.getString(R.string.list_item_chat_msg_note_audios,
								String.valueOf(dura / 1000)));
			}

			// For note thumbnails, a saved local path is used directly. Otherwise a fixed-size
			// thumbnail is fetched, but only when the note has a file key.
			if (!PatieUtils.isBlank(model.getThumbnailUrl())) {

				ImageLoader.getInstance().displayImage(
						model.getThumbnailUrl(),
						viewHolder.list_item_chat_note_img,
						noteOptions);
			} else {
				if (!PatieUtils.isBlank(body.getFilekey())) {
					downloadImage(body,
							viewHolder.list_item_chat_note_img, position);
				}
			}
			break;

		case 11:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_location_content
					.setVisibility(View.VISIBLE);
			YHMsgLocation location = JSON.parseObject(model.getMessage(),
					YHMsgLocation.class);
			viewHolder.list_item_chat_location_name.setText(location.getBody()
					.getAddress());
			viewHolder.list_item_chat_location_desc.setText(location.getBody()
					.getDesc());
			break;

		case 4:
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);

			// Withdrawn notice with no bubble, only the tip line. Rows from others name the sender
			// from userNameMap; own rows say that you withdrew a message.
			if (type == MsgViewType.TYEP_FORM) {
				// 获取用户的姓名
				String userName = userNameMap
						.get(JID.getName(model.getFromId()));
				viewHolder.list_item_chat_text_tip.setText(userName + "撤回了一条消息");
			} else {
				viewHolder.list_item_chat_text_tip.setText("你撤回了一条消息");
			}
			break;

		case 6:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_file_area.setVisibility(View.VISIBLE);

			YHMsgFile file = JSON.parseObject(model.getMessage(),
					YHMsgFile.class);
			viewHolder.list_item_chat_file_name.setText(file.getBody()
					.getFilename());

			// The size arrives as a decimal string and is formatted for display. A non-numeric
			// value throws NumberFormatException here.
			long fileSize = Long.parseLong(file.getBody().getSize());

			viewHolder.list_item_chat_file_size.setText("大小："
					+ PatieUtils.formatFileSize(fileSize));
			viewHolder.list_item_chat_file_type.setText(PatieUtils
					.getFileExtension(file.getBody().getFilename()));

			viewHolder.list_item_chat_file_icon.setBackgroundResource(PatieUtils
					.getFileIconRes(file.getBody().getFilename()));

			// While an own file is still sending (status 0), the spinner is hidden and the file's
			// own bar shows upload progress. In every other case the file bar is hidden; left rows
			// have none.
			if (model.getMsgstatus() == 0) {
				if (type == MsgViewType.TYEP_TO) {
					viewHolder.list_item_chat_progress.setVisibility(View.GONE);
					viewHolder.list_item_chat_file_progress
							.setProgress((int) model.getFileUploadProgress());
				} else if (viewHolder.list_item_chat_file_progress != null) {
					viewHolder.list_item_chat_file_progress
							.setVisibility(View.GONE);
				}

			} else {
				if (viewHolder.list_item_chat_file_progress != null) {
					viewHolder.list_item_chat_file_progress
							.setVisibility(View.GONE);
				}
			}
			break;

		case 14:
			
			// Friend-accepted message. From the other side it appears as a fixed greeting in a
			// text bubble; on the own side it appears as a tip line.
			if (type == MsgViewType.TYEP_FORM) {
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_text_tip.setVisibility(View.GONE);
				viewHolder.list_item_chat_text_content.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_text_content
						.setText("我通过了你的好友验证请求，现在我们可以开始聊天了。");
				if (viewHolder.list_item_chat_progress != null) {
					viewHolder.list_item_chat_progress.setVisibility(View.GONE);
				}

			} else {
				viewHolder.list_item_chat_detail.setVisibility(View.GONE);
				viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_text_tip.setText("你已添加了对方，现在可以开始聊天了");
			}
			break;

		case 15:

			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_work_area.setVisibility(View.VISIBLE);

			YHMsgWorkBody wBody = JSON.parseObject(model.getMessage(),
					YHMsgWork.class).getBody();
			viewHolder.list_item_chat_work_title.setText(wBody.getTitle());
			// The sender line joins the sender and an optional amount. With sender S, money 100
			// and units h it reads "S 金额：¥" plus formatMoney's output for 100, then "/h". Without
			// units the "/h" part is dropped.
			String showText = "";
			if (!PatieUtils.isBlank(wBody.getSender())) {
				showText = wBody.getSender();
			}

			if (!PatieUtils.isBlank(wBody.getMoney())) {
				String amoutStr = PatieUtils.formatMoney(wBody.getMoney());

				if (!PatieUtils.isBlank(wBody.getUnits())) {
					showText = showText + " 金额：¥" + amoutStr + "/" + wBody.getUnits();
				} else {
					showText = showText + " 金额：¥" + amoutStr;
				}
			}
			viewHolder.list_item_chat_work_sender.setText(showText);

			if (PatieUtils.isBlank(wBody.getDate())) {
				viewHolder.list_item_chat_work_date.setText("时间：未设置");
			} else {
				viewHolder.list_item_chat_work_date.setText("时间：" + wBody.getDate());
			}

			// Work and evaluation cards fall back to a built-in icon when no image URL is given.
			if (!PatieUtils.isBlank(wBody.getUrl())) {

				ImageLoader.getInstance().displayImage(wBody.getUrl(),
						viewHolder.list_item_chat_work_img, noteOptions);
			} else {
				viewHolder.list_item_chat_work_img
						.setImageResource(R.drawable.my_cloud_work_icon);
			}

			break;

		case 17:

			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_evaluate_area.setVisibility(View.VISIBLE);

			YHMsgEvaluateBody eBody = JSON.parseObject(model.getMessage(),
					YHMsgEvaluate.class).getBody();
			viewHolder.list_item_chat_evaluate_title.setText(eBody.getTitle());

			// If the party, template or name is missing, the description is left empty. Otherwise
			// the #1# marker in the template is replaced by the name and the name is highlighted.
			// Party A and other parties are rendered the same way.
			if (PatieUtils.isBlank(eBody.getParty())
					|| PatieUtils.isBlank(eBody.getDesc())
					|| PatieUtils.isBlank(eBody.getName())) {
				viewHolder.list_item_chat_evaluate_desc.setText("");
			} else {
				if ("A".equals(eBody.getParty())) {

					String desc = eBody.getDesc().replace("#1#", eBody.getName());
					Spannable span = SmileUtils.highlight(desc, eBody.getName());
					viewHolder.list_item_chat_evaluate_desc.setText(span);


				} else {
					String desc = eBody.getDesc().replace("#1#", eBody.getName());
					Spannable span = SmileUtils.highlight(desc, eBody.getName());
					viewHolder.list_item_chat_evaluate_desc.setText(span);

				}
			}

			if (!PatieUtils.isBlank(eBody.getUrl())) {

				ImageLoader.getInstance().displayImage(eBody.getUrl(),
						viewHolder.list_item_chat_evaluate_img, noteOptions);
			} else {
				viewHolder.list_item_chat_evaluate_img
						.setImageResource(R.drawable.my_cloud_work_icon);
			}

			break;

		case 18:

			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			// For type 18, the stored message is the tip text itself, not JSON.
			viewHolder.list_item_chat_text_tip.setText(model.getMessage());
			break;

		case 19:

			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_post_area.setVisibility(View.VISIBLE);
			YHMsgPost2Body pBody = JSON.parseObject(model.getMessage(),
					YHMsgPost2.class).getBody();

			if (pBody.getIsAudio() == 1) {
				// 音频
				if (PatieUtils.isBlank(pBody.getTitle())) {
					viewHolder.list_item_chat_post_desc.setText("【音频】");
				} else {
					PatieUtils.setTextWithEmoji(getActivity(),
							pBody.getTitle(), viewHolder.list_item_chat_post_desc);

				}
				viewHolder.list_item_chat_post_show_audio
						.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_post_show_vedio
						.setVisibility(View.GONE);
			} else if (pBody.getIsVideo() == 1) {
				// 视频

				if (PatieUtils.isBlank(pBody.getTitle())) {
					viewHolder.list_item_chat_post_desc.setText("【视频】");
				} else {
					PatieUtils.setTextWithEmoji(getActivity(),
							pBody.getTitle(), viewHolder.list_item_chat_post_desc);
				}
				viewHolder.list_item_chat_post_show_audio
						.setVisibility(View.GONE);
				viewHolder.list_item_chat_post_show_vedio
						.setVisibility(View.VISIBLE);
			} else {
				if (PatieUtils.isBlank(pBody.getTitle())) {
					viewHolder.list_item_chat_post_desc.setText("【图片】");
				} else {
					PatieUtils.setTextWithEmoji(getActivity(),
							pBody.getTitle(), viewHolder.list_item_chat_post_desc);
				}
				viewHolder.list_item_chat_post_show_audio
						.setVisibility(View.GONE);
				viewHolder.list_item_chat_post_show_vedio
						.setVisibility(View.GONE);
			}

			// The appended query asks the image service for an upright 360x360 centre crop of the
			// post image.
			if (!PatieUtils.isBlank(pBody.getUrl())) {

				ImageLoader.getInstance().displayImage(
						pBody.getUrl()
								+ "?imageMogr2/auto-orient/gravity/Center/crop/360x360",
						viewHolder.list_item_chat_post_img, postOptions);
			} else {
				if (pBody.getIsAudio() == 1) {
					viewHolder.list_item_chat_post_img
							.setImageResource(R.drawable.quan_defaultpic_sound_small_3x);
				} else {
					viewHolder.list_item_chat_post_img
							.setImageResource(R.drawable.quan_defaultpic_small_3x);
				}
			}

			// Tapping or long-pressing the post description also opens the post or the menu.
			viewHolder.list_item_chat_post_desc
					.setOnLongClickListener(new OnMessageLongClickListener(
							position));

			viewHolder.list_item_chat_post_desc
					.setOnClickListener(new OnMessageClickListener(position));
			break;

		default:
			break;

		}

		// Listeners are recreated on each bind, so they hold this row's current position.
		viewHolder.list_item_chat_message_area
				.setOnClickListener(new OnMessageClickListener(position));

		viewHolder.list_item_chat_message_area
				.setOnLongClickListener(new OnMessageLongClickListener(
						position));

		return convertView;
	}

	/**
	 * Returns true when any element contains one as a substring, not only when it equals it.
	 * Example: ["123@a"] contains "123". An empty array gives false.
	 */
	private boolean isContain(String[] list, String one) {
		boolean z = false;
		for (String item : list) {
			if (item.contains(one)) {
				z = true;
				break;
			}
		}
		return z;

	}

	/*
	 * 获取群成员的名称信息
	 */
	private String getMemberNamesInfo(String fromId, String[] members) {

		// Joins group member names with 、, leaving out the sender and the user. If hasMe ends up
		// set and the sender is not the user, 你 is put first. Example: sender A, members [A, B,
		// me] gives "你、B"; sender me, members [me, B] gives "B". The last character is then cut to
		// drop the trailing separator.
		StringBuffer names = new StringBuffer();
		boolean hasMe = false;
		for (int i = 0; i < members.length; i++) {
			if (JID.getName(members[i]).equals(JID.getName(fromId)) || myId.equals(JID.getName(members[i]))) {
				hasMe = true;

			} else {
				String userName = userNameMap.get(JID
						.getName(members[i]));
				if (userName == null) {
					userName = groupMemberLogic.getRemarkName(fromJID, members[i]);
					userNameMap.put(JID.getName(members[i]), userName);
				}
				names.append(userName);
				names.append("、");
			}
		}

		String namesStr = names.toString();

		if (hasMe && !myId.equals(JID.getName(fromId))) {
			namesStr = "你、" + names.toString();
		}

		// This guard keeps substring from failing when no name was added.
		if (namesStr.length() != 0) {
			namesStr = namesStr.substring(0, namesStr.length() - 1);
		}
		return namesStr;
	};

	/*
	 * 获取会议room中的member name
	 */
	private String getMeetingMemberName(String[] members) {
		// Uses only the first member: 你 when it is the user, otherwise that person's name.
		String userId = JID.getName(members[0]);
		String s = "";
		if (myId.equals(userId)) {
			s = "你";
		} else {
			Person dto = personLogic.findByJid(members[0]);
			s = dto.getName();
		}

		return s;
	}

	/*
	 * 获取发送者的名称
	 */
	private String getNickName(String fromId) {
		// Names are cached under the sender's name part. A miss asks the group member table and
		// stores the answer.
		String userName = userNameMap.get(JID.getName(fromId));
		if (userName == null) {
			userName = groupMemberLogic.getRemarkName(fromJID, fromId);
			userNameMap.put(JID.getName(fromId), userName);
		}
		return userName;

	}

	/*
	 * 根据发送的时长确定聊天条状的宽度
	 */
	private int setWidthByDuration(String duration) {

		// Bubble width is a 67 dp base plus 10/3 dp per second, with seconds capped at 20. For 12:
		// 12*10=120, and 120/3.0+0.5 truncates to 40 dp, giving 67+40 dp. For 30: capped to 20,
		// 200/3.0+0.5 truncates to 67, giving 67+67 dp.
		int dura = Integer.parseInt(duration);
		if (dura > 20) {
			dura = 20;
		}

		int defaultWidth = DensityUtils.dipToPx(getActivity(), 67.0F);

		int pxValue = dura * 10;

		int dpValue = (int) (pxValue / 3.0 + 0.5);
		int pxdura = DensityUtils.dipToPx(getActivity(), dpValue);

		return defaultWidth + pxdura;
	}

	/*
	 * 异步加载图片
	 */
	private void downloadImage(YHMsgImageBody yhMsgImageBody,
			CustomBubbleImageView list_item_chat_image_content, int position) {

		// Image thumbnails use bucket "0" and a processing string sized by getImageProcess. The
		// token reply goes to OnGetFileDownloadToken, which displays the image and saves its local
		// path for this position.
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(yhMsgImageBody.getFilekey());
		fileInfo.setProcess(getImageProcess(yhMsgImageBody.getSize()));

		HttpClientFactory
				.getHttpClient()
				.post(UrlConfig.UrlEndpoints.fileDownloadTokenUrl(getActivity()),
						fileInfo,
						new OnGetFileDownloadToken(getActivity(), false,
								list_item_chat_image_content, position,
								networkOptions));
	}

	/**
	 * Loads the GIF through the image loader only to get it into the disk cache. It then rebuilds
	 * the cached file's path from StoragePaths2.getDefaultSubPath() and the default file name
	 * generator, and decodes that file as an animated GIF. This depends on the loader's disk cache
	 * using that folder and generator. If the file cannot be read, the error is printed and the
	 * view is left as it was.
	 */
	private void displayGif(String url, final GifImageView gifView) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);

				String localFilePath = StoragePaths2.getDefaultSubPath()
						+ DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
				try {
					GifDrawable gifDrawable = new GifDrawable(localFilePath);
					gifView.setImageDrawable(gifDrawable);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}

		});
	}

	/*
	 * 确认下载的缩略图的尺寸
	 */
	private String getImageProcess(YHMsgImageSize size) {
		// Builds the thumbnail processing string for the image service. Widths below 240 scale up
		// to 240 and widths above 360 scale down to 360, keeping the aspect ratio; widths from 240
		// to 360 stay as they are. Example: 200x100 gives thumbnail/240x120, and 720x1280 gives
		// 360x640. A blank width or height returns null, so no processing is requested.
		String s = null;
		if (PatieUtils.isBlank(size.getH())
				|| PatieUtils.isBlank(size.getW())) {
			s = null;
		} else {
			float width = Float.parseFloat(size.getW());
			float height = Float.parseFloat(size.getH());

			float newWidth;
			float newHeight;

			// 小于240的等比例缩放
			if (width < 240) {
				newWidth = 240;
				newHeight = (newWidth * height) / width;
			}
			// 大于360的等比例缩放
			else if (width > 360) {
				newWidth = 360;
				newHeight = (newWidth * height) / width;
			}
			// 其他显示原始大小
			else {
				newWidth = width;
				newHeight = height;
			}
			s = "imageMogr2/auto-orient/thumbnail/" + (int) newWidth + "x"
					+ (int) newHeight;
		}

		return s;
	}

	/*
	 * 调整缩略图的尺寸
	 */
	private void resizeImageView(YHMsgImageSize size,
			CustomBubbleImageView imageView) {
		// Applies the same sizing rule as getImageProcess to the view itself, so the bubble has
		// its final size before the bitmap arrives. Blank sizes leave the current layout params.
		if (PatieUtils.isBlank(size.getH())
				|| PatieUtils.isBlank(size.getW())) {

		} else {
			double width = Double.parseDouble(size.getW());
			double height = Double.parseDouble(size.getH());

			double newWidth;
			double newHeight;

			// 小于240的等比例缩放
			if (width < 240) {
				newWidth = 240;
				newHeight = (newWidth * height) / width;
			}
			// 大于360的等比例缩放
			else if (width > 360) {
				newWidth = 360;
				newHeight = (newWidth * height) / width;
			}
			// 其他显示原始大小
			else {
				newWidth = width;
				newHeight = height;
			}

			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams((int) newWidth,
					(int) newHeight);

			imageView.setLayoutParams(para);
		}
	}

	/**
	 * Returns the screen size in pixels from the activity's display metrics.
	 */
	ImageSize getMaxImageSize() {
		DisplayMetrics displayMetrics = getActivity().getResources()
				.getDisplayMetrics();

		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		return new ImageSize(width, height);

	}

	private void downloadImage(YHMsgNoteBody yhMsgNoteBody,
			ImageView list_item_chat_note_img, int position) {

		// Note thumbnails come from bucket "1" at a fixed 240x240 and use noteOptions.
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("1");
		fileInfo.setFile_key(yhMsgNoteBody.getFilekey());
		fileInfo.setProcess("imageMogr2/auto-orient/thumbnail/240x240");

		HttpClientFactory
				.getHttpClient()
				.post(UrlConfig.UrlEndpoints.fileDownloadTokenUrl(getActivity()),
						fileInfo,
						new OnGetFileDownloadToken(getActivity(), false,
								list_item_chat_note_img, position, noteOptions));
	}

	private void downloadImage(YHMsgLocationBody yhMsgLocationBody,
			ImageView list_item_chat_image_content, int position) {

		// Location images use bucket "0", are sized like chat images, and are shown with
		// noteOptions.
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

	private void downloadAudio(String filekey, int position) {

		// Audio needs no processing. The token reply downloads the raw file in
		// OnGetAudioFileDownloadToken.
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

	private void playAudio(final int position) {

		// Marks the clip as played (status 3) in the store and in the model before anything else,
		// so its unread dot goes and the end-of-clip search skips it. If the file is local, it
		// then replaces any current player, sizes the bar, sets the button to pause and starts
		// playback. A message without a local file is only marked.
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(getItem(position).getMsgId());
		this.audioMessageId = msg.getMsgId();
		msg.setMsgstatus(3);
		chatMsgLogic.updateMsgStatus(msg, fromJID);

		getItem(position).setMsgstatus(3);

		// The redraw lets getView find the row matching audioMessageId and make it playView.
		notifyDataSetChanged();

		String fileName = getItem(position).getFileUrl();
		if (fileName != null) {
			spx_play_seek_layout.setVisibility(View.VISIBLE);

			if (splayer != null) {
				splayer.paused();
				splayer = null;
			}

			splayer = new SpeexPlayer(fileName, playHandler);

			// The bar max and the progress both use getAudioDuration()/10, and the labels divide
			// by 100. A duration of 4560 gives a max of 456 and a total label of 4.56.
			int duraInt = splayer.getAudioDuration() / 10;

			float duraDou = duraInt / 100f;

			TextView textView = (TextView) spx_play_seek_layout
					.findViewById(R.id.activity_message_collection_textView_total);
			textView.setText(String.valueOf(duraDou));
			SeekBar bar = (SeekBar) spx_play_seek_layout
					.findViewById(R.id.activity_message_collection_seekbar_process);
			bar.setMax(duraInt);

			// 播放PAUSE按钮设置为播放状态
			ImageButton playPausBtn = (ImageButton) spx_play_seek_layout
					.findViewById(R.id.activity_message_collection_image_play_pause);
			// A new clip starts unpaused, so the button shows the pause icon.
			isPaused = false;
			playPausBtn.setBackgroundResource(R.drawable.chat_spx_pause);

			animationDrawable.start();

			spx_play_seek_layout.setVisibility(View.VISIBLE);

			splayer.startPlay();

		}
	}

	/*
	 * 查看图片
	 */
	private void viewImage(int position) {
		// Opens the image viewer with the whole message. The result comes back to the activity
		// under request code 11209.
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChatImageViewerActivity.class);
		intent.putExtra("fromJid", fromJID);
		intent.putExtra("currentMessage", getItem(position));
		getActivity()
				.startActivityForResult(intent,
						11209);

	}

	/*
	 * 查看文件
	 */
	private void viewFile(int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChatFileViewerActivity.class);
		intent.putExtra("fromJid", fromJID);
		intent.putExtra("currentMessage", getItem(position));
		getActivity().startActivity(intent);
	}

	/*
	 * 查看名片
	 */
	private void viewCard(int position) {
		// The card's user id is a JID whose name part must parse as a long.
		YHMsgCard card = JSON.parseObject(getItem(position).getMessage(),
				YHMsgCard.class);
		IntentNavigator.openGuestMain(
				getActivity(),
				Long.parseLong(JID.getName(card.getBody().getCarduserid())));
	}

	/*
	 * 查看位置
	 */
	private void viewLocation(int position) {
		// Passes the coordinates, address and description from the location body to the map
		// screen.
		YHMsgLocation card = JSON.parseObject(getItem(position).getMessage(),
				YHMsgLocation.class);
		Intent intent = new Intent();
		intent.setClass(getActivity(), LocationViewActivtiy.class);
		intent.putExtra("latitude", card.getBody().getLatitude());
		intent.putExtra("longitude", card.getBody().getLongtitude());
		intent.putExtra("address", card.getBody().getAddress());
		intent.putExtra("desc", card.getBody().getDesc());
		getActivity().startActivity(intent);
	}

	private void viewNote(int position) {
	}

	private void enterMeeting(int position) {
	}

	/**
	 * Saves the downloaded audio path in both the store and the in-memory model, then redraws so
	 * getView sees a non-blank file URL and shows the clip.
	 */
	private void updateMsg(int position, String fileName) {

		ChatMsgStore logic = new ChatMsgStore(getActivity().getHelper());
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(getItem(position).getMsgId());
		msg.setFileUrl(fileName);
		logic.updateFileUrl(msg, fromJID);

		getItem(position).setFileUrl(fileName);
		notifyDataSetChanged();

	}

	/**
	 * Holds the views of one row. Both layouts fill the same fields with four exceptions, which
	 * exist only on the right: list_item_chat_progress, list_item_chat_img_retry,
	 * list_item_chat_img_readed and list_item_chat_file_progress. list_item_chat_audio_readed
	 * exists only on the left. Fields a layout does not fill stay null, hence the null checks in
	 * getView.
	 */
	class ViewHolder {
		LinearLayout list_item_chat_audio_area;
		TextView list_item_chat_duration;
		TextView list_item_chat_text_time;
		ImageView list_item_chat_img_avatar;
		ImageView list_item_chat_img_readed;
		TextView list_item_chat_text_content;
		TextView list_item_chat_text_user_name;
		ProgressBar list_item_chat_progress;
		ImageView list_item_chat_img_retry;
		CustomBubbleImageView list_item_chat_image_content;
		TextView textView_meeting_name;
		TextView textView_meeting_creater;
		LinearLayout list_item_chat_meeting_card;
		LinearLayout list_item_chat_message_area;
		ImageView list_item_spx_play;
		TextView list_item_chat_text_tip;
		RelativeLayout list_item_chat_detail;
		LinearLayout list_item_chat_file_area;
		TextView list_item_chat_file_name;
		ImageView list_item_chat_file_icon;
		TextView list_item_chat_file_type;
		TextView list_item_chat_file_size;
		ProgressBar list_item_chat_file_progress;
		RelativeLayout list_item_chat_speex_length;
		LinearLayout list_item_chat_card_area;
		TextView list_item_chat_card_name;
		ImageView list_item_chat_card_img;
		TextView list_item_chat_card_tag;
		TextView list_item_chat_card_yunke;
		GifImageView list_item_chat_gif_content;
		public TextView list_item_chat_speex_at;
		View list_item_chat_audio_readed;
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
		ImageView list_item_chat_post_show_audio;
		ImageView list_item_chat_post_show_vedio;

		LinearLayout list_item_chat_work_area;
		TextView list_item_chat_work_title;
		ImageView list_item_chat_work_img;
		TextView list_item_chat_work_sender;
		TextView list_item_chat_work_date;

		LinearLayout list_item_chat_evaluate_area;
		TextView list_item_chat_evaluate_title;
		ImageView list_item_chat_evaluate_img;
		TextView list_item_chat_evaluate_desc;
		
		LinearLayout list_item_chat_url_card;
		TextView textView_url_name;
		ImageView imageView_url_icon;
		TextView textView_url_text;
		
	}

	/**
	 * Gets a token for a link-card icon stored by key and displays the result. Unlike chat images,
	 * no local path is saved.
	 */
	private void downloadImageFromQiniu(String key,
			ImageView imageView) {
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(key);
		
		HttpClientFactory
		.getHttpClient()
		.post(UrlConfig.UrlEndpoints.fileDownloadTokenUrl(getActivity()),
				fileInfo,
				new OnGetFileCommonDownloadToken(getActivity(), false,
						imageView, networkOptions));

	}
	
	/**
	 * Token reply for thumbnails. It displays the signed URL, then records where the image loader
	 * cached the file so later binds load from disk. It uses the position captured when the
	 * request was made.
	 */
	private class OnGetFileDownloadToken extends JsonAsyncHttpResponse {

		private ImageView image;
		private DisplayImageOptions option;
		private int position;

		public OnGetFileDownloadToken(Context context, boolean isShowProgress,
				ImageView image, int position, DisplayImageOptions option) {
			super(context, isShowProgress);
			this.image = image;
			this.position = position;
			this.option = option;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);

			// The signed URL is read from the data field of the JSON reply.
			FileDownloadModel model = HttpClientFactory.getValue(response,
					FileDownloadModel.class, "data");
			ImageLoader.getInstance().displayImage(model.getUrl(), image, option,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);

							ChatMsgStore logic = new ChatMsgStore(MessageCollectionListAdapter.this.getActivity()
									.getHelper());

							ChatMsg msg = new ChatMsg();
							msg.setMsgId(getItem(position).getMsgId());
							// Rebuilds the disk-cache file name the loader used for this URI and
							// stores it as a file URI. getView later shows this path with
							// localOptions.
							String localFilePath = "file://"
									+ StoragePaths2.getDefaultSubPath()
									+ DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
							msg.setThumbnailUrl(localFilePath);
							logic.updateThumbnailUrl(msg, fromJID);

							// The model is updated too, so the redraw uses the local path without
							// re-reading the store.
							getItem(position).setThumbnailUrl(localFilePath);
							notifyDataSetChanged();

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}

					});

		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);

		}
	}

	/**
	 * Same token flow as OnGetFileDownloadToken, but it only displays the image; nothing is
	 * stored.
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

			FileDownloadModel model = HttpClientFactory.getValue(response,
					FileDownloadModel.class, "data");
			ImageLoader.getInstance().displayImage(model.getUrl(), image, option,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}

					});

		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);

		}
	}
	
	
	/**
	 * Audio token reply. It downloads the clip under the log path to a fresh random file name and,
	 * on success, records that path for the message at the captured position.
	 */
	private class OnGetAudioFileDownloadToken extends JsonAsyncHttpResponse {

		private int position;

		public OnGetAudioFileDownloadToken(Context context,
				boolean isShowProgress, int position) {
			super(context, isShowProgress);
			this.position = position;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);

			FileDownloadModel model = HttpClientFactory.getValue(response,
					FileDownloadModel.class, "data");

			// A random UUID name keeps downloaded clips from overwriting each other.
			String filePath = StoragePaths2.getLogPath() + "/"
					+ UUID.randomUUID().toString();

			HttpClientFactory.getHttpClient().download(model.getUrl(), filePath,
					new DownloadCallback() {
						@Override
						public void onDownloadProgress(int progress) {
						}

						@Override
						public void onDownloadSuccess() {
							updateMsg(position, filePath);
						}

						@Override
						public void onDownloadFailure(Throwable e) {
						}
					});

		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);

		}
	}

	/**
	 * Handles taps on the message area or post description, by message type. Link text opens the
	 * web view, images open the viewer and audio toggles playback. Contact cards, files,
	 * locations, work and posts open their screens.
	 */
	private class OnMessageClickListener implements View.OnClickListener {
		private int position;

		public OnMessageClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			switch (getItem(position).getMsgType()) {
			case 0:

				YHMsgText text = JSON.parseObject(getItem(position)
						.getMessage(), YHMsgText.class);
				
				if(text.getExt() != null){
					Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
					intent2.putExtra("url", text.getExt().getUrl());
					intent2.putExtra("icon", text.getExt().getIcon());
					intent2.putExtra("isQiniu", text.getExt().getIsQiniu());
					getActivity().startActivity(intent2);
				}
				break;
			case 1:
				viewImage(position);
				break;
			case 2:

				// Tapping the clip that is playing stops it. Tapping another clip stops the
				// current one first and then plays the new one.
				if (isPlayMsgID.equals(getItem(position).getMsgId())) {
					stopCurrentAudioPlay();
					isPlayMsgID = "";
				} else {

					stopCurrentAudioPlay();
					playAudio(position);

					isPlayMsgID = getItem(position).getMsgId();
				}

				break;

			case 7:
				enterMeeting(position);
				break;

			case 5:
				viewCard(position);
				break;

			case 6:
				viewFile(position);
				break;

			case 11:
				viewLocation(position);
				break;

			case 10:
				viewNote(position);
				break;
			case 15: {
				YHMsgWork workMsg = JSON.parseObject(getItem(position).getMessage(),
						YHMsgWork.class);
				PostInfoModel postsInfoModel2 = new PostInfoModel();
				// Work and post messages both open the post detail screen, using the numeric id
				// from their body.
				postsInfoModel2
						.setPost_id(Long.parseLong(workMsg.getBody().getId()));
				IntentNavigator.openPostDetail(getActivity(),
						postsInfoModel2, true, null,null);
				break;
			}

			case 19: {
				YHMsgPost postMsg = JSON.parseObject(getItem(position).getMessage(),
						YHMsgPost.class);
				PostInfoModel postsInfoModel = new PostInfoModel();
				postsInfoModel
						.setPost_id(Long.parseLong(postMsg.getBody().getId()));
				IntentNavigator.openPostDetail(getActivity(),
						postsInfoModel, true, null,null);
				break;
			}
			default:
				break;
			}

		}
	}

	/**
	 * Carries out the chosen menu action for the row at the captured position.
	 */
	private class OnDialogItemClickListener implements PopupListDialog.ItemSelectedCallback {

		private int position;

		OnDialogItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(int id) {
			ChatMsgModel selectedItem = getItem(position);
			switch (id) {
			case MENU_ID_COPY:
				YHMsgText textBody = JSON.parseObject(
						selectedItem.getMessage(), YHMsgText.class);

				// Before copying, @ tags are replaced by names in groups, and emoji code points
				// are turned into their names before the text goes to the clipboard.
				if (chatType == 1) {
					String newBody = idsToNames(textBody.getBody(),
							JID.getName(fromJID));
					textBody.setBody(newBody);
				}
				YHApplication.getInstance().getActivityStack()
						.push(textBody.getBody());
				ClipboardManager clipboard = (ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				Spannable spannable = SmileUtils.unicodeToEmojiName(
						getActivity(), textBody.getBody());

				clipboard.setText(spannable);
				getActivity().showToast("已经复制到剪贴板");
				break;
			case MENU_ID_FAVORITE:

				// The favorite form starts with the sender's name part as logo, category 0 and the
				// message id as source. Each type then sets a type code and content: text 1, image
				// 2, audio 3, file 4, post 5, work 6. Post and work replace the source, and work
				// also replaces the logo.
				FavoriteAddForm favorite = new FavoriteAddForm();
				favorite.setLogo(JID.getName(selectedItem.getFromId()));
				favorite.setCategory(0);
				favorite.setSource(selectedItem.getMsgId());

				switch (selectedItem.getMsgType()) {
				case 0:

					YHMsgText text = JSON.parseObject(
							selectedItem.getMessage(), YHMsgText.class);
					favorite.setType("1");
					// Favorited text has its @ tags rewritten in every chat type, not only in
					// groups.
					String newBody = idsToNames(text.getBody(),
							JID.getName(fromJID));
					favorite.setText(SmileUtils.unicodeToEmojiName(
							getActivity(), newBody).toString());
					if (text.getExt() != null) {
						InnerShareFormExt ext = new InnerShareFormExt();
						ext.setIcon(text.getExt().getIcon());
						ext.setIsQiniu(text.getExt().getIsQiniu());
						ext.setTitle(text.getExt().getTitle());
						ext.setUrl(text.getExt().getUrl());
						favorite.setExt(ext);
					}
					break;
				case 1:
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
				case 2:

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
				case 6:

					YHMsgFile file = JSON.parseObject(
							selectedItem.getMessage(), YHMsgFile.class);

					// If the file is on the device, a copy is placed at
					// <temp>/favorite/<filekey>_<filename>; key k1 and name a.pdf give
					// favorite/k1_a.pdf. If the target falls outside that folder or the copy
					// fails, the error is printed and the copy skipped, and the favorite is still
					// posted.
					if (!PatieUtils.isBlank(selectedItem.getFileUrl())) {
						String favoriteDir = StoragePaths2.getTempPath()
								+ "/favorite/";
						String uri = favoriteDir
								+ file.getBody().getFilekey()
								+ "_"
								+ file.getBody()
										.getFilename();
						try {
							// Checked before copying, so a file name containing ../ cannot put the
							// copy outside the favorite folder.
							ensureInsideFolder(favoriteDir, uri);
							FileOpener.copyFile(
									selectedItem.getFileUrl(), uri);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}

					favorite.setTopic(file.getBody().getFilename());
					FavoriteAttachments fileAttachment = new FavoriteAttachments();
					fileAttachment.setFile_key(file.getBody().getFilekey());
					fileAttachment.setFile_name(file.getBody().getFilename());
					fileAttachment.setFile_type("");
					fileAttachment.setFile_size(Long.parseLong(file.getBody()
							.getSize()));
					fileAttachment.setBucket("0");

					favorite.setType("4");
					favorite.setAttachments(new FavoriteAttachments[] { fileAttachment });
					break;
				case 19: {
					YHMsgPost2 post = JSON.parseObject(
							selectedItem.getMessage(), YHMsgPost2.class);
					favorite.setText(post.getBody().getTitle());

					favorite.setType("5");
					favorite.setSource(post.getBody().getId());

					FavoriteAttachments postAttachment = new FavoriteAttachments();
					postAttachment.setFile_key(post.getBody().getUrl());
					postAttachment.setFile_name("");

					// Video is checked before audio when picking the attachment type.
					if (post.getBody().getIsVideo() == 1) {
						postAttachment.setFile_type(String.valueOf(3));// 3为视频
					} else if (post.getBody().getIsAudio() == 1) {
						postAttachment.setFile_type(String.valueOf(2));// 2为音频
					} else {
						postAttachment.setFile_type(String.valueOf(1));// 1为图片
					}
					postAttachment.setFile_size(0);

					favorite.setAttachments(new FavoriteAttachments[] { postAttachment });
					break;
				}
				case 15: {

					YHMsgWork work = JSON.parseObject(
							selectedItem.getMessage(), YHMsgWork.class);
					favorite.setTopic(work.getBody().getTitle());
					favorite.setText(work.getBody().getDesc());

					favorite.setType("6");

					favorite.setSender(work.getBody().getSender());
					favorite.setMoney(work.getBody().getMoney());
					// Work favorites carry the current time formatted by formatRelativeTime2, not
					// a date taken from the message.
					favorite.setDate(PatieUtils
							.formatRelativeTime2(System.currentTimeMillis()));
					favorite.setSource(work.getBody().getId());

					favorite.setLogo(work.getBody().getUserId());

					FavoriteAttachments workAttachment = new FavoriteAttachments();
					workAttachment.setFile_key(work.getBody().getUrl());
					workAttachment.setFile_name("");
					workAttachment.setFile_size(0);

					favorite.setAttachments(new FavoriteAttachments[] { workAttachment });
					break;
				}
				// Types without a favorite mapping show a toast and return, so no request is sent.
				default:
					getActivity().showToast("正在功能尚未开发完毕");
					return;
				}

				// Posts the form. FavoriteResponseHandler shows the progress text while waiting,
				// then a toast on success or on network failure.
				HttpClientFactory
						.getHttpClient()
						.post(UrlConfig.UrlEndpoints
								.favoriteUrl(getActivity()),
								favorite,
								new FavoriteResponseHandler(getActivity(),
										"收藏中..."));

				break;
			case MENU_ID_RESEND:
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectChatSessionActivity.class);
				// The whole message model is passed as an extra to the session picker.
				intent.putExtra("message", selectedItem);
				getActivity().startActivity(intent);
				break;
			case MENU_ID_DELETE:
				deleteMsg(position);
				break;

			case MENU_ID_RETRACT:
				// Builds a retract request for this message, from the user to the conversation,
				// and posts it on the application's event bus. This adapter does not change the
				// row itself.
				YHMsgRetractBody body = new YHMsgRetractBody();
				body.setId(selectedItem.getMsgId());
				body.setFrom(myId + "@im.example");
				body.setTo(fromJID + "@im.example");

				YHMsgRetract iq = new YHMsgRetract();
				iq.setBody(new YHMsgRetractBody[] { body });

				WithdrawMessageEvent retractEvent = new WithdrawMessageEvent(
						iq, fromJID);
				YHApplication.getInstance().getEventBus().post(retractEvent);

				break;
			}
		}

	}

	/**
	 * Throws when path, once resolved to its canonical form, is not inside folder. The separator
	 * is appended to the base so a sibling such as favorite2 is not mistaken for favorite.
	 */
	private static void ensureInsideFolder(String folder, String path)
			throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		if (!target.startsWith(prefix)) {
			throw new IOException("Path outside folder: " + path);
		}
	}

	/**
	 * Shows the given progress text during the request, then a success toast or a network error
	 * toast.
	 */
	private class FavoriteResponseHandler extends JsonAsyncHttpResponse {

		public FavoriteResponseHandler(Context context, String text) {
			super(context, text);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);

			MessageCollectionListAdapter.this.getActivity().showToast("收藏成功");
		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);
			MessageCollectionListAdapter.this.getActivity().showToast(R.string.common_network_unreachable);
		}

	}

	/**
	 * Long press builds a menu by type. Text gets copy, forward and favorite. Files, audio,
	 * images, work, type 16 and posts get forward and favorite. Meeting, contact, face, note and
	 * location get forward only. Delete is added for every type.
	 */
	private class OnMessageLongClickListener implements View.OnLongClickListener {

		private int position;

		public OnMessageLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {

			final PopupListDialog customListDialog = new PopupListDialog(
					getActivity());

			List<PopupItem> items = new ArrayList<PopupItem>();

			switch (getItem(position).getMsgType()) {
			case 0:
				items.add(new PopupItem("复制", MENU_ID_COPY));
				items.add(new PopupItem("转发", MENU_ID_RESEND));
				items.add(new PopupItem("收藏", MENU_ID_FAVORITE));
				break;

			case 6:
			case 2:
			case 1:
			case 15:
			case 16:
			case 19:
				items.add(new PopupItem("转发", MENU_ID_RESEND));
				items.add(new PopupItem("收藏", MENU_ID_FAVORITE));
				break;
			case 7:
			case 5:
			case 8:
			case 10:
			case 11:
				items.add(new PopupItem("转发", MENU_ID_RESEND));
				break;

			default:
				break;

			}

			items.add(new PopupItem("删除", MENU_ID_DELETE));
			customListDialog.show(items, new OnDialogItemClickListener(position));
			customListDialog.show();

			// Returning true consumes the long press, so the view's click listener does not fire
			// on release.
			return true;
		}

	}

	private class OnAvatarClickListener implements View.OnClickListener {

		private int position;

		public OnAvatarClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {

		}
	}


	/**
	 * Stops the current clip for good: marks playback paused and clears the tapped id. If a player
	 * exists, it is stopped, the playing row's icon is reset and the bar hidden. audioMessageId is
	 * kept, so getView still finds the row but does not animate it while splayer is null.
	 */
	private void stopCurrentAudioPlay() {

		isPaused = true;
		isPlayMsgID = "";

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

	/**
	 * Narrows the host to BaseActivity, which supplies getHelper and showToast, so the list must
	 * be hosted by a BaseActivity.
	 */
	@Override
	public BaseActivity getActivity() {
		return (BaseActivity) super.getActivity();
	}

	/**
	 * Avatar URLs are stored under the full sender id, and display names under the sender's name
	 * part. Both maps grow for the adapter's lifetime.
	 */
	private HashMap<String, String> userAvatarMap;
	private HashMap<String, String> userNameMap;

	private String audoiAtIdToNames(String body, String suffix, String fromJID) {
		String newBody = body;
		// Matches [@all], or [@ followed by a digit 1-9 and at least one more digit]. [@5] and
		// [@0123] do not match.
		Pattern pat = Pattern.compile("(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])");

		Matcher mat = pat.matcher(newBody);

		List<String> ids = new ArrayList<String>();
		while (mat.find()) {
			ids.add(mat.group(0));
		}

		if (ids.size() > 0) {

			for (int index = 0; index < ids.size(); index++) {
				// Each match is longer than 3 characters. The id is the text between [@ and ], so
				// [@123] gives 123 and [@all] gives all.
				if (ids.get(index).length() > 3) {
					String id = ids
							.get(index)
							.substring(2, ids.get(index).length() - 1);

					// After [@all] is replaced, the lookups below still run with id all, but that
					// tag is no longer in the text, so nothing else changes.
					if ("all".equals(id)) {
						newBody = newBody.replace(ids.get(index), "对全员说");
					}

					if (id.equals(myId)) {
						newBody = newBody.replace(ids.get(index), "对我说");
					} else {

						GroupMember groupMember = new GroupMember();
						groupMember.setGroupid(suffix
								+ "@im.example");
						groupMember.setUserId(id
								+ "@im.example");

						List<GroupMember> memberList = groupMemberLogic
								.findGroupMember(groupMember);
						if (memberList != null && memberList.size() > 0) {
							groupMember = memberList.get(0);
						}

						// 查看备注信息
						Person person = personLogic.findByJid(id);
						// Name priority is the person's remark name, then the group member remark,
						// then the person's name. With none of these, the tag stays as it was.
						if (person != null && !PatieUtils.isBlank(person.getRemarkname())) {
							newBody = newBody.replace(ids.get(index), "对"
									+ person.getRemarkname() + "说");
						} else if (!PatieUtils.isBlank(groupMember.getRemark_name())) {
							newBody = newBody.replace(ids.get(index), "对"
									+ groupMember.getRemark_name() + "说");
						} else if (person != null) {
							newBody = newBody.replace(ids.get(index), "对"
									+ person.getName() + "说");
						}
					}
				}
			}
		}

		// Repeats the same lookup for the sender, to build the prefix.
		GroupMember groupMember = new GroupMember();
		groupMember.setGroupid(suffix + "@im.example");
		groupMember.setUserId(fromJID + "@im.example");
		List<GroupMember> memberList = groupMemberLogic
				.findGroupMember(groupMember);
		if (memberList != null && memberList.size() > 0) {
			groupMember = memberList.get(0);
		}

		if (fromJID.equals(myId)) {
			newBody = "我" + newBody;
		} else {
			Person person = personLogic
					.findByJid(fromJID);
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

	private String idsToNames(String body, String suffix) {
		String newBody = body;
		Pattern pat = Pattern.compile("(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])");
		Matcher mat = pat.matcher(newBody);

		List<String> ids = new ArrayList<String>();
		while (mat.find()) {
			ids.add(mat.group(0));
		}

		if (ids.size() > 0) {
			for (int index = 0; index < ids.size(); index++) {
				if (ids.get(index).length() > 3) {

					String id = ids
							.get(index)
							.substring(2, ids.get(index).length() - 1);

					if ("all".equals(id)) {
						newBody = newBody.replace(ids.get(index), "@全员 ");
					}

					GroupMember groupMember = new GroupMember();
					groupMember.setGroupid(suffix + "@im.example");
					groupMember.setUserId(id + "@im.example");
					List<GroupMember> memberList = groupMemberLogic
							.findGroupMember(groupMember);
					if (memberList != null && memberList.size() > 0) {
						groupMember = memberList.get(0);
					}

					Person person = personLogic.findByJid(id);
					if (person != null && !PatieUtils.isBlank(person.getRemarkname())) {
						newBody = newBody.replace(ids.get(index), "@"
								+ person.getRemarkname() + " ");
					} else if (!PatieUtils.isBlank(groupMember.getRemark_name())) {
						newBody = newBody.replace(ids.get(index), "@"
								+ groupMember.getRemark_name() + " ");
					} else if (person != null) {
						newBody = newBody.replace(ids.get(index), "@"
								+ person.getName() + " ");

					}
				}
			}
		}

		return newBody;
	}

	/**
	 * Removes the message from the store and from the list, then redraws. Positions outside the
	 * list are ignored.
	 */
	public void deleteMsg(int position) {

		if (position >= 0 && position < itemList.size()) {
			ChatMsgStore chatMsgLogic = new ChatMsgStore(getActivity()
					.getHelper());

			chatMsgLogic.deleteMsgById(getItem(position).getMsgId(), fromJID);
			itemList.remove(position);
			notifyDataSetChanged();
		}

	}

}
