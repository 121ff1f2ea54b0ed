/*
 * Loads pages of posts, either the current user's or a given user's, and hands them to the
 * PostsCallback given at construction. Both loads share one listener that parses the data array,
 * prepares each post's media with the dynamics item layout and reports the list.
 */
package com.bravevel.patie.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.PostsCallback;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.utils.UrlConfig;

import java.util.List;

public class MyDynamicRequestUtil extends BaseRequestUtil {

    private PostsCallback myDynamicsCallback;

    public MyDynamicRequestUtil(PostsCallback myDynamicsCallback) {
        this.myDynamicsCallback = myDynamicsCallback;
    }

    /**
     * 显示本人的动态
     */
    public void loadMyDynamics(long startTime, long endTime, int count, int page) {
        // The template takes startTime, endTime, page and count in that order; the user variant
        // puts userId in front of them.
        String url = String.format(UrlConfig.UrlEndpoints.postConditionUrl(YHApplication.getInstance()), startTime, endTime, page, count);
        client.get(url, new DynamicListener());
    }

    /**
     * 显示用户的动态
     */
    public void loadUserDynamics(long userId, long startTime, long endTime, int count, int page) {
        String url = String.format(UrlConfig.UrlEndpoints.userPostConditionUrl(YHApplication.getInstance()), userId, startTime, endTime, page, count);
        client.get(url, new DynamicListener());
    }

    private class DynamicListener implements ResponseCallback {
        @Override
        public void onSuccess(JSONObject response) {
            Log.d("MyDynamicRequestUtil", response.toString());
            String data = response.getString("data");
            try {
                List<PostInfoModel> postInfoModels = JSON.parseArray(data.toString(), PostInfoModel.class);
                // Any exception while parsing or preparing posts, including a null parsed list,
                // sends null to onPostsLoaded instead of calling onError, so the callback must
                // accept null.
                for (PostInfoModel postInfoModel : postInfoModels) {
                    PostCardHelper.initPostMedia(postInfoModel, R.layout.item_dynamics_layout);
                }
                myDynamicsCallback.onPostsLoaded(postInfoModels);
            } catch (Exception e) {
                myDynamicsCallback.onPostsLoaded(null);
            }

        }

        @Override
        public void onFailure(Throwable throwable) {
            // The failure is read as an HttpException so that its code can be logged and its
            // description passed to onError.
            HttpException httpException = (HttpException) throwable;
            Log.d("MyDynamicRequestUtil", httpException.getCode() + " " + httpException.getDescription());
            myDynamicsCallback.onError(httpException.getDescription());
        }
    }

}
