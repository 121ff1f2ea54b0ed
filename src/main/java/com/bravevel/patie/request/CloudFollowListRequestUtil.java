/*
 * Pages through the followed-post feed and a recommended first page, turning each JSON array into
 * PostInfoModel cards with the card_ring_attention layout. loadFollowList and loadFollowListBefore
 * both go through requestFollowList. That method formats the URL, parses the data array, takes the
 * paging timestamp from the last post and caches the raw first page under its URL. Results and
 * empty pages go to onPostsLoaded, and failures go to onResult(null).
 */
package com.bravevel.patie.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.PostListCallback;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.utils.ACache;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;

import java.util.List;

public class CloudFollowListRequestUtil extends BaseRequestUtil{

    public void loadFollowList(PostListCallback cloudRequestInterface){
        // First page: startTime and endTime 0, page 1, size 20.
        requestFollowList(0, 0, 1, 20, cloudRequestInterface);
    }

    public void loadFollowListBefore(long timestamp, int page, PostListCallback cloudRequestInterface){
        // Later pages pass the timestamp from the previous onPostsLoaded as endTime, so
        // loadFollowListBefore(t, 2, cb) requests (0, t, 2, 20).
        requestFollowList(0, timestamp, page, 20, cloudRequestInterface);
    }

    private void requestFollowList(long startTime, long endTime, int page, int size, PostListCallback cloudRequestInterface) {
        String url = buildFollowUrl(startTime, endTime, page, size);

        client.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                DebugLog.logInfo("CloudFollowListRequestUtil", response.toString());
                JSONArray jsonArray = response.getJSONArray("data");
                // An empty array is reported as timestamp 0 with a null list, not an empty one.
                if(jsonArray.size() <= 0 ){
                    cloudRequestInterface.onPostsLoaded(0, null);
                }else {
                    List<PostInfoModel> list = parsePostList(jsonArray);
                    long timeStamp = getLatestTimestamp(list);
                    // Only page 1 is cached, keyed by the full request URL and stored as unparsed
                    // array text.
                    if (page == 1) {
                        ACache.getInstance().put(url, jsonArray.toJSONString());
                    }
                    if (cloudRequestInterface != null) {
                        cloudRequestInterface.onPostsLoaded(timeStamp, list);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                DebugLog.logInfo("CloudFollowListRequestUtil", throwable.toString());
                if (cloudRequestInterface != null){
                    cloudRequestInterface.onResult(null);
                }
            }
        });
    }

    /**
     * Loads recommendPostsUrl instead of the follow feed. It reports timestamp 0 and writes
     * nothing to ACache.
     */
    public void loadFollowListFirstPage(PostListCallback cloudRequestInterface){
        String url = UrlEndpoints.recommendPostsUrl(YHApplication.getInstance());

        client.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                DebugLog.logInfo("CloudFollowListRequestUtil", response.toString());
                JSONArray jsonArray = response.getJSONArray("data");

                if(jsonArray.size() <= 0 ){
                    cloudRequestInterface.onPostsLoaded(0, null);
                }else {
                    List<PostInfoModel> list = parsePostList(jsonArray);

                    if (cloudRequestInterface != null){
                        cloudRequestInterface.onPostsLoaded(0, list);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                DebugLog.logInfo("CloudFollowListRequestUtil", throwable.toString());
                if (cloudRequestInterface != null){
                    cloudRequestInterface.onResult(null);
                }
            }
        });
    }

    /**
     * Returns the announce_time of the last element. For example, posts with times 300, 200 and
     * 100 give 100, and null or empty input gives 0.
     */
    public long getLatestTimestamp(List<PostInfoModel> list){
        if (list != null && list.size() > 0){
            return list.get(list.size()-1).getAnnounce_time();
        }else {
            return 0;
        }
    }

    public List<PostInfoModel> parsePostList(JSONArray jsonArray){
        // The array is serialised back to text and re-parsed into typed models, and then every
        // card gets the card_ring_attention layout.
        List<PostInfoModel> list = JSON.parseArray(jsonArray.toJSONString(), PostInfoModel.class);

        PostCardHelper.applyLayoutToList(list, R.layout.card_ring_attention);

        return list;
    }

    public String buildFollowUrl(long startTime, long endTime, int page, int size){
        // The endpoint template must take its four arguments in this order: startTime, endTime,
        // page, size.
        return String.format(UrlEndpoints.followPostsUrl(YHApplication.getInstance()), startTime, endTime, page, size);
    }
}
