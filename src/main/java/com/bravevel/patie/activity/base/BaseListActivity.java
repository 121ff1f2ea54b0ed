/*
 * Abstract list screen built on BaseActivity. onCreate inflates the layout from getLayoutId, binds
 * ButterKnife, finds the views with ids recycler_view and swipe_refresh_layout, gives the
 * RecyclerView a vertical LinearLayoutManager and a RecyclerBaseAdapter built from
 * createItemDelegate and dataList, then calls initData. Load-more and pull-to-refresh are opt-in
 * through setupLoadMore and setupRefresh, which forward to the overridable onLoadMore and
 * onRefresh. The guard flags noMoreData, isLoadingMore and isRefreshing are read here but set only
 * by subclasses.
 */
package com.bravevel.patie.activity.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bravevel.patie.R;
import com.bravevel.patie.baseInterface.OnLoadMoreScrollListener;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity extends BaseActivity {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;

    protected RecyclerBaseAdapter adapter;
    protected LinearLayoutManager layoutManager;

    // 标记查询数据是否已经返回
    protected boolean noMoreData;
    // 标记是否正在加载更多数据
    protected boolean isLoadingMore;

    /**
     * The adapter is given this list in onCreate; subclasses fill it as the data source.
     */
    protected List<RecyclerDataModel> dataList = new ArrayList<>();

    protected boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain views with ids recycler_view and swipe_refresh_layout; without a
        // recycler_view, findViewById returns null and setHasFixedSize throws.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Subclass onCreate code placed after super.onCreate runs only after this call, so
        // createItemDelegate cannot depend on fields set there.
        adapter = new RecyclerBaseAdapter(this, createItemDelegate(), dataList);
        recyclerView.setAdapter(adapter);

        // Runs last, once the adapter is attached, so initData can start loading into dataList.
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    /**
     * 设置为空页面的数据
     */
    protected void showEmptyView() {
        RecyclerDataModel mNothingModel = new RecyclerDataModel();
        mNothingModel.setExtra("暂无内容");
        adapter.setNothingModel(mNothingModel);
        adapter.setShowNothing(true);
    }

    /**
     * 加载更多
     * 设置是否可以加载更多，在onCreate中调用
     */
    protected void setupLoadMore() {
        // Switches the adapter into load-more mode before the scroll listener is added.
        adapter.setLoadMore(true);
        recyclerView.addOnScrollListener(new OnLoadMoreScrollListener() {

            @Override
            public void onLoadMore() {
                super.onLoadMore();

                // Once a subclass sets noMoreData to true, further scroll triggers are ignored.
                if (!noMoreData) {
                    // The call is posted to the view's queue instead of run inside the scroll
                    // callback. isLoadingMore is set before onLoadMore runs, so the subclass must
                    // reset it to false when loading ends, or no further pages load.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isLoadingMore) {
                                isLoadingMore = true;
                                BaseListActivity.this.onLoadMore();
                            }
                        }
                    }, 1);
                }
            }

            @Override
            public void onFirstPositionChanged(int firstPosition) {
                super.onFirstPositionChanged(firstPosition);
            }
        });
    }

    protected void onLoadMore() {
        //加载更多,需要手动加载时，在子类重写这个方法即可。
    }

    /**
     * 设置下拉刷新，在onCreate()中调用
     */
    protected void setupRefresh() {
        // The adapter is handed the refresh layout before the listener is set.
        adapter.setSwipeRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefreshing is never set in this class; a subclass must set and clear it for
                // this guard to block overlapping refreshes.
                if (!isRefreshing) {
                    BaseListActivity.this.onRefresh();
                }
            }
        });
    }

    protected void onRefresh() {
        // 刷新接口，在子类重写，并定义刷新是否需要手动加载
    }

    /**
     * 创建ItemDelegate
     *
     * @return
     */
    protected abstract RecyclerItemManager createItemDelegate();

}
