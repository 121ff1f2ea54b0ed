// Stand-in for Umeng share's UMAuthListener (com.umeng.socialize): the outcome of an OAuth sign-in
// (action 0) or a profile fetch (action 2) with a platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
