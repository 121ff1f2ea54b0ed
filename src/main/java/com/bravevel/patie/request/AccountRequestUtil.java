/*
 * Sends account requests for password change, phone binding, account change and verification
 * codes, and reports each outcome through a caller-supplied callback. Every method builds its URL
 * from UrlEndpoints, sends a form through the inherited client and answers asynchronously from a
 * ResponseCallback. The failure paths of the message-style calls share getErrorDescription, which
 * replaces a generic network message with a fixed text when the server code is recognised. The
 * image-captcha methods instead decode Base64 image data or read a flag, and fall back to onStart
 * or onReset when nothing usable arrives.
 */
package com.bravevel.patie.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.EncryptUtils;
import com.bravevel.base.util.MobileValidator;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.BitmapCallback;
import com.bravevel.patie.callback.BooleanCallback;
import com.bravevel.patie.callback.ErrorCallback;
import com.bravevel.patie.callback.MessageCallback;
import com.bravevel.patie.form.ChangeAccountForm;
import com.bravevel.patie.form.ChangePwdForm;
import com.bravevel.patie.form.SendVerifyForm;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;

public class AccountRequestUtil extends BaseRequestUtil {
    public void changePassword(String loginId, String oldPwd, String newPwd,
                               final MessageCallback basicCallback) {
        String url = UrlEndpoints.passwordUrl(YHApplication.getInstance());
        int type = 0;
        if (MobileValidator.isValidEmail(loginId)) {
            type = 2;
        }
        else if (MobileValidator.isMobileNumber(loginId)) {
            type = 1;
        }

        ChangePwdForm changePwdForm=new ChangePwdForm();
        changePwdForm.setLoginId(loginId);
        // Both passwords pass through EncryptUtils and are then lowercased, so the server always
        // receives lowercase text whatever case the encoder emits.
        changePwdForm.setOldPassword(EncryptUtils.encrypt(oldPwd).toLowerCase());
        changePwdForm.setPassword(EncryptUtils.encrypt(newPwd).toLowerCase());
        changePwdForm.setType(type);

        client.post(url, changePwdForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Success carries no data; the empty string only signals completion.
                basicCallback.onSuccess("");
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The cast relies on the client reporting failures as HttpException. The
                // app_bad_network text remains the message whenever getErrorDescription does not
                // recognise the code.
                HttpException httpException = (HttpException) throwable;
                String errorDescription = YHApplication.getInstance().getResources().getString(R.string.app_bad_network);
                errorDescription = getErrorDescription(httpException, errorDescription);
                basicCallback.onError(errorDescription);
            }
        });
    }

    /**
     * Posts the given form unchanged to thirdPhoneUrl, with the same success and failure handling
     * as changePassword.
     */
    public void bindPhone(ChangeAccountForm bindPhoneForm,
                          final MessageCallback basicCallback) {
        String url = UrlEndpoints.thirdPhoneUrl(YHApplication.getInstance());

        client.post(url, bindPhoneForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                basicCallback.onSuccess("");
            }

            @Override
            public void onFailure(Throwable throwable) {
                HttpException httpException = (HttpException) throwable;
                String errorDescription = YHApplication.getInstance().getResources().getString(R.string.app_bad_network);
                errorDescription = getErrorDescription(httpException, errorDescription);
                basicCallback.onError(errorDescription);
            }
        });
    }

    /**
     * Maps a server error code to a fixed message and otherwise returns the caller's default
     * untouched. For example, code "10001" yields "验证码过期", while "99999" or a null code fails
     * every equals check and comes back as the errorDescription passed in. Codes 10013 and 10003
     * produce the same text.
     */
    public String getErrorDescription(HttpException httpException, String errorDescription) {
        if ("10002".equals(httpException.getCode())) {
            errorDescription = "请输入有效验证码";
        }
        else if ("10001".equals(httpException.getCode())) {
            errorDescription = "验证码过期";
        }
        else if ("10013".equals(httpException.getCode())) {
            errorDescription = "旧密码不正确";
        }
        else if ("10015".equals(httpException.getCode())) {
            errorDescription = "该手机号已经被注册了";
        }
        else if ("10003".equals(httpException.getCode())) {
            errorDescription = "旧密码不正确";
        }
        else if ("10008".equals(httpException.getCode())) {
            errorDescription = "没有找到该用户";
        }
        else if ("10020".equals(httpException.getCode())) {
            errorDescription = "图形验证码过期";
        }
        else if ("10021".equals(httpException.getCode())) {
            errorDescription = "验证码错误";
        }
        return errorDescription;
    }

    /**
     * Same request and error flow as bindPhone, but sent to changeWithCheckUrl.
     */
    public void changeAccount(ChangeAccountForm changeAccountForm,
                              final MessageCallback basicCallback) {
        String url = UrlEndpoints.changeWithCheckUrl(YHApplication.getInstance());

        client.post(url, changeAccountForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                basicCallback.onSuccess("");
            }

            @Override
            public void onFailure(Throwable throwable) {
                HttpException httpException = (HttpException) throwable;
                String errorDescription = YHApplication.getInstance().getResources().getString(R.string.app_bad_network);
                errorDescription = getErrorDescription(httpException, errorDescription);
                basicCallback.onError(errorDescription);
            }
        });
    }

    /**
     * Sends the form with a GET request. Success hands back nothing, and failures go through the
     * shared code-to-message mapping.
     */
    public void sendVerifyCode(SendVerifyForm sendVerifyForm, final ErrorCallback sendVerifyCodeCallback) {
        String url = UrlEndpoints.phoneUrl(YHApplication.getInstance());
        client.get(url, sendVerifyForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                sendVerifyCodeCallback.onSuccess();
            }

            @Override
            public void onFailure(Throwable throwable) {
                HttpException httpException = (HttpException) throwable;
                String errorDescription = YHApplication.getInstance().getResources().getString(R.string.app_bad_network);
                errorDescription = getErrorDescription(httpException, errorDescription);
                sendVerifyCodeCallback.onError(errorDescription);
            }
        });
    }

    /**
     * Fetches an image captcha for the phone with a GET on userVerifyUrl; checkVerifyCode posts to
     * the same URL to check the typed answer.
     */
    public void loadVerifyImage(String phone, final BitmapCallback verifyBitmapCallback) {
        String url = UrlEndpoints.userVerifyUrl();

        SendVerifyForm sendVerifyForm = new SendVerifyForm();
        sendVerifyForm.setPhone(phone);
        client.get(url, sendVerifyForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The data field is itself a JSON string, so it is parsed a second time to reach
                // verify_image, which holds Base64 image bytes.
                String byteData = JSON.parseObject(response.getString("data")).getString("verify_image");
                if (!TextUtils.isEmpty(byteData)) {
                    final byte[] bytes = Base64.decodeFast(byteData);
                    try {
                        // BitmapFactory returns null instead of throwing for bytes it cannot
                        // decode, so onBitmapLoaded may receive null. Exceptions and empty data
                        // both fall back to onStart.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        verifyBitmapCallback.onBitmapLoaded(bitmap);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        verifyBitmapCallback.onStart();
                    }
                } else {
                    verifyBitmapCallback.onStart();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Network failures are reported the same way as missing image data, through
                // onStart.
                verifyBitmapCallback.onStart();
            }
        });
    }

    /**
     * Asks the server whether image verification is required.
     */
    public void fetchVerifyFlag(final BooleanCallback verifyFlagCallback) {
        String url = UrlEndpoints.verifyCodeUrl();

        client.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // getIntValue yields 0 when verifyFlag is absent, so only an explicit 1 becomes
                // true. For example, 1 gives true, while 0 or 2 gives false.
                int flag = JSON.parseObject(response.getString("data")).getIntValue("verifyFlag");
                verifyFlagCallback.onResult(flag == 1);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failure is signalled separately through onReset, not as false.
                verifyFlagCallback.onReset();
            }
        });
    }

    /**
     * Submits the phone and the typed code together by POST. Any server rejection, such as code
     * 10021, comes back as the mapped message.
     */
    public void checkVerifyCode(String phone, String verifyCode, final MessageCallback basicCallback) {
        String url = UrlEndpoints.userVerifyUrl();

        SendVerifyForm sendVerifyForm = new SendVerifyForm();
        sendVerifyForm.setPhone(phone);
        sendVerifyForm.setVerifyCode(verifyCode);
        client.post(url, sendVerifyForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                basicCallback.onSuccess("");
            }

            @Override
            public void onFailure(Throwable throwable) {
                HttpException httpException = (HttpException) throwable;
                String errorDescription = YHApplication.getInstance().getResources().getString(R.string.app_bad_network);
                errorDescription = getErrorDescription(httpException, errorDescription);
                basicCallback.onError(errorDescription);
            }
        });
    }


}
