/*
 * Asks the server to send a verification code to a phone number the user types in. A tap on the
 * send button strips spaces, rejects a blank or malformed number with a toast, and posts a
 * RegisterForm to the register URL. A successful reply starts a 60-second countdown that disables
 * the button and shows the seconds left, then re-enables it. On failure the server's message, or a
 * generic network message, is shown.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.MobileValidator;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.form.RegisterForm;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.UrlConfig;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.button)
    Button button;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.button3)
    Button button3;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.editText2)
    EditText editText2;
    @BindView(R.id.editText3)
    EditText editText3;
    /**
     * Written on each tap of the send button and read by sendVerificationCode to fill the form.
     */
    private String phoneNumber = null;
    private HttpClient httpClient;
    /**
     * Replaced by a new timer on each successful send.
     */
    private RegisterCountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        httpClient = HttpClientFactory.getHttpClient();
    }

    @OnClick({R.id.button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                phoneNumber = editText.getText().toString();
                // Removes every space, so "1 2 3" becomes "123" before the blank and format
                // checks.
                if (phoneNumber.indexOf(" ") != -1) {
                    phoneNumber = phoneNumber.replace(" ", "");
                }
                // A field holding only spaces is empty at this point and gets the "cannot be
                // empty" toast.
                if (!PatieUtils.isBlank(phoneNumber)) {
                    boolean phoneNumberIntegrity = MobileValidator.isMobileNumber(phoneNumber);
                    if (phoneNumberIntegrity == true) {
                        sendVerificationCode();
                    } else {
                        showToast("不是手机号");
                    }
                } else {
                    showToast("不能为空");
                }
                break;

            default:
                break;
        }
    }


    /**
     * 发送手机验证码
     */
    private void sendVerificationCode() {

        RegisterForm form = new RegisterForm();
        form.setLoginId(phoneNumber);
        form.setType(1);
        form.setResource(3);
        // The reply arrives in SendCodeCallback: success starts the countdown, failure shows a
        // toast.
        httpClient.post(UrlConfig.UrlEndpoints.registerUrl(this), form, new SendCodeCallback());
    }

    private class SendCodeCallback implements ResponseCallback {

        @Override
        public void onSuccess(JSONObject response) {
            // 60 * 1000 ms is a 60-second countdown that ticks once every 1000 ms.
            countDownTimer = new RegisterCountDownTimer(60 * 1000, 1000);
            countDownTimer.start();
        }

        @Override
        public void onFailure(Throwable throwable) {
            // The server's description is shown, or the app's network text when there is none.
            String error = ((HttpException) throwable).getDescription();
            if (!PatieUtils.isBlank(error)) {
                showToast(error);
            } else {
                showToast(R.string.app_bad_network);
            }
        }
    }

    /**
     * 倒计时操作
     */
    private class RegisterCountDownTimer extends CountDownTimer {
        public RegisterCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button so the user can ask for another code.
            button.setEnabled(true);
            button.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setEnabled(false);
            // Integer division drops the fraction: 45300 ms left shows "45s" before the resend
            // text.
            button.setText(millisUntilFinished / 1000 + "s 重新发送");
        }
    }
}
