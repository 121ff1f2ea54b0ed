/*
 * Runs the launch screen. It copies bundled images to storage, can show a stored advertisement
 * with a skip countdown, and then restores the saved session before opening the home screen, the
 * login screen or a profile-completion screen. In onCreate a worker thread copies the assets and
 * then messages uiHandler. launch() then waits for the advertisement countdown or for one second
 * before calling doStart(). doStart() either chains the share API's authorize, verify and
 * platform-info listeners into the third-party login and user requests, or runs a password relogin
 * followed by a profile check. The listeners and callbacks share the mutable openid, accessToken
 * and type fields, and onNewIntent handles exit, logout and relogin actions.
 */
package com.bravevel.patie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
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
import com.bravevel.base.util.NetworkUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.event.MessageEvent;
import com.bravevel.patie.form.ReLoginForm;
import com.bravevel.patie.form.SnsLoginForm;
import com.bravevel.patie.model.UserEditModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.utils.AssetCopier;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.ShareUtils;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UnityPlayerManager;
import com.bravevel.patie.utils.UrlConfig;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {

    /**
     * HTTP client taken from the factory in onCreate and used by autoLogin and the login listeners
     * and callbacks; it stays null when onCreate finishes early.
     */
    private HttpClient requestManager;
    /**
     * Set when the launch only brought an existing task to the front, so onDestroy leaves the
     * Unity player running.
     */
    private boolean systemToFront;
    /**
     * Share API controller used for authorization checks, install checks and platform info; it is
     * not created on the early-finish paths of onCreate.
     */
    private UMShareAPI mController;

    /**
     * Holds the handler for the delayed doStart() used when no advertisement is shown.
     */
    private static Handler intentHandler;

    /**
     * When true, the next onResume clears it and opens login once; onActivityResult and
     * onNewIntent reset it to false.
     */
    private boolean isRelogin = false;
    /**
     * Platform code sent in the third-party login form: 1 for QQ, 3 for WEIXIN and 2 for SINA, set
     * in thirdPartyLogin and AuthVerifyListener.
     */
    private int type;

    /**
     * openid and accessToken are filled by AuthVerifyListener or read from the platform info map,
     * then reused when SnsAuthListener and SnsLoginCallback build the form and user.
     */
    String openid = null;
    private String accessToken = null;

    @BindView(R.id.welcome_advertisement)
    ImageView welcomeAdvertisement;
    @BindView(R.id.welcome_time_count)
    TextView welcomeTimeCount;
    /**
     * Created only when the advertisement file exists; onDestroy cancels it if it is non-null.
     */
    private SkipCountDownTimer countDownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the exit check, so the flag is saved even when the activity finishes at
        // once.
        Prefs.saveTopPer(me, true);

        // An exit request, given either as the action or as the extra, closes the screen before
        // any player, view or HTTP setup.
        if ("EXIT_APP".equals(getIntent().getAction())
                || ("exit_app".equals(getIntent().getStringExtra("exit_app")))) {
            finish();
            return;
        }

        // A task brought to the front finishes without creating a second Unity player;
        // systemToFront then keeps onDestroy from quitting the existing one.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            systemToFront = true;
            finish();
        } else {
            // Setup unity player
            UnityPlayerManager.getInstance().createPlayer(this);

            // Share platforms are configured before the controller is fetched, and thirdPartyLogin
            // later depends on mController.
            ShareUtils.configurePlatforms(this);
            mController = UMShareAPI.get(getApplicationContext());

            this.requestManager = HttpClientFactory.getHttpClient();

            setContentView(R.layout.activity_welcome);

            // Binds welcomeAdvertisement and welcomeTimeCount; it must follow setContentView, and
            // launch() uses both views.
            ButterKnife.bind(this);

            // Copy background image from assets
            new Thread(new Runnable() {
                public void run() {
                    copyBackgroundImage();
                    // The empty message reaches uiHandler on the main looper, so launch() touches
                    // views only after the copy returns, whether or not it copied everything.
                    uiHandler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    /**
     * Creates the image directory and its .nomedia marker only when the directory is missing, then
     * copies the assets' image folder under the app root path. It runs on the worker thread, and a
     * failure to create the marker is only printed before copying continues.
     */
    public void copyBackgroundImage(){
        File dir = new File(StoragePaths2.getImagePath());
        if(!dir.exists()){
            dir.mkdirs();
            File mediaFile = new File(dir, ".nomedia");
            try {
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AssetCopier.getInstance(YHApplication.getInstance()).copyAssetDir("image",StoragePaths2.getAppRootPath());
    }

    /**
     * Main-thread handler: any message, whatever its what value, triggers launch().
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            launch();

            return true;
        }
    });

    /**
     * Picks the wait before doStart(). A stored advertisement path whose file exists shows that
     * image with a skip countdown of the stored interval; every other case waits one second.
     */
    private void launch(){

        String advertisement = Prefs.getAdvertisementPath(this);

        //有广告时加载广告图片
        if(!PatieUtils.isBlank(advertisement)){
            File advertisementFile = new File(advertisement);
            if(advertisementFile.exists()) {

                welcomeTimeCount.setVisibility(View.VISIBLE);

                Drawable advertisementDrawable = BitmapDrawable.createFromPath(advertisement);
                welcomeAdvertisement.setBackground(advertisementDrawable);


                // The interval is stored in seconds and converted to milliseconds; for example, 5
                // gives a 5000 ms timer ticking every 1000 ms, labelled 6s at first because
                // SkipCountDownTimer adds one.
                countDownTime = new SkipCountDownTimer(Prefs.getAdvertisementInterval(this) * 1000, 1000);
                countDownTime.start();

                welcomeTimeCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Cancelling first keeps onFinish from also scheduling doStart(); the skip
                        // still waits one second before starting.
                        countDownTime.cancel();
                        Handler intentHandler = new Handler();
                        intentHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doStart();
                            }
                        }, 1000);
                    }
                });
            }else {
                // A path is stored but its file is gone, so the plain one-second delay is used.
                intentHandler = new Handler();
                intentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doStart();
                    }
                }, 1000);
            }
        }else {
            // No advertisement path is stored, so the plain one-second delay is used.
            intentHandler = new Handler();
            intentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doStart();
                }
            }, 1000);
        }
    }

    /**
     * Routes the saved session. A stored login type of CODE_ONE, CODE_TWO or CODE_THREE goes to
     * social login; otherwise a stored user with both loginId and password is logged in again;
     * otherwise the login screen opens. It is also re-entered from checkNetwork and from request
     * code 1 in onActivityResult.
     */
    public void doStart(){
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Prefs.getGuideHide(this);

        int currentType = Prefs.getLoginUserType(this);
        if(currentType == PatieUtils.CODE_ONE || currentType == PatieUtils.CODE_TWO || currentType == PatieUtils.CODE_THREE){
            thirdPartyLogin(currentType);
        }else {
            UserModel user = Prefs.getUser(this);
            if(user != null && user.getLoginId() != null && user.getPassword() != null){
                autoLogin(user);
            }else{
                showGuideActivity(false);
                toLogin();
            }
        }
    }

    /**
     * Saves the login id as the last one used, then posts the stored credentials and token.
     * ReloginCallback keeps loginId and password so it can copy them onto the user parsed from the
     * response.
     */
    private void autoLogin(UserModel currentUser){
        Prefs.saveLastLoginId(this, currentUser.getLoginId());

        ReLoginForm form = new ReLoginForm();
        form.setLoginId(currentUser.getLoginId());
        form.setPassword(currentUser.getPassword());
        form.setUserId(currentUser.getUser_id());
        form.setResource("3");
        form.setToken(currentUser.getToken());

        this.requestManager.post(UrlConfig.UrlEndpoints.reloginUrl(this), form, new ReloginCallback(currentUser.getLoginId(), currentUser.getPassword()));
    }

    /**
     * With no network, the dialog offers Wi-Fi settings under request code 0, and onActivityResult
     * then checks again, or else finishes. With a network it goes straight to doStart().
     */
    private void checkNetwork(){
        if(!NetworkUtils.isNetworkAvailable(this)){
            CustomDialog alertDialog = new CustomDialog(this);
            alertDialog.setMessage("网络有点懒，请切换页面或重试");

            alertDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivityForResult(wifiIntent, 0);
                }
            });
            alertDialog.setNegativeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            alertDialog.show();
        }else{
            doStart();
        }
    }

    /**
     * Request code 0 returns from Wi-Fi settings and checks the network again, and code 1 reruns
     * doStart(). Any other code is treated as a share API result: null data clears the stored
     * user, stops push, drops the chat connection and opens login. The result is then passed to
     * UMShareAPI whether or not data was null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isRelogin = false;
        // If network setting was finished, refresh activity.
        if(requestCode == 0){
            checkNetwork();
        }else if(requestCode == 1){
            doStart();
        }else {
            if (data == null) {
                Prefs.clearUserInfo(this);

                PushManager.stopWork(me);

                // disconnect() runs on a short-lived HandlerThread, which keeps the teardown off
                // the main thread; the runnable quits the thread's looper when it is done.
                final HandlerThread thread = new HandlerThread("handlerThread");
                thread.start();
                Handler mHandler = new Handler(thread.getLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (YHApplication.getInstance().getXmppConnection() != null) {
                            YHApplication.getInstance().getXmppConnection().disconnect();
                        }
                        thread.quit();
                    }
                });

                toLogin();
            }
            UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A pending relogin flag opens login once. A set welcome-finished flag is cleared before
     * finish, so each time it is set it closes this screen only once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(isRelogin){
            isRelogin = false;

            toLogin();

        }

        if(Prefs.isWellcomeFinished()){
            Prefs.saveWellcomeFinish(false);
            finish();
        }
    }

    /**
     * EXIT_APP finishes the screen and, unless isNoLogin is set, disconnects after 200 ms while
     * keeping the stored user. LOGIN clears the user, stops push, disconnects and opens login.
     * LOGINMESSAGE does the same but passes the intent's message to the login screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        isRelogin = false;
        // User want to logout
        if("EXIT_APP".equals(intent.getAction())){


            boolean isNoLogin = intent.getBooleanExtra("isNoLogin",false);

            finish();

            if(!isNoLogin) {
                final HandlerThread thread = new HandlerThread("handlerThread");
                thread.start();
                Handler mHandler = new Handler(thread.getLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (YHApplication.getInstance().getXmppConnection() != null) {
                            YHApplication.getInstance().getXmppConnection().disconnect();
                        }
                        thread.quit();
                    }
                }, 200);
            }
        }
        // User want to relogin
        else if("LOGIN".equals(intent.getAction())){
            Prefs.clearUserInfo(this);
            PushManager.stopWork(me);

            final HandlerThread thread = new HandlerThread("handlerThread");
            thread.start();
            Handler mHandler = new Handler(thread.getLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (YHApplication.getInstance().getXmppConnection() != null) {
                        YHApplication.getInstance().getXmppConnection().disconnect();
                    }
                    thread.quit();
                }
            });
            toLogin();
        }
        else if("LOGINMESSAGE".equals(intent.getAction())){
            Prefs.clearUserInfo(this);
            String message = intent.getStringExtra("message");
            PushManager.stopWork(me);

            final HandlerThread thread = new HandlerThread("handlerThread");
            thread.start();
            Handler mHandler = new Handler(thread.getLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (YHApplication.getInstance().getXmppConnection() != null) {
                        YHApplication.getInstance().getXmppConnection().disconnect();
                    }
                    thread.quit();
                }
            });
            toLoginForMseeage(message);

        }
    }

    /**
     * Maps the stored login type to a platform and a type code. An already-authorized platform
     * reuses the saved token and fetches platform info directly; otherwise OAuth verification runs
     * first and its listener fetches the info. WEIXIN also needs the app installed, or else the
     * login screen opens.
     */
    private void thirdPartyLogin(int type){
        // Sets the share SDK's static progress dialog to one bound to this activity before any
        // authorization call.
        Config.dialog = new LoadingDialog(this);

        if(type == PatieUtils.CODE_ONE){
            this.type = 1;
            if(mController.isAuthorize(this, SHARE_MEDIA.QQ)){
                accessToken = Prefs.getToken(this);
                mController.getPlatformInfo(this, SHARE_MEDIA.QQ, new SnsAuthListener(SHARE_MEDIA.QQ));
            }else {
                mController.doOauthVerify(this, SHARE_MEDIA.QQ, new AuthVerifyListener());
            }
        }else if (type == PatieUtils.CODE_TWO){
            this.type = 3;
            //判断是否安装微信,没安装去登陆,安装了判断授权
            if(!mController.isInstall(this,SHARE_MEDIA.WEIXIN)){
                toLogin();
            }else{
                if(mController.isAuthorize(this, SHARE_MEDIA.WEIXIN)){
                    accessToken = Prefs.getToken(this);
                    mController.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new SnsAuthListener(SHARE_MEDIA.WEIXIN));
                }else {
                    mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new AuthVerifyListener());
                }
            }
        }else if (type == PatieUtils.CODE_THREE){
            this.type = 2;
            if(mController.isAuthorize(this, SHARE_MEDIA.SINA)){
                accessToken = Prefs.getToken(this);
                mController.getPlatformInfo(this, SHARE_MEDIA.SINA, new SnsAuthListener(SHARE_MEDIA.SINA));
            }else {
                mController.doOauthVerify(this, SHARE_MEDIA.SINA, new AuthVerifyListener());
            }
        }
    }

    /**
     * Receives profile info for one platform and posts the third-party login form. openid and
     * accessToken come from the fields when these are already set, otherwise from the map. QQ and
     * WEIXIN take openid from the openid key and SINA from the id key. QQ maps the two gender
     * strings to 1 and 2 and sets nothing for other values; WEIXIN maps 1 to 1 and anything else
     * to 2; SINA sends no gender.
     */
    private class SnsAuthListener implements UMAuthListener {

        private SHARE_MEDIA platform;

        SnsAuthListener(SHARE_MEDIA platform){
            this.platform = platform;
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A null map gives no login attempt; the toast is skipped when the activity is already
            // closing.
            if(map == null){
                if(!isFinishing()){
                    showToast("授权第三方失败，请重新再试");
                }
            }else {
                final SnsLoginForm form = new SnsLoginForm();
                form.setOpenid(openid);
                form.setType(type);
                form.setResource("3");
                form.setLoginType("1");
                // On the already-authorized path accessToken comes from Prefs, and when that is
                // blank the map's access_token is used. Whatever results is saved back for the
                // next launch.
                if(PatieUtils.isBlank(accessToken)){
                    if(map.containsKey("access_token")){
                        accessToken = String.valueOf(map.get("access_token"));
                        form.setAccessToken(accessToken);
                    }
                }else {
                    form.setAccessToken(accessToken);
                }
                Prefs.saveToken(WelcomeActivity.this,accessToken);
                if (platform.equals(SHARE_MEDIA.QQ)){
                    if(PatieUtils.isBlank(openid)){
                        openid = map.get("openid");
                        form.setOpenid(openid);
                    }
                    // String.valueOf turns a missing map entry into the text null, so these form
                    // fields are never a Java null.
                    form.setUserName(String.valueOf(map.get("screen_name")));
                    form.setPhoto(String.valueOf(map.get("profile_image_url")));
                    if("男".equals(String.valueOf(map.get("gender")))){
                        form.setGender(1);
                    }else if("女".equals(String.valueOf(map.get("gender")))){
                        form.setGender(2);
                    }
                    // The login type is saved before the request, so the next launch retries this
                    // platform even if the request fails.
                    Prefs.saveLoginUserType(WelcomeActivity.this, PatieUtils.CODE_ONE);
                    // Posted through handler, which belongs to the main looper, so the request
                    // always starts on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestManager.post(UrlConfig.UrlEndpoints.thirdLoginUrl(WelcomeActivity.this), form, new SnsLoginCallback(SHARE_MEDIA.QQ));
                        }
                    });
                }
                if(platform.equals(SHARE_MEDIA.WEIXIN)){
                    if(PatieUtils.isBlank(openid)){
                        openid = map.get("openid");
                        form.setOpenid(openid);
                    }
                    form.setUserName(String.valueOf(map.get("screen_name")));
                    form.setPhoto(String.valueOf(map.get("profile_image_url")));

                    //微信的性别只有1=男  其他值=女
                    if("1".equals(String.valueOf(map.get("gender")))){
                        form.setGender(1);
                    }else{
                        form.setGender(2);
                    }

                    Prefs.saveLoginUserType(WelcomeActivity.this, PatieUtils.CODE_TWO);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestManager.post(UrlConfig.UrlEndpoints.thirdLoginUrl(WelcomeActivity.this), form, new SnsLoginCallback(SHARE_MEDIA.WEIXIN));
                        }
                    });
                }
                if(platform.equals(SHARE_MEDIA.SINA)){
                    if(PatieUtils.isBlank(openid)){
                        openid = map.get("id");
                        form.setOpenid(openid);
                    }
                    form.setUserName(String.valueOf(map.get("screen_name")));
                    form.setPhoto(String.valueOf(map.get("profile_image_url")));

                    Prefs.saveLoginUserType(WelcomeActivity.this, PatieUtils.CODE_THREE);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestManager.post(UrlConfig.UrlEndpoints.thirdLoginUrl(WelcomeActivity.this), form, new SnsLoginCallback(SHARE_MEDIA.SINA));
                        }
                    });
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            toLogin();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    }

    /**
     * Created during construction on the main thread and used only to post the third-party login
     * requests from SnsAuthListener.
     */
    private Handler handler = new Handler();

    /**
     * On success, saves the returned user with the current openid and type, sets the session token
     * in the application and in Prefs, points the database at the user's path, then fetches the
     * user by id so that HomeRedirectCallback can choose home or login.
     */
    private class SnsLoginCallback implements ResponseCallback {

        SHARE_MEDIA platform;

        public SnsLoginCallback(SHARE_MEDIA platform){
            this.platform = platform;
        }

        @Override
        public void onSuccess(JSONObject response) {
            String data = response.getString("data");
            UserModel user = JSON.parseObject(data, UserModel.class);
            user.setOpenid(openid);
            user.setType(type);
            Prefs.saveUser(WelcomeActivity.this, user);
            YHApplication.getInstance().setToken(user.getToken());
            Prefs.saveYunhuoToken(WelcomeActivity.this, user.getToken());

            HomeRedirectCallback callback = new HomeRedirectCallback();
            // Clearing the cached ORMLite helper before changing the static DATABASE_NAME lets the
            // next helper open the path from StoragePaths2 rather than one opened earlier.
            OpenHelperManager.setHelper(null);
            DatabaseHelper.DATABASE_NAME = StoragePaths2.getDatabasePath();
            requestManager.get(UrlConfig.UrlEndpoints.userUrl(WelcomeActivity.this) + "/" + user.getUser_id(), callback);
        }

        @Override
        public void onFailure(Throwable throwable) {
            HttpException e = (HttpException) throwable;
            e.getDescription();

            // Any third-party login failure returns to the manual login screen.
            toLogin();
        }
    }

    /**
     * Only success or failure of the user fetch matters, because the body is not read. Success
     * records login type 2 and goes home; failure goes to login.
     */
    private class HomeRedirectCallback implements ResponseCallback {
        @Override
        public void onSuccess(JSONObject response) {
            Prefs.saveLoginType(WelcomeActivity.this, "2");
            toHome(true);
        }

        @Override
        public void onFailure(Throwable throwable) {
            toLogin();
        }
    }

    /**
     * Completes first-time OAuth. It stores the platform user id (openid for QQ and WEIXIN, uid
     * for SINA), the access token and the type code in the shared fields, then requests platform
     * info so SnsAuthListener builds the form from them. Cancel shows a toast without navigating,
     * and error goes to login.
     */
    private class AuthVerifyListener implements UMAuthListener{

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> bundle) {
            showToast(R.string.sns_auth_sucess_msg);

            if(share_media.equals(SHARE_MEDIA.QQ)){
                openid = bundle.get("openid");
                type = 1;
                accessToken = bundle.get("access_token");
                mController.getPlatformInfo(WelcomeActivity.this, SHARE_MEDIA.QQ, new SnsAuthListener(share_media));
            }
            if(share_media.equals(SHARE_MEDIA.WEIXIN)){
                openid = bundle.get("openid");
                type = 3;
                accessToken = bundle.get("access_token");
                mController.getPlatformInfo(WelcomeActivity.this, SHARE_MEDIA.WEIXIN, new SnsAuthListener(share_media));
            }
            if(share_media.equals(SHARE_MEDIA.SINA)){
                openid = bundle.get("uid");
                type = 2;
                accessToken = bundle.get("access_token");
                mController.getPlatformInfo(WelcomeActivity.this, SHARE_MEDIA.SINA, new SnsAuthListener(share_media));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            showToast(R.string.sns_auth_error_msg);

            toLogin();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            showToast(R.string.sns_auth_cancel_msg);
        }
    }

    /**
     * Holds the credentials and copies them onto the user parsed from the response, which is saved
     * along with its token. Success goes on to a profile check; failure sets the database path and
     * still goes home, leaving the stored user in place.
     */
    private class ReloginCallback implements ResponseCallback {

        private String password = null;
        private String loginId = null;

        public ReloginCallback(String loginId, String password){
            this.password = password;
            this.loginId = loginId;
        }

        @Override
        public void onSuccess(JSONObject response) {
            String data = response.getString("data");
            UserModel user = JSON.parseObject(data, UserModel.class);
            user.setPassword(this.password);
            user.setLoginId(this.loginId);

            Prefs.saveUser(WelcomeActivity.this, user);
            YHApplication.getInstance().setToken(user.getToken());

            //登录类型
            Prefs.saveLoginType(WelcomeActivity.this, "2");

            // Fetches the profile from userUrl with no id suffix, unlike the social path, and
            // hands the user on so its credentials can be passed forward.
            requestManager.get(UrlConfig.UrlEndpoints.userUrl(WelcomeActivity.this), new ProfileCheckCallback(user));
        }

        @Override
        public void onFailure(Throwable throwable) {
            DatabaseHelper.DATABASE_NAME = StoragePaths2.getDatabasePath();
            toHome(true);
        }
    }

    /**
     * A gender of 0 or a blank nickname opens PerfectInfoActivity with the login id as phone and
     * the password as pass. A complete profile, or any failure, goes home; for example, gender 2
     * with a blank nickname still needs completion.
     */
    private class ProfileCheckCallback implements ResponseCallback {

        UserModel userModel;

        public ProfileCheckCallback(UserModel userModel){
            this.userModel = userModel;
        }

        @Override
        public void onSuccess(JSONObject response) {
            String data = response.getString("data");
            UserEditModel userEditModel = JSON.parseObject(data, UserEditModel.class);

            if(userEditModel.getGender() ==0 || PatieUtils.isBlank(userEditModel.getNick_name())){
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this,PerfectInfoActivity.class);
                intent.putExtra("phone",userModel.getLoginId());
                intent.putExtra("pass",userModel.getPassword());
                startActivity(intent);
            }else{
                toHome(true);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            toHome(true);
        }
    }

    private void showGuideActivity(boolean showguide){
    }

    /**
     * Cancels any running advertisement timer so onFinish cannot schedule doStart() after
     * destruction. It quits the Unity player unless this instance only brought an existing task to
     * the front.
     */
    @Override
    protected void onDestroy() {
        if(countDownTime != null){
            countDownTime.cancel();
        }
        if(!systemToFront){
            UnityPlayerManager.getInstance().quitPlayer();
        }

        super.onDestroy();
    }

    /************* Unity3D ****************/
    // This method is being called from Unity3D side to call Android.

    /**
     * 从Unity发送帖子id给动态详情
     *
     * @param message 帖子id
     */
    public void callPostDetail(String message){
        // Sends the id as the message of a type-110 event on the application's event bus.
        MessageEvent event = new MessageEvent();
        event.setMessage(message);
        event.setType(110);
        YHApplication.getInstance().getEventBus().post(event);
    }

    /**
     * Posts a type-112 event with no message on the same application event bus.
     */
    public void callPolymerize(){
        MessageEvent event = new MessageEvent();
        event.setType(112);
        YHApplication.getInstance().getEventBus().post(event);
    }

    /**
     * Shows the remaining time on the skip label as millis / 1000 + 1; for example, 2400 ms left
     * shows 3s. onFinish fixes the label at 1s and calls doStart() one second later.
     */
    private class SkipCountDownTimer extends CountDownTimer {

        private long totalMillis = 0;
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            totalMillis = millisInFuture;
            welcomeTimeCount.setText(((millisInFuture / 1000) + 1) + "s 跳过");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long millis = (millisUntilFinished / 1000) + 1;
            welcomeTimeCount.setText(millis + "s 跳过");
        }

        @Override
        public void onFinish() {
            welcomeTimeCount.setText("1s 跳过");
            Handler intentHandler = new Handler();
            intentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doStart();
                }
            }, 1000);
        }
    }

}
