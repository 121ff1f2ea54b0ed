/*
 * Shows paged search results in a staggered list. showSearchResult displays the first page and
 * resets paging. loadData requests the next page through CloudSearchRequestUtil with this fragment
 * as the callback. onRefreshed appends each returned page, advances pageNumber and keeps the
 * server timestamp for the following request.
 */
package com.bravevel.patie.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.LoadCallback;
import com.bravevel.patie.request.CloudSearchRequestUtil;

import java.util.List;

public class SearchCloudPostFragment extends
        StaggeredFragment implements LoadCallback {

    private long lastTimestamp;
    protected CloudSearchRequestUtil searchManager = CloudSearchRequestUtil.getInstance();

    @BindView(R.id.search_not_view)
    View searchNotView;

    private String keyword;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cloudRingItemRecycler.setPadding(0, DensityUtils.dipToPx(getActivity(), 10), 0, 0);
    }

    public void showSearchResult(List listData, long timeStamp) {
        cloudRingItemRecycler.setEmptyView(searchNotView);
        // The shown list counts as page 1, so the next loadData asks for page 2.
        pageNumber = 2;
        lastTimestamp = timeStamp;
        setDataList(listData);
        onDataLoaded(listData);
        setRefreshing(false);
    }

    @Override
    public void loadData() {
        // Sends the timestamp from the latest response together with the current page number.
        searchManager.search(keyword, lastTimestamp, 1, pageNumber, this);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onRefreshed(List items, long timestamp, int total) {
        lastTimestamp = timestamp;
        // A null or empty page leaves pageNumber unchanged, so the next load asks for the same
        // page again. onDataLoaded is still called with the result.
        if (items != null && items.size() > 0) {
            appendDataList(items);
            pageNumber += 1;
        }
        setRefreshing(false);
        onDataLoaded(items);
    }

    @Override
    public void onLoadMore(List items, long timestamp, int total) {

    }

    @Override
    public void onLoadComplete() {
        // Ends the load-more indicator and clears refreshing so that further scrolling can trigger
        // loads.
        cloudRingItemRecycler.loadMoreComplete();
        setRefreshing(false);
    }

    @Override
    public void onAppended(List items, long timestamp, int total) {

    }
}
