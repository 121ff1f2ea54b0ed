/*
 * Wraps an array of UserEditModel in data, which stays null until setData is called.
 */
package com.bravevel.patie.model;

public class PersonModel {

    private UserEditModel[] data = null;

    public UserEditModel[] getData() {
        return data;
    }

    public void setData(UserEditModel[] data) {
        this.data = data;
    }
}
