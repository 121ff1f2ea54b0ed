/*
 * Shows the settings screen for a one-to-one chat named by the "chatId" intent extra: it reads the
 * pin flag from the chat session store and the mute flag from the contact store into two
 * checkboxes, and shows the peer's remark name or name and avatar. onCreate binds views, wires one
 * shared click handler and then loads data, in that order, because the later steps use the views
 * found earlier. Clicks either open other screens (profile, contact chooser, image grid, text
 * search, background picker) or write local state. Toggling mute also posts a ContactUpdateEvent
 * on the application event bus. Results from the contact chooser open a new chat, and results from
 * the background picker are saved on the contact row.
 */
package com.bravevel.patie.activity;

import com.bravevel.base.util.DensityUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.base.YHApplication;
import com.bravevel.base.model.UserModel;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.base.event.contact.ContactUpdateEvent;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.sqlite.dto.ChatSession;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.contact.body.YHContactUpdate;
import com.bravevel.xmpp.util.JID;

import net.velbelix.android.views.CustomDialog;

import java.io.File;
import java.util.ArrayList;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * 人人聊天资料
 *
 */
public class SingleChatInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView avatarImage;
	private ImageView addUserButton;
	@BindView(R.id.btn_back)
	ImageView btnBack;
	private TextView nicknameText;
	private LinearLayout chatImagesLayout;
	private LinearLayout chatFilesLayout;
	private LinearLayout chatTextsLayout;
	private LinearLayout chatBgLayout;
	@BindView(R.id.guest_user_detail_bg)
	FrescoImageView guestUserDetailBg;
	private CheckBox muteCheckBox;
	private CheckBox topCheckBox;
	private LinearLayout reportLayout;
	private LinearLayout clearHistoryLayout;
	
	/**
	 * Shared avatar display settings, built once in initData before the avatar is loaded.
	 */
	private DisplayImageOptions imageOptions;
	private ChatSessionLogic chatSessionLogic;
	private ContactsLogic contactsLogic;
	/** 单聊chatId */
	private String chatId = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_single_chat_info);
	    
	    // Binding must run before setAppBg and bindListeners, since guestUserDetailBg and btnBack
	    // are only set by ButterKnife injection.
	    ButterKnife.bind(this);
	    
	    setAppBg(guestUserDetailBg, R.drawable.bg_hui_3x);
	    
	    initViews();
	    bindListeners();
	    initData();
    }
	
	private void initViews(){
		avatarImage = (ImageView)findViewById(R.id.activity_single_chat_img_avatar);
		addUserButton = (ImageView)findViewById(R.id.activity_single_chat_img_add_user);
		nicknameText = (TextView)findViewById(R.id.activity_single_chat_txt_nickname);
		chatImagesLayout = (LinearLayout)findViewById(R.id.activity_single_chat_info_llyt_chat_images);
		chatFilesLayout = (LinearLayout)findViewById(R.id.activity_single_chat_info_llyt_chat_files);
		chatTextsLayout = (LinearLayout)findViewById(R.id.activity_single_chat_info_llyt_chat_texts);
		chatBgLayout = (LinearLayout)findViewById(R.id.activity_single_chat_info_llyt_chat_bg);
		muteCheckBox = (CheckBox)findViewById(R.id.activity_single_chat_info_chx_dont_disturb);
		topCheckBox = (CheckBox)findViewById(R.id.activity_single_chat_info_chx_set_top);
		reportLayout = (LinearLayout)findViewById(R.id.activity_single_chat_info_llyt_report);
		clearHistoryLayout = (LinearLayout)findViewById(R.id.activity_single_chat_info_llyt_clear_histoy);
	}

	private void bindListeners(){
		setBackButton(btnBack);
		addUserButton.setOnClickListener(this);
		chatImagesLayout.setOnClickListener(this);
		chatFilesLayout.setOnClickListener(this);
		chatTextsLayout.setOnClickListener(this);
		chatBgLayout.setOnClickListener(this);
		muteCheckBox.setOnClickListener(this);
		topCheckBox.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		clearHistoryLayout.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
	}

	private void initData(){
		// The same default head drawable covers an empty URI, loading and failure. Corners are
		// rounded by 5 dp converted to pixels, and RGB_565 uses 2 bytes per pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_70)
				.showImageOnLoading(R.drawable.head_default_70)
				.showImageOnFail(R.drawable.head_default_70)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx(me, 5))).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		chatId = getIntent().getStringExtra("chatId");
		
		chatSessionLogic = new ChatSessionLogic(getHelper());
		contactsLogic = new ContactsLogic(getHelper());
		
		// The checkbox is set only when a session row exists; otherwise it keeps its layout
		// default.
		ChatSession chatSession = chatSessionLogic.getByChatId(chatId);
		if(chatSession != null){
			int topFlg = chatSession.getTopflg();
			if(topFlg == 1) { // 置顶
				topCheckBox.setChecked(true);
			} else {
				topCheckBox.setChecked(false);
			}
		}
		
		// 免打扰设置
		Contacts contacts = contactsLogic.getContactById(chatId + "@im.example");
		if(contacts != null) {
			int mute = contacts.getMute();
			if(mute == 1) { // 免打扰
				muteCheckBox.setChecked(true);
			} else {
				muteCheckBox.setChecked(false);
			}
		}
		
		// 10000 不显示加人按钮
		if("10000".equals(chatId)) {
			addUserButton.setVisibility(View.GONE);
		}
		
		PersonDao personLogic = new PersonDao(getHelper());
		// A non-blank remark name wins over the name. With no person row, the raw chatId is shown
		// and the avatar keeps its layout image.
		Person myInfo = personLogic.findByJid(chatId);
		if (myInfo != null) {
			if (!PatieUtils.isBlank(myInfo.getRemarkname())) {
				nicknameText.setText(myInfo.getRemarkname());
			} else {
				nicknameText.setText(myInfo.getName());
			}

			ImageLoader.getInstance().displayImage(myInfo.getProfilephoto(), avatarImage, imageOptions);
		} else {
			nicknameText.setText(chatId);
		}
	}

	@Override
	public void onClick(View v) {
		// Every clickable view shares this handler, and the switch on the view id picks the
		// action.
		switch (v.getId()) {
			case R.id.activity_single_chat_img_avatar:{  
				openProfile();
				break;
			}
			case R.id.activity_single_chat_img_add_user:{
				openContactChooser();
				break;
			}
			case R.id.activity_single_chat_info_llyt_chat_images:{
				openChatImages();
				break;
			}
			case R.id.activity_single_chat_info_llyt_chat_files:{
				openChatFiles();
				break;
			}
			case R.id.activity_single_chat_info_llyt_chat_texts:{
				openSearchChat();
				break;
			}
			case R.id.activity_single_chat_info_llyt_chat_bg:{
				// The background picker gets size limits of 180 and 320 and a 9:16 ratio. fromId
				// parses the name part of chatId as a long, so a non-numeric name throws
				// NumberFormatException. Request code 11104 is matched in onActivityResult.
				Intent intent = new Intent();
				intent.setClass(this, ChangeBackGroupActivity.class);
				intent.putExtra("maxLength", 180);
				intent.putExtra("maxWidth", 320);
				intent.putExtra("ratioX", 9);
				intent.putExtra("ratioY", 16);
				intent.putExtra("fromId", Long.parseLong(JID.getName(chatId)));
				intent.putExtra("contanctId", chatId);
				startActivityForResult(intent, 11104);
				
				break;
			}
			case R.id.activity_single_chat_info_chx_dont_disturb:{
				// The checkbox has already toggled when the click listener runs, so isChecked is
				// the new state the user chose.
				CheckBox cBox = (CheckBox)v;
				setDoNotDisturb(cBox.isChecked());
				break;
			}
			case R.id.activity_single_chat_info_chx_set_top:{
				CheckBox cBox = (CheckBox)v;
				setTopChat(cBox.isChecked());
				break;
			}
			case R.id.activity_single_chat_info_llyt_report:{
				showToast("正在功能尚未开发完毕");
				break;
			}
			case R.id.activity_single_chat_info_llyt_clear_histoy:{
				clearChatRecords();
				break;
			}
			default:{
				break;
			}
		}
	}
	
	//打开个人详情
	private void openProfile(){
		// This uses the same numeric parse of the chatId name part as the background picker.
		IntentNavigator.openGuestMain(this, Long.parseLong(JID.getName(chatId)));
	}
	
	//聊天内容搜索
	private void openSearchChat(){
		Intent intent = new Intent();
		intent.setClass(me, SearchChatActivity.class);
		intent.putExtra("chatId", chatId);
		startActivity(intent);
	}
	
	// 加人
	private void openContactChooser(){
		// The chooser receives our own id and the peer's id, both with the "@im.example" suffix,
		// as "memberIds" along with type 3. Its result comes back under request code 1001.
		ArrayList<String> memberIds = new ArrayList<String>();
		UserModel userModel = Prefs.getUser(me);
		memberIds.add(userModel.getUser_id() + "@im.example"); // 添加自己
		memberIds.add(JID.getName(chatId) + "@im.example"); // 当前聊天对像
		
		Intent intent = new Intent();
		intent.setClass(me, ContactChooseActivity.class);
		intent.putStringArrayListExtra("memberIds", memberIds);
		intent.putExtra("type", 3);
		startActivityForResult(intent, 1001);
	}
	
	// 清除聊天信息
	private void clearChatRecords(){
		// Messages are deleted only from the positive button, and the dialog can be cancelled with
		// back.
		CustomDialog dialog = new CustomDialog(this);
		dialog.setMessage("确定要清除聊天记录吗？");
		dialog.setCancelable(true);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_ok), new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 删除聊天信息
				ChatMsgStore chatMsgLogic = new ChatMsgStore(getHelper());
				// This deletes every stored message for this chatId, then sets result code 8 for
				// the caller. The screen itself stays open.
				chatMsgLogic.deleteAllMsgs(chatId);
				showToast("清除完毕");
				setResult(8);
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	// 聊天置顶
	private void setTopChat(boolean isChecked){
		// Writes 1 for pinned and 0 for not pinned, the same values initData reads back into
		// topCheckBox.
		if(isChecked) {
			chatSessionLogic.updateTopFlag(chatId, 1);//置顶
		} else {
			chatSessionLogic.updateTopFlag(chatId, 0); //不置顶
		}
	}

	// 设置免打扰
	private void setDoNotDisturb(boolean isChecked){
		// The local contact row is updated first, then an event carrying the same mute value and
		// suffixed jid is posted with domain "im.example" for other listeners.
		YHContactUpdate body = new YHContactUpdate();
		if(isChecked) {// 设置免打扰
			contactsLogic.updateMute(chatId + "@im.example", 1);
			
			body.setMute(1);
		} else { // 取消免打扰
			contactsLogic.updateMute(chatId + "@im.example", 0);

			body.setMute(0);
		}
		
		// 发送联系人更新事件
		body.setJid(chatId + "@im.example");
		ContactUpdateEvent uContactEvent = new ContactUpdateEvent(
				body, "im.example");
		
		YHApplication.getInstance().getEventBus().post(uContactEvent);
	}
	
	// 聊天图片
	private void openChatImages(){
		Intent intent = new Intent();
		intent.setClass(me, ChatImageGridActivity.class);
		intent.putExtra("fromJid", chatId);
		startActivity(intent);
	}
	
	//聊天文件
	private void openChatFiles(){
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
    	switch (requestCode) {
		case 1001:
			// The chooser's returned "gid" is opened in SingleChatActivity with chatType 1.
			if(resultCode == RESULT_OK) {
				String gid = data.getStringExtra("gid");
				
				Intent intent = new Intent();
				intent.setClass(me, SingleChatActivity.class);
				intent.putExtra("fromJid", gid);
				intent.putExtra("chatType", 1);
				startActivity(intent);
			}
			break;
		case 11104:
			// A null data intent is ignored and the screen stays open.
			if(data != null){
				String photoPath = data.getStringExtra("backValue");
				// The "finish" value closes the screen without saving anything.
				if(!"finish".equals(photoPath)){
					ContactsLogic contactLogic = new ContactsLogic(getHelper());
					Contacts dto = new Contacts();
					dto.setContactid(JID.getName(chatId) + "@im.example");
					if(String.valueOf(-1).equals(photoPath)){
						dto.setBackground(photoPath);
					}else{
						boolean result = photoPath.matches("[0-9]+");
						if(result){
							dto.setBackground(photoPath);
						}else{
							File photo = new File(photoPath);
							Uri uri = Uri.fromFile(photo);
							dto.setBackground(uri.toString());
						}
					}
					
					// updateBackground returns the number of rows changed. A nonzero count closes
					// the screen, and zero keeps it open with a prompt to try again.
					int count = contactLogic.updateBackground(dto);
					if(count != 0){
						finish();
					}else{
						showToast("聊天背景设置失败，请重新设置");
					}
				}else{
					finish();
				}
				
			}
			break;
		default:
			break;
		}
    }
}
