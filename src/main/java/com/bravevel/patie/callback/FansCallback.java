/*
 * Callback delivering the loaded fan/follow models, or an error message on failure.
 */
package com.bravevel.patie.callback;

import com.bravevel.patie.model.FansFollowModel;

import java.util.List;

public interface FansCallback {
    void onFansLoaded(List<FansFollowModel> fansFollows);
    void onError(String error);
}
