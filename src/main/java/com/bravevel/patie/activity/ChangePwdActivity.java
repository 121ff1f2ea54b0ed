/*
 * Lets the signed-in user change their password by entering the old one and a new one. Two text
 * watchers enable the complete button only when both fields are non-empty, and focus listeners
 * colour each field's underline. On submit, both passwords pass length checks and go to
 * AccountRequestUtil.changePassword along with the stored user's phone. Success shows a toast and
 * closes the screen; failure shows the server's message.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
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
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.callback.MessageCallback;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.request.AccountRequestUtil;
import com.bravevel.patie.utils.Prefs;

import lib.lhh.fiv.library.FrescoImageView;

public class ChangePwdActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.activity_reset_pwd_btn_complete)
    Button activityResetPwdBtnComplete;
    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;
    @BindView(R.id.line_old_pwd)
    View lineOldPwd;
    @BindView(R.id.line_new_pwd)
    View lineNewPwd;
    @BindView(R.id.activity_reset_pwd_edit_old_pwd)
    CustomEditText activityResetPwdEditOldPwd;
    @BindView(R.id.activity_reset_pwd_edit_new_pwd)
    CustomEditText activityResetPwdEditNewPwd;
    @BindView(R.id.password_visible)
    ImageView passwordVisible;

    private TextChangeWatcher oldPwdWatcher;
    private TextChangeWatcher newPwdWatcher;

    private AccountRequestUtil accountService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);

        // Runs before accountService is created, which is fine because the service is only needed
        // when the button is clicked; this call also sets the initial disabled button state.
        setupListeners();
        title.setText(R.string.activity_set_guest_change_pwd);
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
        accountService = new AccountRequestUtil();

        // The eye icon toggles visibility of the new-password field only; the old-password field
        // is never affected.
        passwordVisible.setOnClickListener(passwordVisibleListener);
    }

    /**
     * True means the next tap will reveal the text, so it starts true and the first tap switches
     * the new password to plain display.
     */
    private boolean passwordVisibleToggle = true;

    private View.OnClickListener passwordVisibleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (passwordVisibleToggle) {
                passwordVisible.setBackground(getResources().getDrawable(R.drawable.password_visiable));
                activityResetPwdEditNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordVisible.setBackground(getResources().getDrawable(R.drawable.password_invisiable));
                activityResetPwdEditNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordVisibleToggle = !passwordVisibleToggle;
            // Moves the cursor back to the end after the display mode changes, so further typing
            // appends rather than inserting mid-text.
            CharSequence text = activityResetPwdEditNewPwd.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    };

    private void setupListeners() {
        activityResetPwdEditOldPwd.setOnFocusChangeListener(new FocusLineListener(lineOldPwd));
        activityResetPwdEditNewPwd.setOnFocusChangeListener(new FocusLineListener(lineNewPwd));
        oldPwdWatcher = new TextChangeWatcher();
        activityResetPwdEditOldPwd.addTextChangedListener(oldPwdWatcher);
        newPwdWatcher = new TextChangeWatcher();
        activityResetPwdEditNewPwd.addTextChangedListener(newPwdWatcher);
        // Both watchers start unfilled, so this first call disables the button until both fields
        // have text.
        updateCompleteState();
    }

    private void updateCompleteState() {
        if (oldPwdWatcher.isFilled() && newPwdWatcher.isFilled()) {
            activityResetPwdBtnComplete.setEnabled(true);
            activityResetPwdBtnComplete.setBackgroundResource(R.drawable.settings_btn_selector);
            activityResetPwdBtnComplete.setTextColor(getResources().getColor(R.color.app_main_color));
        } else {
            activityResetPwdBtnComplete.setEnabled(false);
            activityResetPwdBtnComplete.setBackgroundResource(R.drawable.btn_disable_selector);
            activityResetPwdBtnComplete.setTextColor(getResources().getColor(R.color.text_sub_color_tip));
        }
    }

    @OnClick({R.id.activity_reset_pwd_btn_complete, R.id.btn_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_reset_pwd_btn_complete:
                String oldPwd = activityResetPwdEditOldPwd.getText().toString();
                String newPwd = activityResetPwdEditNewPwd.getText().toString();

                // Checks stop at the first failure: old empty, old shorter than 6, new empty, new
                // shorter than 6, new longer than 16. For example, a 17-character new password
                // passes the earlier checks and is rejected here with the register hint.
                if (TextUtils.isEmpty(oldPwd)) {
                    showToast(getString(R.string.please_input_old_pwd));
                    return;
                }
                if (oldPwd.length() < 6) {
                    showToast("密码不能少于6位");
                    return;
                }

                if (TextUtils.isEmpty(newPwd)) {
                    showToast(getString(R.string.please_input_new_pwd));
                    return;
                }
                if (newPwd.length() < 6) {
                    showToast("密码不能少于6位");
                    return;
                }
                if (newPwd.length() > 16 || newPwd.length() < 6) {
                    showToast(R.string.register_hint_password);
                    return;
                }
                // The account is identified by the phone number in the stored user info. Both
                // passwords are passed to changePassword exactly as typed.
                UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
                accountService.changePassword(userInfoModel.getPhone(), oldPwd, newPwd, new MessageCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        showToast(R.string.change_pwd_success);
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }
                });
                break;

            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Sets a field's underline to the main colour while focused and grey otherwise, and shows the
     * cursor only in the focused field; it is attached only to CustomEditText fields.
     */
    private class FocusLineListener implements View.OnFocusChangeListener {

        private View line;

        public FocusLineListener(View line) {
            this.line = line;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            CustomEditText customEditText = (CustomEditText) v;
            customEditText.setCursorVisible(hasFocus);
            if (!hasFocus) {
                line.setBackgroundResource(R.color.text_sub_color_tip);
            } else {
                line.setBackgroundResource(R.color.app_main_color);
            }
        }
    }

    /**
     * Tracks whether one password field is non-empty and re-evaluates the complete button after
     * each edit.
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
            // For example, deleting the last character of the old password sets hasText to false
            // and disables the button right away.
            hasText = (s.toString() != null && !TextUtils.isEmpty(s.toString()));
            updateCompleteState();
        }
    }
}
