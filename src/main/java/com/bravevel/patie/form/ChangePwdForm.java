/*
 * Carries a password change as a plain bean: the account id, the old and new password, and a
 * numeric kind, each held exactly as set, with no check or conversion.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * P/user/password: changes the password; both passwords are digests. type 0 other, 1 mobile, 2 email.
 */
public class ChangePwdForm extends BaseForm {

    private String loginId;
    private String oldPassword;
    private String password;
    /**
     * A primitive int, so a form whose type was never set holds 0.
     */
    private int type;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
