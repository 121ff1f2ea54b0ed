/*
 * Holds a password reset as a login id, a new password, an SMS code and a numeric type, each
 * stored exactly as the caller sets it.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * P/user/repassword: sets a new password digest with the SMS code.
 */
public class RePassWordForm extends BaseForm {

    private String loginId;
    private String password;
    private String smsCode;
    /**
     * An int, so a form whose type was never set holds 0.
     */
    private int type;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
