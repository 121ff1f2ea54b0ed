/*
 * Base for search result lists. onCreateView inflates fragment_search_cloud_guest and adds 10dp of
 * top padding, and onViewCreated builds a RecyclerBaseAdapter from the subclass's
 * createItemManager with pull-to-refresh turned off. Scrolling to the end calls the subclass's
 * loadData unless a load is already running. This class sets the refreshing flag and leaves
 * clearing it to subclasses through setRefreshing(false). showResults replaces the list contents,
 * appendResults adds to them, and updateNoMore decides whether further pages are offered.
 */
package com.bravevel.patie.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.LoadCallback;
import com.bravevel.patie.request.CloudSearchRequestUtil;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchBaseFragment extends Fragment implements LoadCallback {

    @BindView(R.id.recycler_view)
    XRecyclerView recyclerView;
    @BindView(R.id.search_not_view)
    View searchNotView;


    protected String keyword;
    protected long timestamp;
    protected CloudSearchRequestUtil searchManager = CloudSearchRequestUtil.getInstance();
    protected RecyclerBaseAdapter adapter;
    protected int pageIndex = 2;
    /**
     * Guards against overlapping loads. It is set true just before loadData and is never cleared
     * in this class.
     */
    protected boolean refreshing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_cloud_guest, container, false);
        ButterKnife.bind(this, view);
        recyclerView.setPadding(0, DensityUtils.dipToPx(getActivity(), 10), 0, 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter exists only from here on. showResults is a no-op before this point, and
        // appendResults would throw NullPointerException.
        adapter = new RecyclerBaseAdapter(getActivity(), createItemManager(), new ArrayList());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // A load-more triggered while a load is running is ignored instead of queued.
                if (!isRefreshing()) {
                    setRefreshing(true);
                    loadData();
                }
            }
        });
    }

    protected abstract void loadData();

    protected abstract RecyclerItemManager createItemManager();

    @Override
    public void onRefreshed(List items, long timestamp, int total) {

    }

    @Override
    public void onLoadMore(List items, long timestamp, int total) {

    }

    @Override
    public void onAppended(List items, long timestamp, int total) {

    }

    @Override
    public void onLoadComplete() {

    }

    /**
     * A page with fewer than 20 items is treated as the last page. For example, 12 items turns
     * load-more off, while 20 items (or null) keeps it on and ends the current loading indicator.
     */
    protected void updateNoMore(List items) {
        if (items != null && items.size() < 20) {
            recyclerView.setNoMore(true);
        } else {
            recyclerView.setNoMore(false);
            recyclerView.loadMoreComplete();
        }
    }

    public void showResults(List items) {
        if (adapter != null) {
            // The empty view is attached only when results are shown, so the "not found" view
            // cannot appear before a search has returned.
            recyclerView.setEmptyView(searchNotView);
            adapter.setData(items);
        }
    }

    public void appendResults(List items) {
        // Has no null check on the adapter, unlike showResults.
        adapter.addData(items);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

}
