/*
 * Runs a login screen with two paths: account and password login, and third-party login through
 * QQ, WeChat or Weibo using UMShareAPI. Password login goes attemptLogin → PhoneLoginCallback →
 * ProfileCheckCallback, which either opens PerfectInfoActivity or saves login state and goes home.
 * Third-party login goes onClickThirdLogin → OauthListener → PlatformInfoListener →
 * SnsLoginCallback → HomeCallback. The fields openid, loginType, accessToken, password and loginId
 * carry state between these asynchronous callbacks, so each step reads values the step before it
 * set. onActivityResult forwards results to UMShareAPI so that the OAuth listeners receive the
 * platform's answer.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.bravevel.base.util.EncryptUtils;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.form.LoginForm;
import com.bravevel.patie.form.SnsLoginForm;
import com.bravevel.patie.model.UserEditModel;
import com.bravevel.patie.service.MessageService;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.ShareUtils;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;

import net.velbelix.android.views.LoadingDialog;

import java.util.Map;

/**
 * The login button's enabled state and look are recomputed from both fields on every text change.
 * Clicks are wired through ButterKnife.
 */
public class LoginSubActivity extends BaseActivity
{
    
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.activity_login_edit_username)
    CustomEditText activityLoginEditUsername;
    @BindView(R.id.activity_login_edit_password)
    CustomEditText activityLoginEditPassword;
    @BindView(R.id.activity_login_btn_login)
    Button activityLoginBtnLogin;
    @BindView(R.id.textView_forgot_pass)
    TextView textViewForgotPass;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.activity_login_btn_qq)
    Button activityLoginBtnQq;
    @BindView(R.id.activity_login_btn_wx)
    Button activityLoginBtnWx;
    @BindView(R.id.activity_login_btn_wb)
    Button activityLoginBtnWb;
    @BindView(R.id.activity_login_edit_username_line)
    View activityLoginEditUsernameLine;
    @BindView(R.id.activity_login_edit_password_line)
    View activityLoginEditPasswordLine;
    /**
     * Shown by attemptLogin and dismissed only by ProfileCheckCallback and PhoneLoginCallback.
     */
    LoadingDialog progressDialog;
    private UMShareAPI shareAPI;
    /**
     * Set by OauthListener from the "openid" entry for QQ and WeChat, or from "uid" for Weibo.
     * Read later by PlatformInfoListener and SnsLoginCallback.
     */
    private String openid = null;
    /**
     * OauthListener sets 1 for QQ, 3 for WeChat and 2 for Weibo. The value is sent in the
     * SnsLoginForm and stored on the saved user.
     */
    private int loginType;
    /**
     * Filled from the OAuth bundle. PlatformInfoListener falls back to the profile data only when
     * this is still blank.
     */
    private String accessToken = null;
    private HttpClient httpClient;
    /**
     * Set by SnsLoginCallback according to whether the returned user has a user name.
     */
    private boolean hasUserName = true;
    /**
     * Holds the encrypted, lowercased password, not the typed text. PhoneLoginCallback stores it
     * on the user, and ProfileCheckCallback passes it on as the "pass" extra.
     */
    private String password = null;
    private String loginId = null;
    /**
     * Third-party login requests are posted through this handler rather than sent inside the SDK
     * callback.
     */
    private Handler handler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sub);
        ButterKnife.bind(this);
        // Views are bound before any listener touches them, and the platforms are configured
        // before the UMShareAPI instance is fetched.
        httpClient = HttpClientFactory.getHttpClient();
        ShareUtils.configurePlatforms(this);
        shareAPI = UMShareAPI.get(this);
        progressDialog = new LoadingDialog(this);
        
        // Focus turns the underline to the main color. On blur it goes white only when the field
        // is empty, so a filled field keeps its highlight.
        activityLoginEditUsername.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    activityLoginEditUsernameLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                } else
                {
                    if (PatieUtils.isBlank(activityLoginEditUsername.getText().toString().trim()))
                    {
                        activityLoginEditUsernameLine.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
        // Both watchers apply the same rule: login is enabled only when the trimmed username and
        // the trimmed password are both non-blank. For example, username "  " with password "abc"
        // leaves the button disabled.
        activityLoginEditUsername.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (PatieUtils.isBlank(activityLoginEditUsername.getText().toString().trim()) || PatieUtils.isBlank(activityLoginEditPassword.getText().toString().trim()))
                {
                    activityLoginBtnLogin.setEnabled(false);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_uneable));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.hint_text_color));
                } else
                {
                    activityLoginBtnLogin.setEnabled(true);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_selector));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.app_main_color));
                }
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                
            }
        });
        activityLoginEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    activityLoginEditPasswordLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                } else
                {
                    if (PatieUtils.isBlank(activityLoginEditPassword.getText().toString().trim()))
                    {
                        activityLoginEditPasswordLine.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
        activityLoginEditPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (PatieUtils.isBlank(activityLoginEditUsername.getText().toString().trim()) || PatieUtils.isBlank(activityLoginEditPassword.getText().toString().trim()))
                {
                    activityLoginBtnLogin.setEnabled(false);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_uneable));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.hint_text_color));
                } else
                {
                    activityLoginBtnLogin.setEnabled(true);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_selector));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.app_main_color));
                }
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                
            }
        });
        // The button starts disabled. Prefilling the username below fires the watcher, but the
        // password is still empty, so the button stays disabled.
        activityLoginBtnLogin.setEnabled(false);
        activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_uneable));
        activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.hint_text_color));
        // Prefills the username that attemptLogin saved on the last attempt.
        String name = Prefs.getLastLoginId(me);
        if (!PatieUtils.isBlank(name))
        {
            activityLoginEditUsername.setText(name);
        }
    }
    
    @OnClick({R.id.imageView_back, R.id.activity_login_btn_login, R.id.textView_forgot_pass})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.activity_login_btn_login:
                attemptLogin();
                break;
            case R.id.textView_forgot_pass:
                // Records an analytics event before opening FindPasswordActivity.
                StatisticsUtil.onEventWithLabel("注册含忘记密码","2.忘记密码");
                Intent intent =new Intent();
                intent.setClass(this,FindPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }
    
    @OnClick({R.id.activity_login_btn_qq, R.id.activity_login_btn_wx, R.id.activity_login_btn_wb})
    public void onClickThirdLogin(View v)
    {
        // Each click puts a new LoadingDialog into the static Config.dialog for the SDK to use.
        // onDestroy clears it.
        Config.dialog = new LoadingDialog(v.getContext());
        
        switch (v.getId())
        {
            case R.id.activity_login_btn_qq:
                shareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, new OauthListener()); // QQ填入SHARE_MEDIA.QQ
                break;
            case R.id.activity_login_btn_wx:
                // WeChat authorization starts only when the WeChat app is installed; otherwise the
                // click does nothing.
                if (shareAPI.isInstall(this, SHARE_MEDIA.WEIXIN))
                {
                    shareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new OauthListener()); // 微信填入SHARE_MEDIA.WEIXIN
                }
                break;
            case R.id.activity_login_btn_wb:
                shareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, new OauthListener()); // 微博
                break;
        }
    }
    
    private void attemptLogin()
    {
        // Each empty check shows its own toast and returns before any request is made or the login
        // id is saved.
        String userId = activityLoginEditUsername.getText().toString();
        if (PatieUtils.isBlank(userId))
        {
            showToast(R.string.login_hint_username_null);
            return;
        }
        String password = activityLoginEditPassword.getText().toString();
        if (PatieUtils.isBlank(password))
        {
            showToast(R.string.login_hint_password);
            return;
        }
        // The password is encrypted and lowercased before it is sent. The field keeps this form
        // for the later steps.
        this.password = EncryptUtils.encrypt(password).toLowerCase();
        loginId = userId;
        LoginForm load = new LoginForm();
        load.setLoginId(loginId);
        load.setPassword(this.password);
        load.setResource("3");
        // The login id is saved before the request, so it is prefilled next time even if this
        // login fails.
        Prefs.saveLastLoginId(this, loginId);
        progressDialog.show();
        // The response goes to PhoneLoginCallback.
        httpClient.post(UrlEndpoints.loginUrl(this), load, new PhoneLoginCallback());
    }
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so that pending doOauthVerify or getPlatformInfo calls
        // can deliver it to their listeners.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    
    @Override protected void onDestroy()
    {
        // Clears the static dialog reference that onClickThirdLogin set.
        Config.dialog = null;
        super.onDestroy();
    }
    
    /**
     * Last step of third-party login. It records login type "1", as the phone flow does. Failure
     * shows a message and keeps this screen open.
     */
    private class HomeCallback implements ResponseCallback
    {
        
        @Override
        public void onSuccess(JSONObject response)
        {
            Prefs.saveLoginType(LoginSubActivity.this, "1");
            toHome(false);
            finish();
        }
        
        @Override
        public void onFailure(Throwable throwable)
        {
            showToast("登录失败");
        }
    }
    
    /**
     * Handles the thirdLoginUrl response. The platform chosen at construction only selects the
     * analytics label.
     */
    private class SnsLoginCallback implements ResponseCallback
    {
        SHARE_MEDIA platform;
        
        public SnsLoginCallback(SHARE_MEDIA media)
        {
            this.platform = media;
        }
        
        @Override
        public void onSuccess(JSONObject response)
        {
            if (SHARE_MEDIA.WEIXIN == platform)
            {
               StatisticsUtil.onEventWithLabel("登录含第三方","2.微信");
            } else if (SHARE_MEDIA.SINA == platform)
            {
               StatisticsUtil.onEventWithLabel("登录含第三方","3.微博");
            } else if (SHARE_MEDIA.QQ==platform)
            {
              StatisticsUtil.onEventWithLabel("登录含第三方","4.QQ");
            }
            // The response's "data" is parsed into a UserModel, then openid and loginType are
            // copied onto it from the fields set during OAuth.
            UserModel user = JSON.parseObject(response.getString("data"), UserModel.class);
            user.setOpenid(openid);//第三方登录的，需要设置openid
            user.setType(loginType); //第三方登录的，需要设置登录类型
            // Only a user with a non-blank user name gets the show-hello preference saved.
            if (!PatieUtils.isBlank(user.getUser_name()))
            {
                hasUserName = true;
                Prefs.saveShowHello(LoginSubActivity.this, "show");
            } else
            {
                hasUserName = false;
            }
            Prefs.saveUser(LoginSubActivity.this, user);
            YHApplication.getInstance().setToken(user.getToken());
            Prefs.saveYunhuoToken(LoginSubActivity.this, user.getToken());
            // Resets the ORM helper and sets DatabaseHelper.DATABASE_NAME to the current path,
            // after the user and token are saved. The next helper obtained then uses the new name.
            OpenHelperManager.setHelper(null);
            String dbPath = StoragePaths2.getDatabasePath();
            DatabaseHelper.DATABASE_NAME = dbPath;
            // Fetches the user at userUrl plus "/" plus the user id. HomeCallback then goes home
            // or shows a failure toast.
            httpClient.get(UrlEndpoints.userUrl(LoginSubActivity.this) + "/" + user.getUser_id(), new HomeCallback());
        }    
        
        @Override
        public void onFailure(Throwable throwable)
        {
            // The cast assumes every failure passed here is an HttpException.
            HttpException exception = ((HttpException) throwable);
            exception.getDescription();
            showToast("登录失败");
            
        }    
    }
    
    /**
     * Receives profile data from getPlatformInfo. The platform fixed at construction decides which
     * branch builds and posts the login form.
     */
    private class PlatformInfoListener implements UMAuthListener
    {
        private SHARE_MEDIA platform;
        
        PlatformInfoListener(SHARE_MEDIA media)
        {
            this.platform = media;
        }    
        
        
        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data)
        {
            // With null data it only shows a toast, and only if the activity is not finishing. No
            // request is sent.
            if (data == null)
            {
                if (!isFinishing())
                {
                    showToast("授权第三方失败，请重新再试");
                }    
                return;
            }    
            SnsLoginForm login = new SnsLoginForm();
            login.setOpenid(openid);
            login.setType(loginType);
            login.setResource("3");
            login.setLoginType("1");
            // The token from the OAuth step wins. If it is blank, it is taken from data when
            // present. For example, accessToken null and data holding "access_token"="x" sets both
            // the field and the form to "x".
            if (PatieUtils.isBlank(accessToken))
            {
                if (data.containsKey("access_token"))
                {
                    accessToken = String.valueOf(data.get("access_token"));
                    login.setAccessToken(accessToken);
                }    
            } else
            {
                login.setAccessToken(accessToken);
            }   
            // Saved even if accessToken is still null at this point.
            Prefs.saveToken(LoginSubActivity.this, accessToken);
            if (this.platform.equals(SHARE_MEDIA.QQ))
            {
                login.setUserName(String.valueOf(data.get("screen_name")));
                login.setPhoto(String.valueOf(data.get("profile_image_url")));
                // gender: 1 = male, 2 = female
                if ("男".equals(String.valueOf(data.get("gender"))))
                {
                    login.setGender(1);
                } else if ("女".equals(String.valueOf(data.get("gender"))))
                {
                    login.setGender(2);
                }
                // QQ, WeChat and Weibo store CODE_ONE, CODE_TWO and CODE_THREE; the phone flow
                // stores CODE_NONE.
                Prefs.saveLoginUserType(LoginSubActivity.this, PatieUtils.CODE_ONE);
                // The post runs later on the handler's thread, after this callback returns. Its
                // response goes to SnsLoginCallback.
                handler.post(new Runnable()
                {
                    @Override public void run()
                    {
                        httpClient.post(UrlEndpoints.thirdLoginUrl(LoginSubActivity.this), login, new SnsLoginCallback(SHARE_MEDIA.QQ));
                        
                    }
                });
            }
            
            if (this.platform.equals(SHARE_MEDIA.WEIXIN))
            {
                login.setUserName(String.valueOf(data.get("screen_name")));
                login.setPhoto(String.valueOf(data.get("profile_image_url")));
                // WeChat's gender "1" maps to 1; any other value, including a missing one, maps to
                // 2.
                if ("1".equals(String.valueOf(data.get("gender"))))
                {
                    login.setGender(1);
                } else
                {
                    login.setGender(2);
                }
                Prefs.saveLoginUserType(LoginSubActivity.this, PatieUtils.CODE_TWO);
                handler.post(new Runnable()
                {
                    @Override public void run()
                    {
                        httpClient.post(UrlEndpoints.thirdLoginUrl(LoginSubActivity.this), login, new SnsLoginCallback(SHARE_MEDIA.WEIXIN));
                        
                    }
                });
            }
            // The Weibo form sets no gender.
            if (this.platform.equals(SHARE_MEDIA.SINA))
            {
                login.setUserName(String.valueOf(data.get("screen_name").toString()));
                login.setPhoto(String.valueOf(data.get("profile_image_url").toString()));
                Prefs.saveLoginUserType(LoginSubActivity.this, PatieUtils.CODE_THREE);
                handler.post(new Runnable()
                {
                    @Override public void run()
                    {
                        httpClient.post(UrlEndpoints.thirdLoginUrl(LoginSubActivity.this), login, new SnsLoginCallback(SHARE_MEDIA.SINA));
                        
                    }    
                });
            }
        }    
        
        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable t)
        {
            if (!isFinishing())
            {
                showToast("授权第三方失败，请重新再试");
            }    
        }    
        
        @Override
        public void onCancel(SHARE_MEDIA media, int action)
        {
        }    
    }    
    
    /**
     * First callback after doOauthVerify. It stores openid, loginType and accessToken, then asks
     * the SDK for the profile, which reaches PlatformInfoListener.
     */
    private class OauthListener implements UMAuthListener
    {
        
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> bundle)
        {
            showToast(R.string.sns_auth_sucess_msg);
            if (platform.equals(SHARE_MEDIA.QQ))
            {
                // QQ reads its id from the "openid" entry and uses login type 1.
                openid = bundle.get("openid");
                loginType = 1;
                accessToken = bundle.get("access_token");
                shareAPI.getPlatformInfo(LoginSubActivity.this, SHARE_MEDIA.QQ, new PlatformInfoListener(platform));
            }
            
            if (platform.equals(SHARE_MEDIA.WEIXIN))
            {
                openid = bundle.get("openid");
                loginType = 3;
                accessToken = bundle.get("access_token");
                shareAPI.getPlatformInfo(LoginSubActivity.this, SHARE_MEDIA.WEIXIN, new PlatformInfoListener(platform));
            }
            
            if (platform.equals(SHARE_MEDIA.SINA))
            {
                // Weibo reads its id from the "uid" entry and uses login type 2.
                openid = bundle.get("uid");
                loginType = 2;
                accessToken = bundle.get("access_token");
                shareAPI.getPlatformInfo(LoginSubActivity.this, SHARE_MEDIA.SINA, new PlatformInfoListener(platform));
            }
            
            
        }
        
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t)
        {
            showToast(R.string.sns_auth_error_msg);
        }
        
        @Override
        public void onCancel(SHARE_MEDIA platform, int action)
        {
            showToast(R.string.sns_auth_cancel_msg);
        }
    }
    
    
    /**
     * Checks the fetched profile after password login. An incomplete profile leads to
     * PerfectInfoActivity; a complete one finishes login.
     */
    private class ProfileCheckCallback implements ResponseCallback
    {
        
        @Override
        public void onSuccess(JSONObject response)
        {
            String s = response.getString("data");
            UserEditModel user = JSON.parseObject(s, UserEditModel.class);
            // Gender 0 or a blank nickname counts as incomplete. PerfectInfoActivity then receives
            // the login id and the encrypted password.
            if (user.getGender() == 0 || PatieUtils.isBlank(user.getNick_name()))
            {
                Intent intent = new Intent();
                intent.setClass(LoginSubActivity.this, PerfectInfoActivity.class);
                intent.putExtra("phone", loginId);
                intent.putExtra("pass", password);
                startActivity(intent);
            } else
            {
                OpenHelperManager.setHelper(null);
                String dbPath = StoragePaths2.getDatabasePath();
                DatabaseHelper.DATABASE_NAME = dbPath;
                // Besides repointing the database, sets the roster-sync flag and stores login user
                // type CODE_NONE and login type "1" before going home.
                MessageService.initialRosterSync = true;
                Prefs.saveLoginUserType(LoginSubActivity.this, PatieUtils.CODE_NONE);
                Prefs.saveLoginType(LoginSubActivity.this, "1");
                toHome(false);
            }
            // Both branches dismiss the dialog and finish this screen.
            progressDialog.dismiss();
            finish();
        }
        
        @Override
        public void onFailure(Throwable throwable)
        {
            progressDialog.dismiss();
            showToast(R.string.common_network_unreachable);
        }
    }
    
    /**
     * Handles the password login response and stores the user before the profile check.
     */
    private class PhoneLoginCallback implements ResponseCallback
    {
        
        @Override
        public void onSuccess(JSONObject response)
        {
            StatisticsUtil.onEventWithLabel("登录含第三方","1.手机登录");
            UserModel model = JSON.parseObject(response.getString("data"), UserModel.class);
            // The saved model gets the encrypted password and login id from the fields, not from
            // the response.
            model.setPassword(password);
            model.setLoginId(loginId);
            Prefs.saveUser(LoginSubActivity.this, model);
            YHApplication.getInstance().setToken(model.getToken());
            // Requests userUrl without a user id suffix, unlike the third-party path.
            httpClient.get(UrlEndpoints.userUrl(LoginSubActivity.this), new ProfileCheckCallback());
        }
        
        @Override
        public void onFailure(Throwable throwable)
        {
            progressDialog.dismiss();
            // The cast assumes an HttpException. Code "10013" shows login_error; any other code
            // shows the network-unreachable message.
            String code = ((HttpException) throwable).getCode();
            if ("10013".equals(code))
            {
                showToast(R.string.login_error);
            } else
            {
                showToast(R.string.common_network_unreachable);
            }
        }
    }
}
