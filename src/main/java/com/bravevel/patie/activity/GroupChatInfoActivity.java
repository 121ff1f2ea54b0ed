/*
 * Shows and edits the settings of one group chat, picked by the "chatId" extra: its name, my
 * nickname in it, the mute, show-nickname and pin flags, the chat background and a grid of member
 * avatars. loadData reads the group row and chat session through the DAO objects, then
 * refreshMembers rebuilds the shared members list that MemberAdapter draws; the list and adapter
 * must exist before the first refresh. Edits are written to the local tables first and, for name,
 * nickname, mute and exit, then posted as events on the application event bus. Screens opened for
 * results, and sync success events, lead back to refreshMembers or to a background update.
 * setResult codes 7, 8 and 9 report exit, cleared history and a changed show-nickname flag to the
 * caller.
 */
package com.bravevel.patie.activity;

import com.bravevel.base.util.DensityUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.event.contact.ContactGroupUpdateEvent;
import com.bravevel.base.event.group.GroupRemoveEvent;
import com.bravevel.base.event.group.GroupUpdateEvent;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.job.notify.SyncResultJob;
import com.bravevel.patie.model.GroupMemberModel;
import com.bravevel.patie.sqlite.dto.ChatSession;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.view.NoScrollGridView;
import com.bravevel.xmpp.contact.body.YHGContactUpdate;
import com.bravevel.xmpp.group.body.YHGroupMember;
import com.bravevel.xmpp.group.body.YHGroupRemove;
import com.bravevel.xmpp.group.body.YHGroupUpdate;
import com.bravevel.xmpp.util.JID;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.CustomInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * 群聊信息
 *
 */

public class GroupChatInfoActivity extends BaseActivity implements View.OnClickListener {

  private TextView titleText;
  @BindView(R.id.btn_back)
  ImageView btnBack;
  @BindView(R.id.guest_user_detail_bg)
  FrescoImageView guestUserDetailBg;
  private NoScrollGridView memberGrid;
  private LinearLayout allMemberLayout;
  private LinearLayout groupNameLayout;
  private LinearLayout groupNoticeLayout;
  private LinearLayout groupQrcodeLayout;
  private LinearLayout myNicknameLayout;
  private LinearLayout chatImagesLayout;
  private LinearLayout chatFilesLayout;
  private LinearLayout chatTextsLayout;
  private LinearLayout chatBgLayout;

  private CheckBox muteCheckBox;
  private CheckBox showNicknameCheckBox;

  private TextView groupNameText;
  private TextView myNicknameText;
  private TextView allMemberText;
  private CheckBox topCheckBox;

  private LinearLayout reportLayout;
  private LinearLayout clearHistoryLayout;
  private Button exitButton;

  private List<GroupMemberModel> members;

  private ChatSessionLogic chatSessionLogic;
  private ContactsLogic groupLogic;
  private GroupMemberDao groupMemberLogic;
  private PersonDao personLogic;
  private GroupsDao groupsLogic;
  /**
   * Set in loadData and reloaded before opening the QR screen; when loadData finds no row the
   * activity finishes.
   */
  private Groups group;

  // 群聊ID
  private String chatId = null;

  /**
   * Bare user id from the stored login, compared with JID.getName of member ids.
   */
  private String myId = null;

  private MemberAdapter memberAdapter;

  /**
   * Posts the delayed focus and keyboard request in showInputDialog.
   */
  private Handler delayHandler = new Handler();

  /**
   * Any message rebuilds the member grid; it is created on the main thread, so the delayed refresh
   * from onActivityResult runs there.
   */
  private Handler refreshHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      refreshMembers();
    }

  };

  /**
   * loadData can call finish() when the group is gone, but registration still runs after it, and
   * onDestroy removes it again; the isRegistered checks stop a double register or unregister.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_chat_info);
    ButterKnife.bind(this);
    setAppBg(guestUserDetailBg, R.drawable.bg_hui_3x);

    initViews();
    bindListeners();
    loadData();

    if (!YHApplication.getInstance().getEventBus().isRegistered(this)) {
      YHApplication.getInstance().getEventBus().register(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (YHApplication.getInstance().getEventBus().isRegistered(this)) {
      YHApplication.getInstance().getEventBus().unregister(this);
    }
  }

  /**
   * btnBack and guestUserDetailBg are bound by ButterKnife in onCreate; every other view is looked
   * up here.
   */
  private void initViews() {

    memberGrid = (NoScrollGridView) findViewById(R.id.activity_group_chat_info_grid_members);
    groupNameLayout = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_group_name);
    groupNoticeLayout = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_group_notice);
    groupQrcodeLayout = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_group_qrcode);
    myNicknameLayout = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_my_nickname);
    chatImagesLayout = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_chat_images);
    chatFilesLayout = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_chat_files);
    chatTextsLayout = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_chat_texts);

    allMemberLayout = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_all_member);
    chatBgLayout = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_chat_bg);
    muteCheckBox = (CheckBox) findViewById(R.id.activity_group_chat_info_chx_dont_disturb);
    showNicknameCheckBox = (CheckBox) findViewById(R.id.activity_group_chat_info_chx_show_nickname);
    topCheckBox = (CheckBox) findViewById(R.id.activity_group_chat_info_chx_set_top);
    reportLayout = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_report);
    clearHistoryLayout = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_clear_histoy);
    groupNameText = (TextView) findViewById(R.id.activity_group_chat_info_txt_group_name);
    exitButton = (Button) findViewById(R.id.activity_group_chat_info_btn_exit);
    myNicknameText = (TextView) findViewById(R.id.activity_group_chat_info_txt_my_nickname);
    allMemberText = (TextView) findViewById(R.id.activity_group_chat_info_txt_all_member);
    titleText = (TextView) findViewById(R.id.activity_group_chat_info_title);
  }

  /**
   * All rows and checkboxes go through onClick(View). Click listeners, not checked-change
   * listeners, are used, so the setChecked calls in loadData do not write anything back.
   */
  private void bindListeners() {
    setBackButton(btnBack);

    allMemberLayout.setOnClickListener(this);
    groupNameLayout.setOnClickListener(this);
    groupNoticeLayout.setOnClickListener(this);
    groupQrcodeLayout.setOnClickListener(this);
    myNicknameLayout.setOnClickListener(this);
    chatImagesLayout.setOnClickListener(this);
    chatFilesLayout.setOnClickListener(this);
    chatTextsLayout.setOnClickListener(this);
    chatBgLayout.setOnClickListener(this);

    muteCheckBox.setOnClickListener(this);
    showNicknameCheckBox.setOnClickListener(this);
    topCheckBox.setOnClickListener(this);
    reportLayout.setOnClickListener(this);
    clearHistoryLayout.setOnClickListener(this);
    exitButton.setOnClickListener(this);

    // 点击群聊人员
    memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add and delete tiles have no user id, so tapping them here does nothing; they open
        // their screens through their own avatar listeners.
        if (PatieUtils.isBlank(members.get(position).getUserId())) {
          return;
        }
        // The name part of the member JID is parsed with Long.parseLong, so it must be all digits.
        IntentNavigator.openGuestMain(GroupChatInfoActivity.this, Long.parseLong(JID
            .getName(members.get(position).getUserId())));
      }
    });

  }

  /**
   * The group is looked up by chatId plus the fixed domain suffix, so chatId holds the bare group
   * id; the DAOs share the activity's database helper.
   */
  private void loadData() {
    this.myId = Prefs.getUser(me).getUser_id();
    this.chatId = getIntent().getStringExtra("chatId");

    this.chatSessionLogic = new ChatSessionLogic(getHelper());
    this.groupLogic = new ContactsLogic(getHelper());
    this.groupMemberLogic = new GroupMemberDao(getHelper());
    this.personLogic = new PersonDao(getHelper());
    this.groupsLogic = new GroupsDao(getHelper());
    this.group = groupsLogic.findGroupByGroupId(chatId + "@im.example");

    if (group == null) {

      // Without a local group row the screen cannot be filled, so the user is told and the
      // activity closes at once.
      showToast("您已经退出了该群组，不能查看群信息。");
      finish();

    } else {

      if (group != null && !PatieUtils.isBlank(group.getName())) {
        groupNameText.setText(group.getName());
      } else {
        groupNameText.setText("未设置");
      }

      // Both flags are stored as int: 1 checks the box, any other value clears it.
      if (group != null) {
        // 免打扰
        if (group.getMute() == 1) {
          muteCheckBox.setChecked(true);
        } else {
          muteCheckBox.setChecked(false);
        }

        // 显示昵称
        if (group.getShowNickname() == 1) {
          showNicknameCheckBox.setChecked(true);
        } else {
          showNicknameCheckBox.setChecked(false);
        }
      }

      // 顶置
      ChatSession chatSession = this.chatSessionLogic.getByChatId(chatId);
      if (chatSession != null) {
        if (chatSession.getTopflg() == 1) {
          topCheckBox.setChecked(true);
        } else {
          topCheckBox.setChecked(false);
        }
      }

      // The list and adapter must exist before refreshMembers, which fills the list and notifies
      // the adapter.
      this.members = new ArrayList<GroupMemberModel>();

      memberAdapter = new MemberAdapter();
      memberGrid.setAdapter(memberAdapter);

      refreshMembers();
    }
  }

  /**
   * 刷新成员
   */
  private void refreshMembers() {
    this.members.clear();

    List<GroupMember> groupMembers = this.groupMemberLogic.getGroupMembers(chatId + "@im.example");

    // Reserves index 0 for the admin; it stays an empty model only when the group has no stored
    // members.
    this.members.add(new GroupMemberModel());

    // First pass: checks whether the stored admin is still among the members, comparing name parts
    // so a bare id and a full JID both match.
    boolean isNoAdmin = true;
    String adminTemp = JID.getName(group.getAdmin());

    for (int i = 0; i < groupMembers.size(); i++) {
      GroupMemberModel model = new GroupMemberModel(groupMembers.get(i));
      String name = JID.getName(model.getUserId());
      if (adminTemp.equals(name)) {
        isNoAdmin = false;
        break;
      }
    }

    // Second pass: each member gets an avatar from the person table when found and a display name
    // from the group remark.
    for (int i = 0; i < groupMembers.size(); i++) {
      GroupMemberModel model = new GroupMemberModel(groupMembers.get(i));

      Person person = personLogic.findByJid(JID.getName(model.getUserId()));
      if (person != null) {
        model.setAvatar(person.getProfilephoto());
      }
      model.setName(groupMemberLogic.getRemarkName(chatId, model.getUserId()));

      String admin = JID.getName(group.getAdmin());
      String name = JID.getName(model.getUserId());

      // The stored admin, or the first member when no admin was found, goes to index 0 and is
      // saved as admin. Example: members A, B, C with admin B gives [B, A, C]; admin D not present
      // makes A the saved admin and gives [A, B, C].
      if (admin.equals(name) || isNoAdmin) {
        isNoAdmin = false;
        // After this write the stored admin is the bare name, not a full JID.
        this.group.setAdmin(name);
        this.groupsLogic.updateGroup(group);
        members.set(0, model);
      } else {
        members.add(model);
      }
    }

    // 取得我的群昵称
    String myRemarkName = null;
    for (int i = 0; i < members.size(); i++) {
      if (this.myId.equals(JID.getName(members.get(i).getUserId()))) {

        if (!PatieUtils.isBlank(members.get(i).getRemark_name())) {
          myRemarkName = members.get(i).getRemark_name();
        } else if (!PatieUtils.isBlank(members.get(i).getRemarkName())) {
          myRemarkName = members.get(i).getRemarkName();
        } else {
          myRemarkName = members.get(i).getName();
        }
      }
    }

    this.myNicknameText.setText(myRemarkName);
    // At this point the size counts members only, since the tiles come later: three stored members
    // give 3, and an empty group gives 1 for the placeholder.
    this.allMemberText.setText(getResources().getString(R.string.activity_group_info_label_all,
        members.size()));

    // When a group row is found under the bare chatId, the label and the title are both set from
    // the stored member count instead; otherwise the title keeps its layout text.
    Groups groups = groupsLogic.findGroupByGroupId(chatId);
    if (groups != null) {
      this.allMemberText.setText(getResources().getString(R.string.activity_group_info_label_all,
          this.groupMemberLogic.countGroupMembers(chatId)));
      this.titleText.setText(getResources().getString(R.string.activity_group_info_title, this.groupMemberLogic.countGroupMembers(chatId)));
    }

    // The add tile is always appended, after counting, so it never enters the member count.
    GroupMemberModel addUser = new GroupMemberModel();
    addUser.setAddButton(true);
    members.add(addUser);

    // The name part of the stored admin value is compared with my id, so it matches both a bare id
    // and a full JID. Only then is the delete tile appended after the add tile.
    if (this.myId.equals(JID.getName(group.getAdmin()))) {
      GroupMemberModel deleteUser = new GroupMemberModel();
      deleteUser.setDeleteButton(true);
      members.add(deleteUser);
    }

    memberAdapter.notifyDataSetChanged();
  }

  /**
   * 点击事件
   */
  @Override
  public void onClick(View v) {
    // Each case maps a view id from bindListeners to its action; ids not listed do nothing.
    switch (v.getId()) {
      // 点击所有群员按钮
      case R.id.activity_group_chat_info_llyt_all_member:
        this.openMemberList();
        break;
      // 点击群聊名称
      case R.id.activity_group_chat_info_llyt_group_name:
        this.editGroupName();
        break;
      // 点击群二维码
      case R.id.activity_group_chat_info_llyt_group_qrcode:
        // The group is reloaded so the QR screen gets the latest name and photo.
        group = groupsLogic.findGroupByGroupId(chatId + "@im.example");
        if (group != null) {
          Intent intent = new Intent();
          intent.putExtra("groupId", group.getGroupid());
          intent.putExtra("profilephoto", group.getProfilephoto());
          intent.putExtra("groupName", group.getName());
          intent.setClass(this, GroupQRCodeActivity.class);
          // Shares request code 13100 with the background screen, so its result goes through the
          // same branch in onActivityResult.
          startActivityForResult(intent, 13100);
        }
        break;
      // 点击群公告
      case R.id.activity_group_chat_info_llyt_group_notice:
        this.showToast("正在功能尚未开发完毕");
        break;
      // 点击我的昵称
      case R.id.activity_group_chat_info_llyt_my_nickname:
        this.editNickname();
        break;
      // 点击是否显示昵称
      case R.id.activity_group_chat_info_chx_show_nickname:
        // A CompoundButton toggles before its click listener runs, so isChecked is already the new
        // state in this case and the two below.
        CheckBox cBox2 = (CheckBox) v;
        this.setShowNickname(cBox2.isChecked());
        break;
      // 点击是否消息免打扰
      case R.id.activity_group_chat_info_chx_dont_disturb:
        CheckBox cBox = (CheckBox) v;
        this.setMuteNotify(cBox.isChecked());
        break;
      // 点击是否聊天置顶
      case R.id.activity_group_chat_info_chx_set_top:
        CheckBox cBox3 = (CheckBox) v;
        this.setTopChat(cBox3.isChecked());
        break;
      // 搜索聊天图片
      case R.id.activity_group_chat_info_llyt_chat_images:
        this.openChatImages();
        break;
      // 搜索聊天文件
      case R.id.activity_group_chat_info_llyt_chat_files:
        this.openChatFiles();
        break;
      // 搜索聊天文本
      case R.id.activity_group_chat_info_llyt_chat_texts:
        this.openSearchChat();
        break;
      // 聊天背景
      case R.id.activity_group_chat_info_llyt_chat_bg:
        // Crop limits and ratio are read by the background screen; fromId 0 and the group id tell
        // it which chat is being set.
        Intent bgIntent = new Intent();
        bgIntent.putExtra("maxLength", 180);
        bgIntent.putExtra("maxWidth", 320);
        bgIntent.putExtra("ratioX", 9);
        bgIntent.putExtra("ratioY", 16);
        bgIntent.putExtra("fromId", 0);
        bgIntent.putExtra("groupId", group.getGroupid());
        bgIntent.setClass(this, ChangeBackGroupActivity.class);
        startActivityForResult(bgIntent, 13100);
        break;
      // 点击举报
      case R.id.activity_group_chat_info_llyt_report:
        this.showToast("正在功能尚未开发完毕");
        break;
      // 点击清除聊天记录
      case R.id.activity_group_chat_info_llyt_clear_histoy:
        this.showClearHistoryDialog();
        break;
      // 点击退出群聊按钮
      case R.id.activity_group_chat_info_btn_exit:
        this.showExitDialog();
        break;
      default:
        break;
    }
  }

  /**
   * 打开群人员列表
   */
  private void openMemberList() {
    Intent intent = new Intent();
    intent.setClass(this.me, GroupMemberListActivity.class);
    intent.putExtra("groupId", chatId);
    startActivity(intent);
  }

  /**
   * 打开搜索聊天界面
   */
  private void openSearchChat() {
    Intent intent = new Intent();
    intent.setClass(this.me, SearchChatActivity.class);
    intent.putExtra("chatId", chatId);
    startActivity(intent);
  }

  /**
   * 退出群对话
   */
  private void showExitDialog() {
    // Confirming deletes the local group row, posts a remove event listing only me, deletes the
    // chat session, then returns result 7 and closes.
    CustomDialog dialog = new CustomDialog(this);
    dialog.setMessage("确定要退出群聊吗？");
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        groupsLogic.deleteGroup(group);
        // Reads my id again from the stored login; this local shadows the myId field.
        String myId = Prefs.getUser(me).getUser_id();
        // 退群消息
        YHGroupRemove body = new YHGroupRemove();
        body.setMembers(new String[] { myId + "@im.example" });
        // The group row is already deleted, but the in-memory group still holds its id for the
        // event.
        GroupRemoveEvent event = new GroupRemoveEvent(body, group.getGroupid());
        YHApplication.getInstance().getEventBus().post(event);

        ChatSessionLogic chatSessionLogic = new ChatSessionLogic(getHelper());
        chatSessionLogic.deleteByChatId(chatId);
        showToast("退出成功");
        setResult(7);
        finish();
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
   * 清除聊天记录
   */
  private void showClearHistoryDialog() {
    // Confirming deletes every stored message of this chat and returns result 8; the screen stays
    // open.
    CustomDialog dialog = new CustomDialog(this);
    dialog.setMessage("确定要清除聊天记录吗？");
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ChatMsgStore chatMsgLogic = new ChatMsgStore(getHelper());
        chatMsgLogic.deleteAllMsgs(chatId);

        showToast("清除完毕");
        setResult(8);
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
   * 修改群聊名称
   */
  private void editGroupName() {
    // Save and cancel share this listener, and both only collapse the keyboard here; the new name
    // arrives through onInput.
    CustomInputDialog.InputDialogListener onClickListener = new CustomInputDialog.InputDialogListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        collapseSoftInputMethod();// 关闭键盘
      }

      @Override
      public void onInput(String input) {
        // Blank input and input longer than 20 characters are rejected with a toast and nothing is
        // written.
        if (PatieUtils.isBlank(input)) {
          showToast("群聊名称不能为空");
        } else if (input.length() > 20) {
          showToast("长度不能超过32字符");
        } else if (!PatieUtils.isBlank(input)) {
          // Updates the in-memory group, its row and the label, then posts an update event that
          // carries only the new name.
          group.setName(input);
          groupsLogic.updateGroup(group);
          groupNameText.setText(input);

          // 发送广播
          YHGroupUpdate body = new YHGroupUpdate();
          body.setName(input);
          GroupUpdateEvent event = new GroupUpdateEvent(body, group.getGroupid());
          YHApplication.getInstance().getEventBus().post(event);

          // Also writes the name by the full group id with the domain suffix.
          groupsLogic.updateGroupName(chatId + "@im.example", input);
        }
      }
    };

    showInputDialog("群聊名称", group.getName(), onClickListener, 20);
  }

  /**
   * The same listener serves both buttons, and the max length is given to the dialog's input
   * field.
   */
  public void showInputDialog(String title, String input, CustomInputDialog.InputDialogListener onClickListener, int maxLength) {
    final CustomInputDialog mCustomInputDialog = new CustomInputDialog(this);
    mCustomInputDialog.setTitleText(title);
    mCustomInputDialog.setInputText(input);
    mCustomInputDialog.setMaxLength(maxLength);
    mCustomInputDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_save), onClickListener);
    mCustomInputDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), onClickListener);
    mCustomInputDialog.setCancelable(true);
    mCustomInputDialog.show();

    // Focus and keyboard are requested 500 ms after show() through delayHandler on the main
    // thread, once the dialog window has had time to appear; showSoftInput acts only on a focused
    // view.
    delayHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        mCustomInputDialog.getInputView().requestFocus();
        showKeyboard(mCustomInputDialog.getInputView());
      }
    }, 500);
  }

  /**
   * Flags 0 asks for the keyboard with no extra show options.
   */
  private void showKeyboard(EditText view) {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, 0);
  }

  /**
   * 修改群昵称
   */
  private void editNickname() {
    // Save and cancel share this listener; both only collapse the keyboard, and the nickname
    // arrives through onInput.
    CustomInputDialog.InputDialogListener onClickListener = new CustomInputDialog.InputDialogListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        collapseSoftInputMethod();// 关闭键盘
      }

      @Override
      public void onInput(String input) {
        // Whitespace-only input such as three spaces is rejected, since its trimmed form is blank.
        if (PatieUtils.isBlank(input) || PatieUtils.isBlank(input.trim())) {
          showToast("昵称不能为空");
        } else if (input.length() > 20) {
          showToast("长度不能超过20字符");
        } else if (!PatieUtils.isBlank(input)) {

          // Updates my remark by group id and my full JID, then sets the label directly; the
          // members list is not rebuilt here.
          GroupMember groupMember = new GroupMember();
          groupMember.setGroupid(group.getGroupid());
          groupMember.setUserId(myId + "@im.example");
          groupMember.setRemark_name(input);

          groupMemberLogic.updateRemarkName(groupMember);
          myNicknameText.setText(input);

          // The update event carries one member entry with my JID and the new remark, and no name.
          YHGroupUpdate body = new YHGroupUpdate();
          YHGroupMember member = new YHGroupMember();
          member.setJid(myId + "@im.example");
          member.setRemark_name(input);
          body.setMembers(new YHGroupMember[] { member });

          GroupUpdateEvent event = new GroupUpdateEvent(body, group.getGroupid());
          YHApplication.getInstance().getEventBus().post(event);
        }
      }
    };

    // The dialog opens prefilled with the nickname shown on the screen.
    showInputDialog("我的昵称", myNicknameText.getText().toString(), onClickListener, 20);
  }

  /**
   * 是否聊天置顶
   *
   * @param checked
   */
  private void setTopChat(boolean checked) {
    // Stores pin state as 1 or 0 on the chat session for this chatId.
    if (checked) {
      chatSessionLogic.updateTopFlag(chatId, 1);
    } else {
      chatSessionLogic.updateTopFlag(chatId, 0);
    }
  }

  /**
   * 设置消息免打扰
   *
   * @param checked
   */
  private void setMuteNotify(boolean checked) {
    // Saves mute as 1 or 0 on the local group row, then posts a contact update event carrying the
    // same value and the group's full JID.
    YHGContactUpdate body = new YHGContactUpdate();

    if (checked) {
      groupsLogic.setGroupMute(chatId + "@im.example", 1);
      body.setMute(1);
    } else {
      groupsLogic.setGroupMute(chatId + "@im.example", 0);
      body.setMute(0);
    }

    body.setJid(chatId + "@im.example");
    // The second argument is the bare domain, without the "@".
    ContactGroupUpdateEvent uContactEvent = new ContactGroupUpdateEvent(body, "im.example");
    YHApplication.getInstance().getEventBus().post(uContactEvent);
  }

  /**
   * 是否显示昵称
   *
   * @param checked
   */
  private void setShowNickname(boolean checked) {

    if (checked) {
      groupsLogic.setShowNickname(chatId + "@im.example", 1);
    } else {
      groupsLogic.setShowNickname(chatId + "@im.example", 0);
    }

    setResult(9);
  }

  /**
   * 搜索聊天中的图片
   */
  private void openChatImages() {
    // The bare chatId is passed under the "fromJid" key.
    Intent intent = new Intent();
    intent.setClass(me, ChatImageGridActivity.class);
    intent.putExtra("fromJid", chatId);

    startActivity(intent);
  }

  /**
   * 打开群文件
   */
  private void openChatFiles() {

  }

  /**
   * Member add (11200) and delete (10222) results trigger a rebuild 500 ms later, and only on
   * RESULT_OK; 13100 carries a background choice.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 10222:
      case 11200:
        if (resultCode == RESULT_OK) {
          refreshHandler.sendEmptyMessageDelayed(0, 500);
        }
        break;

      case 13100:
        if (data != null) {
          String photoPath = data.getStringExtra("backValue");
          if (!"finish".equals(photoPath)) {
            Groups dto = new Groups();
            dto.setGroupid(JID.getName(chatId) + "@im.example");
            // "-1" needs its own check because the minus sign does not match the digits-only
            // pattern.
            if (String.valueOf(-1).equals(photoPath)) {
              dto.setBackground(photoPath);
            } else {
              boolean result = photoPath.matches("[0-9]+");
              if (result) {
                dto.setBackground(photoPath);
              } else {
                File photo = new File(photoPath);
                Uri uri = Uri.fromFile(photo);
                dto.setBackground(uri.toString());
              }
            }
            // An update count of 0 means no row was changed, so the user may try again; on success
            // the screen closes.
            int count = groupsLogic.updateBackground(dto);
            if (count == 0) {
              showToast("聊天背景设置失败，请重新设置");
            } else {
              finish();
            }
          } else {
            finish();
          }
        }
        break;

      default:
        break;
    }
  }

  /**
   * The bus registered in onCreate delivers this on the main thread; only success results rebuild
   * the grid.
   */
  public void onEventMainThread(SyncResultJob.SyncResultEvent ev) {
    if (ReceiveEvent.EventType.success == ev.getType()) {
      refreshMembers();
    }
  }

  /**
   * Passes the ids of current members, skipping the tiles since they have no user id, so the
   * chooser can mark who is already in; type 5 and gid go to ContactChooseActivity with request
   * code 11200.
   */
  public class AddMemberClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      ArrayList<String> memberIds = new ArrayList<String>();
      for (int i = 0; i < members.size(); i++) {
        if (!PatieUtils.isBlank(members.get(i).getUserId())) {
          memberIds.add(members.get(i).getUserId());
        }
      }

      Intent intent = new Intent();
      intent.setClass(GroupChatInfoActivity.this, ContactChooseActivity.class);
      intent.putStringArrayListExtra("memberIds", memberIds);
      intent.putExtra("type", 5);
      intent.putExtra("gid", chatId);

      startActivityForResult(intent, 11200);
    }
  }

  /**
   * Opens the delete screen for this group; request code 10222 makes a RESULT_OK reply rebuild the
   * grid.
   */
  public class DeleteMemberClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      Intent intent = new Intent();
      intent.setClass(GroupChatInfoActivity.this, GroupMemberDeleteActivity.class);
      intent.putExtra("groupId", chatId);
      startActivityForResult(intent, 10222);
    }
  }

  /**
   * Opens the tapped member's profile; the name part of the member JID must be numeric for
   * Long.parseLong.
   */
  public class MemberClickListener implements View.OnClickListener {
    private GroupMemberModel member;

    public MemberClickListener(GroupMemberModel model) {
      this.member = model;
    }

    @Override
    public void onClick(View v) {
      IntentNavigator.openGuestMain(GroupChatInfoActivity.this, Long.parseLong(JID.getName(this.member.getUserId())));
    }
  }

  /**
   * Draws the members list as the grid; its images show the default head while loading, on an
   * empty URI and on failure, with 5 dp rounded corners and RGB_565 bitmaps.
   */
  private class MemberAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private DisplayImageOptions displayOptions;

    public MemberAdapter() {
      inflater = LayoutInflater.from(me);

      displayOptions = new DisplayImageOptions.Builder()
          .showImageForEmptyUri(R.drawable.head_default_70)
          .showImageOnLoading(R.drawable.head_default_70).showImageOnFail(R.drawable.head_default_70).cacheInMemory(true)
          .cacheOnDisk(true)
          .considerExifParams(true)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx(me, 5))).build();
    }

    @Override
    public int getCount() {
      // Counts both tiles as well as the members.
      return members.size();
    }

    @Override
    public Object getItem(int position) {
      return getMember(position);
    }

    @Override
    public long getItemId(int position) {
      // The position is used as the id, since the rows have no stable key.
      return position;
    }

    public GroupMemberModel getMember(int position) {
      return members.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.grid_item_group_member, null);
        holder.avatarView = (ImageView) convertView.findViewById(R.id.grid_item_group_member_img_avatar);
        holder.nameView = (TextView) convertView.findViewById(R.id.grid_item_group_member_txt_name);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      GroupMemberModel model = members.get(position);
      // Member rows are drawn only when they have a non-blank name; then the avatar URL, name and
      // profile listener are set.
      if (!PatieUtils.isBlank(model.getName())) {

        ImageLoader.getInstance().displayImage(model.getAvatar(), holder.avatarView, displayOptions);
        holder.nameView.setText(model.getName());
        holder.avatarView.setOnClickListener(new MemberClickListener(model));
      }
      // 添加成员按钮
      if (model.isAddButton()) {
        String url = "drawable://2130837858";
        ImageLoader.getInstance().displayImage(url, holder.avatarView);
        holder.nameView.setText("");
        holder.avatarView.setOnClickListener(new AddMemberClickListener());
      }
      // 删除成员按钮
      if (model.isDeleteButton()) {
        String url = "drawable://2130837608";
        ImageLoader.getInstance().displayImage(url, holder.avatarView);
        holder.nameView.setText("");
        holder.avatarView.setOnClickListener(new DeleteMemberClickListener());
      }

      Log.d("getView", position + "=" + model.isAddButton() + "," + model.isDeleteButton() + ", ");

      return convertView;
    }

    /**
     * Cached in the row's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
      ImageView avatarView;
      TextView nameView;
    }
  }
}
