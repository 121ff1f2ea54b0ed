/*
 * A plain class, not a BaseForm, holding an array of Long user values that is null until set.
 */
package com.bravevel.patie.form;

public class PersonInfoForm {
    private Long[] user=null;

    public Long[] getUser() {
        return user;
    }

    public void setUser(Long[] user) {
        this.user = user;
    }
}
