/*
 * Lets the user pick a background image for a contact or group chat, or for the own profile when
 * fromId is 1, and returns the choice to the caller. There are three sources. The album goes
 * through the picker and then CropImageActivity (10101, then 10103). The system camera writes
 * temp.jpg, which the system crop then processes (10102, then 10105). The built-in grid returns
 * 10104. A reset button clears the stored background in the database. Every finishing path uses
 * finishWithResult, which sends a "backValue" extra. With fromId 1, the image is instead posted as
 * a ProfileUpdateEvent, and the activity waits on the event bus for BackgroundJob.UploadEvent
 * before finishing. The bus registration made in onCreate is removed in onDestroy.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.ProfileUpdateEvent;
import com.bravevel.base.model.UserModel;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.imagepicker.ImagePickGridActivity;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.job.upload.BackgroundJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.xmpp.util.JID;
import net.velbelix.android.views.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class ChangeBackGroupActivity extends BaseActivity
{
	private LinearLayout albumArea;
	private LinearLayout photographArea;
	private LinearLayout selectArea;
	private LinearLayout lineArea;
	private ImageView backButton;
	private Button resetButton;
	
	/**
	 * Both come from the intent; contactId is read under the extra key "contanctId".
	 */
	private String groupId;
	private String contactId;
	
	/** 最大长度 */
	private int maxLength = 960;
	/** 最大宽度 */
	private int maxWidth = 640;
	/** 比例X */
	private int ratioX = 5;
	/** 比例Y */
	private int ratioY = 5;
	/** 来源标识 */
	private long fromId = 0;
	
	/**
	 * Current image path, shared across request codes. It is set by the album and camera branches
	 * and read when the crop result arrives.
	 */
	private String imagePath = null;
	/**
	 * File URI of the posted image, returned once the upload event reports posted.
	 */
	private String uploadUri = null;
	private LoadingDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_back_group);
		
		// Absent extras keep the field defaults: 960, 640, 5, 5 and 0.
		maxLength = this.getIntent().getIntExtra("maxLength",maxLength);
		maxWidth = this.getIntent().getIntExtra("maxWidth",maxWidth);
		ratioX = this.getIntent().getIntExtra("ratioX",ratioX);
		ratioY = this.getIntent().getIntExtra("ratioY",ratioY);
		fromId = this.getIntent().getLongExtra("fromId",fromId);
		
		groupId = this.getIntent().getStringExtra("groupId");
		contactId = this.getIntent().getStringExtra("contanctId");
		
		initViews();
		bindListeners();
		updateLineVisibility();
		// Checked first so the same subscriber is not registered twice.
		if(!YHApplication.getInstance().getEventBus().isRegistered(this))
			YHApplication.getInstance().getEventBus().register(this);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		backButton = (ImageView) findViewById(R.id.activity_change_back_group_btn_back);
		albumArea = (LinearLayout) findViewById(R.id.activity_change_back_group_by_album_area);
		photographArea = (LinearLayout) findViewById(R.id.activity_change_back_group_by_photograph_area);
		selectArea = (LinearLayout) findViewById(R.id.activity_change_back_group_by_select);
		lineArea = (LinearLayout) findViewById(R.id.activity_change_back_group_line_area);
		resetButton = (Button) findViewById(R.id.activity_login_btn_reset);
	}

	/**
	 * 绑定监听器 
	 */
	private void bindListeners()
	{
		setBackButton(backButton);
		albumArea.setOnClickListener(new SelectClickListener());
		photographArea.setOnClickListener(new SelectClickListener());
		selectArea.setOnClickListener(new SelectClickListener());
		resetButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The helper is obtained per click and released in finally, so each getHelper is
				// paired with a releaseHelper.
				DatabaseHelper newHelper = OpenHelperManager.getHelper(ChangeBackGroupActivity.this, DatabaseHelper.class);
				try
				{
				// A non-blank contactId takes precedence and groupId is then ignored. The id
				// passes through JID.getName and gets a fixed domain suffix to form the stored
				// key.
				if (!PatieUtils.isBlank(contactId))
				{
					ContactsLogic contactLogic = new ContactsLogic(newHelper);
					Contacts contact = contactLogic.getContactById(JID.getName(String.valueOf(contactId)) + "@im.example");
					
					if (contact != null)
					{
						// An empty background restores the default. updateBackground returns the
						// affected row count, and 0 shows the failure toast and keeps the screen
						// open. If the contact is not found, the activity finishes with "finish"
						// and shows no toast.
						contact.setBackground("");
						int count = contactLogic.updateBackground(contact);
						if (count == 0)
						{
							showToast("聊天背景设置失败，请重新设置");
						}
						else
						{
							showToast("还原背景图片成功");
							finishWithResult("finish");
						}
					}
					else
					{
						finishWithResult("finish");
					}
				}
				else
				{
					// If both ids are blank, the click does nothing.
					if (!PatieUtils.isBlank(groupId))
					{
						Groups dto = new Groups();
						GroupsDao groupLogic = new GroupsDao(newHelper);
						dto.setGroupid(JID.getName(String.valueOf(groupId)) + "@im.example");
						dto.setBackground("");
						int count = groupLogic.updateBackground(dto);
						if (count == 0)
						{
							showToast("聊天背景设置失败，请重新设置");
						}
						else
						{
							showToast("还原背景图片成功");
							finishWithResult("finish");
						}
					}
				}
				}
				finally
				{
					OpenHelperManager.releaseHelper();
				}
			}
		});
	}
	
	/**
	 * 控制分割线的出现
	 */
	private void updateLineVisibility()
	{
		// fromId 1 (profile) hides the built-in grid option and its separator.
		if(fromId == 1)
		{
			selectArea.setVisibility(View.GONE);
			lineArea.setVisibility(View.GONE);
		}
		else
		{
			selectArea.setVisibility(View.VISIBLE);
			lineArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 活动返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// bundle stays null when data is null or has no extras; the 10103 branch uses this to
		// choose where to read the path.
		Bundle bundle = null;
		if (data != null)
		{
			bundle = data.getExtras();
		}
		switch (requestCode)
		{
			case 10101:
				if (RESULT_OK == resultCode)
				{
					// Only the first selection is used; the picker is opened with max_count 1.
					ArrayList<ImageFileModel> selectImagePaths = (ArrayList<ImageFileModel>) data.getSerializableExtra("image_picker_uris");
					if (selectImagePaths != null && selectImagePaths.size() > 0)
					{
						Uri uri = Uri.parse(selectImagePaths.get(0).getFileUri());
						// The content URI is resolved to a file path and handed to
						// CropImageActivity with the size and ratio limits; its result comes back
						// as 10103.
						imagePath = StoragePaths2.getRealPathFromUri(this, uri); //获取绝对路径
						
						Intent cropIntent = new Intent();
						cropIntent.setClass(this, CropImageActivity.class);
						cropIntent.putExtra("photo", imagePath);
						cropIntent.putExtra("maxLength", maxLength);
						cropIntent.putExtra("maxWidth", maxWidth);
						cropIntent.putExtra("ratioX", ratioX);
						cropIntent.putExtra("ratioY", ratioY);
						this.startActivityForResult(cropIntent, 10103);
					}
				}
				break;
			case 10102:
				if (RESULT_OK == resultCode)
				{
					// The camera wrote to temp.jpg (see the photograph listener). The crop reads
					// that file and writes to a new UUID-named file, whose path is stored here so
					// the 10105 branch can use it.
					imagePath = StoragePaths2.getDefaultSubPath() + "/" + UUID.randomUUID().toString();
					String imageFilePath = StoragePaths2.getDefaultSubPath() + "/temp.jpg";
					Intent intentc = new Intent("com.android.camera.action.CROP"); //剪切图片  
					intentc.setDataAndType(Uri.parse("file://" + imageFilePath), "image/*");
					intentc.putExtra("crop", "true"); //开启裁剪
					intentc.putExtra("aspectX", ratioX);
					intentc.putExtra("aspectY", ratioY);
					// Output size is maxLength by maxWidth, 960 by 640 with defaults.
					intentc.putExtra("outputX", maxLength);
					intentc.putExtra("outputY", maxWidth);
					intentc.putExtra("output", Uri.parse("file://" + imagePath));
					intentc.putExtra("outputFormat", "JPEG");
					startActivityForResult(intentc, 10105);
				}
				break;
			case 10103:
				if (data == null)
				{
					break;
				}
				// Without extras the path comes from the returned data URI; otherwise it comes
				// from the "backValue" extra.
				if (bundle == null)
				{
					Uri backUri = data.getData();
					imagePath = backUri.getPath();
				}
				else
				{
					imagePath = bundle.getString("backValue");
				}
				if (!PatieUtils.isBlank(imagePath))
				{
					// For the profile, the image is posted with the user's jid, file name and
					// absolute path, and a dialog is shown. The activity stays open until
					// onEventMainThread receives the upload result. Otherwise the path is returned
					// at once.
					if(fromId == 1)
					{
						File photo = new File(imagePath);
						Uri uri = Uri.fromFile(photo);

						ProfileUpdateEvent ev = new ProfileUpdateEvent();
						UserModel userModel = Prefs.getUser(this);
						String jid = userModel.getUser_id() + "@im.example";
						ev.setJid(jid);
						ev.setName(photo.getName());
						ev.setPhotoPath(photo.getAbsolutePath());
						YHApplication.getInstance().getEventBus().post(ev);
						uploadUri = uri.toString();
						if (progressDialog == null)
						{
							// Created once and reused if the upload is started again.
							progressDialog = new LoadingDialog(me);
							progressDialog.setMessage("提交中...");
						}
						progressDialog.show();
					}
					else
					{
						finishWithResult(imagePath);
					}
				}
				break;
			case 10104:
				if (data != null)
				{
					// The grid returns a resource id, sent back as a decimal string. A missing
					// extra yields "0".
					int msgID = data.getIntExtra("resourceId", 0);
					
					finishWithResult("" + msgID);
				}
				break;
			case 10105:
				// Success is inferred from extras or a data URI being present; the image itself is
				// at the UUID path set in the 10102 branch.
				if (bundle != null || (data != null && data.getData() != null))
				{
					if(fromId == 1)
					{
						File photo = new File(imagePath);
						Uri uri = Uri.fromFile(photo);
						
						ProfileUpdateEvent ev = new ProfileUpdateEvent();
						UserModel userModel = Prefs.getUser(this);
						String jid = userModel.getUser_id() + "@im.example";
						ev.setJid(jid);
						ev.setName(photo.getName());
						ev.setPhotoPath(photo.getAbsolutePath());
						YHApplication.getInstance().getEventBus().post(ev);
						uploadUri = uri.toString();
						if (progressDialog == null)
						{
							progressDialog = new LoadingDialog(me);
							progressDialog.setMessage("提交中...");
						}
						progressDialog.show();
					}
					else
					{
						finishWithResult(imagePath);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 返回结果并结束
	 * @param backValue 返回值
	 */
	private void finishWithResult(String backValue)
	{
		// Every result is RESULT_OK: an image path, a resource id string, uploadUri, or "finish"
		// after a reset.
		Intent intent = new Intent();
		intent.putExtra("backValue", backValue);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * The dialog is dismissed for any event type. Posted finishes with uploadUri, and notconnected
	 * shows a toast and stays open. Other types only dismiss the dialog.
	 */
	public void onEventMainThread(BackgroundJob.UploadEvent e)
	{
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if(e.getType() == PostEvent.EventType.posted)
		{
			finishWithResult(uploadUri);
		}
		else if (e.getType() == PostEvent.EventType.notconnected)
		{
			showToast("网络不佳，更换背景图失败。");
		}

	}
	

	@Override
	protected void onDestroy(){
		// Unregisters before super.onDestroy so no bus event reaches the destroyed activity.
		if(YHApplication.getInstance().getEventBus().isRegistered(this))
		{
			YHApplication.getInstance().getEventBus().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * 按键监听
	 */
	private class SelectClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			// Each area gets its own listener instance, so the view id decides the source.
			switch (arg0.getId())
			{
				case R.id.activity_change_back_group_by_album_area:
				{
					Intent intentTemp = new Intent();
					intentTemp.setClass(me, ImagePickGridActivity.class);
					// The picker is limited to a single image.
					intentTemp.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
					intentTemp.putExtra("ok_title", "确定");
					intentTemp.putExtra("origin_btn", false);
					intentTemp.putExtra("max_count", 1);
					startActivityForResult(intentTemp, 10101);
				}
				break;
				case R.id.activity_change_back_group_by_photograph_area:
				{
					// Same temp.jpg path that the 10102 branch passes to the crop, so the captured
					// photo is found there.
					String imageFilePath = StoragePaths2.getDefaultSubPath() + "/temp.jpg";
					File imageFile = new File(imageFilePath);
					Uri imageFileUri = Uri.fromFile(imageFile);//获取文件的Uri
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);//跳转到相机Activity
					startActivityForResult(intent, 10102);
				}
				break;
				case R.id.activity_change_back_group_by_select:
				{
					Intent result = new Intent();
					result.setClass(me, ChatBackgroundGridActivity.class);
					// Forwards the same ids under the same keys, including "contanctId", to the
					// grid screen.
					result.putExtra("groupId", groupId);
					result.putExtra("contanctId", contactId);
					startActivityForResult(result, 10104);
				}
				break;
				default:
					break;
			}
		}
	}
}
