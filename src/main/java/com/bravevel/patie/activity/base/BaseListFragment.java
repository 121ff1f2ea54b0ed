/*
 * RecyclerView list fragment built on BaseFragment, doing the same setup as BaseListActivity but
 * after the fragment view exists. onViewCreated finds the swipe_refresh_layout and recycler_view
 * views in the inflated view, attaches a LinearLayoutManager and a RecyclerBaseAdapter over
 * dataList, always adds the load-more and refresh listeners, then calls initData. The listeners
 * forward to the overridable onLoadMore and onRefresh.
 */
package com.bravevel.patie.activity.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravevel.patie.R;
import com.bravevel.patie.baseInterface.OnLoadMoreScrollListener;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView用法
 */
public abstract class BaseListFragment extends BaseFragment {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;

    protected RecyclerBaseAdapter adapter;
    protected LinearLayoutManager layoutManager;

    // 数据源
    protected List<RecyclerDataModel> dataList = new ArrayList<>();
    /**
     * Subclasses set this to true once no more pages exist, which stops further load-more
     * triggers.
     */
    protected boolean noMoreData = false;// 标记查询数据是否已经返回
    /**
     * Set to true here just before onLoadMore runs; the subclass must set it back to false when
     * loading ends.
     */
    protected boolean isLoadingMore = false;// 标记是否正在加载更多数据
    
    /**
     * Created with the fragment and added to the RecyclerView in initViews, so load-more is always
     * active here, unlike the opt-in in BaseListActivity.
     */
    private OnLoadMoreScrollListener loadMoreListener = new OnLoadMoreScrollListener() {

        @Override
        public void onLoadMore() {
            super.onLoadMore();

            if (!noMoreData) {
                // Posted with a 1 ms delay so the load starts outside the scroll callback; the
                // isLoadingMore check inside drops repeat triggers until the flag is cleared.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoadingMore) {
                            isLoadingMore = true;
                            BaseListFragment.this.onLoadMore();
                        }
                    }
                }, 1);
            }
        }

        @Override
        public void onFirstPositionChanged(int firstPosition) {
            super.onFirstPositionChanged(firstPosition);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // There is no in-progress guard here, so every pull calls onRefresh.
            BaseListFragment.this.onRefresh();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up in the view passed to onViewCreated, so the layout inflated by the
        // subclass must contain both ids.
        initViews(view);// 初始化列表
        initData();// 初始化数据, 执行调用的刷新方法等
    }

    /**
     * 初始化列表
     *
     * @param view
     */
    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The host activity is the adapter's context, and createItemDelegate runs here each time
        // the view is created.
        adapter = new RecyclerBaseAdapter(getActivity(), createItemDelegate(), dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(loadMoreListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * 下拉刷新
     */
    protected void onRefresh() {
        // 刷新接口，在子类重写，并定义刷新是否需要手动加载
    }

    /**
     * 加载更多
     */
    protected void onLoadMore() {
        //加载更多,需要手动加载时，在子类重写这个方法即可。
    }

    protected abstract void initData();

    protected abstract RecyclerItemManager createItemDelegate();

}
