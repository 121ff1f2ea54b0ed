/*
 * Callback delivering a list of loaded posts, or an error message.
 */
package com.bravevel.patie.callback;

import com.bravevel.patie.model.PostInfoModel;

import java.util.List;

public interface PostsCallback {
    void onPostsLoaded(List<PostInfoModel> posts);
    void onError(String error);
}
