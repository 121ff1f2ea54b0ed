/*
 * Receives text or an image shared in from another app and sends it as a link card to one chat
 * session the user picks from a list. onCreate splits the shared text into a URL and a title and
 * loads the stored sessions. When no image came with the intent, it also renders the URL in a
 * WebView so that the page's drawing can serve as a picture. Pressing send runs IconCheckTask,
 * which probes the site's favicon: if one is found, sendShare posts the message at once; otherwise
 * a picture is cropped, compressed and uploaded, and publishCallback passes the returned key on to
 * sendShare. The send button stays unclickable while this chain runs and is made clickable again
 * on each failure path.
 */
package com.bravevel.patie.activity;

import com.bravevel.base.util.DensityUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bravevel.base.YHApplication;
import com.bravevel.base.model.UserModel;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.form.InnerShareFormBody;
import com.bravevel.patie.form.InnerShareFormExt;
import com.bravevel.patie.form.SendImInnerShareForm;
import com.bravevel.patie.job.PublishJob;
import com.bravevel.patie.model.InnershareChatSessionModel;
import com.bravevel.patie.model.PostAttachmentModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.AttachmentUploader;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.widget.CircleGroupPhotoView;
import com.bravevel.xmpp.util.JID;

import net.velbelix.android.views.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class InnerShareActivity extends BaseActivity {

	private SessionAdapter sessionAdapter;
	private Context appContext;
	private DisplayImageOptions m_ImageOptions;

	/**
	 * Session the user last tapped; it is null until a list item is clicked, and the send button
	 * refuses to proceed while it is null.
	 */
	private InnershareChatSessionModel selectedSession;
	private ListView sessionListView;
	private ImageView backButton;
	private TextView sendButton;
	private WebView webView;
	private HttpClient apiClient;
	private String shareUrl;
	private String shareTitle;
	/**
	 * Favicon URL found by IconCheckTask; it is used as the card icon only when sendShare receives
	 * a blank key.
	 */
	private String iconUrl;
	private DatabaseHelper databaseHelper;
	/**
	 * Image from EXTRA_STREAM; when it is null, onPostExecute later sets it to a file URI of the
	 * saved WebView drawing.
	 */
	private Uri imageUri;
	/**
	 * Replaced in onCreate by the sessions loaded from the database; the adapter and the item
	 * click listener both index into this list, so list positions must match row positions.
	 */
	private List<InnershareChatSessionModel> sessionList = new ArrayList<InnershareChatSessionModel>();
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inner_share);
		appContext = getApplicationContext();
		isInnerShare=true;
		UserModel model = Prefs.getUser(me);
		apiClient = HttpClientFactory.getHttpClient();
		databaseHelper = OpenHelperManager.getHelper(this,
				DatabaseHelper.class);

		// A stored user with neither a login id nor a password counts as logged out, and the
		// activity closes without building any views.
		if (model == null || (model.getLoginId() == null&&model.getPassword() == null)) {

			showToast("请先登录示例应用");
			exit();
			finish();
		} else {
			String shareTextTemp = "";
			Intent intent = getIntent();

			String text = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (text == null) {
				text = "";
			}
			int index = text.indexOf("http");
			if (index != -1) {
				shareUrl = text.substring(index, text.length());
				shareTextTemp = text.substring(0, index);
			}

			// the title is the text between 【 and 】, if present
			int indexStart = shareTextTemp.indexOf("【");
			int indexEnd = shareTextTemp.indexOf("】");
			if(indexStart != -1&&indexEnd != -1) {
				shareTitle = shareTextTemp.substring(indexStart+1, indexEnd);
			}else{
				shareTitle = shareTextTemp;
			}
			imageUri = (Uri) intent
					.getParcelableExtra(Intent.EXTRA_STREAM);

			// Round-cornered, cached avatar options shared by every list row; empty or failed URLs
			// fall back to the default head drawable.
			m_ImageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.head_default_70).showImageOnFail(R.drawable.head_default_70)
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx(appContext, 5))).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			webView = (WebView) findViewById(R.id.webView_picture);

			backButton = (ImageView) findViewById(R.id.innershare_session_back);
			sendButton = (TextView) findViewById(R.id.innershare_session_btn_send);
			backButton.setOnClickListener(backClickListener);
			sendButton.setOnClickListener(sendClickListener);

			sessionListView = (ListView) findViewById(R.id.innershare_listview);
			sessionAdapter = new SessionAdapter();
			sessionListView.setAdapter(sessionAdapter);
			sessionListView.setOnItemClickListener(sessionItemClickListener);

			// Loaded after the adapter is attached; the adapter reads sessionList on every call,
			// so it shows this list.
			sessionList = new ChatSessionLogic(getHelper())
					.loadInnershareSessionModels(null, false);

			// The page is loaded only when no image was shared, and the drawing cache enabled here
			// is what onPostExecute later reads as a fallback picture. The loading dialog is
			// dismissed once the page finishes.
			if (imageUri==null) {
				loadingDialog = new LoadingDialog(me);
				loadingDialog.setMessage("加载中");
				loadingDialog.show();
				webView.getSettings().setJavaScriptEnabled(true);// 可用JS
				webView.setDrawingCacheEnabled(true);
				webView.loadUrl(shareUrl);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						loadingDialog.dismiss();
					}
				});
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the helper obtained in onCreate; nulling the field stops this block from
		// releasing it a second time.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key closes the share screen the same way the back button does.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exit();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 returning result code 0 (RESULT_CANCELED) also closes this screen.
		if (requestCode == 10 && resultCode == 0) {
			exit();
			finish();
		}
	}

	/**
	 * All listener callbacks are empty; only the displayed image, or the fallback drawable from
	 * m_ImageOptions, matters.
	 */
	private void loadImage(String url, ImageView image) {

		ImageLoader.getInstance().displayImage(url,
				image, m_ImageOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	private android.view.View.OnClickListener backClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			exit();
			finish();
		}
	};

	private void uploadScreenshot() {

		// Decodes the file at imageUri's path; a null bitmap, from a missing or unreadable file,
		// ends the send and re-enables the button.
		Bitmap bmpTemp = BitmapFactory.decodeFile(imageUri.getPath());
		if (bmpTemp == null) {
			sendButton.setClickable(true);
			showToast("发送失败");
			return;
		}

		String localFilePath;
		// crop to a square from the top left corner
		int size = Math.min(bmpTemp.getWidth(), bmpTemp.getHeight());
		// E.g. a 1080×1920 image gives size 1080 and keeps the top 1080×1080 pixels.
		Bitmap bt = Bitmap.createBitmap(bmpTemp, 0, 0, size,
				size);
		// The timestamp in the name gives each attempt its own temporary JPEG under
		// StoragePaths2's default path.
		localFilePath = StoragePaths2.getDefaultSubPath()
				+ "temp_innerShare_" + System.currentTimeMillis()
				+ ".jpg";
		File imageFile = new File(localFilePath);
		FileOutputStream out = null;
		try {
			// Parent folders are created first so the stream can open. A write failure is only
			// logged, and the upload below still uses whatever file exists.
			if (!imageFile.exists()) {
				imageFile.getParentFile().mkdirs();
				imageFile.createNewFile();
			}
			out = new FileOutputStream(imageFile);
			// 缩小图片
			bt.compress(Bitmap.CompressFormat.JPEG, 40, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		File fileTemp = new File(localFilePath);

		// The file key is the local absolute path. The upload result arrives through
		// publishCallback, which either sends the share or reports failure.
		PostAttachmentModel uploadModel = new PostAttachmentModel();
		uploadModel.setFile_key(fileTemp.getAbsolutePath());
		uploadModel.setFile_name(fileTemp.getName());
		uploadModel.setFile_size(fileTemp.length());
		uploadModel.setFile_type("image/*");

		AttachmentUploader uploadUtils = new AttachmentUploader();
		uploadUtils.setFileType("image");
		uploadUtils.setCoverPath(fileTemp.getAbsolutePath());

		uploadUtils.uploadSingle(uploadModel, "0", publishCallback);
	}

	private android.view.View.OnClickListener sendClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Disabling the button before the async check keeps repeat taps from starting a second
			// send; each failure path sets it clickable again.
			if (selectedSession == null) {
				showToast("请选择一个聊天");
			} else {
				sendButton.setClickable(false);
				new IconCheckTask().execute();
			}
		}
	};

	AdapterView.OnItemClickListener sessionItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Clears every flag before setting the tapped one, so at most one row shows the
			// selected mark.
			for (InnershareChatSessionModel model : sessionList) {
				model.setIsSelecte(false);
			}
			sessionList.get(position).setIsSelecte(true);
			selectedSession = sessionList.get(position);
			sessionAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Builds the link card. A blank key means the favicon URL found by IconCheckTask becomes the
	 * icon (isQiniu "0"); a non-blank key is the uploaded picture's key (isQiniu "1").
	 */
	private void sendShare(String key) {

		InnerShareFormExt formExt = new InnerShareFormExt();
		formExt.setUrl(shareUrl);
		if(PatieUtils.isBlank(key)) {
			formExt.setIsQiniu("0");
			formExt.setIcon(iconUrl);
		}else{
			formExt.setIsQiniu("1");
			formExt.setIcon(key);
		}
		formExt.setTitle(shareTitle);

		InnerShareFormBody body = new InnerShareFormBody();
		body.setType("text");
		body.setBody(shareUrl);
		body.setExt(formExt);

		SendImInnerShareForm form = new SendImInnerShareForm();
		UserModel modelMe = Prefs.getUser(me);
		// The sender address is the user id with the mobile resource; the recipient is the chat id
		// on the same domain.
		form.setFrom(modelMe.getUser_id() + "@im.example/mobile");
		form.setTo(selectedSession.getChatid() + "@im.example");
		
		// Session type 1 is treated as a group chat, both here and in the list's choice of avatar.
		if(selectedSession.getType()==1) {
			form.setType("gchat");
		} else {
			form.setType("chat");
		}
		form.setBody(body.toString());

		// When the application token is blank, it is filled from the stored token before the post.
		if (PatieUtils.isBlank(YHApplication.getInstance().getToken())) {
			String cs = Prefs.getYunhuoToken(appContext);
			YHApplication.getInstance().setToken(cs);
		}

		apiClient.post(
				UrlConfig.UrlEndpoints.sendImUrl(appContext),
				form, new SendCallback());

	}

	private class SessionAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		public SessionAdapter() {
			inflater = LayoutInflater.from(appContext);
		}

		public int getCount() {
			return sessionList.size();
		}

		public Object getItem(int position) {
			return sessionList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			// A new row is inflated and its child views are cached in a tag; recycled rows read
			// the tag back instead of looking the views up again.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.innershare_listview_item,
						null);

				viewHolder = new ViewHolder();
				viewHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.innershare_list_item_session_img_avatar);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.innershare_list_item_session_name);
				viewHolder.selectedView = (ImageView) convertView
						.findViewById(R.id.innershare_list_item_selected);

				viewHolder.groupAvatarView = (CircleGroupPhotoView) convertView
						.findViewById(R.id.list_item_chat_session_img_group_avatar);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			InnershareChatSessionModel model = sessionList.get(position);
			viewHolder.nameView.setText(model.getNickName());

			// Type 1 rows show the composite group avatar built from member photos, and other rows
			// show a single avatar image. Both branches set both visibilities because rows are
			// recycled.
			if (1 == model.getType()) {
				viewHolder.avatarView.setVisibility(View.GONE);
				viewHolder.groupAvatarView.setVisibility(View.VISIBLE);
				loadGroupAvatar(model.getChatid(), viewHolder.groupAvatarView);
			} else {
				viewHolder.avatarView.setVisibility(View.VISIBLE);
				viewHolder.groupAvatarView.setVisibility(View.GONE);
				loadImage(model.getAvatar(), viewHolder.avatarView);
			}

			// INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
			// selected.
			if (model.isSelecte()) {
				viewHolder.selectedView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectedView.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}

		private class ViewHolder {
			ImageView avatarView;
			TextView nameView;
			ImageView selectedView;

			CircleGroupPhotoView groupAvatarView;
		}
	}

	PublishJob.PublishCallback publishCallback = new PublishJob.PublishCallback() {

		@Override
		public void onResult(Object resObj) {
			// The result is cast to Boolean. On success the key saved by onPath is sent, so onPath
			// must run before onResult.
			if ((Boolean) resObj) {
				sendShare(uploadedKey);
			} else {
				sendButton.setClickable(true);
				showToast("发送失败");
			}
		}

		@Override
		public void onList(Object resObj) {

		}

		@Override
		public void onPath(Object resObj) {
			// Stores the key the uploader returns for the following onResult.
			uploadedKey = resObj.toString();

		}
	};
	private String uploadedKey = null;

	private class SendCallback implements ResponseCallback {

		@Override
		public void onSuccess(JSONObject response) {
			// On success the screen closes; on failure the button becomes clickable again so the
			// user can retry.
			showToast("发送成功");
			exit();
			finish();
		}

		@Override
		public void onFailure(Throwable throwable) {
			sendButton.setClickable(true);
			showToast("发送失败");
		}

	}

	/**
	 * Checks whether the shared site has a favicon; if not, a picture is
	 * uploaded and used as the icon instead.
	 */
	private class IconCheckTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			HttpURLConnection conn = null;
			try {
				URL urlTemp = new URL(shareUrl);
				// This local shareUrl shadows the field, so the field keeps the shared page URL.
				String shareUrl = urlTemp.getProtocol()+"://" + urlTemp.getHost() + "/favicon.ico";
				URL urlIcon = new URL(shareUrl);
				conn = (HttpURLConnection) urlIcon.openConnection();
				if (conn.getResponseCode() == 200) {
					iconUrl = shareUrl;
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A found favicon sends immediately with an empty key. Otherwise a shared image is
			// uploaded directly, or the WebView's drawing cache is saved to a temporary JPEG,
			// wrapped as imageUri and uploaded.
			if (result) {
				sendShare("");
			} else {
				if(imageUri != null) {
					uploadScreenshot();
				} else {
					Bitmap bt = webView.getDrawingCache();
					String localFilePath;
					localFilePath = StoragePaths2.getDefaultSubPath()
							+ "temp_innerShare_" + System.currentTimeMillis()
							+ ".jpg";
					File imageFile = null;
					FileOutputStream out = null;
					try {
						imageFile = new File(localFilePath);
						if (!imageFile.exists()) {
							imageFile.getParentFile().mkdirs();
							imageFile.createNewFile();
						}
						out = new FileOutputStream(imageFile);
						// 缩小图片
						bt.compress(Bitmap.CompressFormat.JPEG, 40, out);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
					// Assigning imageUri here makes uploadScreenshot decode the file just written,
					// which it then crops and re-compresses.
					imageUri = Uri.fromFile(imageFile);
					
					uploadScreenshot();
				}
				
			}
		}
	}
	
	private void loadGroupAvatar(String groupId, CircleGroupPhotoView groupPohtoView) {
		
		// Gets a helper for the three DAOs below and releases it once the lookups are done.
		databaseHelper = OpenHelperManager.getHelper(appContext,
				DatabaseHelper.class);
		GroupsDao groupsLogic = new GroupsDao(databaseHelper);
		PersonDao personLogic = new PersonDao(databaseHelper);
		GroupMemberDao groupMemberLogic = new GroupMemberDao(databaseHelper);
		
		Groups dto = groupsLogic.findGroupByGroupId(groupId);
        // Members are looked up by the group id with the chat domain appended, while the group
        // itself is found by the bare id.
        List<GroupMember> groupMembers = groupMemberLogic.getGroupMembers(groupId + "@im.example");
        // Photos are collected from at most the first two members; a member with no Person record
        // adds nothing.
        int memberNum = groupMembers.size();
        if (groupMembers.size() > 2) {
        	memberNum = 2;
        }

        List<String> imagesPath = new ArrayList<String>();
        
        Person creater = personLogic.findByUserId(JID.getName(dto.getCreator()));
        
        // Final order, e.g.: members A and B found plus creator C gives [A, C, B]; one member
        // gives [A, C]; none gives [C].
        for (int i = 0; i < memberNum; i++) {

        	Person personDto = new Person();
            personDto.setUserId(JID.getName(groupMembers.get(i).getUserId()));
            List<Person> persons = personLogic.queryByUserId(personDto);
            
            if (!persons.isEmpty()) {
                imagesPath.add(persons.get(0).getProfilephoto());
            }
        }
        
        // the creator's photo goes in the second slot
        imagesPath.add(Math.min(1, imagesPath.size()),creater.getProfilephoto());
        
        OpenHelperManager.releaseHelper();
        // The composite image path comes from the group id, giving one PNG per group under the
        // default storage path.
        String path = StoragePaths2.getDefaultSubPath() + groupId+"_avator.png";
        groupPohtoView.setImages(path,imagesPath );
    }

}
