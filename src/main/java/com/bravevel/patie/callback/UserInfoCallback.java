/*
 * Callback delivering a loaded user info model, or an error message.
 */
package com.bravevel.patie.callback;

import com.bravevel.patie.model.UserInfoModel;

public interface UserInfoCallback {
    void onUserInfoLoaded(UserInfoModel userInfo);
    void onError(String error);
}
