/*
 * Wraps the favorites endpoints: loading a page of favorites, adding one and removing several.
 * Each is an asynchronous request on the inherited client, and its outcome reaches the caller only
 * through the callback passed to that call. The page load drops entries flagged as deleted. It
 * stamps each kept entry with its position, layout and forResult flag before handing the list
 * over. No state is kept between calls, so the three methods can be used on one instance in any
 * order.
 */
package com.bravevel.patie.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.ActionCallback;
import com.bravevel.patie.callback.CollectionCallback;
import com.bravevel.patie.callback.ProgressCallback;
import com.bravevel.patie.form.CollectionForm;
import com.bravevel.patie.form.RemoveCollectionForm;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CollectionRequestUtil extends BaseRequestUtil {

    /**
     * 请求收藏列表
     */
    public void loadCollections(int listCount, long startTime, long endTime, int count, int page, final CollectionCallback collectionCallback, final boolean forResult) {
        // Arguments fill the endpoint template in the order page, count, startTime, endTime, which
        // differs from the order of the method's parameters.
        String url = String.format(UrlConfig.UrlEndpoints.favoritePageUrl(YHApplication.getInstance()),page, count, startTime, endTime);
        client.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d("CollectionRequestUtil", response.toString());
                String data = response.getString("data");
                List<CollectionModel> collectionModelList = JSON.parseArray(data, CollectionModel.class);
                if (collectionModelList != null && !collectionModelList.isEmpty()) {
                    // sourceCount is taken before deleted entries are removed, so the caller
                    // learns how many entries the server sent, not how many are kept.
                    int sourceCount = collectionModelList.size();
                    ListIterator<CollectionModel> collectionModelListIterator = collectionModelList.listIterator();
                    // Positions continue from listCount and advance only for kept entries: with
                    // listCount 20 and five entries whose second has delete_flag "1", the four
                    // kept get positions 20, 21, 22 and 23 while sourceCount stays 5.
                    int position = listCount;
                    while (collectionModelListIterator.hasNext()) {
                        CollectionModel collectionModel = collectionModelListIterator.next();
                        if ("1".equals(collectionModel.getDelete_flag())) {
                            // Removal goes through the iterator so the list can shrink while it is
                            // walked without a ConcurrentModificationException.
                            collectionModelListIterator.remove();
                            continue;
                        }
                        collectionModel.setForResult(forResult);
                        collectionModel.setPosition(position);
                        collectionModel.setLayoutId(R.layout.item_collection_layout);
                        position++;
                    }
                    collectionCallback.onCollectionsLoaded(collectionModelList, sourceCount);
                } else {
                    // A missing or empty data array is reported as an empty list with a source
                    // count of 0, not as an error.
                    collectionCallback.onCollectionsLoaded(new ArrayList<CollectionModel>(), 0);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                collectionCallback.onError(throwable.getMessage());
            }
        });
    }

    /**
     * 添加收藏
     */
    public void addCollection(CollectionModel collectionModel, final ProgressCallback addToCollectionCallback) {
        String url = UrlConfig.UrlEndpoints.favoriteListUrl(YHApplication.getInstance());
        CollectionForm collectionForm = new CollectionForm(collectionModel);
        client.post(url, collectionForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String data = response.getString("data");
                // The data string is parsed as an object; getLongValue yields 0 for a missing
                // favorite_id or create_time.
                JSONObject subObject = JSON.parseObject(data);
                long favoriteId = subObject.getLongValue("favorite_id");
                long createTime = subObject.getLongValue("create_time");
                addToCollectionCallback.onProgress(favoriteId, createTime);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed add only calls onFinish; the error message is not passed on.
                addToCollectionCallback.onFinish();
            }
        });
    }

    /**
     * 删除收藏
     */
    public void removeCollections(List<Long> collectionIds, final ActionCallback removeCallback) {
        String url = UrlConfig.UrlEndpoints.favoriteListUrl(YHApplication.getInstance());
        RemoveCollectionForm removeForm = new RemoveCollectionForm();
        removeForm.setFavorite(collectionIds);
        client.delete(url, removeForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The delete outcome maps success to onStart and failure to onStop, and the
                // callback receives no response data.
                removeCallback.onStart();
            }

            @Override
            public void onFailure(Throwable throwable) {
                removeCallback.onStop();
            }
        });
    }

}
