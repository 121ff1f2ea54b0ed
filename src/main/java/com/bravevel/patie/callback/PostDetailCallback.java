/*
 * Callbacks for a single post view: the loaded post, an untyped result, an error, and show, hide,
 * refresh and retry signals.
 */
package com.bravevel.patie.callback;

import com.bravevel.patie.model.PostInfoModel;

public interface PostDetailCallback {
    void onPostLoaded(PostInfoModel post);
    void onResult(Object types);
    void onError(String error);

    void onShow();

    void  onHide();

    void onRefresh();

    void onRetry();
}
