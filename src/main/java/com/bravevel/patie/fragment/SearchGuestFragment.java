/*
 * Shows guest search results in a recycler list, drawing each item with ItemSearchGuestHolder. It
 * pages through results using a timestamp and page index from SearchBaseFragment. loadData asks
 * searchManager for the next page and passes this fragment as the callback, and the callbacks
 * below reset, advance or finish that paging.
 */
package com.bravevel.patie.fragment;

import android.os.Bundle;
import android.view.View;

import com.bravevel.patie.R;
import com.bravevel.patie.holder.ItemSearchGuestHolder;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.List;

public class SearchGuestFragment extends SearchBaseFragment
{



    public SearchGuestFragment()
    {
    }

    public static SearchGuestFragment newInstance() {
        SearchGuestFragment fragment = new SearchGuestFragment();

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    protected RecyclerItemManager createItemManager()
    {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.register(R.layout.item_search_guest, ItemSearchGuestHolder.class.getName());
        return recyclerItemManager;
    }

    /**
     * After a first page, pageIndex is reset to 2, so the next loadData asks for the second page.
     */
    public void onFirstPageLoaded(List listData,long mTimestamp){
        pageIndex = 2;
        timestamp = mTimestamp;
        showResults(listData);
        updateNoMore(listData);
        setRefreshing(false);
    }

    @Override
    public void loadData() {
        searchManager.search(keyword, timestamp, 3, pageIndex, this);
    }

    @Override
    public void onAppended(List listData,long mTimestamp,int total){
        this.timestamp = mTimestamp;
        if (listData != null && listData.size() > 0)
        {
            appendResults(listData);
            pageIndex++;

        }
        setRefreshing(false);
        updateNoMore(listData);
    }

    @Override
    public void onLoadComplete(){
        recyclerView.loadMoreComplete();
        setRefreshing(false);
    }
}
