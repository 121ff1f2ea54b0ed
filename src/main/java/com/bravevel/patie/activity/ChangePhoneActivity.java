/*
 * Lets a signed-in user move their login to a new phone number: they type the number, request an
 * SMS code, enter that code and a password, and submit. Three text watchers report whether each
 * field holds text, and each change re-runs updateCompleteState, which enables the submit button
 * only when all three are non-empty. Sending a code first asks the server through fetchVerifyFlag
 * whether an extra verification dialog is needed, and both paths end in requestVerifyCode. A
 * successful send starts a countdown that locks the send link, and a successful change returns the
 * new number to the caller under the "change_phone" extra with RESULT_OK.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.base.util.EncryptUtils;
import com.bravevel.base.util.MobileValidator;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.callback.BooleanCallback;
import com.bravevel.patie.callback.ErrorCallback;
import com.bravevel.patie.callback.MessageCallback;
import com.bravevel.patie.form.ChangeAccountForm;
import com.bravevel.patie.form.SendVerifyForm;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.request.AccountRequestUtil;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.UserNameGenerator;
import com.bravevel.patie.widget.VerifyDialog;

import lib.lhh.fiv.library.FrescoImageView;

public class ChangePhoneActivity extends BaseActivity {
    /**
     * Created in onCreate and used for every network call on this screen, so it must exist before
     * any click can reach onClick.
     */
    private AccountRequestUtil accountService;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.textView_send_verification)
    TextView textViewSendVerification;
    @BindView(R.id.complete)
    Button complete;
    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;
    @BindView(R.id.line_phone_num)
    View linePhoneNum;
    @BindView(R.id.line_verify_code)
    View lineVerifyCode;
    @BindView(R.id.line_pwd)
    View linePwd;
    @BindView(R.id.phone_num)
    CustomEditText phoneNum;
    @BindView(R.id.password)
    CustomEditText password;
    @BindView(R.id.verification_code)
    CustomEditText verificationCode;
    @BindView(R.id.password_visible)
    ImageView passwordVisible;
    /**
     * Each watcher belongs to one input field, and updateCompleteState reads all three together.
     */
    private TextChangeWatcher passwordWatcher;
    private TextChangeWatcher phoneWatcher;
    private TextChangeWatcher codeWatcher;

    /**
     * Holds the running countdown from the latest successful send; onDestroy cancels it.
     */
    private VerifyCountDownTimer countDownTimer;
    /**
     * True while the password field shows plain text; it starts false, so the first tap on the eye
     * icon reveals the password.
     */
    private boolean passwordShown = false;
    /**
     * Created lazily on the first send that needs verification, then reused for later sends.
     */
    private VerifyDialog verifyDialog;
    /**
     * Forwards the phone number and the code entered in the dialog to requestVerifyCode, which
     * then includes that code in the send request.
     */
    private VerifyDialog.VerifyOptionsListener verifyListener = new VerifyDialog.VerifyOptionsListener() {
        @Override
        public void onVerified(String phone, String verifyCode) {
            requestVerifyCode(phone, verifyCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        ButterKnife.bind(this);

        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
        title.setText(R.string.change_phone_title);
        accountService = new AccountRequestUtil();
        // Must run after ButterKnife.bind, because it attaches listeners to the bound fields.
        setupListeners();
        // Gives the send link a pressed colour: lighter on touch down, normal on touch up.
        textViewSendVerification.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        textViewSendVerification.setTextColor(getResources().getColor(R.color.app_main_color_lite));
                        break;
                    case MotionEvent.ACTION_UP:
                        textViewSendVerification.setTextColor(getResources().getColor(R.color.app_main_color));
                        break;
                }
                // Returning false leaves the event unconsumed, so the ButterKnife click handler
                // for the same view still fires.
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later onTick or onFinish calls from updating the send link after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void setupListeners() {
        passwordWatcher = new TextChangeWatcher();
        phoneWatcher = new TextChangeWatcher();
        codeWatcher = new TextChangeWatcher();
        phoneNum.addTextChangedListener(phoneWatcher);
        verificationCode.addTextChangedListener(codeWatcher);
        password.addTextChangedListener(passwordWatcher);
        phoneNum.setOnFocusChangeListener(new FocusLineListener(linePhoneNum));
        verificationCode.setOnFocusChangeListener(new FocusLineListener(lineVerifyCode));
        password.setOnFocusChangeListener(new FocusLineListener(linePwd));
        // Called once up front because no afterTextChanged has fired yet; every watcher still
        // reports false, so the button starts disabled and grey.
        updateCompleteState();
    }

    private void updateCompleteState() {
        // For example, with the phone and code filled but the password empty, the button stays
        // disabled with the disabled background and grey text.
        if (passwordWatcher.isFilled() && phoneWatcher.isFilled() && codeWatcher.isFilled()) {
            complete.setEnabled(true);
            complete.setBackgroundResource(R.drawable.settings_btn_selector);
            complete.setTextColor(getResources().getColor(R.color.app_main_color));
        } else {
            complete.setEnabled(false);
            complete.setBackgroundResource(R.drawable.btn_disable_selector);
            complete.setTextColor(getResources().getColor(R.color.text_sub_color_tip));
        }
    }

    @OnClick({R.id.password_visible, R.id.textView_send_verification, R.id.complete, R.id.btn_back})
    public void onClick(View v) {
        // Read once at click time and kept final, so the async callbacks below use the number as
        // it was when tapped, even if the field is edited later.
        final String phone = phoneNum.getText().toString();
        switch (v.getId()) {
            case R.id.textView_send_verification:
                // An empty number and a malformed number produce the same toast.
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.input_phone_num);
                    return;
                } else if (!MobileValidator.isMobileNumber(phone)) {
                    showToast(R.string.input_phone_num);
                    return;
                }

                // The server's answer decides the path: true opens the verification dialog for
                // this number, false requests the SMS directly with no extra code.
                accountService.fetchVerifyFlag(new BooleanCallback() {
                    @Override
                    public void onResult(boolean needVerify) {
                        if (needVerify) {
                            if (verifyDialog == null) {
                                verifyDialog = new VerifyDialog(ChangePhoneActivity.this, verifyListener);
                            }
                            verifyDialog.showForPhone(phone);
                        } else {
                            requestVerifyCode(phone, null);
                        }
                    }

                    @Override
                    public void onReset() {
                        showToast(R.string.app_bad_network);
                    }
                });

                break;
            case R.id.password_visible:
                // Switches between masked and plain display, swapping the eye icon to match, then
                // flips the flag.
                if (passwordShown) {
                    passwordVisible.setImageResource(R.drawable.password_invisiable);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordVisible.setImageResource(R.drawable.password_visiable);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                passwordShown = !passwordShown;
                break;
            case R.id.complete:
                String pwd = password.getText().toString();
                String verifyCode = verificationCode.getText().toString();
                // Checks run in this order and stop at the first failure: empty phone, malformed
                // phone, empty password, code empty or shorter than 4, password shorter than 6.
                // For example, a valid number with code "123" fails at the code check and never
                // reaches the password-length check.
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.input_phone_num);
                    return;
                }
                if (!MobileValidator.isMobileNumber(phone)) {
                    showToast("请输入正确的电话号码");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showToast(R.string.input_password);
                    return;
                }
                if (TextUtils.isEmpty(verifyCode) || verifyCode.length() < 4) {
                    showToast(R.string.input_verify_code);
                    return;
                }
                if (pwd.length() < 6) {
                    showToast("密码不能少于6位");
                    return;
                }
                // The change is sent only when stored user info exists; if there is none, the tap
                // does nothing and shows no message.
                final UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
                if (userInfoModel != null) {
                    ChangeAccountForm changeAccountForm = new ChangeAccountForm();
                    changeAccountForm.setType(1);
                    changeAccountForm.setLoginId(phone);
                    changeAccountForm.setToken(YHApplication.getInstance().getToken());
                    changeAccountForm.setUserId(String.valueOf(userInfoModel.getUser_id()));
                    changeAccountForm.setLoginType(1);
                    // The form carries the lowercased output of EncryptUtils.encrypt, not the
                    // typed password.
                    changeAccountForm.setPassword(EncryptUtils.encrypt(pwd).toLowerCase());
                    changeAccountForm.setSmsCode(verifyCode);

                    // On success the new number goes back to the caller and the screen closes. On
                    // error the server's message is shown and the user can edit the fields and
                    // retry.
                    accountService.changeAccount(changeAccountForm, new MessageCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            showToast(R.string.change_phone_success);
                            Intent data = new Intent();
                            data.putExtra("change_phone", phone);
                            setResult(RESULT_OK, data);
                            ChangePhoneActivity.this.finish();
                        }

                        @Override
                        public void onError(String msg) {
                            showToast(msg);
                        }
                    });
                }
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Called directly when no verification is needed, and from the dialog listener otherwise. The
     * verify key is derived from the phone number through UserNameGenerator.
     */
    public void requestVerifyCode(String phone, String verifyCode) {
        SendVerifyForm sendVerifyForm = new SendVerifyForm();
        sendVerifyForm.setPhone(phone);
        sendVerifyForm.setType(String.valueOf(2));
        sendVerifyForm.setVerifyKey(UserNameGenerator.buildUserName(phone));
        // A null or empty code, as passed on the direct path, leaves the form's verify code unset.
        if (!TextUtils.isEmpty(verifyCode)) {
            sendVerifyForm.setVerifyCode(verifyCode);
        }
        accountService.sendVerifyCode(sendVerifyForm, new ErrorCallback() {
            @Override
            public void onSuccess() {
                showToast("验证码已发送至您的手机！");
                // 60 000 ms in total, ticking every 1 000 ms, so the link stays disabled for about
                // a minute after each successful send.
                countDownTimer = new VerifyCountDownTimer(60 * 1000, 1000);
                countDownTimer.start();
            }

            @Override
            public void onError(String msg) {
                // A null error message is dropped silently instead of showing an empty toast.
                if (msg != null) {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Drives the send link while a code is pending: each tick disables it and shows the remaining
     * seconds, and the finish restores the enabled state, the original label and the main colour.
     */
    private class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            textViewSendVerification.setEnabled(true);
            textViewSendVerification.setText(getString(R.string.regist_send_verification));
            textViewSendVerification.setTextColor(getResources().getColor(R.color.app_main_color));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            textViewSendVerification.setEnabled(false);
            // The remaining seconds use integer division; for example, 45 500 ms left shows 45.
            textViewSendVerification.setText(getResources().getString(R.string.register_hint_timer, millisUntilFinished / 1000));
            textViewSendVerification.setTextColor(getResources().getColor(R.color.hint_text_color));
        }
    }


    /**
     * Remembers whether its field currently holds text, and after every edit asks the activity to
     * recompute the submit button state.
     */
    private class TextChangeWatcher implements TextWatcher {

        private boolean hasText;

        public boolean isFilled() {
            return hasText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty content counts as filled, so a field holding only a space still
            // enables the button; the detailed checks happen in onClick.
            hasText = (s.toString() != null && !TextUtils.isEmpty(s.toString()));
            updateCompleteState();
        }
    }

    /**
     * Colours a field's underline by focus (main colour when focused, grey otherwise) and shows
     * the cursor only in the focused field.
     */
    private class FocusLineListener implements View.OnFocusChangeListener {

        private View line;

        public FocusLineListener(View line) {
            this.line = line;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast holds because this listener is only attached to CustomEditText fields in
            // setupListeners.
            CustomEditText customEditText = (CustomEditText) v;
            customEditText.setCursorVisible(hasFocus);
            if (!hasFocus) {
                line.setBackgroundResource(R.color.text_sub_color_tip);
            } else {
                line.setBackgroundResource(R.color.app_main_color);
            }
        }
    }
}
