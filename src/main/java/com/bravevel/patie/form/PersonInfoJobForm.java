package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * POST A/user: the user ids whose profiles are wanted.
 */
public class PersonInfoJobForm extends BaseForm {

    private String[] user;

    public PersonInfoJobForm() {
    }

    public PersonInfoJobForm(String[] user) {
        this.user = user;
    }
    public String[] getUser() {
        return user;
    }

    public void setUser(String[] user) {
        this.user = user;
    }
}
