/*
 * Follow and unfollow outcomes: success gives the user id, failure gives an error message.
 */
package com.bravevel.patie.callback;

public interface FollowCallback {
    void onFollowError(String error);
    void onFollowSuccess(long userId);
    void onUnFollowError(String error);
    void onUnFollowSuccess(long userId);
}
