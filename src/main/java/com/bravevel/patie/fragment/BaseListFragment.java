/*
 * Holds the list state that list fragments share: a data list, its adapter, a refresh layout, a
 * paging timestamp, a page counter and a refreshing flag that subclasses check so that loads do
 * not overlap. setDataList replaces the data and pushes it to the adapter when one exists, while
 * appendDataList adds straight to the adapter.
 */
package com.bravevel.patie.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.widget.ScrollableHelper;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment
        extends BaseFragment
        implements ScrollableHelper.ScrollableContainer
{

    protected int devider;
    protected List<RecyclerDataModel> dataList;
    protected RecyclerBaseAdapter adapter;
    protected SwipeRefreshLayout refreshLayout;
    protected long timeStamp;

    /**
     * Starts at 2, and subclasses reset it to 2 after a first page loads, so the next load-more
     * asks for the second page.
     */
    protected int pageNumber = 2;

    /**
     * Only a flag: setRefreshing stores it and does not touch the spinner in refreshLayout.
     */
    protected boolean refreshing;

    public BaseListFragment()
    {
        dataList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View getScrollableView()
    {
        return null;
    }

    public int getDevider()
    {
        return devider;
    }

    public void setDevider(int devider)
    {
        this.devider = devider;
    }

    public void setDataList(List dataList)
    {
        this.dataList = dataList;
        if (adapter != null)
        {
            adapter.setData(dataList);
        }
    }

    public void appendDataList(List dataList)
    {
        // Unlike setDataList this does not check adapter for null, so an adapter must be in place
        // before anything is appended.
        adapter.addData(dataList);
    }

    public boolean isRefreshing()
    {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing)
    {
        this.refreshing = refreshing;
    }
    public void setSwipeRefreshLayout(SwipeRefreshLayout refreshLayout)
    {
        this.refreshLayout = refreshLayout;
    }
}
