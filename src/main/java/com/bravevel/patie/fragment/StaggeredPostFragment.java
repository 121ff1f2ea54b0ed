/*
 * Fills a staggered post list first from a cached JSON response, then from the network, and loads
 * more pages on demand. When the view is created, it parses the cached first page through
 * CloudSquareListRequestUtil into the list and timestamp, then starts a fresh first-page load
 * unless one is already running. loadData later requests the pages before the stored timestamp by
 * pageNumber and appends them. The refreshing flag, timeStamp and pageNumber are the state these
 * loads share.
 */
package com.bravevel.patie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.patie.R;
import com.bravevel.patie.event.ActionEvent;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.request.CloudSquareListRequestUtil;
import com.bravevel.patie.callback.PostListCallback;
import com.bravevel.patie.utils.ACache;

import java.util.List;

/**
 *
 * 瀑布流
 *
 */

public class StaggeredPostFragment
    extends StaggeredFragment
{


    private CloudSquareListRequestUtil postApi;

    public StaggeredPostFragment()
    {
        super();
        postApi = new CloudSquareListRequestUtil();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The cache is read before the network request so the list shows stored posts while the
        // fresh load runs; the network result then replaces them.
        initListeners();
        initRecyclerView();
    }

    private void initListeners()
    {
        // Any failure while reading or parsing the cache is only printed, which leaves the list
        // empty until the network load finishes.
        try
        {
            // The cache entry is keyed by the URL that buildSquareUrl returns for these arguments.
            String dropCacheUrl = postApi.buildSquareUrl(0, 0, 1, 20);
            ACache aCache = ACache.getInstance();
            String cacheJSON = aCache.getAsString(dropCacheUrl);
            if (!TextUtils.isEmpty(cacheJSON))
            {
                JSONObject rootObj = JSON.parseObject(cacheJSON);

                List<PostInfoModel> list = postApi.parseUniquePosts(rootObj);
                setDataList(list);

                timeStamp = postApi.parseTimestamp(rootObj);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void initRecyclerView()
    {

        // The flag blocks a second first-page request while one is pending, and both callbacks
        // clear it.
        if (!isRefreshing())
        {
            setRefreshing(true);
            postApi.loadSquareList(new PostListCallback()
            {
                @Override
                public void onPostsLoaded(long timeStamp, List<PostInfoModel> item)
                {
                    // A fresh first page resets paging, so the next loadData asks for page 2.
                    pageNumber = 2;
                    StaggeredPostFragment.this.timeStamp = timeStamp;
                    if (item != null)
                    {
                        setDataList(item);
                    }
                    onDataLoaded(item);
                    setRefreshing(false);
                    // Both the flag and the swipe spinner are cleared here, so refreshLayout must
                    // already be set through setSwipeRefreshLayout when this callback runs.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onResult(Object result)
                {
                    setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                    showToast(R.string.common_network_unreachable);
                }
            });
        }
    }

    @Override
    public void loadData()
    {

        // Requests the page before the stored timeStamp. pageNumber goes up only on success, so
        // after a failed request the next call asks for the same page again.
        postApi.loadSquareListBefore(timeStamp, pageNumber, new PostListCallback()
        {
            @Override
            public void onPostsLoaded(long timeStamp, List<PostInfoModel> item)
            {
                StaggeredPostFragment.this.timeStamp = timeStamp;
                if (item != null)
                {
                    appendDataList(item);
                }
                onDataLoaded(item);
                setRefreshing(false);
                pageNumber++;
            }

            @Override
            public void onResult(Object result)
            {
                setRefreshing(false);
                // On failure this ends the recycler's load-more state.
                cloudRingItemRecycler.loadMoreComplete();
                showToast(R.string.common_network_unreachable);
            }
        });
    }
    public void onEventMainThread(ActionEvent event)
    {
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onActivityResult(final int requestCode,int resultCode,final Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        if (data == null)
        {
            return;
        }

       PostInfoModel model = (PostInfoModel)data.getSerializableExtra("DATA");
        final int index = data.getIntExtra("LIST_POSITION", -1);
        // A missing LIST_POSITION defaults to -1, which fails this range check, so nothing is
        // replaced.
        if(index >= 0 && index < adapter.getDataList().size())
        {
            adapter.getDataList().set(index, model);
        }
    }




}
