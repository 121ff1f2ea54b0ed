/*
 * Carries one profile_photo string on a BaseForm, null until setProfile_photo is called.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

public class RefreshAvatarForm extends BaseForm {
    private String profile_photo;

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }
}
