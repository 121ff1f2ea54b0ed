/*
 * Wraps the post-related server calls: loading a post's details, comments, likes and nearby posts,
 * submitting and deleting comments, liking, following the author, favoriting and sharing. Each
 * method formats a UrlConfig template with ids or paging values and fires an asynchronous request.
 * It then turns the JSON reply into models, or into a bare signal, on the given callback. Most
 * requests use the inherited client, but the share and comment-delete calls take one from
 * HttpClientFactory. Follow and favorite work is handed to FansFollowRequestUtil and
 * CollectionRequestUtil, whose callbacks are mapped onto PostDetailCallback signals.
 */
package com.bravevel.patie.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.JsonAsyncHttpResponse;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.ActionCallback;
import com.bravevel.patie.callback.FollowCallback;
import com.bravevel.patie.callback.PagedCallback;
import com.bravevel.patie.callback.PostDetailCallback;
import com.bravevel.patie.callback.PagedPostCallback;
import com.bravevel.patie.callback.ProgressCallback;
import com.bravevel.patie.form.PostSocialForm;
import com.bravevel.patie.model.CollectionFileModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.PostSocialInfoModel;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class PostRequest extends BaseRequestUtil {
    // http请求地址后缀
    private String urlSuffix = "";

    /**
     * 设置http请求地址后缀
     *
     * @param otherUrlPra
     */
    public void setUrlSuffix(String otherUrlPra) {
        urlSuffix = otherUrlPra;
    }

    /**
     * post详细信息
     *
     * @param postId
     * @param postDetailCallBack
     */
    public void loadPostDetail(long postId, PostDetailCallback postDetailCallBack) {
        // The post id fills the template first and the suffix is added afterwards, so the suffix
        // is never passed through String.format.
        String url = String.format(UrlConfig.UrlEndpoints.postDetailUrl(YHApplication.getInstance()), postId) + urlSuffix;
        client.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                DebugLog.logInfo("PostDetailRequestUtils", response.toString());
                // A reply without a "data" object is reported as onResult(null).
                JSONObject jsonObject = response.getJSONObject("data");
                if (jsonObject == null || jsonObject.size() < 0) {
                    if (postDetailCallBack != null) {
                        postDetailCallBack.onResult(null);
                    }
                    return;
                }
                PostInfoModel postInfoModel = JSON.parseObject(jsonObject.toJSONString(), PostInfoModel.class);
                // Before delivery, the parsed model goes to PostCardHelper for media setup and for
                // the comment card layout.
                PostCardHelper.initPostMedia(postInfoModel, 11);
                PostCardHelper.applyLayoutToSocialInfo(postInfoModel, R.layout.card_post_comment);
                if (postDetailCallBack != null) {
                    // Missing like and comment lists are replaced with empty ones, so onPostLoaded
                    // always receives non-null lists.
                    if (postInfoModel.getLike_list() == null) {
                        postInfoModel.setLike_list(new ArrayList<PostSocialInfoModel>());
                    }

                    if (postInfoModel.getComment_list() == null) {
                        postInfoModel.setComment_list(new ArrayList<PostSocialInfoModel>());
                    }
                    postDetailCallBack.onPostLoaded(postInfoModel);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed request is logged and reported as onResult(null), the same signal used
                // for a missing data object, so the caller cannot tell the two cases apart.
                DebugLog.logInfo("PostDetailRequestUtils", throwable.toString());
                if (postDetailCallBack != null) {
                    postDetailCallBack.onResult(null);
                }
            }
        });
    }

    /**
     * 评论
     *
     * @param postId
     */
    public void submitPostSocial(long postId, PostSocialForm postSocialForm, final PostDetailCallback postDetailCallBack) {
        // Submits the comment form. The reply body is not read, and success only triggers onShow.
        String url = String.format(UrlConfig.UrlEndpoints.postCommentUrl(YHApplication.getInstance()), postId);
        client.post(url, postSocialForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (postDetailCallBack != null) {
                    postDetailCallBack.onShow();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (postDetailCallBack != null) {
                    postDetailCallBack.onResult(null);
                }
            }
        });

    }

    /**
     * 取消喜欢
     *
     * @param postId
     */
    public void deletePost(long postId, final PostDetailCallback postDetailCallBack) {
        // Posts with no body to the like endpoint of the given post. Success is reported as onHide
        // and failure as onResult(null).
        String url = String.format(UrlConfig.UrlEndpoints.postLikeUrl(YHApplication.getInstance()), postId);
        client.post(url, null, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (postDetailCallBack != null) {
                    postDetailCallBack.onHide();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (postDetailCallBack != null) {
                    postDetailCallBack.onResult(null);
                }
            }
        });
    }

    /**
     * 点击Post，记录其已展示，等待
     * <p/>
     * 注：不考虑请求返回结果
     *
     * @param postId
     */
    public void recordPostView(long postId) {
        // The result is dropped: both callbacks are empty, so neither success nor failure reaches
        // the caller.
        String url = String.format(UrlConfig.UrlEndpoints.postReadUrl(YHApplication.getInstance()), postId);
        client.post(url, null, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * 关注用户
     *
     * @param userId
     * @param followed
     * @param postDetailCallBack
     */
    public void setUserFollowed(long userId, int followed, final PostDetailCallback postDetailCallBack) {
        // Both follow and unfollow success are reported as onRetry, and either error message is
        // passed through onResult. postDetailCallBack must be non-null, because it is called
        // without a check.
        FansFollowRequestUtil fansFollowRequestUtil = new FansFollowRequestUtil(new FollowCallback() {
            @Override
            public void onFollowSuccess(long userId) {
                postDetailCallBack.onRetry();
            }

            @Override
            public void onUnFollowSuccess(long userId) {
                postDetailCallBack.onRetry();
            }

            @Override
            public void onFollowError(String err) {
                postDetailCallBack.onResult(err);
            }

            @Override
            public void onUnFollowError(String err) {
                postDetailCallBack.onResult(err);
            }
        });
        // A followed value of 1 is treated as already following, so the call unfollows. Any other
        // value follows, passing 0 as the second argument.
        if (followed == 1) {
            fansFollowRequestUtil.unfollowUser(userId);
        } else {
            fansFollowRequestUtil.followUser(userId, 0);
        }
    }

    /**
     * 喜欢Post
     * @param postInfoModel
     * @param postDetailCallBack
     */
    public void favoritePost(final PostInfoModel postInfoModel, final PostDetailCallback postDetailCallBack) {
        // The collection entry is built from the post. The creator's user id goes into logo, the
        // creator name into sender and the post id into source, with fixed type 5, fixed category
        // 2 and the current time in milliseconds as the date. getCreator() must be non-null.
        CollectionModel collectionModel = new CollectionModel();
        collectionModel.setLogo(String.valueOf(postInfoModel.getCreator().getUser_id()));
        collectionModel.setSender(String.valueOf(postInfoModel.getCreator().getUser_name()));
        collectionModel.setSource(String.valueOf(postInfoModel.getPost_id()));
        collectionModel.setType(5);
        collectionModel.setDate(String.valueOf(System.currentTimeMillis()));
        collectionModel.setCategory(2);
        collectionModel.setText(postInfoModel.getContent());
        // Only the first file is described, in a single attachment. Its key becomes the file name
        // and its height and width are stored as strings, while the post cover becomes the file
        // key and bucket is fixed to "2". A post with no files is saved without attachments.
        if (postInfoModel.getFiles() != null && postInfoModel.getFiles().size() > 0) {
            List<CollectionFileModel> attachments = new ArrayList<>();
            CollectionFileModel attachment = new CollectionFileModel();
            attachment.setBucket("2");
            attachment.setFile_key(postInfoModel.getCover());
            attachment.setFile_name(postInfoModel.getFiles().get(0).getKey());
            attachment.setHeight("" + postInfoModel.getFiles().get(0).getHeight());
            attachment.setWidth("" + postInfoModel.getFiles().get(0).getWidth());
            attachment.setFile_type(postInfoModel.getMediaType() + "");
            attachments.add(attachment);
            collectionModel.setAttachments(attachments);
        }

        CollectionRequestUtil collectionRequestUtil = new CollectionRequestUtil();
        // onProgress maps to onRefresh and ignores the new favorite id and create time, while
        // onFinish maps to onResult with an empty string.
        collectionRequestUtil.addCollection(collectionModel, new ProgressCallback() {
            @Override
            public void onProgress(long favoriteId, long createTime) {
                postDetailCallBack.onRefresh();
            }

            @Override
            public void onFinish() {
                postDetailCallBack.onResult("");
            }
        });
    }

    /**
     * 取消喜欢。
     * @param postInfoModel
     * @param postDetailCallBack
     */
    public void cancelFavoritePost(PostInfoModel postInfoModel,final PostDetailCallback postDetailCallBack){
        CollectionRequestUtil collectionRequestUtil = new CollectionRequestUtil();
        // The post's favorite id is wrapped in a one-element list because removeCollections takes
        // a batch of ids.
        List<Long> ids=new ArrayList<>();
        ids.add(postInfoModel.getFavorite_id());
        // onStart maps to onRefresh and onStop to onResult(null), so the caller receives both
        // signals in the order CollectionRequestUtil fires them.
        collectionRequestUtil.removeCollections(ids,new ActionCallback() {
            @Override
            public void onStart() {
                postDetailCallBack.onRefresh();
            }
            @Override
            public void onStop() {
                postDetailCallBack.onResult(null);
            }
        });
    }

    /**
     * 获取分享的url
     * @param postInfoModel
     * @param postDetailCallBack
     */
    public void getPostShareUrl(PostInfoModel postInfoModel, final PostDetailCallback postDetailCallBack) {
        String url = String.format(UrlConfig.UrlEndpoints.postShareUrl(YHApplication.getInstance()), postInfoModel.getPost_id());
        // Uses a client from HttpClientFactory instead of the inherited one, and posts with no
        // body.
        HttpClientFactory.getHttpClient().post(url, null, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Expects {"data":{"url":...}}; without a "data" object, the caller gets
                // onResult(null).
                JSONObject json = response.getJSONObject("data");
                if (json == null) {
                    postDetailCallBack.onResult(null);
                    return;
                }
                // The share URL is delivered through onError. A reply without a "url" key yields
                // null there, while a transport failure passes the throwable to onResult.
                String share_url = json.getString("url");
                postDetailCallBack.onError(share_url);
            }

            @Override
            public void onFailure(Throwable throwable) {
                postDetailCallBack.onResult(throwable);
            }
        });
    }

    /**
     * 删除评论
     * @param postId
     * @param commentId
     * @param position
     * @param postDetailCallBack
     */
    public void deleteComment(long postId, long commentId, final int position, final PagedCallback postDetailCallBack){
        // The comment id is added as one more path segment after the formatted comment URL. For
        // example, post 5 and comment 42 give the comment URL of post 5 followed by "/42", sent as
        // a DELETE with no body.
        String url = String.format(UrlConfig.UrlEndpoints.postCommentUrl(YHApplication.getInstance()), postId) + "/" + commentId;
        HttpClientFactory.getHttpClient().delete(url, null, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The caller's list position is echoed back on success, so the caller knows which
                // row the deletion concerned. The reply body is not read.
                postDetailCallBack.onPage(position);
            }

            @Override
            public void onFailure(Throwable throwable) {
                postDetailCallBack.onResult(throwable);
            }
        });
    }

    /**
     * 装载附近的帖子
     *
     * @param context
     * @param spaceLocationLongitude
     * @param spaceLocationLatitude
     * @param timestamp
     * @param page
     * @param postSlideSuccessCallback
     */
    public void loadNearbyPosts(Context context, double spaceLocationLongitude, double spaceLocationLatitude, long timestamp, int page, final PagedPostCallback postSlideSuccessCallback) {
        // The arguments fill the template in the order longitude, latitude, timestamp, page, then
        // the fixed value 30, so the order must match the template.
        String url = String.format(UrlConfig.UrlEndpoints.nearbyPostsUrl(), spaceLocationLongitude, spaceLocationLatitude, timestamp, page, 30);
        // The context and true go to JsonAsyncHttpResponse, and its own onSuccess and onFailure
        // run first through the super calls below.
        client.get(url, new JsonAsyncHttpResponse(context, true) {
            // 解析json中时间戳
            public long parseTimestamp(JSONObject jsonObject) {
                return jsonObject.getLong("timestamp");
            }

            // 解析json的数据，得到list<postInfoModel>
            public List<PostInfoModel> parsePostList(JSONObject jsonObject) {
                // Here "data" is the array nested inside the reply's "data" object, beside
                // "timestamp". Each post is given the square card layout.
                List<PostInfoModel> list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), PostInfoModel.class);
                PostCardHelper.applyLayoutToList(list, R.layout.card_ring_square);
                return list;
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                DebugLog.logInfo("PostDetailRequestUtils", response.toString());
                JSONObject jsonObject = response.getJSONObject("data");

                if (jsonObject == null || jsonObject.size() < 0) {
                    postSlideSuccessCallback.onPostsLoaded(0, null);
                    return;
                }
                // The timestamp and the post list come from the same nested "data" object.
                long timeStamp = parseTimestamp(jsonObject);
                List<PostInfoModel> list = parsePostList(jsonObject);
                // A null list is still delivered together with the parsed timestamp, so the caller
                // can keep paging from it.
                if (list == null) {
                    postSlideSuccessCallback.onPostsLoaded(timeStamp, null);
                } else if (postSlideSuccessCallback != null) {
                    postSlideSuccessCallback.onPostsLoaded(timeStamp, list);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                if (postSlideSuccessCallback != null) {
                    postSlideSuccessCallback.onResult(null);
                }
            }
        });
    }

    /**
     * 装载评论
     *
     * @param postId
     * @param startTime
     * @param endTime
     * @param page
     * @param postDetailCallBack
     */
    public void loadPostComments(long postId, long startTime, long endTime, int page, final PagedCallback postDetailCallBack) {
        // Comments are selected by a start time, an end time and a page, and no timestamp is read
        // back from the reply.
        String url = String.format(UrlConfig.UrlEndpoints.postCommentListUrl(), postId, startTime, endTime, page);
        client.get(url, new ResponseCallback() {
            // 帖子评论列表
            public List<PostSocialInfoModel> parseCommentList(JSONObject jsonObject) {
                // Comments are read from the top-level "data" array of the reply. Each one gets
                // the comment card layout and type 1, while likes use the same layout with type 2,
                // which is what tells entries of the two lists apart.
                List<PostSocialInfoModel> list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), PostSocialInfoModel.class);
                for (PostSocialInfoModel postSocialInfoModel : list) {
                    postSocialInfoModel.setLayoutId(R.layout.card_post_comment);
                    postSocialInfoModel.setType(1);
                }
                return list;
            }


            @Override
            public void onSuccess(JSONObject response) {
                DebugLog.logInfo("PostDetailRequestUtils", response.toString());
                if (response == null || response.size() < 0) {
                    postDetailCallBack.onListLoaded(null);
                    return;
                }
                List<PostSocialInfoModel> list = parseCommentList(response);
                if (list == null) {
                    postDetailCallBack.onListLoaded(null);
                } else {
                    postDetailCallBack.onListLoaded(list);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (postDetailCallBack != null) {
                    postDetailCallBack.onResult(null);
                }
            }
        });
    }

    /**
     * 装载喜欢
     *
     * @param postId
     * @param timeStamp
     * @param page
     * @param postDetailCallBack
     */
    public void loadPostLikes(long postId, long timeStamp, int page, final PagedCallback postDetailCallBack) {
        String url = String.format(UrlConfig.UrlEndpoints.postLikesUrl(), postId, timeStamp, page);
        client.get(url, new ResponseCallback() {
            public long parseTimestamp(JSONObject jsonObject) {
                return jsonObject.getLong("timestamp");
            }

            public List<PostSocialInfoModel> parseLikeList(JSONObject jsonObject) {
                List<PostSocialInfoModel> list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), PostSocialInfoModel.class);
                for (PostSocialInfoModel postSocialInfoModel : list) {
                    postSocialInfoModel.setLayoutId(R.layout.card_post_comment);
                    postSocialInfoModel.setType(2);
                }
                return list;
            }

            @Override
            public void onSuccess(JSONObject response) {
                DebugLog.logInfo("PostDetailRequestUtils", response.toString());
                if (response == null || response.size() < 0) {
                    postDetailCallBack.onPageLoaded(0, null);
                    return;
                }
                // Like replies nest both the array and the timestamp inside a "data" object,
                // unlike the comment reply.
                List<PostSocialInfoModel> list = parseLikeList(response.getJSONObject("data"));
                long timeStamp = parseTimestamp(response.getJSONObject("data"));
                // A null list reports timestamp 0 instead of the parsed one.
                if (list == null) {
                    postDetailCallBack.onPageLoaded(0, null);
                } else {
                    postDetailCallBack.onPageLoaded(timeStamp, list);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failure is reported as onResult(null), the same signal as the other loaders use.
                if (postDetailCallBack != null) {
                    postDetailCallBack.onResult(null);
                }
            }
        });
    }
}
