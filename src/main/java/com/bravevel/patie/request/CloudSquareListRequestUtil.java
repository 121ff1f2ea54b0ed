/*
 * Loads the public post feed page by page and removes posts whose id has already been delivered
 * since the last fresh load. loadSquareList clears the seen-id map and requests page 1.
 * loadSquareListBefore keeps the map, so later pages are filtered against earlier ones. Both run
 * requestSquareList, which parses the data object's timestamp and array, caches page 1 under its
 * URL and reports through onPostsLoaded or onResult(null).
 */
package com.bravevel.patie.request;

import com.alibaba.fastjson.JSON;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSquareListRequestUtil extends BaseRequestUtil {
    /**
     * Post ids already handed out, stored as strings. Only the keys are consulted; the values
     * repeat them.
     */
    private Map<String, String> seenPostIds = new HashMap<>();

    public void loadSquareList(PostListCallback cloudRequestInterface) {
        // Clearing first lets a refresh show posts that earlier pages already delivered.
        seenPostIds.clear();

        requestSquareList(0, 0, 1, 20, cloudRequestInterface);
    }

    public void loadSquareListBefore(long timestamp, int page, PostListCallback cloudRequestInterface) {
        requestSquareList(0, timestamp, page, 20, cloudRequestInterface);
    }

    private void requestSquareList(long startTime, long endTime, int page, int size, PostListCallback cloudRequestInterface) {
        String url = buildSquareUrl(startTime, endTime, page, size);

        client.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                DebugLog.logInfo("CloudSquareListRequestUtil", response.toString());
                JSONObject jsonObject = response.getJSONObject("data");
                // size() is never negative, so only the null check decides between the branches.
                if (jsonObject != null && jsonObject.size() >= 0) {
                    long timeStamp = parseTimestamp(jsonObject);
                    List<PostInfoModel> list = parseUniquePosts(jsonObject);
                    if (list == null) {
                        cloudRequestInterface.onPostsLoaded(timeStamp, null);
                    } else {
                        if (page == 1) {
                            // Page 1 caches the whole data object, timestamp included, under the
                            // request URL.
                            ACache.getInstance().put(url, response.getJSONObject("data").toJSONString());
                        }
                        if (cloudRequestInterface != null) {
                            cloudRequestInterface.onPostsLoaded(timeStamp, list);
                        }
                    }
                } else {
                    cloudRequestInterface.onPostsLoaded(0, null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                DebugLog.logInfo("CloudSquareListRequestUtil", throwable.toString());
                if (cloudRequestInterface != null) {
                    cloudRequestInterface.onResult(null);
                }
            }
        });
    }

    public long parseTimestamp(JSONObject jsonObject) {
        // getLong returns a boxed Long that is unboxed here, so data must contain timestamp.
        return jsonObject.getLong("timestamp");
    }

    public List<PostInfoModel> parseUniquePosts(JSONObject jsonObject) {
        List<PostInfoModel> list;
        if (jsonObject != null && jsonObject.getJSONArray("data") != null) {
            list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), PostInfoModel.class);

            PostCardHelper.applyLayoutToList(list, R.layout.card_ring_square);
            if (list != null && list.size() > 0) {
                // Drop posts whose id was already seen since the last reload
                for (int i = 0; i < list.size(); i++) {
                    if (!seenPostIds.containsKey("" + list.get(i).getPost_id())) {
                        seenPostIds.put("" + list.get(i).getPost_id(), "" + list.get(i).getPost_id());
                    } else {
                        DebugLog.logError("**********************************重复id的帖子************************************");
                        // Removing shifts the next post into slot i, so i is stepped back to test
                        // it. For example, ids 5, 7, 5 on a cleared map keep 5 and 7 and drop the
                        // second 5, and a later page holding 7 loses that post too.
                        list.remove(i);
                        i--;
                    }
                }
            }
        } else {
            // A missing data array gives an empty list rather than null.
            list = new ArrayList<>();
        }
        return list;
    }

    public String buildSquareUrl(long startTime, long endTime, int page, int size) {
        // Same four-argument order as the follow feed: startTime, endTime, page, size.
        return String.format(UrlEndpoints.publicPostsUrl(YHApplication.getInstance()), startTime, endTime, page, size);
    }
}
