/*
 * Base for screens that show a two-column staggered grid of CardRingSquare cards with a load-more
 * footer, leaving subclasses to fetch pages in loadData. Reaching the end of the list calls
 * loadData only while no refresh is marked in progress. onDataLoaded takes a loaded page and
 * decides from its size whether more can load. The adapter, dataList and refresh flag are
 * inherited. While resumed, the fragment is on the application event bus and redraws the list on
 * each RefreshEvent.
 */
package com.bravevel.patie.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bravevel.base.YHApplication;
import com.bravevel.patie.R;
import com.bravevel.patie.event.RefreshEvent;
import com.bravevel.patie.holder.CardRingSquare;
import com.bravevel.patie.holder.LoadMoreHolder;
import com.bravevel.patie.widget.recyclerView.SpaceItemDecoration;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.List;

public abstract class StaggeredFragment extends BaseListFragment {
    @BindView(R.id.cloud_ring_item_recycler)
    XRecyclerView cloudRingItemRecycler;
    StaggeredGridLayoutManager layoutManager;

    @Override
    public View getScrollableView() {
        return cloudRingItemRecycler;
    }

    public StaggeredFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_ring_item, container, false);
        ButterKnife.bind(this, view);
        // initRecyclerView must come first, because initListeners sets a click listener on the
        // adapter it creates.
        initRecyclerView();
        initListeners();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered checks keep onResume and onPause balanced, so a repeat resume never
        // registers twice; the adapter refresh shows data changed while paused.
        if (!YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().register(this);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().unregister(this);
        }
    }

    private void initRecyclerView() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        cloudRingItemRecycler.setLayoutManager(layoutManager);
        cloudRingItemRecycler.addItemDecoration(new SpaceItemDecoration(getDevider()));
        // 瀑布流不设下拉刷新
        cloudRingItemRecycler.setPullRefreshEnabled(false);
        cloudRingItemRecycler.setLoadingMoreProgressStyle(-1);

        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.register(R.layout.card_ring_square, CardRingSquare.class.getName());
        recyclerItemManager.register(R.layout.layout_load_more, LoadMoreHolder.class.getName());
        adapter = new RecyclerBaseAdapter(getActivity(), recyclerItemManager, dataList);

        cloudRingItemRecycler.setAdapter(adapter);

        // The image pipeline pauses when the user starts dragging and resumes only at idle; a
        // fling after a drag leaves it paused until scrolling stops.
        cloudRingItemRecycler.setAddOnScrollListener(new RecyclerView.OnScrollListener() {
            //滚动状态改变时调用
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Fresco.getImagePipeline().pause(); //不获取图片
                }
            }
        });
    }

    public abstract void loadData();

    private void initListeners() {
        cloudRingItemRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // While a load is marked in progress, further load-more callbacks are ignored; the
                // flag is set before loadData so a callback during loading is caught.
                if (!isRefreshing()) {
                    setRefreshing(true);
                    loadData();
                }
            }
        });

        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int item) {
            }
        });
    }

    protected void onDataLoaded(List result) {
        // Twenty is the threshold for more pages: a page of 7 items sets no-more and stops the
        // footer, while 20 or more, or a null result, keeps loading open and ends the current
        // load-more state.
        if (result != null && result.size() < 20) {
            cloudRingItemRecycler.setNoMore(true);
        } else {
            cloudRingItemRecycler.setNoMore(false);
            cloudRingItemRecycler.loadMoreComplete();
        }
    }

    /**
     * Delivered only between onResume and onPause; the event's contents are not read, it only
     * redraws the list.
     */
    public void onEventMainThread(RefreshEvent event) {
        adapter.notifyDataSetChanged();
    }
}
