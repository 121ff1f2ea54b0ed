/*
 * Loads fan and follow lists for the current user or another user, and follows or unfollows users.
 * Each response is routed through one of two listener classes that report to callbacks held by the
 * instance. List loads report only to the FansCallback, and follow and unfollow only to the
 * FollowCallback; each notification is skipped when its callback is null. The follow-status query
 * takes its own callback per call. List requests tag their listener with a type, 0 for fans and 1
 * for follows, plus whether the list is the current user's.
 */
package com.bravevel.patie.request;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.BaseForm;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.CountCallback;
import com.bravevel.patie.callback.FansCallback;
import com.bravevel.patie.callback.FollowCallback;
import com.bravevel.patie.event.StateEvent;
import com.bravevel.patie.model.FansFollowModel;
import com.bravevel.patie.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class FansFollowRequestUtil extends BaseRequestUtil {

    /**
     * Receives list results from FansListListener; only the FansCallback constructor sets it.
     */
    private FansCallback fansFollowCallback;

    /**
     * Listeners read this field when a response arrives, so a callback set through
     * setFollowOrUnFollowCallback after a request was sent still receives that request's result.
     */
    private FollowCallback followOrUnFollowCallback;

    public FansFollowRequestUtil() {
    }

    public void setFollowOrUnFollowCallback(FollowCallback followOrUnFollowCallback) {
        this.followOrUnFollowCallback = followOrUnFollowCallback;
    }

    public FansFollowRequestUtil(FansCallback fansFollowCallback) {
        this.fansFollowCallback = fansFollowCallback;
    }

    public FansFollowRequestUtil(FollowCallback followOrUnFollowCallback) {
        this.followOrUnFollowCallback = followOrUnFollowCallback;
    }

    /**
     * 我的粉丝
     */
    public void loadMyFans(int count, int page) {
        // The current user's lists fill the two slots before count and page with 0; type 0 marks
        // fans and true marks the list as the user's own.
        String url = String.format(UrlConfig.UrlEndpoints.fansUrl(YHApplication.getInstance()), 0, 0, count, page);
        client.get(url, new FansListListener(0, true));
    }

    /**
     * 我的关注
     */
    public void loadMyFollows(int count, int page) {
        String url = String.format(UrlConfig.UrlEndpoints.followUrl(YHApplication.getInstance()), 0, 0, count, page);
        client.get(url, new FansListListener(1, true));
    }

    /**
     * 用户的粉丝
     */
    public void loadUserFans(int count, int page, long userId) {
        // Another user's lists put userId first, then the same 0, 0, count, page arguments, and
        // mark the models as not the current user's.
        String url = String.format(UrlConfig.UrlEndpoints.userFansUrl(), userId, 0, 0, count, page);
        client.get(url, new FansListListener(0, false));
    }

    /**
     * 用户的关注
     */
    public void loadUserFollows(int count, int page, long userId) {
        String url = String.format(UrlConfig.UrlEndpoints.userFollowsUrl(), userId, 0, 0, count, page);
        client.get(url, new FansListListener(1, false));
    }

    /**
     * 添加关注
     */
    public void followUser(long userId, int both) {
        // The both value goes into the URL unchanged; the post body is an empty form.
        String url = String.format(UrlConfig.UrlEndpoints.followBothUrl(YHApplication.getInstance()), userId, both);
        client.post(url, new BaseForm(), new FollowListener(1, userId));
    }

    /**
     * 取消关注
     */
    public void unfollowUser(long userId) {
        String url = String.format(UrlConfig.UrlEndpoints.userFollowUrl(YHApplication.getInstance()), userId);
        client.delete(url, new BaseForm(), new FollowListener(2, userId));
    }

    /**
     * 关注信息
     */
    public void loadFansStatus(final long userId, final CountCallback fansStatusCallback) {
        String url = String.format(UrlConfig.UrlEndpoints.userFollowDetailUrl(YHApplication.getInstance()), userId);
        client.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A response without data resets the caller just like a failure does; otherwise
                // the status field of the parsed data, 0 if absent, is reported together with
                // userId.
                if (response.containsKey("data")) {
                    String status = response.getString("data");
                    JSONObject subObject = JSON.parseObject(status);
                    int fansStatus = subObject.getIntValue("status");
                    fansStatusCallback.onCountUpdated(userId, fansStatus);
                } else {
                    fansStatusCallback.onReset();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                fansStatusCallback.onReset();
            }
        });
    }

    /**
     * Handles one follow or unfollow response and passes userId back so the caller can tell which
     * user's request finished; a requestType other than 1 or 2 does nothing.
     */
    private class FollowListener implements ResponseCallback {

        // 1 = follow, 2 = unfollow
        private int requestType;
        private long userId;

        public FollowListener(int requestType, long userId) {
            this.requestType = requestType;
            this.userId = userId;
        }

        @Override
        public void onSuccess(JSONObject response) {
            switch (requestType) {
                case 1:
                    if (followOrUnFollowCallback != null) {
                        followOrUnFollowCallback.onFollowSuccess(userId);
                    }
                    // Only a successful follow posts a StateEvent to the application event bus,
                    // and it is posted even when no callback is set; unfollow posts nothing.
                    YHApplication.getInstance().getEventBus().post(new StateEvent(23));
                    break;
                case 2:
                    if (followOrUnFollowCallback != null) {
                        followOrUnFollowCallback.onUnFollowSuccess(userId);
                    }
                    break;
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            switch (requestType) {
                case 1:
                    if (followOrUnFollowCallback != null) {
                        followOrUnFollowCallback.onFollowError(throwable.getMessage());
                    }
                    break;
                case 2:
                    if (followOrUnFollowCallback != null) {
                        followOrUnFollowCallback.onUnFollowError(throwable.getMessage());
                    }
                    break;
            }
        }
    }

    /**
     * Handles one list response; requestType and myFansFollow are copied onto every parsed model
     * so later code can tell fans from follows and the current user's lists from others'.
     */
    private class FansListListener implements ResponseCallback {

        private int requestType;
        private boolean myFansFollow;

        public FansListListener(int requestType, boolean myFansFollow) {
            this.requestType = requestType;
            this.myFansFollow = myFansFollow;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // A null response or one without a data key is reported as a format error rather than
            // as an empty list.
            if (response != null && !TextUtils.isEmpty(response.toString()) && response.containsKey("data")) {
                Log.d("FansFollowRequestUtil", response.toString());
                String data = response.getString("data");
                JSONArray jsonArray = JSON.parseArray(data);
                // The data is first parsed as a generic array to test for emptiness, then
                // serialized again and parsed into FansFollowModel objects.
                if (jsonArray != null && jsonArray.size() != 0) {
                    List<FansFollowModel> fansFollowModelList = JSON.parseArray(jsonArray.toString(), FansFollowModel.class);
                    for (FansFollowModel fansFollowModel : fansFollowModelList) {
                        fansFollowModel.setLayoutId(R.layout.item_search_guest);
                        fansFollowModel.setModelType(requestType);
                        fansFollowModel.setMyFansFollow(myFansFollow);
                    }
                    if (fansFollowCallback != null) {
                        fansFollowCallback.onFansLoaded(fansFollowModelList);
                    }
                } else {
                    if (fansFollowCallback != null) {
                        // An empty or null data array gives the callback an empty list, not an
                        // error.
                        fansFollowCallback.onFansLoaded(new ArrayList<FansFollowModel>());
                    }
                }
            } else {
                if (fansFollowCallback != null) {
                    fansFollowCallback.onError("Json格式有误");
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (fansFollowCallback != null) {
                fansFollowCallback.onError(throwable.getMessage());
            }
        }
    }

}
