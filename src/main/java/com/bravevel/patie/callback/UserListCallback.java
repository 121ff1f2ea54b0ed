/*
 * Holder interface whose nested listener receives a list of simple users, or an empty
 * notification.
 */
package com.bravevel.patie.callback;

import com.bravevel.patie.model.SimpleUserModel;

import java.util.List;

public interface UserListCallback {
    public interface UserListListener{
        void onUsersLoaded(List<SimpleUserModel> users);
        public void onEmpty();
    }
}
