/*
 * Callback delivering loaded posts with a long total, plus an untyped result object.
 */
package com.bravevel.patie.callback;

import com.bravevel.patie.model.PostInfoModel;

import java.util.List;

public interface PostListCallback {
    void onPostsLoaded(long total, List<PostInfoModel> posts);

    void onResult(Object result);
}
