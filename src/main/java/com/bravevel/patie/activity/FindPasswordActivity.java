/*
 * Runs a password-reset screen where the user enters a phone number, requests an SMS code, and
 * sets a new password in two fields that take turns being visible and copy their text to each
 * other. On creation the screen fetches a verify flag, which decides whether a code request goes
 * straight to the server or through VerifyDialog first. A successful code request starts a
 * 60-second countdown on the send label. Leaving by back stores the remaining seconds and a
 * timestamp in the LoginInfo singleton, so the next onCreate can resume the countdown. Submitting
 * posts the phone, the SMS code and the encrypted password, and the screen closes on success.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.EncryptUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.form.FindPasswordForm;
import com.bravevel.patie.form.RePassWordForm;
import com.bravevel.patie.utils.LoginInfo;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.utils.UserNameGenerator;
import com.bravevel.patie.widget.VerifyDialog;

public class FindPasswordActivity extends BaseActivity {

    /**
     * Client from HttpClientFactory, shared by the flag fetch, the code request and the password
     * reset.
     */
    private HttpClient requester;
    /**
     * Null until VerifyFlagCallback succeeds. Only the value "0" skips the dialog, so a missing
     * flag sends the user through VerifyDialog.
     */
    private String verifyFlag;
    /**
     * True while activityLoginEditPassword2 is the shown field and activityLoginEditPassword is
     * hidden.
     */
    private boolean passwordVisible = false;
    /**
     * Created lazily on the first code request that needs it, then reused.
     */
    private VerifyDialog verifyDialog;
    /**
     * Countdown for the send label. It is replaced on each successful code request or resume, and
     * read by the back handlers.
     */
    private CountDownTimerTask countDownTimer;
    @BindView(R.id.textView_send_verification)
    TextView textViewSendVerification;
    @BindView(R.id.activity_find_edit_username)
    CustomEditText activityFindEditUsername;
    @BindView(R.id.activity_login_edit_username_line)
    View activityLoginEditUsernameLine;
    @BindView(R.id.activity_regist_edit_verification)
    CustomEditText activityRegistEditVerification;
    @BindView(R.id.activity_regist_edit_verification_line)
    View activityRegistEditVerificationLine;
    @BindView(R.id.activity_login_edit_password)
    CustomEditText activityLoginEditPassword;
    @BindView(R.id.activity_login_edit_password_line)
    View activityLoginEditPasswordLine;
    @BindView(R.id.activity_login_edit_password2)
    CustomEditText activityLoginEditPassword2;
    @BindView(R.id.activity_login_btn_login)
    Button activityLoginBtnLogin;
    @BindView(R.id.imageView_password)
    ImageView imageViewPassword;
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        ButterKnife.bind(this);
        requester = HttpClientFactory.getHttpClient();
        // The underline turns the main colour on focus and turns white on blur only when the field
        // is empty, so a filled field keeps its highlight.
        activityFindEditUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    activityLoginEditUsernameLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                } else {
                    if (PatieUtils.isBlank(activityFindEditUsername.getText().toString())) {
                        activityLoginEditUsernameLine.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }

            }
        });
        activityFindEditUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button is enabled only when the phone, the code and both password
                // fields are non-blank. Otherwise it is disabled and greyed out.
                if (!PatieUtils.isBlank(activityFindEditUsername.getText().toString())
                        && !PatieUtils.isBlank(activityRegistEditVerification.getText().toString())
                        && !PatieUtils.isBlank(activityLoginEditPassword.getText().toString())
                        && !PatieUtils.isBlank(activityLoginEditPassword2.getText().toString())) {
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
            public void onFocusChange(View view, boolean b) {

                if (b) {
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
                if (!PatieUtils.isBlank(activityFindEditUsername.getText().toString())
                        && !PatieUtils.isBlank(activityRegistEditVerification.getText().toString())
                        && !PatieUtils.isBlank(activityLoginEditPassword.getText().toString())
                        && !PatieUtils.isBlank(activityLoginEditPassword2.getText().toString())) {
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
        // The listener set further down replaces this one, because a view holds a single focus
        // listener. Only that later listener runs for this field.
        activityLoginEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    activityLoginEditPasswordLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                } else {
                    if (PatieUtils.isBlank(activityLoginEditPassword.getText().toString())) {
                        activityLoginEditPasswordLine.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }

            }
        });
        activityLoginEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher checks the phone, the code and only this password field. Typing
                // here can enable the button even while the other password field is blank.
                if (!PatieUtils.isBlank(activityFindEditUsername.getText().toString())
                        && !PatieUtils.isBlank(activityRegistEditVerification.getText().toString())
                        && !PatieUtils.isBlank(activityLoginEditPassword.getText().toString())) {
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
                // This watcher mirrors the one above but checks activityLoginEditPassword2 instead
                // of the first password field.
                if (!PatieUtils.isBlank(activityFindEditUsername.getText().toString())
                        && !PatieUtils.isBlank(activityRegistEditVerification.getText().toString())
                        && !PatieUtils.isBlank(activityLoginEditPassword2.getText().toString())) {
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

        // This replaces the earlier focus listener on this field. Besides the underline colour, it
        // copies the text into the other password field on blur.
        activityLoginEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    // Copying on blur keeps both password fields holding the same text, whichever
                    // one the user typed in.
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
        // On blur this copies back into the first field. The underline shown and tested is always
        // the first password field's line.
        activityLoginEditPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    activityLoginEditPassword.setText(activityLoginEditPassword2.getText().toString());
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
        // The verify flag is fetched asynchronously. A tap on send before the reply arrives sees a
        // null flag and opens the dialog.
        requester.get(UrlConfig.UrlEndpoints.verifyUrl(this), new VerifyFlagCallback());
        // The button starts disabled. The text watchers are the only thing that enables it later.
        activityLoginBtnLogin.setEnabled(false);
        activityLoginBtnLogin.setBackground(getResources().getDrawable(R.drawable.commom_login_uneable));
        activityLoginBtnLogin.setTextColor(getResources().getColor(R.color.hint_text_color));

        // resume a countdown that was still running when the screen was left
        if (!PatieUtils.isBlank(LoginInfo.getInstance().getPhoneNumber())
                && LoginInfo.getInstance().getCount() > 0) {

            // Whole seconds since the timestamp was saved. For example, 15 seconds after a back
            // press that saved a count of 40, countTemp is 15.
            int countTemp = (int) ((System.currentTimeMillis() - LoginInfo.getInstance().getTimeStamp()) / 1000);

            // The countdown resumes only if time remains. With count 40 and countTemp 15, a 25000
            // ms timer is started. With countTemp 40 or more, nothing is resumed.
            if (countTemp < LoginInfo.getInstance().getCount()) {

                // Restoring the phone that requested the running code keeps the field consistent
                // with the countdown.
                activityFindEditUsername.setText(LoginInfo.getInstance().getPhoneNumber());

                countDownTimer = new CountDownTimerTask((LoginInfo.getInstance().getCount() - countTemp) * 1000, 1000);
                countDownTimer.start();
            }

        }
    }

    /**
     * A single handler for all bound clicks. The two password fields are listed, but the switch
     * has no case for them, so their clicks do nothing here.
     */
    @OnClick({R.id.imageView_back, R.id.textView_send_verification, R.id.activity_login_edit_password2, R.id.activity_login_edit_password, R.id.imageView_password, R.id.activity_login_btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_send_verification: {
                // The code request needs exactly 11 characters after trimming. Any other length
                // only shows a toast.
                if (activityFindEditUsername.getText().toString().trim().length() != 11) {
                    showToast("请输入11位手机号");
                } else {
                    // A flag of "0" posts the code request directly. Any other value, including
                    // null, first asks for a check in VerifyDialog, whose listener then posts the
                    // same request.
                    if ("0".equals(verifyFlag)) {
                        FindPasswordForm form = new FindPasswordForm();
                        form.setType(1);
                        form.setPhone(activityFindEditUsername.getText().toString());
                        // The phone is saved in LoginInfo so a later onCreate can match it with a
                        // resumed countdown.
                        LoginInfo.getInstance().setPhoneNumber(activityFindEditUsername.getText().toString());
                        form.setVerifyKey(UserNameGenerator.buildUserName(activityFindEditUsername.getText().toString()));
                        requester.post(UrlConfig.UrlEndpoints.bindPhoneUrl(this), form, new SendCodeCallback());
                    } else {
                        if (verifyDialog == null) {
                            verifyDialog = new VerifyDialog(FindPasswordActivity.this, verifyListener);
                        }
                        verifyDialog.showForPhone(activityFindEditUsername.getText().toString());
                    }
                }
            }
            break;
            case R.id.imageView_back: {

                // A remaining count of zero means the timer finished or never ticked, so nothing
                // is saved. Otherwise, seconds and the current time are stored for resumption.
                if (countDownTimer != null && countDownTimer.getSecondsLeft() != 0) {

                    LoginInfo.getInstance().setCount(countDownTimer.getSecondsLeft());
                    LoginInfo.getInstance().setTimeStamp(System.currentTimeMillis());
                }
                finish();
            }
            break;
            case R.id.imageView_password: {
                // Each switch copies the trimmed text into the field about to be shown, swaps
                // visibility, focuses it and places the cursor at the end.
                if (passwordVisible) {
                    imageViewPassword.setBackground(getResources().getDrawable(R.drawable.password_invisiable));
                    passwordVisible = false;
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
            break;
            case R.id.activity_login_btn_login: {
                // When the second field is the shown one, its text is copied into the first field,
                // because the checks and the request read only the first.
                if (passwordVisible) {
                    activityLoginEditPassword.setText(activityLoginEditPassword2.getText().toString());
                }
                // Unlike the send check, this accepts 11 or more characters, then requires a
                // trimmed password of at least 6 characters.
                if (activityFindEditUsername.getText().toString().trim().length() < 11) {
                    showToast(R.string.check_phone_length);
                } else if (activityLoginEditPassword.getText().toString().trim().length() < 6) {
                    showToast(R.string.check_pass_length);
                } else {
                    RePassWordForm form = new RePassWordForm();
                    form.setLoginId(activityFindEditUsername.getText().toString().trim());
                    // The trimmed password is passed through EncryptUtils.encrypt and lowercased
                    // before being sent. The SMS code is sent as typed, trimmed.
                    form.setPassword(EncryptUtils.encrypt(activityLoginEditPassword.getText().toString().trim()).toLowerCase());
                    form.setSmsCode(activityRegistEditVerification.getText().toString().trim());
                    form.setType(1);
                    requester.post(UrlConfig.UrlEndpoints.repasswordUrl(this), form, new ResetPasswordCallback());
                }
            }
            break;
        }
    }

    /**
     * The hardware back key saves the countdown the same way as the back image. The key is still
     * passed to the superclass, which closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (countDownTimer != null && countDownTimer.getSecondsLeft() != 0) {
                LoginInfo.getInstance().setCount(countDownTimer.getSecondsLeft());
                LoginInfo.getInstance().setTimeStamp(System.currentTimeMillis());
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating the label after the screen is gone. The saved
        // LoginInfo values are left as they are.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private class VerifyFlagCallback implements ResponseCallback {
        @Override
        public void onSuccess(JSONObject response) {
            // The flag is read from a JSON string nested under "data" in the response, not from an
            // object field.
            JSONObject obj = JSONObject.parseObject(response.getString("data"));
            verifyFlag = obj.getString("verifyFlag");
        }

        @Override
        public void onFailure(Throwable throwable) {
            HttpException exception = (HttpException) throwable;
            String description = exception.getDescription();
        }
    }

    private class ResetPasswordCallback implements ResponseCallback {
        @Override
        public void onSuccess(JSONObject response) {
            showToast(R.string.check_pass_success);
            finish();
        }

        @Override
        public void onFailure(Throwable throwable) {
            HttpException exception = (HttpException) throwable;
            String code = exception.getCode();
            // Known server error codes map to fixed toasts. Any other code shows the server
            // description, or the bad-network string if that description is blank.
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
            } else {
                if (!PatieUtils.isBlank(exception.getDescription())) {
                    showToast(exception.getDescription());
                } else {
                    showToast(R.string.app_bad_network);
                }
            }
        }
    }

    /**
     * The code typed in the dialog is sent as the verify code. The phone is read from the input
     * field, not from the phone argument.
     */
    private VerifyDialog.VerifyOptionsListener verifyListener = new VerifyDialog.VerifyOptionsListener() {
        @Override
        public void onVerified(String phone, String verifyCode) {
            // The request body matches the one the send click builds directly, plus the code from
            // the dialog.
            FindPasswordForm form = new FindPasswordForm();
            form.setType(1);
            form.setPhone(activityFindEditUsername.getText().toString());
            LoginInfo.getInstance().setPhoneNumber(activityFindEditUsername.getText().toString());
            form.setVerifyKey(UserNameGenerator.buildUserName(activityFindEditUsername.getText().toString()));
            form.setVerifyCode(verifyCode);
            requester.post(UrlConfig.UrlEndpoints.bindPhoneUrl(FindPasswordActivity.this), form, new SendCodeCallback());
        }
    };

    private class SendCodeCallback implements ResponseCallback {
        @Override
        public void onSuccess(JSONObject json) {
            // On success the dialog is closed if it is open, and a 60-second countdown with
            // one-second ticks disables the send label.
            showToast(getString(R.string.verify_info_send_ok));
            if (verifyDialog != null && verifyDialog.isShowing()) {
                verifyDialog.dismiss();
            }
            countDownTimer = new CountDownTimerTask(60 * 1000, 1000);
            countDownTimer.start();
        }

        @Override
        public void onFailure(Throwable throwable) {
            HttpException httpException = (HttpException) throwable;
            String code = httpException.getCode();
            String description = httpException.getDescription();
            // Code 10008 gets its own toast, and code 10009 is silent. Every other failure shows
            // the bad-network string.
            if ("10008".equals(code)) {
                showToast("此用户不存在");
            } else if ("10009".equals(httpException.getCode())) {
                // code 10009 shows no message
            } else {
                showToast(getString(R.string.app_bad_network));
            }
        }
    }

    /**
     * Drives the send label. Each tick disables it and shows the remaining seconds, and finishing
     * re-enables it with its normal text and colour.
     */
    private class CountDownTimerTask extends CountDownTimer {
        /**
         * Whole seconds left as of the last tick. It stays 0 before the first tick and after
         * finishing.
         */
        private int secondsLeft = 0;

        public CountDownTimerTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            textViewSendVerification.setEnabled(true);
            textViewSendVerification.setText(getString(R.string.regist_send_verification));
            textViewSendVerification.setTextColor(getResources().getColor(R.color.app_main_color));
            // Resetting to zero makes both back handlers skip saving a finished countdown.
            secondsLeft = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the value. For example, 59999 ms left gives 59, which is the
            // count that back saves.
            secondsLeft = (int) (millisUntilFinished / 1000);
            textViewSendVerification.setEnabled(false);
            textViewSendVerification.setText(getResources().getString(R.string.register_hint_timer, millisUntilFinished / 1000));
            textViewSendVerification.setTextColor(getResources().getColor(R.color.hint_text_color));
        }

        public int getSecondsLeft() {
            return secondsLeft;
        }
    }

}
