/*
 * Lists the user's draft posts in a paged RecyclerView and reacts to publish and draft events.
 * loadDrafts builds the draft URL from page and pageSize and fetches one page. Its callback then
 * fills the inherited dataList and updates the adapter's load-more footer. onCreate, onRefresh and
 * onLoadMore each schedule loadDrafts, and onRefresh first resets page to 1. The activity
 * registers on the application EventBus in onCreate and unregisters in onDestroy. PostPublishEvent
 * either reloads from page 1 or cancels one post on the server and drops it from the list, and
 * DraftState simply closes the screen.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseListActivity;
import com.bravevel.patie.event.DraftState;
import com.bravevel.patie.event.PostPublishEvent;
import com.bravevel.patie.holder.LoadMoreHolder;
import com.bravevel.patie.holder.PostDraftHolder;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.ArrayList;
import java.util.List;

public class PostDraftActivity extends BaseListActivity {
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    List<RecyclerDataModel> drafts = new ArrayList<RecyclerDataModel>();
    /**
     * A page holding exactly this many posts is taken to mean more may follow.
     */
    private int pageSize = 20;
    private int page = 1;
    /**
     * lastPostId and lastTimestamp are never reassigned here, so they stay 0 in every request and
     * only page changes.
     */
    private long lastPostId = 0;
    private long lastTimestamp = 0;
    private String getDraftUrl() {
        return UrlConfig.UrlEndpoints.draftPostsUrl(YHApplication.getInstance());
    }
    private void loadDrafts() {
        this.title.setText(this.getResources().getString(R.string.post_draft));
        // The four values fill the URL template in order, e.g. page 2 gives the arguments 0, 0, 2,
        // 20.
        String drafts_url = String.format(getDraftUrl(), lastPostId, lastTimestamp, page, pageSize);
        HttpClientFactory.getHttpClient().get(drafts_url, new ResponseCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                recyclerView.setVisibility(View.VISIBLE);
                String result = response.getString("data");
                List<PostInfoModel> posts = JSON.parseArray(result,PostInfoModel.class);
                isLoadingMore = false;
                refreshLayout.setRefreshing(false);
                // A first-page response replaces the list rather than appending, which is what
                // makes refresh and event reloads start clean.
                if (page == 1) {
                    dataList.clear();
                }
                if (posts == null || posts.isEmpty()) {
                    noMoreData = true;
                    adapter.setLoadMoreState(LoadMoreHolder.NO_DATA);
                    adapter.setLoadMore(false);
                    adapter.notifyDataSetChanged();
                } else {
                    // With 20 posts on page 1, page becomes 2 and load-more stays on; with 7
                    // posts, load-more is switched off and page is left unchanged.
                    if (posts.size() < pageSize) {
                        noMoreData = true;
                        adapter.setLoadMoreState(LoadMoreHolder.NO_DATA);
                        adapter.setLoadMore(false);
                    } else {
                        page++;
                        noMoreData = false;
                        adapter.setLoadMoreState(LoadMoreHolder.LOAD_MORE);
                        adapter.setLoadMore(true);
                    }
                    // Each model's layout id must match the id registered in createItemDelegate,
                    // so that PostDraftHolder is chosen for it.
                    for (int i = 0;i < posts.size();i++) {
                        PostInfoModel postInfoModel= posts.get(i);
                        postInfoModel.setLayoutId(R.layout.item_post_draft_layout);
                    }
                    dataList.addAll(posts);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The recycler is shown on failure as well, because initData hides it until the
                // first response arrives.
                recyclerView.setVisibility(View.VISIBLE);
                isLoadingMore = false;
                throwable.printStackTrace();
                showToast(R.string.app_bad_network);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        YHApplication.getInstance().getEventBus().register(this);
        // The first load runs 50 ms later through the recycler view's queue, after onCreate has
        // returned, and the refresh spinner is switched on together with it.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadDrafts();
            }
        }, 50);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Resetting page to 1 makes the next response clear dataList before adding.
        page = 1;
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDrafts();
            }
        }, 50);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDrafts();
            }
        }, 50);
    }


    @Override
    protected RecyclerItemManager createItemDelegate() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        // Maps the draft item layout to the holder class name used to build its rows.
        recyclerItemManager.register(R.layout.item_post_draft_layout, PostDraftHolder.class.getName());
        return recyclerItemManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_draft;
    }

    @Override
    protected void initData() {
        setupLoadMore();
        setupRefresh();
        showEmptyView();
        // The list stays hidden until loadDrafts reports success or failure.
        recyclerView.setVisibility(View.GONE);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        YHApplication.getInstance().getEventBus().unregister(this);
    }


    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }
    /**
     * EventBus delivers onEventMainThread on the main thread; a post id of 0 means reload instead
     * of cancel.
     */
    public void onEventMainThread(final PostPublishEvent event) {
        if(event.getPostId() == 0){
            page = 1 ;
            loadDrafts();
            // loadDrafts only starts the request, so this size check sees the list as it was
            // before the reload.
            if(dataList.size() == 1 && event.getType().equals("publish")){
                finish();
            }
            return;
        }
        // The post id and the constant 1 fill the cancel URL template.
        String url = String.format(UrlConfig.UrlEndpoints.cancelPostUrl(YHApplication.getInstance()),event.getPostId(),1);
        HttpClientFactory.getHttpClient().get(url, null, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject t) {
                // Removes the entry whose post id matches the event, and the screen closes once no
                // drafts remain.
                for(int i = 0 ;i < dataList.size();i++){
                    PostInfoModel postInfoModel = (PostInfoModel) dataList.get(i);
                    if(event.getPostId() == postInfoModel.getPost_id()){
                        dataList.remove(i);
                        adapter.notifyDataSetChanged();
                    }
                }
                if(dataList.size() == 0){
                    finish();
                }
            }
            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                showToast(R.string.app_bad_network);
            }
        });
    }
    public void onEventMainThread(final DraftState screenRecordEvent) {
        finish();
    }
}
