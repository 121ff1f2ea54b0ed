/*
 * Wraps one UserInfoModel reference, fixed at construction and returned unchanged by getUserInfo.
 */
package com.bravevel.patie.event;

import com.bravevel.patie.model.UserInfoModel;

public class UserInfoHolder {

    private UserInfoModel userInfo;

    public UserInfoHolder(final UserInfoModel user_info) {
        this.userInfo = user_info;
    }

    public UserInfoModel getUserInfo() {
        return userInfo;
    }

}
