/*
 * Wraps a single UserEditModel in data, which is null until setData is called.
 */
package com.bravevel.patie.model;

public class StrangerModel {

    private UserEditModel data = null;

    public UserEditModel getData() {
        return data;
    }

    public void setData(UserEditModel data) {
        this.data = data;
    }
}
