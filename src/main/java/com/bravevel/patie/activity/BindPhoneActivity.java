/*
 * Links a phone number to the signed-in account. The user enters the phone and asks for an SMS
 * code. The send request first asks the server whether an extra verification step is needed and
 * shows VerifyDialog if so; a successful send starts a 60-second countdown that disables the send
 * label. Text watchers recolour each field's underline and enable the bind button only when phone,
 * code and password all have text. Binding validates the inputs, posts a ChangeAccountForm and, on
 * success, returns the phone under "bind_phone" with RESULT_OK.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.bravevel.patie.form.ChangeAccountForm;
import com.bravevel.patie.form.SendVerifyForm;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.request.AccountRequestUtil;
import com.bravevel.patie.callback.BooleanCallback;
import com.bravevel.patie.callback.ErrorCallback;
import com.bravevel.patie.callback.MessageCallback;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.UserNameGenerator;
import com.bravevel.patie.widget.VerifyDialog;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity {
	@BindView(R.id.phone_num)
	CustomEditText phoneNum;

	@BindView(R.id.password_visible)
	ImageView passwordVisible;

	@BindView(R.id.verification_code)
	CustomEditText verificationCode;

	@BindView(R.id.password)
	CustomEditText password;


	@BindView(R.id.textView_send_verification)
	TextView textViewSendVerification;

	@BindView(R.id.activity_bind_phone_btn_bind)
	Button activityBindPhoneBtnBind;

   @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;

    @BindView(R.id.title)
    TextView title;

	/**
	 * Sends the verify-flag, send-code and bind requests; created in onCreate.
	 */
	private AccountRequestUtil accountService;

	/**
	 * Flag flipped by the password_visible case in onClick. passwordHidden below is a separate
	 * flag, kept by passwordToggleListener.
	 */
	private boolean passwordShown = false;

	private boolean passwordHidden = true;

	@BindView(R.id.line_phone_num)
	View linePhoneNum;

	@BindView(R.id.line_verify_code)
	View lineVerifyCode;

	@BindView(R.id.line_pwd)
	View linePwd;

	/**
	 * Countdown started by the latest successful send. onDestroy cancels it so onTick and onFinish
	 * stop touching the views once the activity is gone.
	 */
	private VerifyCountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
        // Must run before any @BindView field is used, including those used by setAppBg, the title
        // and bindTextWatchers.
        ButterKnife.bind(this);
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
        title.setText(R.string.bind_phone_title);
		accountService = new AccountRequestUtil();

		bindTextWatchers();
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null)
			countDownTimer.cancel();
		super.onDestroy();
	}

	/**
	 * 为输入框绑定监听，更新下划线颜色
	 */
	private void bindTextWatchers() {
		phoneNum.addTextChangedListener(new LineTextWatcher(linePhoneNum));
		verificationCode.addTextChangedListener(new LineTextWatcher(lineVerifyCode));
		password.addTextChangedListener(new LineTextWatcher(linePwd));
		// Set after ButterKnife.bind. A view keeps one click listener, so the one set last is the
		// one that handles taps on password_visible.
		passwordVisible.setOnClickListener(passwordToggleListener);
	}

	/**
	 * One watcher per field, each tied to that field's underline view. Every edit in any field
	 * re-evaluates the bind button from all three fields.
	 */
	private class LineTextWatcher implements TextWatcher {
		private View lineView;

		public LineTextWatcher(View line){
			lineView = line;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			// Empty text gives the underline the tip colour, and any text gives it the main
			// colour.
			if(charSequence.toString().isEmpty())
				lineView.setBackgroundResource(R.color.text_sub_color_tip);
			else
				lineView.setBackgroundResource(R.color.app_main_color);
		}

		@Override
		public void afterTextChanged(Editable editable) {
			updateBindButtonState();
		}
	}

	/**
	 * Switches the password between masked and plain text and changes the eye icon to match.
	 * Starting hidden, the first tap shows plain text with the visible icon.
	 */
	private View.OnClickListener passwordToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (passwordHidden) {
				passwordVisible.setBackground(getResources().getDrawable(
						R.drawable.password_visiable));
				password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				passwordVisible.setBackground(getResources().getDrawable(
						R.drawable.password_invisiable));
				password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}

			passwordHidden = !passwordHidden;

			// Puts the caret back at the end of the text after the transformation method changes.
			CharSequence text = password.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
	};

	/**
	 * 点击事件
	 *
	 * @param view
	 */
	@OnClick({R.id.password_visible, R.id.textView_send_verification, R.id.activity_bind_phone_btn_bind, R.id.btn_back})
	public void onClick(View view) {
		// Read once up front and captured as final by the asynchronous callbacks below.
		final String phone = phoneNum.getText().toString();
		String msg = null;
		switch (view.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            case R.id.textView_send_verification:
                // Send-code path: an empty or malformed phone stops with a toast before any
                // request is made.
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.input_phone_num);
                    break;
                }
                if (!MobileValidator.isMobileNumber(phone)) {
                    msg = "请输入11位手机号";
                    showToast(msg);
                    break;
                }
			// If the server answers that verification is needed, the dialog is created on first
			// use and shown for this phone, and its onVerified passes the account and code on to
			// sendVerifyCode. Otherwise the code is sent at once with a null verify code. onReset
			// shows the bad-network toast.
			accountService.fetchVerifyFlag(new BooleanCallback() {
				@Override
				public void onResult(boolean needVerify) {
					if (needVerify) {
						if (verifyDialog == null)
							verifyDialog = new VerifyDialog(BindPhoneActivity.this, verifyListener);

						verifyDialog.showForPhone(phone);
					} else
						sendVerifyCode(phone, null);
				}

				@Override
				public void onReset() {
					showToast(R.string.app_bad_network);
				}
			});
                break;

            case R.id.activity_bind_phone_btn_bind:

                // Checks run in a fixed order and stop at the first failure: empty phone,
                // malformed phone, empty password, empty code, then a password under 6 characters.
                // A 5-character password is therefore reported only once the other fields pass.
                String pwd = password.getText().toString();
                String verifyCode = verificationCode.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.input_phone_num);
                    break;
                }

                if (!MobileValidator.isMobileNumber(phone)) {
                    msg = "请输入正确的电话号码";
                    showToast(msg);
                    break;
                }

                if (TextUtils.isEmpty(pwd)) {
                    showToast(R.string.input_password);
                    break;
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(R.string.input_verify_code);
                    break;
                }

                if (pwd.length() < 6) {
                    msg = "密码不能少于6位";
                    showToast(msg);
                    break;
                }
                // With no stored user info, nothing is sent and no message appears.
                UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());

                if (userInfoModel != null) {
                    ChangeAccountForm changeAccountForm = new ChangeAccountForm();
                    changeAccountForm.setType(1);
                    changeAccountForm.setLoginId(phone);
                    changeAccountForm.setToken(YHApplication.getInstance().getToken());
                    changeAccountForm.setUserId(String.valueOf(userInfoModel.getUser_id()));
                    changeAccountForm.setLoginType(1);
                    // The password goes through EncryptUtils.encrypt and is then lowercased; the
                    // SMS code is sent as typed.
                    changeAccountForm.setPassword(EncryptUtils.encrypt(pwd).toLowerCase());
                    changeAccountForm.setSmsCode(verifyCode);
                    accountService.bindPhone(changeAccountForm, new MessageCallback() {
                        @Override
                        public void onSuccess(String message) {
                            // Hands the phone back in the "bind_phone" extra with RESULT_OK, so
                            // the launching activity gets it in onActivityResult.
                            showToast(R.string.bind_phone_success);
                            Intent resData = new Intent();
                            resData.putExtra("bind_phone",phone);
                            setResult(RESULT_OK,resData);
                            finish();
                        }

                        @Override
                        public void onError(String message) {
                            showToast(message);
                        }
                    });
                }

                break;

            case R.id.password_visible:
                if (passwordShown) {
                    passwordVisible.setImageResource(R.drawable.password_invisiable);
                    //设置EditText文本为不可见的
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordVisible.setBackground(getResources().getDrawable(
                            R.drawable.password_visiable));
                    //设置EditText文本为可见的
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                passwordShown = !passwordShown;
                break;
        }
	}

	/**
	 * Created on first need and reused by later sends.
	 */
	private VerifyDialog verifyDialog;

	private VerifyDialog.VerifyOptionsListener verifyListener = new VerifyDialog.VerifyOptionsListener() {
		@Override
		public void onVerified(String account, String verifyCode) {
			sendVerifyCode(account, verifyCode);
		}
	};

	/**
	 * Sends type "3" with a verify key built by UserNameGenerator.buildUserName from the phone.
	 * The verify code is attached only when it is non-empty, so the null from the no-check path is
	 * left off. Success starts a 60000 ms countdown with 1000 ms ticks, and an error with a null
	 * message shows nothing.
	 */
	public void sendVerifyCode(String phone, String verifyCode) {
		SendVerifyForm sendVerifyForm = new SendVerifyForm();
		sendVerifyForm.setPhone(phone);
		sendVerifyForm.setType(String.valueOf(3));
		sendVerifyForm.setVerifyKey(UserNameGenerator.buildUserName(phone));
		if(!TextUtils.isEmpty(verifyCode))
			sendVerifyForm.setVerifyCode(verifyCode);

		accountService.sendVerifyCode(sendVerifyForm, new ErrorCallback() {
			@Override
			public void onSuccess() {
				showToast("验证码已发送至您的手机！");
				countDownTimer = new VerifyCountDownTimer(60000, 1000);
				countDownTimer.start();
			}

			@Override
			public void onError(String msg) {
				if (msg != null)
					showToast(msg);
			}
		});
	}

	/** 定义倒计时类 **/
	private class VerifyCountDownTimer extends CountDownTimer {

		/**
		 * Creates a countdown timer that counts down to a specified time in the future, with a regular notification on intervals along the way.
		 * @param millisInFuture    How long (ms) until the countdown expires.  A call to {@link #onFinish()} will be triggered after this
		 *                          time has elapsed.
		 * @param countDownInterval The interval along the way to receive  {@link #onTick(long)} callbacks.
		 */
		public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the send label to its enabled state, original text and main colour once the
		 * countdown ends.
		 */
		@Override
		public void onFinish() {
			textViewSendVerification.setEnabled(true);
			textViewSendVerification.setText(getString(R.string.regist_send_verification));
			textViewSendVerification.setTextColor(getResources().getColor(R.color.app_main_color));
		}

		/**
		 * Shows whole seconds left by integer division, so 59400 ms displays 59, and keeps the
		 * label disabled and grey until onFinish.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			textViewSendVerification.setEnabled(false);
			textViewSendVerification.setText(getResources().getString(R.string.register_hint_timer, millisUntilFinished / 1000));
			textViewSendVerification.setTextColor(getResources().getColor(R.color.hint_text_color));
		}
	}

	/**
	 * Gives the bind button its enabled style and state only when phone, code and password are all
	 * non-empty; otherwise it is styled and set as disabled.
	 */
	private void updateBindButtonState() {
		if (!TextUtils.isEmpty(phoneNum.getText())
				&& !TextUtils.isEmpty(verificationCode.getText())
				&& !TextUtils.isEmpty(password.getText())) {
			activityBindPhoneBtnBind.setBackgroundResource(R.drawable.settings_btn_selector);
			activityBindPhoneBtnBind.setTextColor(getResources().getColor(R.color.app_main_color));
			activityBindPhoneBtnBind.setEnabled(true);
		} else {
			activityBindPhoneBtnBind.setBackgroundResource(R.drawable.btn_disable_selector);
			activityBindPhoneBtnBind.setTextColor(getResources().getColor(R.color.text_sub_color_tip));
			activityBindPhoneBtnBind.setEnabled(false);
		}
	}

}
