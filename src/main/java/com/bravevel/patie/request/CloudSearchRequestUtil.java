/*
 * Searches posts, topics and users by keyword and routes each parsed section to its own
 * LoadCallback method. requestSearch formats the URL with timestamp, type, page and size, sends
 * the keyword as a separate JSON object, and on success picks sections by type. Each section
 * object carries a timestamp, a total and a data array, which the three parse helpers turn into
 * models with per-section layout ids. A single instance is kept and handed out by getInstance.
 */
package com.bravevel.patie.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.LoadCallback;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.SimpleUserModel;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchRequestUtil extends BaseRequestUtil {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static CloudSearchRequestUtil instance;

    public static CloudSearchRequestUtil getInstance(){
        if (instance == null){
            instance = new CloudSearchRequestUtil();
        }
        return instance;
    }

    public void search(String keyWord, LoadCallback searchListCallBack){
        // Opening search: timestamp 0, type 0 (all sections), page 1, size 20.
        requestSearch(keyWord, 0, 0, 1, 20, searchListCallBack);
    }

    public void search(final String keyWord , final long timeStamp , final int type
            , final int page , final LoadCallback searchListCallBack){

        requestSearch(keyWord, timeStamp, type, page, 20, searchListCallBack);

    }

    private void requestSearch(final String keyWord , final long timeStamp ,final int type
            , final int page , final int size ,final LoadCallback searchListCallBack) {
        // Template arguments go in the order timeStamp, type, page, size. The keyword travels
        // separately in jsonObject.
        String url = String.format(UrlEndpoints.keywordPostsUrl(YHApplication.getInstance()), timeStamp, type, page, size);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("keyword",keyWord);

        client.get(url, jsonObject, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                long timestamp;
                int total;
                JSONObject jsonObject  = response.getJSONObject("data");
                List<PostInfoModel> postInfoList;
                List<SimpleUserModel> simpleUserList;
                // type chooses which sections are read: 0 reads all three, 1 reads posts, 2 topics
                // and 3 users, and any other value delivers nothing to the callback. The callback
                // methods act as section channels: onRefreshed carries posts, onLoadMore topics
                // and onAppended users, each with that section's timestamp and total.
                switch (type){
                    case 0:
                        // 所有数据都返回
                        // 帖子
                        postInfoList = parsePosts(jsonObject);
                        // getLongValue and getIntValue return 0 when a key is missing. The post
                        // object itself must be present, because getJSONObject returns null for a
                        // missing key.
                        timestamp = jsonObject.getJSONObject("post").getLongValue("timestamp");
                        total = jsonObject.getJSONObject("post").getIntValue("total");

                        // For type 0, the three callbacks fire in the order posts, topics, users
                        // within one response.
                        searchListCallBack.onRefreshed(postInfoList,timestamp,total);

                        // 话题
                        List<PostInfoModel> topicInfoList = parseTopics(jsonObject);
                        timestamp = jsonObject.getJSONObject("topic").getLongValue("timestamp");
                        total = jsonObject.getJSONObject("topic").getIntValue("total");
                        searchListCallBack.onLoadMore(topicInfoList,timestamp,total);


                        // 用户
                        simpleUserList = parseUsers(jsonObject);
                        timestamp = jsonObject.getJSONObject("user").getLongValue("timestamp");
                        total = jsonObject.getJSONObject("user").getIntValue("total");
                        searchListCallBack.onAppended(simpleUserList,timestamp,total);

                        break;
                    case 1:
                        // 帖子
                        postInfoList = parsePosts(jsonObject);
                        timestamp = jsonObject.getJSONObject("post").getLongValue("timestamp");
                        total = jsonObject.getJSONObject("post").getIntValue("total");

                        searchListCallBack.onRefreshed(postInfoList,timestamp,total);
                        break;
                    case 2:
                        // 话题
                        List<PostInfoModel> topicInfoList1 = parseTopics(jsonObject);
                        timestamp = jsonObject.getJSONObject("topic").getLongValue("timestamp");
                        total = jsonObject.getJSONObject("topic").getIntValue("total");
                        searchListCallBack.onLoadMore(topicInfoList1,timestamp,total);
                        break;
                    case 3:
                        // 成员
                        simpleUserList = parseUsers(jsonObject);
                        timestamp = jsonObject.getJSONObject("user").getLongValue("timestamp");
                        total = jsonObject.getJSONObject("user").getIntValue("total");
                        searchListCallBack.onAppended(simpleUserList,timestamp,total);
                        break;
                    default:
                        break;
                }


                // Logging happens after dispatch, so it still runs for unrecognised types.
                DebugLog.logInfo("CloudSearchRequestUtil",response.toString());
            }

            @Override
            public void onFailure(Throwable throwable) {
                DebugLog.logInfo("CloudSearchRequestUtil",throwable.toString());
                if (searchListCallBack != null){
                    // Failures only end the loading state; no partial lists are delivered.
                    searchListCallBack.onLoadComplete();
                }
            }
        });
    }

    /**
     * 解析帖子数据
     */
    private List<PostInfoModel> parsePosts(JSONObject jsonObject){
        // Returns an empty list when the post data array is missing or empty.
        List<PostInfoModel> postInfoList;
        JSONArray jsonArray = jsonObject.getJSONObject("post").getJSONArray("data");
        if(jsonArray != null && jsonArray.size()>0) {
            postInfoList = JSON.parseArray(jsonArray.toString(), PostInfoModel.class);

            for (int i = 0; i < postInfoList.size(); i++) {
                // initPostMedia receives each post with card_ring_square, the same layout the
                // square feed uses.
                PostCardHelper.initPostMedia(postInfoList.get(i), R.layout.card_ring_square);
            }

        }else{
            postInfoList = new ArrayList<>();
        }
        return postInfoList;
    }

    /**
     * 解析话题数据
     */
    private List<PostInfoModel> parseTopics(JSONObject jsonObject){
        // Topics are parsed as PostInfoModel too and are set apart only by the item_search_meeting
        // layout.
        List<PostInfoModel> topicInfoList;
        JSONArray jsonArray = jsonObject.getJSONObject("topic").getJSONArray("data");
        if(jsonArray != null && jsonArray.size()>0){
            topicInfoList = JSON.parseArray(jsonArray.toString(), PostInfoModel.class);
            for (int i = 0; i < topicInfoList.size(); i++) {
                topicInfoList.get(i).setLayoutId(R.layout.item_search_meeting);
            }
        }else{
            topicInfoList = new ArrayList<>();
        }

        return topicInfoList;
    }

    /**
     * 解析用户数据
     */
    private List<SimpleUserModel> parseUsers(JSONObject jsonObject) {

        // Users get item_search_guest, matching the blacklist rows. Missing or empty data yields
        // an empty list.
        List<SimpleUserModel> simpleUserList;
        JSONArray jsonArray = jsonObject.getJSONObject("user").getJSONArray("data");
        if(jsonArray != null && jsonArray.size()>0){
            simpleUserList = JSON.parseArray(jsonArray.toString(), SimpleUserModel.class);
            for (int i = 0; i < simpleUserList.size(); i++) {
                simpleUserList.get(i).setLayoutId(R.layout.item_search_guest);
            }
        }else{
            simpleUserList = new ArrayList<>();
        }

        return simpleUserList;
    }
}
