/*
 * Shows a feed of posts from followed users in an XRecyclerView with load-more paging. When the
 * view is created it first fills the list from ACache, then creates NotifyDao, then requests the
 * latest page from the server. A success replaces the list, marks follow notifications read and
 * posts EmptyHolder. Scrolling to the end fetches older pages by timestamp and page number and
 * appends them. A page shorter than 20 items ends paging and appends a recommended block headed by
 * a marker card. The isRefreshing flag keeps loads from overlapping, and bus registration runs
 * only from onResume to onPause.
 */
package com.bravevel.patie.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bravevel.base.YHApplication;
import com.bravevel.patie.R;
import com.bravevel.patie.event.EmptyHolder;
import com.bravevel.patie.event.RefreshEvent;
import com.bravevel.patie.holder.CardAttentionRecommend;
import com.bravevel.patie.holder.CardRingAttention;
import com.bravevel.patie.holder.LoadMoreHolder;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.request.CloudFollowListRequestUtil;
import com.bravevel.patie.callback.PostListCallback;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.NotifyDao;
import com.bravevel.patie.utils.ACache;
import com.bravevel.patie.widget.recyclerView.SpaceItemDecoration;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.List;

/**
 * The adapter, dataList, timeStamp, pageNumber, refreshLayout and the refreshing flag used below
 * all come from BaseListFragment.
 */
public class CloudRingAttentionFragment extends BaseListFragment {
    @BindView(R.id.cloud_ring_item_recycler)
    XRecyclerView cloudRingItemRecycler;
    private LinearLayoutManager layoutManager;

    /**
     * One instance builds the cache key URL, parses cached JSON and makes every network request,
     * so the cache and the network paths share its parsing.
     */
    CloudFollowListRequestUtil postDataManager = new CloudFollowListRequestUtil();
    /**
     * The last recommendation block appended, header card included, kept so the next block can
     * remove it before appending.
     */
    private List<PostInfoModel> recommendPosts;
    private NotifyDao postInfoDao;

    @Override
    public View getScrollableView() {
        // Hands the recycler to BaseListFragment as this fragment's scrollable view.
        return cloudRingItemRecycler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        View ringView = inflater.inflate(R.layout.fragment_cloud_ring_item, null);
        ButterKnife.bind(this,ringView);

        // initRecycler must run first, because initListeners sets a click listener on the adapter
        // that initRecycler creates.
        initRecycler();
        initListeners();
        return ringView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached posts show first, and initDao must precede loadLatestPosts because its success
        // callback calls postInfoDao.markFollowAsRead.
        loadCachedPosts();
        initDao();
        loadLatestPosts();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().register(this);
        }
        // Redraws on every return, since items may have changed on another screen or been replaced
        // in onActivityResult.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the bus on pause means RefreshEvent is only handled while the fragment is
        // resumed.
        if (YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().unregister(this);
        }
    }

    private void initDao() {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        postInfoDao = new NotifyDao(helper);
    }


    private void loadCachedPosts() {
        try {
            // The cache is keyed by the URL for timestamp 0, page 1 and 20 items. Any exception
            // while reading or parsing is printed and leaves the list as it was.
            String requestUrl = postDataManager.buildFollowUrl(0L, 0L, 1, 20);
            ACache aCache = ACache.getInstance(); //obtain data from cache
            String cachedPostList = aCache.getAsString(requestUrl);
            if (!TextUtils.isEmpty(cachedPostList)) {
                JSONArray jsonArray = JSON.parseArray(cachedPostList);
                List<PostInfoModel> postList = postDataManager.parsePostList(jsonArray);
                setDataList(postList);
                // Keeps the timestamp from the cached posts so an early load-more has a starting
                // point before the network reply arrives.
                timeStamp = postDataManager.getLatestTimestamp(postList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecycler() {
        layoutManager = new LinearLayoutManager(getActivity());
        cloudRingItemRecycler.setLayoutManager(layoutManager);
        // Pull-to-refresh is turned off below, so new data comes only from the initial load and
        // load-more.
        cloudRingItemRecycler.addItemDecoration(new SpaceItemDecoration(getDevider(),1));

        cloudRingItemRecycler.setPullRefreshEnabled(false);
        cloudRingItemRecycler.setLoadingMoreProgressStyle(-1);

        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        // Each layout id maps to a holder class. layout_card_attention_recommend is the one set on
        // the header item in loadRecommendPosts.
        recyclerItemManager.register(R.layout.card_ring_attention, CardRingAttention.class.getName());
        recyclerItemManager.register(R.layout.layout_load_more,LoadMoreHolder.class.getName());
        recyclerItemManager.register(R.layout.layout_card_attention_recommend, CardAttentionRecommend.class.getName());

        adapter = new RecyclerBaseAdapter(getActivity(), recyclerItemManager, dataList);
        cloudRingItemRecycler.setAdapter(adapter);

        // resume image loading when idle, pause it while dragging
        cloudRingItemRecycler.setAddOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fresco's image pipeline is paused while the user drags and resumed when
                // scrolling stops; the settling state leaves it as it is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().resume();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().pause();
                }
            }
        });
    }

    private void initListeners() {
        cloudRingItemRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more is dropped while another load or the recommendation request is in
                // flight; the callbacks clear the flag.
                if (!isRefreshing()) {
                    setRefreshing(true);
                    loadMorePosts();
                }
            }
        });

        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {

            }
        });

    }

    /**
     * Public, so callers can re-request page 1. It returns at once if a load is already running.
     */
    public void loadLatestPosts() {
        if (!isRefreshing()) {
            setRefreshing(true);

            postDataManager.loadFollowList(new PostListCallback() {
                @Override
                public void onPostsLoaded(long timeStamp, List<PostInfoModel> list) {
                    // This request stands for page 1, so the next load-more asks for page 2.
                    CloudRingAttentionFragment.this.pageNumber=2;
                    CloudRingAttentionFragment.this.timeStamp = timeStamp;
                    // A null list keeps the posts already shown, for example those from the cache.
                    if (list != null) {
                        setDataList(list);
                    }
                    // The flag must be cleared before finishLoading, which may set it again for
                    // the recommendation request. In the reverse order, it would be cleared while
                    // that request was still running.
                    setRefreshing(false);
                    finishLoading(list);
                    refreshLayout.setRefreshing(false);

                    postInfoDao.markFollowAsRead();
                    YHApplication.getInstance().getEventBus().post(new EmptyHolder());
                }

                @Override
                public void onResult(Object result) {
                    setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                    showToast(R.string.common_network_unreachable);
                }
            });
        }
    }

    /**
     * Has no in-flight guard of its own; onLoadMore checks and sets the flag before calling it.
     */
    public void loadMorePosts() {
        postDataManager.loadFollowListBefore(timeStamp, pageNumber, new PostListCallback() {
            @Override
            public void onPostsLoaded(long timeStamp, List<PostInfoModel> list) {
                CloudRingAttentionFragment.this.timeStamp = timeStamp;
                if (list != null) {
                    appendDataList(list);
                }
                setRefreshing(false);
                finishLoading(list);
                // pageNumber advances only on success, so a failed request retries the same page
                // on the next load-more.
                pageNumber++;

            }

            @Override
            public void onResult(Object result) {
                setRefreshing(false);
                // Ends the load-more footer state on failure; success does this through
                // finishLoading.
                cloudRingItemRecycler.loadMoreComplete();
                showToast(R.string.common_network_unreachable);
            }
        });
    }

    public void loadRecommendPosts(){
        postDataManager.loadFollowListFirstPage(new PostListCallback() {
            @Override
            public void onPostsLoaded(long timeStamp, List<PostInfoModel> list) {
                setRefreshing(false);
                //if any posts were returned
                if(list != null && list.size()>0){
                    if(recommendPosts != null && recommendPosts.size()>0){
                        // Removes the previous header and recommended posts, so repeated short
                        // pages do not stack recommendation blocks.
                        adapter.getDataList().removeAll(recommendPosts);
                    }
                    PostInfoModel postInfo = new PostInfoModel();
                    postInfo.setLayoutId(R.layout.layout_card_attention_recommend);
                    recommendPosts=list;
                    // Inserts the header into the returned list itself. For example, five posts
                    // append six items: the header card, then the five posts.
                    recommendPosts.add(0, postInfo);
                    appendDataList(list);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResult(Object result) {
                // A failed recommendation request shows no toast and only clears the refreshing
                // state.
                setRefreshing(false);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    protected void finishLoading(List list) {
        // 20 matches the page size in the cache key. A page of 20 keeps paging open; 12 items or a
        // null list marks no more pages and starts the recommendation request, holding the
        // refreshing flag until it answers.
        if(list == null || list.size()<20){
            setRefreshing(true);
            cloudRingItemRecycler.setNoMore(true);
            loadRecommendPosts();
        }else{
            cloudRingItemRecycler.setNoMore(false);
            cloudRingItemRecycler.loadMoreComplete();
        }
    }

    public void onEventMainThread(RefreshEvent refreshEvent) {
        // Only redraws; no data is reloaded.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // The returned DATA item replaces the one at LIST_POSITION. A missing position (-1) or one
        // outside the list is ignored, and the redraw comes from the notifyDataSetChanged in
        // onResume.
        PostInfoModel resultItem = (PostInfoModel) data.getSerializableExtra("DATA");
        int position = data.getIntExtra("LIST_POSITION", -1);
        if (position >= 0 && position < adapter.getDataList().size()) {
            adapter.getDataList().set(position, resultItem);
        }
    }
}
