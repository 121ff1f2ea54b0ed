/*
 * Lets the user pick contacts from the local contact database, then acts on the integer "type"
 * extra: it starts a single or group chat, creates a group, invites members to an existing group,
 * or returns one picked contact to the caller. onCreate reads the intent extras and builds the
 * list. requestRoster posts a roster push event and loads contacts on a background executor, and
 * loadContacts hands the result to the main thread, where allContacts and filteredContacts are
 * refilled. Search text refilters filteredContacts from allContacts. Selection lives on each
 * PhoneContactModel, so counting and building requests scan filteredContacts. Group creation takes
 * two steps: a GroupCreateEvent is posted, and members are invited only when the CreateResultEvent
 * arrives.
 */
package com.bravevel.patie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.event.contact.ContactRosterPushEvent;
import com.bravevel.base.event.group.GroupCreateEvent;
import com.bravevel.base.event.group.GroupInviteEvent;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.ContactChooseAdapter;
import com.bravevel.patie.event.OperationResult;
import com.bravevel.patie.job.group.GCreateResultJob;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.model.PhoneContactModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.MessageSender;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.view.SideBar;
import com.bravevel.patie.widget.GuideDialog;
import com.bravevel.xmpp.contact.body.YHRoster;
import com.bravevel.xmpp.group.body.YHGroupCreate;
import com.bravevel.xmpp.group.body.YHGroupInvite;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.lhh.fiv.library.FrescoImageView;
import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.LoadingDialog;

/**
 * setAppBg, showToast and collapseSoftInputMethod come from BaseActivity. The activity is
 * registered on the application event bus from onCreate until onDestroy, so its onEvent methods
 * receive posts only in that window.
 */
public class ContactChooseActivity extends BaseActivity {
	@BindView(R.id.activity_contact_phone_add_list)
	ExpandableListView activityContactPhoneAddList;
	@BindView(R.id.activity_contact_phone_add_assort)
	SideBar activityContactPhoneAddAssort;
	@BindView(R.id.activity_contact_phone_empty_prompt)
	TextView activityContactPhoneEmptyPrompt;
	@BindView(R.id.chat_count)
	TextView chatCount;

	@BindView(R.id.fragment_chat_session_edit_search)
	CustomEditText fragmentChatSessionEditSearch;

	/**
	 * Used only to delay the guide dialog by 300 ms after contacts refresh.
	 */
	Handler delayHandler = new Handler();

	/**
	 * Ids already in the group. For types 1, 3 and 5 matching contacts are left out of the list,
	 * and after a group is created these ids are appended unchanged to the invite.
	 */
	List<String> memberIds;
	/**
	 * Target group of the invite; only JID.getName of it is used, with the domain suffix re-added.
	 */
	String groupId;

	/**
	 * Single-thread executor, so the initial database load runs off the main thread; shut down in
	 * onDestroy.
	 */
	private ExecutorService executor;

	@BindView(R.id.guest_user_detail_bg)
	FrescoImageView guestUserDetailBg;

	/**
	 * Full loaded list; the source every search filters from.
	 */
	private List<PhoneContactModel> allContacts = new ArrayList<PhoneContactModel>();

	/**
	 * The same list instance is handed to the adapter, so clearing, refilling and refreshing it
	 * changes what is shown.
	 */
	private List<PhoneContactModel> filteredContacts = new ArrayList<PhoneContactModel>();

	private ContactChooseAdapter adapter;

	private LoadingDialog loadingDialog;
	private Handler mainHandler;

	/**
	 * Forwarded content. When either is set, the fixed-account header entry sends it directly
	 * instead of opening a chat.
	 */
	private ChatMsgModel resendMessage = null;
	private CollectionModel resendFavorite = null;

	/**
	 * Mode from the caller. 1, 3 and 5 hide existing members and use the add label; 0 and 2 use
	 * the chat label; 4 is single choice returning a contact id. 4 and 5 show no header.
	 */
	int type = 0;
	/**
	 * When 1, the confirm dialogs name the selected recipients.
	 */
	private int sendMode = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_choose);
		ButterKnife.bind(this);

		executor = Executors.newSingleThreadExecutor();

		mainHandler = new Handler();

		Intent intent = getIntent();
		// Every extra has a default or may be null; code below null-checks memberIds and the
		// resend objects.
		type = intent.getIntExtra("type", 0);
		memberIds = intent.getStringArrayListExtra("memberIds");
		groupId = intent.getStringExtra("gid");
		resendMessage = (ChatMsgModel) intent.getSerializableExtra("resendMessage");
		resendFavorite = (CollectionModel) intent.getSerializableExtra("resendFavorite");
		sendMode = intent.getIntExtra("sendMessage", 0);

		YHApplication.getInstance().getEventBus().register(this);
		setAppBg(guestUserDetailBg, R.drawable.bg_hui_3x);
		if (1 == type) {
			chatCount.setText("添加");
		} else if (type == 0 || 2 == type) {
			chatCount.setText("聊天");
		}
		// Disabled until something is selected; updateChatCount turns it back on and sets the
		// final label.
		chatCount.setEnabled(false);
		chatCount.setTextColor(this.getResources().getColor(R.color.text_sub_color_tip));
		// The header offers a group list and a fixed account "10000"; it is only added for types
		// other than 4 and 5.
		if (4 != type && 5 != type) {
			View headerView = LayoutInflater.from(this).inflate(R.layout.view_select_chat_session_chooser_header, null);
			LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.view_select_chat_session_header_new_chat);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("resendMessage", resendMessage);
					intent.putExtra("resendFavorite", resendFavorite);
					intent.setClass(ContactChooseActivity.this, ContactGroupListActivity.class);
					// Request code 1010 is handled in onActivityResult, which forwards the
					// returned gid to this activity's caller.
					startActivityForResult(intent, 1010);
				}
			});

			LinearLayout layoutXiaopa = (LinearLayout) headerView
					.findViewById(R.id.view_select_chat_session_header_new_xiaopa);
			layoutXiaopa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without forwarded content, open a chat with "10000". Otherwise send the
					// message and/or favorite to it and finish with result code 1010 rather than
					// RESULT_OK.
					if (resendMessage == null && resendFavorite == null) {
						StatisticsUtil.onEventWithLabel("啪信右上角发起聊天按钮", "3.点击小啪");
						Intent intent = new Intent();
						intent.setClass(ContactChooseActivity.this, SingleChatActivity.class);
						intent.putExtra("fromJid", "10000");
						intent.putExtra("chatType", 0);
						startActivityForResult(intent, 11200);
						finish();
					} else {
						if (resendMessage != null) {
							MessageSender.sendMessage(resendMessage, "10000", 0);
						}
						if (resendFavorite != null) {
							MessageSender.sendFavorite(resendFavorite, "10000", 0);
						}
						ContactChooseActivity.this.setResult(1010);
						finish();
					}
				}
			});

			activityContactPhoneAddList.addHeaderView(headerView);
		}

		// The adapter groups filteredContacts by letter; getSortList below maps sidebar letters
		// and click positions onto it.
		adapter = new ContactChooseAdapter(filteredContacts);

		activityContactPhoneAddList.setAdapter(adapter);

		// Touching the list hides the keyboard; returning false lets the list still scroll and
		// handle clicks.
		activityContactPhoneAddList.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				collapseSoftInputMethod();
				return false;
			}
		});

		// Stays up until an OperationResult event arrives in onEventAsync.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		// Listeners go in before loading so search and clicks work once data appears;
		// updateChatCount fixes the label for types such as 4 that the block above skipped.
		setupListeners();
		requestRoster();
		updateChatCount();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops event delivery after destroy; shutdown lets a queued load finish but
		// takes no new tasks.
		YHApplication.getInstance().getEventBus().unregister(this);
		if (executor != null) {
			executor.shutdown();
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(PhoneContactModel event) {
		updateChatCount();
	}

	/**
	 * Counts selected entries in filteredContacts and sets the enabled state, colour and label.
	 * Example: type 0 with 3 selected is enabled, and its label is the chat_count string formatted
	 * with "3". Type 4 always shows the plain confirm label.
	 */
	private void updateChatCount() {
		int count = 0;
		for (PhoneContactModel model : filteredContacts) {
			if (model.isSelected()) {
				count++;
			}
		}
		if (count == 0) {
			chatCount.setEnabled(false);
			chatCount.setTextColor(this.getResources().getColor(R.color.text_sub_color_tip));
		} else {
			chatCount.setEnabled(true);
			chatCount.setTextColor(this.getResources().getColor(R.color.white));
		}

		if (type == 1 || type == 3 || type == 5) {
			if (count == 0) {
				chatCount.setText("添加");
			} else {
				chatCount.setText(String.format(getString(R.string.add_count), String.valueOf(count)));
			}
		} else if (type == 0 || 2 == type) {
			if (count == 0) {
				chatCount.setText("聊天");
			} else {
				chatCount.setText(String.format(getString(R.string.chat_count), String.valueOf(count)));
			}
		} else if (4 == type) {
			chatCount.setText("确定");
		}
	}

	private void setupListeners() {
		fragmentChatSessionEditSearch.setOnEditorActionListener(new SearchEditorActionListener());
		fragmentChatSessionEditSearch.addTextChangedListener(searchWatcher);
		activityContactPhoneAddAssort.setOnTouchAssortListener(new SideBar.OnTouchAssortListener() {

			// Created lazily on the first touch and dismissed and nulled on release, so each drag
			// opens a fresh popup.
			PopupWindow popupWindow;
			private View contentView = LayoutInflater.from(ContactChooseActivity.this).inflate(R.layout.popup_letter,
					null);

			private TextView contentText = (TextView) contentView.findViewById(R.id.content);

			@Override
			public void onTouchAssortListener(String str) {
				// Maps the touched letter to its group position in the adapter; -1 means no group
				// for that letter, and the list is not moved.
				int position = adapter.getSortList().getHashList().indexOfKey(str);

				if (position != -1) {
					activityContactPhoneAddList.setSelectedGroup(position);
				}

				if (popupWindow != null) {
					contentText.setText(str);
				} else {
					popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, false);
					// 显示PopupWindow
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				contentText.setText(str);
			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				popupWindow = null;
			}
		});

		activityContactPhoneAddList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Resolves the clicked row to its model, then finds its position in
				// filteredContacts (by equals) for the single-choice case.
				PhoneContactModel model = adapter.getSortList().getHashList().getItem(groupPosition,
						childPosition);
				int index = filteredContacts.indexOf(model);
				// Type 4 is single choice: only the clicked entry stays selected. Other types
				// toggle the clicked entry.
				if (type == 4) {
					for (int i = 0; i < filteredContacts.size(); i++) {
						if (i == index) {
							filteredContacts.get(i).setSelected(true);
						} else {
							filteredContacts.get(i).setSelected(false);
						}
					}
				} else {
					model.setSelected(!model.isSelected());
				}
				adapter.notifyDataSetChanged();
				// Returning true marks the click as consumed.
				return true;
			}
		});

		chatCount.setOnClickListener(confirmClickListener);
	}

	/**
	 * 获取联系人
	 */
	private void requestRoster() {
		// Posts an empty roster request for the "im.example" domain. The local load is queued at
		// once, without waiting for the server; the reply leads to an OperationResult event that
		// reloads again.
		YHRoster roster = new YHRoster();
		final ContactRosterPushEvent event = new ContactRosterPushEvent(roster, "im.example");
		YHApplication.getInstance().getEventBus().post(event);
		// 本地更新数据
		executor.submit(new Runnable() {
			@Override
			public void run() {
				loadContacts(false);
			}
		});
	}

	@SuppressWarnings("unused")
	public void onEventAsync(OperationResult event) {
		Log.i("ContactChooseActivity", "ContactUpdateEvent:" + event.isSuccess() + "---index:" + event.getIndex());
		// 刷新
		loadContacts(true);
		loadingDialog.dismiss();
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				GuideDialog.show2(ContactChooseActivity.this,
						ContactChooseActivity.this.getSupportFragmentManager(), "PAXIN_GROUP");
			}
		}, 300);
	}

	/**
	 * Reads every stored contact and, for types 1, 3 and 5, skips ids in memberIds. It then looks
	 * up the Person by contact id, drops contacts with no Person, and converts the rest. Database
	 * work happens on the calling thread, so callers run it off the main thread.
	 */
	public void loadContacts(boolean isSucess) {
		// Paired with releaseHelper below, so every load balances its helper reference.
		DatabaseHelper mDatabaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		PersonDao personLogic = new PersonDao(mDatabaseHelper);

		final List<PhoneContactModel> phoneContact = new ArrayList<PhoneContactModel>();
		ContactsLogic contactLogic = new ContactsLogic(mDatabaseHelper);
		List<Contacts> contacts = contactLogic.getAllContacts();
		List<Person> persons = new ArrayList<Person>();

		for (Contacts c : contacts) {
			if (type == 1 || type == 3 || type == 5) {
				if (memberIds != null && memberIds.contains(c.getContactid())) {
					continue;
				}
			}
			Person p = personLogic.findByJid(c.getContactid());
			if (p != null) {
				persons.add(p);
			}
		}
		for (Person p : persons) {
			phoneContact.add(toPhoneContactModel(p));
		}
		OpenHelperManager.releaseHelper();

		// Both lists are replaced only on the main thread because the adapter reads
		// filteredContacts while drawing.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// New model objects replace the old ones, so any selection made before a reload is
				// lost.
				filteredContacts.clear();
				filteredContacts.addAll(phoneContact);
				allContacts.clear();
				allContacts.addAll(phoneContact);
				adapter.refresh();
				// 展开list
				int length = adapter.getGroupCount();
				for (int i = 0; i < length; i++) {
					activityContactPhoneAddList.expandGroup(i);
				}
			}
		});

	}

	private PhoneContactModel toPhoneContactModel(Person person) {
		PhoneContactModel pcm = new PhoneContactModel();
		// The model's contact id is the person's user id; the domain suffix is added only when
		// building requests.
		pcm.setContactId(person.getUserId());
		pcm.setGender(person.getGender());
		pcm.setName(person.getName());
		pcm.setPhone(person.getPhone());
		pcm.setProfilePhoto(person.getProfilephoto());
		pcm.setYuke(person.getYuke());
		return pcm;
	}

	/**
	 * Null or empty text restores the full list. Otherwise each character with a pinyin reading (a
	 * Chinese character) is kept as is and every other character is lowercased; "Ab张" becomes
	 * "ab张". A contact matches when that string appears in its lowercase form or its phone.
	 * Existing model objects are reused, so selections survive filtering.
	 */
	private void filterContacts(String searchContact) {
		filteredContacts.clear();
		if (searchContact == null || "".equals(searchContact)) {
			filteredContacts.addAll(allContacts);
		} else {
			String formatSearchContact = "";
			for (int i = 0; i < searchContact.length(); i++) {
				char firstChar = searchContact.charAt(i);
				// pinyin4j returns null for characters that are not Chinese, which selects the
				// lowercase branch.
				String[] print = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(firstChar);
				System.out.println(print);
				if (print != null) {
					formatSearchContact = formatSearchContact + String.valueOf(firstChar);
				} else {
					formatSearchContact = formatSearchContact + String.valueOf(firstChar).toLowerCase();
				}
			}
			for (PhoneContactModel phoneContactModel : allContacts) {
				if (phoneContactModel.getFormatLower().indexOf(formatSearchContact) != -1
						|| phoneContactModel.getPhone().indexOf(formatSearchContact) != -1) {
					filteredContacts.add(phoneContactModel);
				}
			}
		}

		// The empty prompt shows whenever nothing matches, including when no contacts are loaded.
		if (filteredContacts.isEmpty()) {
			activityContactPhoneEmptyPrompt.setVisibility(View.VISIBLE);
		} else {
			activityContactPhoneEmptyPrompt.setVisibility(View.GONE);
		}

		adapter.refresh();
		// 展开list
		int length = adapter.getGroupCount();
		for (int i = 0; i < length; i++) {
			activityContactPhoneAddList.expandGroup(i);
		}
	}

	@OnClick(R.id.btn_back)
	public void onClick() {
		collapseSoftInputMethod();
		finish();
	}

	/**
	 * Counts selected entries and dispatches on type. Nothing selected only shows a toast. With 1
	 * selected, types 0 and 2 ask for a single chat; with 2 or more, they ask to create a group.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int count = 0;
			for (PhoneContactModel model : filteredContacts) {
				if (model.isSelected()) {
					count++;
				}
			}

			if (count == 0) {
				showToast("请选择群成员");
			} else if (type == 4) {
				// Type 4 keeps only one selection, so this yields that contact's id with
				// "@im.example" appended.
				String contactIdTemp = "";
				for (PhoneContactModel model : filteredContacts) {
					if (model.isSelected()) {
						contactIdTemp = model.getContactId() + "@im.example";
					}
				}
				Intent backIntent = new Intent();
				backIntent.putExtra("contactId", contactIdTemp);
				setResult(RESULT_OK, backIntent);
				finish();
			} else if (type == 3) {
				createGroup();
			} else if (type == 2) {
				if (count == 1) {
					showSingleChatDialog();
				} else {
					showGroupCreateDialog();
				}
			} else if (type == 1 || 5 == type) {
				showInviteDialog();
			} else {
				if (count == 1) {
					showSingleChatDialog();
				} else {
					showGroupCreateDialog();
				}
			}
		}
	};

	private void showSingleChatDialog() {
		// In sendMode 1 the first selected name replaces the default prompt.
		String tip = "确定创建单聊？";
		String sMessage = "";

		if (sendMode == 1) {
			for (PhoneContactModel phoneContactModel : filteredContacts) {
				if (phoneContactModel.isSelected()) {
					sMessage = phoneContactModel.getName();
					tip = "确认发送给" + sMessage + "?";
					break;
				}
			}

		}

		CustomDialog dialog = new CustomDialog(this);
		dialog.setMessage(tip);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dailog, int which) {
				// Takes JID.getName of the selected contact. Type 2 returns it as "sid"; other
				// types open a single chat (chatType 0) and finish.
				String contactId = "";
				for (PhoneContactModel phoneContactModel : filteredContacts) {
					if (phoneContactModel.isSelected()) {
						contactId = JID.getName(phoneContactModel.getContactId());
					}
				}
				if (type == 2) {
					Intent backIntent = new Intent();
					backIntent.putExtra("sid", contactId);
					setResult(RESULT_OK, backIntent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(ContactChooseActivity.this, SingleChatActivity.class);
					intent.putExtra("fromJid", contactId);
					intent.putExtra("chatType", 0);
					startActivityForResult(intent, 11200);
					finish();
				}

			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dailog, int which) {
				dailog.dismiss();
			}
		});
		dialog.show();
	}

	@SuppressWarnings("deprecation")
	private void showGroupCreateDialog() {
		String tip = "确定创建群聊吗？";
		String sMessage = "";
		int memeberCount = 0;

		if (sendMode == 1) {
			for (PhoneContactModel phoneContactModel : filteredContacts) {
				if (phoneContactModel.isSelected()) {
					sMessage = sMessage + phoneContactModel.getName() + ",";
					memeberCount = memeberCount + 1;
				}
			}
			// Drops the trailing comma added after the last name.
			sMessage = sMessage.substring(0, sMessage.length() - 1);
			tip = "确认发送给" + sMessage + "(" + memeberCount + "人)?";
		}

		CustomDialog dialog = new CustomDialog(this);
		dialog.setMessage(tip);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dailog, int which) {
				// Confirming only posts the create request and leaves the activity open; it
				// finishes when the CreateResultEvent handler below succeeds.
				YHGroupCreate body = new YHGroupCreate();
				String name = buildGroupName();
				body.setName(name);
				body.setTag("");
				GroupCreateEvent gcreate = new GroupCreateEvent(body, "im.example");
				YHApplication.getInstance().getEventBus().post(gcreate);
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dailog, int which) {
				dailog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Joins up to the first five selected names with commas. It stops before a name that would
	 * take the running text past 32 characters, where the running text includes its trailing
	 * comma. Example: names of 10 characters give lengths 11, 22, 33; the fourth fails 33 + 10 >
	 * 32, leaving three names and 32 characters.
	 */
	private String buildGroupName() {
		String name = "";
		int max = 0;

		List<PhoneContactModel> selectList = new ArrayList<>();
		for (PhoneContactModel model : filteredContacts) {
			if (model.isSelected()) {
				selectList.add(model);
			}
		}

		if (selectList.size() > 5) {
			max = 5;
		} else {
			max = selectList.size();
		}

		for (int i = 0; i < max; i++) {
			PhoneContactModel model = selectList.get(i);
			if (name.length() + model.getName().length() > 32) {
				break;
			}
			if (PatieUtils.isBlank(model.getName())) {
				name = name + model.getName() + ",";
			} else {
				name = name + model.getName() + ",";
			}
		}
		// Empty when there is no selection or the first name alone is too long.
		return name.length() == 0 ? "" : name.substring(0, name.length() - 1);
	}

	@SuppressWarnings("deprecation")
	private void showInviteDialog() {
		String tip = "确定变更群成员吗？";

		CustomDialog dialog = new CustomDialog(this);
		dialog.setMessage(tip);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dailog, int which) {
				List<String> list = new ArrayList<String>();

				for (PhoneContactModel model : filteredContacts) {
					if (model.isSelected()) {
						list.add(model.getContactId() + "@im.example");
					}
				}
				String[] members = new String[list.size()];
				YHGroupInvite yhBody = new YHGroupInvite();
				yhBody.setMembers(list.toArray(members));
				GroupInviteEvent ginvite = new GroupInviteEvent(yhBody,
						JID.getName(groupId) + "@im.example");
				YHApplication.getInstance().getEventBus().post(ginvite);

				Intent intent = new Intent();
				intent.putExtra("gid", groupId);
				intent.putExtra("sid", "");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dailog, int which) {
				dailog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Same create request as the dialog path, using buildDefaultGroupName, which follows the same
	 * five-name, 32-character rule.
	 */
	private void createGroup() {
		YHGroupCreate body = new YHGroupCreate();
		String name = buildDefaultGroupName();
		body.setName(name);
		body.setTag("");
		GroupCreateEvent gcreate = new GroupCreateEvent(body, "im.example");
		YHApplication.getInstance().getEventBus().post(gcreate);
	}

	private String buildDefaultGroupName() {
		String name = "";
		int max = 0;

		List<PhoneContactModel> selectList = new ArrayList<>();
		for (PhoneContactModel model : filteredContacts) {
			if (model.isSelected()) {
				selectList.add(model);
			}
		}

		if (selectList.size() > 5) {
			max = 5;
		} else {
			max = selectList.size();
		}

		for (int i = 0; i < max; i++) {
			PhoneContactModel model = selectList.get(i);
			if (name.length() + model.getName().length() > 32) {
				break;
			}
			name = name + model.getName() + ",";
		}
		return name.length() == 0 ? "" : name.substring(0, name.length() - 1);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(GCreateResultJob.CreateResultEvent event) {
		if (event.getType() == ReceiveEvent.EventType.success) {

			// The current user's id from prefs, in the same suffixed form as the selected ids.
			String self = Prefs.getUser(this).getUser_id() + "@im.example";
			String gid = event.getGroupId();

			// The invite combines the selected contacts, the existing memberIds and the user; only
			// the user is checked for duplicates.
			List<String> list = new ArrayList<String>();

			for (PhoneContactModel model : filteredContacts) {
				if (model.isSelected()) {
					list.add(model.getContactId() + "@im.example");
				}
			}
			if (memberIds != null) {
				for (String hadMember : memberIds) {
					list.add(hadMember);
				}
			}
			if (!list.contains(self)) {
				list.add(self);
			}

			String[] members = new String[list.size()];

			YHGroupInvite body = new YHGroupInvite();

			body.setMembers(list.toArray(members));

			GroupInviteEvent ginvite = new GroupInviteEvent(body, gid);
			YHApplication.getInstance().getEventBus().post(ginvite);
			// Type 2 returns the new gid to the caller; other types open the new group's chat
			// (chatType 1).
			if (type == 2) {
				Intent intent = new Intent();
				intent.putExtra("gid", gid);
				intent.putExtra("sid", "");
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(ContactChooseActivity.this, SingleChatActivity.class);
				intent.putExtra("fromJid", gid);
				intent.putExtra("chatType", 1);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Each text change refilters from the whole current text, not from the changed range.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String searchContact = fragmentChatSessionEditSearch.getText().toString();
			filterContacts(searchContact);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * The search key only hides the keyboard, because the watcher has already filtered.
	 */
	private class SearchEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				collapseSoftInputMethod();
				handled = true;
			}
			return handled;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the group list (request 1010) is acted on: its gid is passed back to
		// this activity's caller.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1010) {
				String gid = data.getStringExtra("gid");
				Intent backIntent = new Intent();
				backIntent.putExtra("gid", gid);
				setResult(RESULT_OK, backIntent);
				finish();
			}
		}
	}

}
