/*
 * Login entry screen that loops a background video and offers account login, registration and QQ,
 * WeChat or Weibo sign-in. A third-party tap starts OAuth through UMShareAPI, and AuthListener
 * stores openid, access token and a numeric loginType in activity fields before requesting the
 * platform profile. ProfileFetchListener builds an SnsLoginForm from those fields plus the profile
 * data and posts it. ServerLoginCallback saves the returned user and token, repoints the database
 * and fetches the user record, and HomeRedirectCallback opens home. The shared fields are written
 * by AuthListener and must be set before the later callbacks read them.
 */
package com.bravevel.patie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bravevel.base.YHApplication;
import com.bravevel.base.model.UserModel;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.form.SnsLoginForm;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.ShareUtils;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.LoadingDialog;

import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;

/**
 * 
 * 登录页
 */

public class LoginActivity extends BaseActivity {

	@BindView(R.id.activity_login_btn_login)
	Button activityLoginBtnLogin;
	@BindView(R.id.activity_login_btn_regist)
	Button activityLoginBtnRegist;
	@BindView(R.id.activity_login_btn_qq)
	Button activityLoginBtnQq;
	@BindView(R.id.activity_login_btn_wb)
	Button activityLoginBtnWb;
	@BindView(R.id.activity_login_btn_wx)
	Button activityLoginBtnWx;

	private FullScreenViewForLogin videoView;
	private String accountName = null;
	private String extraText = null;

	private HttpClient apiClient; //API客户端
	/**
	 * Third-party user id from the last OAuth success: "openid" for QQ and WeChat, "uid" for
	 * Weibo; copied into the login form and later onto the saved UserModel.
	 */
	private String openid = null;
	/**
	 * Token from OAuth; if it is blank, ProfileFetchListener tries the profile data's
	 * "access_token" instead.
	 */
	private String accessToken = null;

	private UMShareAPI shareApi;

	private boolean showMessage = false;
	/**
	 * Set by ServerLoginCallback from whether the server's user has a non-blank user name.
	 */
	private boolean hasUserName = true;

	private Handler handler = new Handler();

	/**
	 * Platform code sent in the form and saved on the user: 1 for QQ, 3 for WeChat, 2 for Weibo,
	 * as assigned in AuthListener.
	 */
	private int loginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs ahead of any
		// content setup.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window myWindow = this.getWindow();
		myWindow.setFlags(flag, flag);
		
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);

		apiClient = HttpClientFactory.getHttpClient();
		videoView = (FullScreenViewForLogin) this.findViewById(R.id.videoView);
		showMessage = getIntent().getBooleanExtra("showMessage", false);
		String message = getIntent().getStringExtra("message");
		// A launch with showMessage and a non-blank message means the account was signed in
		// elsewhere, with message holding that device's name; the app's XMPP connection is cleared
		// and the sync-key flag set to true before the dialog explains it.
		if (showMessage && !PatieUtils.isBlank(message)) {
			YHApplication.getInstance().setXmppConnection((AbstractXMPPConnection) null);
			Prefs.saveGetMaxSyncKey(this, true);
			message = "当前账号已在另一设备\"" + message + "\"上登录，请重新登录。";
			CustomDialog dialog = new CustomDialog(this);
			dialog.setMessage(message);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
		ShareUtils.configurePlatforms(this);
		// This one instance serves all three third-party buttons.
		shareApi = UMShareAPI.get(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Playback restarts on every resume, and the completion listener replays the same
		// resource, so the video loops while the screen is visible.
		playVideo();
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playVideo();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// onClickThirdLogin stores a dialog built from this activity's context in the static
		// Config.dialog; clearing it here stops the static field from holding the activity after
		// destruction.
		Config.dialog = null;
		super.onDestroy();
	}
	
	private void playVideo() {
		// Resource URI built from the package name and a numeric resource id.
		String uri = "android.resource://"+ getPackageName() + "/2131099649";
		videoView.setVideoURI(Uri.parse(uri));
		videoView.start();
	}

	@OnClick({R.id.activity_login_btn_login, R.id.activity_login_btn_regist})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_btn_login:
			//前往登录页
			Intent intent = new Intent();
			intent.setClass(this, LoginSubActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_login_btn_regist:
			//注册
			StatisticsUtil.onEventWithLabel("注册含忘记密码", "1.注册");
			Intent itentRegist = new Intent();
			itentRegist.setClass(this, RegistActivity.class);
			startActivity(itentRegist);
			break;
			
		}
	}
	
	@OnClick({R.id.activity_login_btn_qq, R.id.activity_login_btn_wx, R.id.activity_login_btn_wb})
	public void onClickThirdLogin(View v) { 
			// Each tap installs a fresh loading dialog for the SDK before the OAuth request
			// starts.
			Config.dialog = new LoadingDialog(v.getContext());
			switch (v.getId()) {
			case R.id.activity_login_btn_qq: 
				shareApi.doOauthVerify(this, SHARE_MEDIA.QQ, new LoginActivity.AuthListener());
				break;
			case R.id.activity_login_btn_wx:
				// WeChat OAuth starts only when WeChat is installed; otherwise the tap does
				// nothing further.
				if (shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
					shareApi.doOauthVerify(this,SHARE_MEDIA.WEIXIN , new LoginActivity.AuthListener());
				}
				break;
			case R.id.activity_login_btn_wb:
				shareApi.doOauthVerify(this, SHARE_MEDIA.SINA, new LoginActivity.AuthListener());
				break;
				
			} 
		 
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI needs the activity result to finish the authorization and call AuthListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press marks the welcome flow finished, once; returning super keeps default key
		// handling such as Back.
		if (!Prefs.isWellcomeFinished()) {
			Prefs.saveWellcomeFinish(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	private class AuthListener implements UMAuthListener {
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// The three platform checks are independent ifs; each one sets openid, loginType and
			// accessToken, then fetches the profile with a ProfileFetchListener that remembers the
			// platform.
			LoginActivity.this.showToast(R.string.sns_auth_sucess_msg); 
			
			if (platform.equals(SHARE_MEDIA.QQ)) {
				LoginActivity.this.openid = data.get("openid");
				LoginActivity.this.loginType = 1;
				LoginActivity.this.accessToken = data.get("access_token");
				LoginActivity.this.shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, new ProfileFetchListener(platform));
			}
			
			if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				LoginActivity.this.openid = data.get("openid");
				LoginActivity.this.loginType = 3;
				LoginActivity.this.accessToken = data.get("access_token");
				LoginActivity.this.shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new ProfileFetchListener(platform));
			}
			
			if (platform.equals(SHARE_MEDIA.SINA)) {
				LoginActivity.this.openid = data.get("uid");
				LoginActivity.this.loginType = 2;
				LoginActivity.this.accessToken = data.get("access_token");
				LoginActivity.this.shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new ProfileFetchListener(platform));
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			LoginActivity.this.showToast(R.string.sns_auth_error_msg);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			LoginActivity.this.showToast(R.string.sns_auth_cancel_msg);
		}
	}
	
	private class ProfileFetchListener implements UMAuthListener {
		
		private SHARE_MEDIA platform;
		ProfileFetchListener(SHARE_MEDIA platform) {
			this.platform = platform;
		}
		
		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
			if (null == data) {
				// The message is shown only while the activity is not finishing.
				if(!isFinishing()) {
					showToast("授权第三方失败，请重新再试");
				}
			} else {
				final SnsLoginForm form = new SnsLoginForm();
				form.setOpenid(openid);
				form.setType(loginType);
				//用户来源
				form.setResource("3");
				//登录方式
				form.setLoginType("1");
				// Token order: the OAuth token if non-blank, else the profile's "access_token";
				// with neither, the form carries no token and the blank value is still saved
				// below.
				if (PatieUtils.isBlank(accessToken)) {
					if(data.containsKey("access_token")) {
						accessToken = String.valueOf(data.get("access_token"));
						form.setAccessToken(accessToken);
					}
				}else{
					form.setAccessToken(accessToken);
				}
				
				Prefs.saveToken(LoginActivity.this,accessToken);
				
				if (platform.equals(SHARE_MEDIA.QQ)) {
					form.setUserName(String.valueOf(data.get("screen_name")));
					form.setPhoto(String.valueOf(data.get("profile_image_url")));
					// QQ reports gender as text, so "男" maps to 1 and "女" to 2; any other value
					// leaves gender unset.
					if("男".equals(String.valueOf(data.get("gender")))){
						form.setGender(1);
					}else if ("女".equals(String.valueOf(data.get("gender")))) {
						form.setGender(2);
					}
					
					//标注用户类型-qq
					Prefs.saveLoginUserType(LoginActivity.this, PatieUtils.CODE_ONE);
					// The handler was created on the UI thread with the activity, so the request
					// is issued from the main thread's queue.
					handler.post(new Runnable() {
						@Override
						public void run() {
							apiClient.post(UrlConfig.UrlEndpoints.thirdLoginUrl(LoginActivity.this), form, new ServerLoginCallback(SHARE_MEDIA.QQ));
						}
					});
				} if (platform.equals(SHARE_MEDIA.WEIXIN)) {
					form.setUserName(String.valueOf(data.get("screen_name")));
					form.setPhoto(String.valueOf(data.get("profile_image_url")));
					// WeChat sends gender as a code: "1" maps to 1 and every other value,
					// including a missing one, to 2.
					if ("1".equals(String.valueOf(data.get("gender")))) {
						form.setGender(1);
					}else {
						form.setGender(2);
					}
					
					//标注用户类型-微信
					Prefs.saveLoginUserType(LoginActivity.this, PatieUtils.CODE_TWO);
					handler.post(new Runnable() {
						@Override
						public void run() {
							apiClient.post(UrlConfig.UrlEndpoints.thirdLoginUrl(LoginActivity.this), form, new ServerLoginCallback(SHARE_MEDIA.WEIXIN));
						}
					});
				} if (platform.equals(SHARE_MEDIA.SINA)) {
					// Weibo sends no gender here, so only name and photo are filled.
					form.setUserName(data.get("screen_name").toString());
					form.setPhoto(data.get("profile_image_url").toString());
					
					//标注用户类型-新浪微博
					Prefs.saveLoginUserType(LoginActivity.this, PatieUtils.CODE_THREE);
					handler.post(new Runnable() {
						@Override
						public void run() {
							apiClient.post(UrlConfig.UrlEndpoints.thirdLoginUrl(LoginActivity.this), form, new ServerLoginCallback(SHARE_MEDIA.SINA));
						}
					});
				}
			}
		}
		
		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {

		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			if(!isFinishing()) {
				showToast("授权第三方失败，请重新再试");
			}
		}


	}
	
	private class ServerLoginCallback implements ResponseCallback {

		SHARE_MEDIA platform;
		public ServerLoginCallback(SHARE_MEDIA platform){
			this.platform = platform;
		}
		
		@Override
		public void onSuccess(JSONObject result) {
			// Records an analytics event labelled by platform before the response is handled.
			if (SHARE_MEDIA.WEIXIN == platform) {
				StatisticsUtil.onEventWithLabel("登录含第三方", "2.微信");
			}else if(SHARE_MEDIA.SINA == platform){
				StatisticsUtil.onEventWithLabel("登录含第三方", "3.微博");
			}else if(SHARE_MEDIA.QQ == platform){
				StatisticsUtil.onEventWithLabel("登录含第三方", "4.QQ");
			}

			// The "data" string of the response is parsed into the user, then given the openid and
			// loginType from the OAuth step before it is saved.
			UserModel user = JSON.parseObject(result.getString("data"), UserModel.class);
			user.setOpenid(openid);
			user.setType(loginType);
			if (!PatieUtils.isBlank(user.getUser_name())) {
				hasUserName = true;
				// A non-blank user name also stores the "show" hello flag.
				Prefs.saveShowHello(LoginActivity.this, "show");
			}else {
				hasUserName = false;
			}
			Prefs.saveUser(LoginActivity.this, user);
            //设置YunHuoToken
            YHApplication.getInstance().setToken(user.getToken());
            Prefs.saveYunhuoToken(LoginActivity.this, user.getToken());

            //创建新的数据库
            OpenHelperManager.setHelper(null);
            DatabaseHelper.DATABASE_NAME =  StoragePaths2.getDatabasePath();

			// Fetches the user record by id; HomeRedirectCallback handles the outcome.
			apiClient.get(UrlConfig.UrlEndpoints.userUrl(LoginActivity.this) + "/" + user.getUser_id(), new HomeRedirectCallback());
		}

		@Override
		public void onFailure(Throwable t) {
			if (t instanceof HttpException) {
				HttpException e = (HttpException) t;
				e.getDescription();
			}
			// Every failure, HTTP or otherwise, ends with the same retry message and leaves the
			// user on this screen.
			showToast("登录失败，请重新再试");
		}
	}
	
	/**
	 * Last step of third-party login, run after the user-record request; the response body is not
	 * read.
	 */
	private class HomeRedirectCallback implements ResponseCallback {

		@Override
		public void onFailure(Throwable t) {
			showToast("登录失败，请重新再试");
		}

		@Override
		public void onSuccess(JSONObject result) {
				// On success the login type is stored, home opens, and this screen finishes so
				// Back does not return to it. On failure a message is shown and the user stays here.
				Prefs.saveLoginType(LoginActivity.this, "1");
				toHome(false);
			finish();
		}
	}

}
