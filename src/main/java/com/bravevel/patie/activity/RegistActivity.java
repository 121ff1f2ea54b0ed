/*
 * Runs phone sign-up and third-party sign-in for new accounts. For sign-up, the user asks for an
 * SMS code, either sent straight away or after VerifyDialog depending on a server flag fetched in
 * onCreate. Registering then triggers an automatic login, which saves the user and opens
 * PerfectInfoActivity. For QQ, WEIXIN and SINA, UMShareAPI authorizes first and then fetches
 * profile data; the fields openid, accessToken and loginType carry values from OAuthListener
 * through PlatformInfoListener to the server login. The LoginSession singleton keeps the phone
 * number and the remaining SMS countdown, so a reopened screen can resume the wait.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.bravevel.patie.form.RegistPassForm;
import com.bravevel.patie.form.RegisterForm;
import com.bravevel.patie.form.SnsLoginForm;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.utils.LoginSession;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.ShareUtils;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.utils.UserNameGenerator;
import com.bravevel.patie.widget.VerifyDialog;

import net.velbelix.android.views.LoadingDialog;

import java.util.Map;

import static com.umeng.socialize.bean.SHARE_MEDIA.QQ;
import static com.umeng.socialize.bean.SHARE_MEDIA.SINA;
import static com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;

public class RegistActivity extends BaseActivity {

    /**
     * Must be checked before the register button sends anything; the click handler tests it first.
     */
    @BindView(R.id.activity_login_chx_agree)
    CheckBox activityLoginChxAgree;
    @BindView(R.id.activity_login_txt_agree)
    TextView activityLoginTxtAgree;
    @BindView(R.id.activity_regist_edit_username)
    CustomEditText activityRegistEditUsername;
    @BindView(R.id.activity_login_edit_username_line)
    View activityLoginEditUsernameLine;
    /**
     * Shown while passwordVisible is false; activityLoginEditPassword2 is its twin shown in the
     * other state, and the two are kept in sync by copying text between them.
     */
    @BindView(R.id.activity_login_edit_password)
    CustomEditText activityLoginEditPassword;
    @BindView(R.id.activity_login_edit_password_line)
    View activityLoginEditPasswordLine;
    @BindView(R.id.activity_regist_edit_verification)
    CustomEditText activityRegistEditVerification;
    @BindView(R.id.activity_regist_edit_verification_line)
    View activityRegistEditVerificationLine;
    @BindView(R.id.activity_login_btn_login)
    Button activityLoginBtnLogin;
    @BindView(R.id.activity_login_btn_qq)
    Button activityLoginBtnQq;
    @BindView(R.id.activity_login_btn_wx)
    Button activityLoginBtnWx;
    @BindView(R.id.activity_login_btn_wb)
    Button activityLoginBtnWb;
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.textView_send_verification)
    TextView textViewSendVerification;


    /**
     * Obtained in onCreate; every OAuth and profile request goes through it, and onActivityResult
     * forwards results to the instance from UMShareAPI.get.
     */
    private UMShareAPI shareApi;
    /**
     * Set by OAuthListener.onComplete and read later by PlatformInfoListener and
     * ThirdPartyLoginCallback, so it holds the value from the most recent authorization.
     */
    private String openid = null;
    private String accessToken = null;
    /**
     * Platform code sent to the server and stored on the user: 1 for QQ, 2 for SINA, 3 for WEIXIN,
     * as assigned in OAuthListener.
     */
    private int loginType;
    /**
     * Set by ThirdPartyLoginCallback from whether the returned user has a non-blank user name.
     */
    private boolean hasUserName = true;
    private HttpClient httpClient;
    /**
     * Created lazily on the first send-code click that needs it, then reused for later clicks.
     */
    VerifyDialog verifyDialog;
    @BindView(R.id.activity_login_edit_password2)
    CustomEditText activityLoginEditPassword2;

    /**
     * Null until a countdown starts, either resumed from LoginSession in onCreate or started by
     * SendVerifyCallback after a code is sent.
     */
    private SmsCountDownTimer countDownTimer;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.imageView_password)
    ImageView imageViewPassword;
    /**
     * True while activityLoginEditPassword2 is the shown field; the register handler uses it to
     * decide which field to read.
     */
    private boolean passwordVisible = false;

    /**
     * Called by VerifyDialog once the user passes its check; it builds the same request as the
     * direct send-code path but adds the dialog's verifyCode.
     */
    private VerifyDialog.VerifyOptionsListener verifyDialogListener = new VerifyDialog.VerifyOptionsListener() {

        @Override
        public void onVerified(String phone, String verifyCode) {
            RegisterForm registerForm = new RegisterForm();
            registerForm.setType(1);
            registerForm.setLoginId(activityRegistEditUsername.getText().toString());
            // Recorded so a later onCreate can restore this number together with a saved
            // countdown.
            LoginSession.getInstance().setPhoneNumber(activityRegistEditUsername.getText().toString());
            registerForm.setResource(1);
            registerForm.setVerifyKey(UserNameGenerator.buildUserName(activityRegistEditUsername.getText().toString()));
            registerForm.setVerifyCode(verifyCode);

            // The reply goes to SendVerifyCallback, which closes the dialog and starts the
            // 60-second timer.
            httpClient.post(UrlConfig.UrlEndpoints.registerUrl(RegistActivity.this), registerForm, new
                    SendVerifyCallback());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);
        httpClient = HttpClientFactory.getHttpClient();
        ShareUtils.configurePlatforms(this);
        shareApi = UMShareAPI.get(this);
        activityRegistEditUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The underline takes the main color while focused and goes back to white only
                    // if the field is left empty, so a filled field keeps its highlight.
                    activityLoginEditUsernameLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                } else {
                    if (PatieUtils.isBlank(activityRegistEditUsername.getText().toString())) {
                        activityLoginEditUsernameLine.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
        activityRegistEditUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In the username and verification watchers, the button is enabled only when all
                // four fields are non-blank; one blank field greys it out again.
                if (!PatieUtils.isBlank(activityRegistEditUsername.getText().toString()) &&
                        !PatieUtils.isBlank(activityRegistEditVerification.getText().toString()) &&
                        !PatieUtils.isBlank(activityLoginEditPassword.getText().toString()) &&
                        !PatieUtils.isBlank(activityLoginEditPassword2.getText().toString())) {
                    activityLoginBtnLogin.setEnabled(true);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_selector));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.app_main_color));
                } else {
                    activityLoginBtnLogin.setEnabled(false);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_uneable));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.hint_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        activityRegistEditVerification.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activityRegistEditVerificationLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                } else {
                    if (PatieUtils.isBlank(activityRegistEditVerification.getText().toString())) {
                        activityRegistEditVerificationLine.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });

        activityRegistEditVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!PatieUtils.isBlank(activityRegistEditUsername.getText().toString()) &&
                        !PatieUtils.isBlank(activityRegistEditVerification.getText().toString()) &&
                        !PatieUtils.isBlank(activityLoginEditPassword.getText().toString()) &&
                        !PatieUtils.isBlank(activityLoginEditPassword2.getText().toString())) {
                    activityLoginBtnLogin.setEnabled(true);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_selector));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.app_main_color));
                } else {
                    activityLoginBtnLogin.setEnabled(false);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_uneable));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.hint_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        activityLoginEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks three fields only: this password field and not
                // activityLoginEditPassword2, so typing here alone can enable the button.
                if (!PatieUtils.isBlank(activityRegistEditUsername.getText().toString()) &&
                        !PatieUtils.isBlank(activityRegistEditVerification.getText().toString()) &&
                        !PatieUtils.isBlank(activityLoginEditPassword.getText().toString())) {
                    activityLoginBtnLogin.setEnabled(true);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_selector));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.app_main_color));
                } else {
                    activityLoginBtnLogin.setEnabled(false);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_uneable));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.hint_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        activityLoginEditPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The mirror of the watcher above; it checks its own password field together with
                // username and code.
                if (!PatieUtils.isBlank(activityRegistEditUsername.getText().toString()) &&
                        !PatieUtils.isBlank(activityRegistEditVerification.getText().toString()) &&
                        !PatieUtils.isBlank(activityLoginEditPassword2.getText().toString())) {
                    activityLoginBtnLogin.setEnabled(true);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_selector));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.app_main_color));
                } else {
                    activityLoginBtnLogin.setEnabled(false);
                    activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_uneable));
                    activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.hint_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        activityLoginEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // On losing focus, the typed password is copied into the twin field, so both
                    // hold the same text whichever one is shown next.
                    activityLoginEditPassword2.setText(activityLoginEditPassword.getText().toString());
                }
                if (hasFocus) {
                    activityLoginEditPasswordLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                } else {
                    if (PatieUtils.isBlank(activityLoginEditPassword.getText().toString())) {
                        activityLoginEditPasswordLine.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });

        activityLoginEditPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Copies back the other way, keeping the masked field current when the visible
                    // one loses focus.
                    activityLoginEditPassword.setText(activityLoginEditPassword2.getText().toString());
                }
                if (hasFocus) {
                    activityLoginEditPasswordLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                } else {
                    // Whichever password field is used, both share one underline, and its color
                    // depends on the masked field's text.
                    if (PatieUtils.isBlank(activityLoginEditPassword.getText().toString())) {
                        activityLoginEditPasswordLine.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
        // Initial disabled look; it matches the else branch of the watchers until the user fills
        // the fields.
        activityLoginBtnLogin.setEnabled(false);
        activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_uneable));
        activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.hint_text_color));

        // A count above zero means a previous screen closed mid-countdown and stored its remaining
        // seconds with a timestamp.
        if (!PatieUtils.isBlank(LoginSession.getInstance().getPhoneNumber()) && LoginSession.getInstance().getCount() > 0) {
            // Elapsed whole seconds since the countdown was saved. Example: count 45 saved 10
            // seconds ago gives countTemp 10.
            int countTemp = (int) (System.currentTimeMillis() - LoginSession.getInstance().getTimestamp()) / 1000;

            // The countdown resumes only if time is left. Continuing the example, 10 < 45, so the
            // timer restarts with (45 - 10) * 1000 = 35000 ms; at 45 seconds or more elapsed,
            // nothing is restored.
            if (countTemp < LoginSession.getInstance().getCount()) {
                activityRegistEditUsername.setText(LoginSession.getInstance().getPhoneNumber());

                countDownTimer = new SmsCountDownTimer((LoginSession.getInstance().getCount() - countTemp) * 1000, 1000);
                countDownTimer.start();
            }
        }

        // Fills verifyFlag asynchronously; until that reply arrives, verifyFlag is null and the
        // send-code click takes the dialog path.
        httpClient.get(UrlConfig.UrlEndpoints.verifyUrl(this), new VerifyFlagCallback());
    }

    /**
     * Created during construction on the main thread, so the runnables posted from
     * PlatformInfoListener run there.
     */
    private Handler handler = new Handler();

    @OnClick({R.id.imageView_back, R.id.textView_send_verification, R.id.activity_regist_edit_verification_line, R.id.activity_login_btn_login, R.id.activity_login_chx_agree})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_send_verification:
                // The trimmed input must be exactly 11 characters before any further check or
                // request.
                if (activityRegistEditUsername.getText().toString().trim().length() != 11) {
                    showToast("请输入11位手机号");
                } else if (PatieUtils.isPhoneNumber(activityRegistEditUsername.getText().toString().trim())) {
                    showToast("请输入有效的手机号");
                } else if ("0".equals(verifyFlag)) {
                    RegisterForm registerForm = new RegisterForm();
                    registerForm.setType(1);
                    registerForm.setLoginId(activityRegistEditUsername.getText().toString());
                    LoginSession.getInstance().setPhoneNumber(activityRegistEditUsername.getText().toString());
                    registerForm.setResource(1);
                    registerForm.setVerifyKey(UserNameGenerator.buildUserName(activityRegistEditUsername.getText().toString()));

                    // Without a verify code, the request asks the server to send the SMS;
                    // SendVerifyCallback starts the countdown on success.
                    httpClient.post(UrlConfig.UrlEndpoints.registerUrl(this), registerForm, new SendVerifyCallback());
                } else {
                    if (verifyDialog == null) {
                        verifyDialog = new VerifyDialog(this, verifyDialogListener);
                    }
                    verifyDialog.showForPhone(activityRegistEditUsername.getText().toString());
                }
                break;
            case R.id.imageView_back:
                // A remaining value of 0 means no timer or one that has finished; only a live
                // countdown is saved, with the current time, so onCreate can subtract the elapsed
                // seconds.
                if (null != countDownTimer && countDownTimer.getRemainingSeconds() != 0) {
                    LoginSession.getInstance().setCount(countDownTimer.getRemainingSeconds());
                    LoginSession.getInstance().setTimestamp(System.currentTimeMillis());
                }
                finish();
                break;
            case R.id.activity_login_btn_login:
                // Checked in order: agreement, then phone length under 11, then password length
                // under 6 in whichever field is showing; the first failure shows its message and
                // nothing is sent.
                if (!activityLoginChxAgree.isChecked()) {
                    showToast(R.string.check_agree);
                } else if (activityRegistEditUsername.getText().toString().trim().length() < 11) {
                    showToast(R.string.check_phone_length);
                } else if (passwordVisible) {
                    if (activityLoginEditPassword2.getText().toString().trim().length() < 6) {
                        showToast(R.string.check_pass_length);
                    } else {
                        // the visible field may still hold edits not yet copied to the hidden one
                        activityLoginEditPassword.setText(activityLoginEditPassword2.getText().toString());
                        RegistPassForm loginForm = new RegistPassForm();
                        loginForm.setLoginId(activityRegistEditUsername.getText().toString().trim());
                        // The server receives EncryptUtils.encrypt of the trimmed password in
                        // lower case, never the typed text; the auto-login later reuses this same
                        // value.
                        loginForm.setPassword(EncryptUtils.encrypt(activityLoginEditPassword.getText()
                                .toString().trim()).toLowerCase());
                        loginForm.setSmsCode(activityRegistEditVerification.getText().toString().trim());
                        // Both branches send the same values: login type "1", user type 3, and the
                        // trimmed SMS code.
                        loginForm.setLoginType("1");
                        loginForm.setUserType(3);

                        httpClient.post(UrlConfig.UrlEndpoints.registerPhonePasswordUrl(this), loginForm, new
                                RegisterCallback());
                    }
                } else {
                    // The masked field is showing, so it is already the source of truth and no
                    // copy is needed.
                    if (activityLoginEditPassword.getText().toString().trim().length() < 6) {
                        showToast(R.string.check_pass_length);
                    } else {
                        RegistPassForm loginForm = new RegistPassForm();
                        loginForm.setLoginId(activityRegistEditUsername.getText().toString().trim());
                        loginForm.setPassword(EncryptUtils.encrypt(activityLoginEditPassword.getText()
                                .toString().trim()).toLowerCase());
                        loginForm.setSmsCode(activityRegistEditVerification.getText().toString().trim());
                        loginForm.setLoginType("1");
                        loginForm.setUserType(3);

                        httpClient.post(UrlConfig.UrlEndpoints.registerPhonePasswordUrl(this), loginForm, new
                                RegisterCallback());
                    }
                }
                break;
        }
    }

    @OnClick({R.id.activity_login_btn_qq, R.id.activity_login_btn_wx, R.id.activity_login_btn_wb})
    public void onClickThird(View view) {
        // A new LoadingDialog is assigned to the share library's Config.dialog for every click,
        // bound to the clicked view's context.
        Config.dialog = new LoadingDialog(view.getContext());
        switch (view.getId()) {
            case R.id.activity_login_btn_qq:
                shareApi.doOauthVerify(this, QQ, new OAuthListener());
                break;
            case R.id.activity_login_btn_wx:
                // If the WEIXIN app is not installed, the click does nothing beyond setting the
                // dialog.
                if (shareApi.isInstall(this, WEIXIN)) {
                    shareApi.doOauthVerify(this, WEIXIN, new OAuthListener());
                }
                break;
            case R.id.activity_login_btn_wb:
                shareApi.doOauthVerify(this, SINA, new OAuthListener());
                break;
        }
    }


    @OnClick(R.id.imageView_password)
    public void onClick() {
        if (passwordVisible) {
            imageViewPassword.setBackground(getResources().getDrawable(R.drawable.password_invisiable));
            passwordVisible = false;
            // Trimming here means leading or trailing spaces are lost whenever the user toggles
            // visibility.
            activityLoginEditPassword.setText(activityLoginEditPassword2.getText().toString().trim());
            activityLoginEditPassword2.setVisibility(View.INVISIBLE);
            activityLoginEditPassword.setVisibility(View.VISIBLE);
            activityLoginEditPassword.requestFocus();
            activityLoginEditPassword.setSelection(activityLoginEditPassword.getText().toString().length());
        } else {
            imageViewPassword.setBackground(getResources().getDrawable(R.drawable.password_visiable));
            passwordVisible = true;
            activityLoginEditPassword2.setText(activityLoginEditPassword.getText().toString().trim());
            activityLoginEditPassword2.setVisibility(View.VISIBLE);
            activityLoginEditPassword.setVisibility(View.INVISIBLE);
            activityLoginEditPassword2.requestFocus();
            activityLoginEditPassword2.setSelection(activityLoginEditPassword2.getText().toString().length());

        }
    }

    @OnClick(R.id.activity_login_txt_agree)
    public void onClickForAgreeWebView() {
        Intent intent = new Intent();
        intent.setClass(RegistActivity.this, WebLicenseActivity.class);
        startActivity(intent);
    }

    /**
     * Runs right after a successful registration. It logs in with the phone number and the already
     * encrypted password, with resource "3", and AutoLoginCallback handles the reply.
     */
    private void autoLogin(UserModel userModel) {
        LoginForm loginForm = new LoginForm();
        loginForm.setLoginId(userModel.getLoginId());
        loginForm.setPassword(userModel.getPassword());
        loginForm.setResource("3");

        httpClient.post(UrlConfig.UrlEndpoints.loginUrl(this), loginForm, new AutoLoginCallback());
    }

    private class AutoLoginCallback implements ResponseCallback {
        @Override
        public void onSuccess(JSONObject response) {
            // The response's "data" member holds the user as JSON; its token becomes the app-wide
            // token before the user is saved.
            UserModel model = JSONObject.parseObject(response.getString("data")
                    , UserModel.class);
            YHApplication.getInstance().setToken(model.getToken());
            // The saved model takes its password and login id from the form fields again, not from
            // the server reply.
            model.setPassword(EncryptUtils.encrypt(activityLoginEditPassword.getText().toString().trim()).toLowerCase());
            model.setLoginId(activityRegistEditUsername.getText().toString().trim());
            Prefs.saveUser(RegistActivity.this, model);

            Intent intent = new Intent();
            intent.putExtra("phone", activityRegistEditUsername.getText().toString().trim());
            // PerfectInfoActivity receives the trimmed phone number and the encrypted, lower-cased
            // password; finish() removes this screen from the back stack.
            intent.putExtra("pass", EncryptUtils.encrypt(activityLoginEditPassword.getText().toString().trim()).toLowerCase());
            intent.setClass(RegistActivity.this, PerfectInfoActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Assumes every failure is an HttpException; code "0" is treated as a login error and
            // any other code as a network problem.
            HttpException exception = (HttpException) throwable;
            String code = exception.getCode();
            if ("0".equals(code)) {
                showToast(R.string.login_error);
            } else {
                showToast(R.string.common_network_unreachable);
            }
        }
    }

    private class RegisterCallback implements ResponseCallback {
        /**
         * After registering, it builds a UserModel from the fields and immediately calls
         * autoLogin, so the user never sees a separate login screen.
         */
        @Override
        public void onSuccess(JSONObject response) {
            showToast(R.string.regist_success);
            UserModel userModel = new UserModel();
            userModel.setPassword(EncryptUtils.encrypt(activityLoginEditPassword.getText().toString().trim()).toLowerCase());
            userModel.setLoginId(activityRegistEditUsername.getText().toString().trim());
            autoLogin(userModel);
        }

        @Override
        public void onFailure(Throwable throwable) {
            HttpException exception = (HttpException) throwable;
            String code = exception.getCode();
            // The known server codes each map to a fixed message; otherwise the server's
            // description is shown when present, and a generic bad-network string when not.
            if ("10000".equals(code)) {
                showToast("没有找到验证码信息");
            } else if ("10001".equals(code)) {
                showToast("验证码过期");
            } else if ("10002".equals(code)) {
                showToast("请输入有效验证码");
            } else if ("10008".equals(code)) {
                showToast("没有找到用户");
            } else if ("10014".equals(code)) {
                showToast("系统异常");
            } else if (!PatieUtils.isBlank(exception.getDescription())) {
                showToast(exception.getDescription());
            } else {
                showToast(R.string.app_bad_network);
            }
        }
    }

    private class ThirdPartyLoginCallback implements ResponseCallback {
        /**
         * Kept so onSuccess can record which platform the login came from in StatisticsUtil.
         */
        SHARE_MEDIA platform;

        public ThirdPartyLoginCallback(SHARE_MEDIA platform) {
            this.platform = platform;
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (WEIXIN == platform) {
                StatisticsUtil.onEventWithLabel("登录含第三方", "2.微信");
            } else if (SINA == platform) {
                StatisticsUtil.onEventWithLabel("登录含第三方", "3.微博");
            } else if (QQ == platform) {
                StatisticsUtil.onEventWithLabel("登录含第三方", "4.QQ");
            }
            UserModel model = JSONObject.parseObject(response.getString("data")
                    , UserModel.class);
            model.setOpenid(openid);
            model.setType(loginType);
            // A non-blank user name also saves a "show" flag with Prefs.saveShowHello.
            if (!PatieUtils.isBlank(model.getUser_name())) {
                hasUserName = true;
                Prefs.saveShowHello(RegistActivity.this, "show");
            } else {
                hasUserName = false;
            }
            Prefs.saveUser(RegistActivity.this, model);
            YHApplication.getInstance().setToken(model.getToken());
            Prefs.saveYunhuoToken(RegistActivity.this, model.getToken());
            // Clearing the OpenHelperManager helper and then changing DATABASE_NAME makes the next
            // helper use the path from StoragePaths2, which is presumably tied to the user who
            // just logged in.
            OpenHelperManager.setHelper(null);
            DatabaseHelper.DATABASE_NAME = StoragePaths2.getDatabasePath();
            // The user record is fetched by appending "/" and the user id to the user endpoint;
            // ToHomeCallback moves on only when that request succeeds.
            httpClient.get(UrlConfig.UrlEndpoints
                    .userUrl(RegistActivity.this) + "/" + model.getUser_id(), new
                    ToHomeCallback());
        }

        @Override
        public void onFailure(Throwable throwable) {
            HttpException e = ((HttpException) throwable);
            if (!PatieUtils.isBlank(e.getDescription())) {
                showToast(e.getDescription());
            } else {
                showToast(R.string.app_bad_network);
            }
        }
    }

    private class ToHomeCallback implements ResponseCallback {
        @Override
        public void onSuccess(JSONObject response) {
            // Saves login type "1", goes home via toHome(false), and closes this screen.
            Prefs.saveLoginType(RegistActivity.this, "1");
            toHome(false);
            finish();
        }

        @Override
        public void onFailure(Throwable throwable) {
        }
    }

    /**
     * Receives the profile data requested after OAuth and sends the SnsLoginForm to the
     * third-party login endpoint for the platform given to its constructor.
     */
    private class PlatformInfoListener implements UMAuthListener {
        private SHARE_MEDIA platform;

        PlatformInfoListener(SHARE_MEDIA platform) {
            this.platform = platform;
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
            // Null data means the profile fetch gave nothing; the message is skipped if the
            // activity is already finishing.
            if (data == null) {
                if (!isFinishing()) {
                    showToast("授权第三方失败，请重新再试");
                }
            } else {
                final SnsLoginForm form = new SnsLoginForm();
                form.setOpenid(openid);
                form.setType(loginType);
                form.setResource("3");
                form.setLoginType("1");
                // The token from the OAuth step wins; the profile map's "access_token" is used
                // only when that field is blank.
                if (!PatieUtils.isBlank(accessToken)) {
                    form.setAccessToken(accessToken);
                } else {
                    if (data.containsKey("access_token")) {
                        form.setAccessToken(String.valueOf(data.get("access_token")));
                    }
                }

                // Saves the accessToken field, not the form's token, so a token taken only from
                // the profile map is not stored here.
                Prefs.saveToken(RegistActivity.this, accessToken);
                if (platform.equals(QQ)) {
                    form.setUserName(String.valueOf(data.get("screen_name")));
                    form.setPhoto(String.valueOf(data.get("profile_image_url")));
                    // Gender mapping per platform: QQ reports text values and sets 1 or 2 only on
                    // a match, leaving gender unset otherwise; WEIXIN sends "1" for 1, and
                    // anything else becomes 2; SINA sets no gender.
                    if ("男".equals(String.valueOf(data.get("gender")))) {
                        form.setGender(1);
                    } else if ("女".equals(String.valueOf(data.get("gender")))) {
                        form.setGender(2);
                    }
                    // Each platform saves its own code with saveLoginUserType: CODE_ONE for QQ,
                    // CODE_TWO for WEIXIN, CODE_THREE for SINA.
                    Prefs.saveLoginUserType(RegistActivity.this, PatieUtils.CODE_ONE);
                    // The request is posted through the main-thread handler rather than sent
                    // inline from the share library's callback.
                    handler.post(new Runnable() {
                        public void run() {
                            httpClient.post(UrlConfig.UrlEndpoints.thirdLoginUrl(RegistActivity.this), form, new
                                    ThirdPartyLoginCallback(QQ));
                        }
                    });
                }
                if (platform.equals(WEIXIN)) {
                    form.setUserName(String.valueOf(data.get("screen_name")));
                    form.setPhoto(String.valueOf(data.get("profile_image_url")));
                    if ("1".equals(String.valueOf(data.get("gender")))) {
                        form.setGender(1);
                    } else {
                        form.setGender(2);
                    }
                    Prefs.saveLoginUserType(RegistActivity.this, PatieUtils.CODE_TWO);
                    handler.post(new Runnable() {
                        public void run() {
                            httpClient.post(UrlConfig.UrlEndpoints.thirdLoginUrl(RegistActivity.this), form, new
                                    ThirdPartyLoginCallback(WEIXIN));
                        }
                    });
                }
                if (platform.equals(SINA)) {
                    form.setUserName(String.valueOf(data.get("screen_name")));
                    form.setPhoto(String.valueOf(data.get("profile_image_url")));
                    Prefs.saveLoginUserType(RegistActivity.this, PatieUtils.CODE_THREE);
                    handler.post(new Runnable() {
                        public void run() {
                            httpClient.post(UrlConfig.UrlEndpoints.thirdLoginUrl(RegistActivity.this), form, new
                                    ThirdPartyLoginCallback(SINA));
                        }
                    });
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    }

    private class OAuthListener implements UMAuthListener {
        /**
         * On successful authorization, it stores openid, loginType and accessToken, then asks for
         * platform profile info. SINA supplies its id under "uid", while QQ and WEIXIN use
         * "openid".
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            showToast(R.string.sns_auth_sucess_msg);
            if (platform.equals(QQ)) {
                openid = data.get("openid");
                loginType = 1;
                accessToken = data.get("access_token");
                shareApi.getPlatformInfo(RegistActivity.this, QQ, new PlatformInfoListener(platform));
            }

            if (platform.equals(WEIXIN)) {
                openid = data.get("openid");
                loginType = 3;
                accessToken = data.get("access_token");
                shareApi.getPlatformInfo(RegistActivity.this, WEIXIN, new PlatformInfoListener(platform));
            }

            if (platform.equals(SINA)) {
                openid = data.get("uid");
                loginType = 2;
                accessToken = data.get("access_token");
                shareApi.getPlatformInfo(RegistActivity.this, SINA, new PlatformInfoListener(platform));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast(R.string.sns_auth_error_msg);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast(R.string.sns_auth_cancel_msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the activity result to finish OAuth flows that leave this screen and
        // return.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (null != countDownTimer && countDownTimer.getRemainingSeconds() != 0) {
                LoginSession.getInstance().setCount(countDownTimer.getRemainingSeconds());
                LoginSession.getInstance().setTimestamp(System.currentTimeMillis());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drives the send-code label during the SMS wait: disabled with the seconds left while
     * ticking, re-enabled with the original text when finished.
     */
    private class SmsCountDownTimer extends CountDownTimer {
        /**
         * Last tick's whole seconds, reset to 0 in onFinish; callers read 0 as no countdown to
         * save.
         */
        int remainingSeconds = 0;

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            textViewSendVerification.setEnabled(true);
            textViewSendVerification.setText(getString(R.string
                    .regist_send_verification));
            textViewSendVerification.setTextColor(getResources().getColor(R.color.app_main_color));
            remainingSeconds = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: a tick at 59600 ms gives 59.
            remainingSeconds = (int) (millisUntilFinished / 1000);
            // The label is disabled on every tick, so no new code can be requested until onFinish.
            textViewSendVerification.setEnabled(false);
            textViewSendVerification.setText(getResources().getString(R.string.register_hint_timer, millisUntilFinished / 1000));
            textViewSendVerification.setTextColor(getResources().getColor(R.color.hint_text_color));
        }

        public int getRemainingSeconds() {
            return remainingSeconds;
        }
    }

    private class SendVerifyCallback implements ResponseCallback {

        @Override
        public void onSuccess(JSONObject response) {
            showToast(getString(R.string.verify_info_send_ok));
            if (null != verifyDialog && verifyDialog.isShowing()) {
                verifyDialog.dismiss();
            }
            countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
            countDownTimer.start();
        }

        @Override
        public void onFailure(Throwable throwable) {
            HttpException httpException = (HttpException) throwable;
            // Known codes get fixed messages, code "10009" shows nothing, and any other code falls
            // back to the server description or a generic network string.
            if ("10015".equals(httpException.getCode())) {
                showToast("该手机号已经被注册了");
            } else if ("10004".equals(httpException.getCode())) {
                showToast("请输入有效的手机号码");
            } else if ("10009".equals(httpException.getCode())) {
                // no message is shown for this code
            } else {
                if (!PatieUtils.isBlank(httpException.getDescription())) {
                    showToast(httpException.getDescription());
                } else {
                    showToast(R.string.app_bad_network);
                }
            }
        }
    }

    /**
     * Server-provided switch read by the send-code click; it stays null until VerifyFlagCallback
     * succeeds.
     */
    private String verifyFlag;

    private class VerifyFlagCallback implements ResponseCallback {

        @Override
        public void onSuccess(JSONObject response) {
            // The flag is read from the JSON object in the response's "data" member.
            JSONObject obj = JSONObject.parseObject(response.getString("data"));
            verifyFlag = obj.getString("verifyFlag");
        }

        @Override
        public void onFailure(Throwable throwable) {
            HttpException exception = (HttpException) throwable;
            exception.getDescription();
        }
    }

}
