/*
 * Shows a paged list of fans when model_type is 0, or of follows for any other value, and opens a
 * user's main page when a row is tapped. The list is for the user_id extra when it names someone
 * other than the signed-in user, and for the signed-in user otherwise. Requests go through
 * FansFollowRequestUtil, whose results come back to the inner FansFollowListener. The listener
 * fills dataList and advances page after each full page. Its refreshing flag both blocks
 * overlapping refreshes and tells the next result to replace the list instead of appending to it.
 */
package com.bravevel.patie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseListActivity;
import com.bravevel.patie.holder.ItemFansFollowHolder;
import com.bravevel.patie.holder.LoadMoreHolder;
import com.bravevel.patie.model.FansFollowModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.request.FansFollowRequestUtil;
import com.bravevel.patie.callback.FansCallback;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class FansFollowActivity extends BaseListActivity {
    @BindView(R.id.guest_bg)
    FrescoImageView guestBg;
    @BindView(R.id.title)
    TextView title;

    private FansFollowRequestUtil loader;
    private FansFollowListener listener;

    private UserInfoModel currentUser;

    /**
     * -1 means no user_id extra was given, which selects the signed-in user's own lists.
     */
    private long guestUserId = -1;

    private int pageSize = 20;
    private int page = 1;

    private int modelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppBg(guestBg, R.drawable.bg_me_3x);

        Intent intent = getIntent();
        if (intent.hasExtra("model_type")) {
            this.modelType = intent.getIntExtra("model_type", 0);
        }

        if (intent.hasExtra("user_id")) {
            this.guestUserId = intent.getLongExtra("user_id", -1);
        }
        currentUser = Prefs.getUserInfo(YHApplication.getInstance());

        listener = new FansFollowListener();
        loader = new FansFollowRequestUtil(listener);

        // Shows the spinner and starts the first refresh on the main thread after a 10 ms delay.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 10);
    }

    private void loadFansOrFollow() {
        if (modelType == 0) {
            title.setText(getString(R.string.fans));
            // A guest id equal to the signed-in user's id also uses the "my" request.
            if (guestUserId != -1 && guestUserId != currentUser.getUser_id()) {
                loader.loadUserFans(pageSize, page, guestUserId);
            } else {
                loader.loadMyFans(pageSize, page);
            }
        } else {
            title.setText(getString(R.string.follow));
            if (guestUserId != -1 && guestUserId != currentUser.getUser_id()) {
                loader.loadUserFollows(pageSize, page, guestUserId);
            } else {
                loader.loadMyFollows(pageSize, page);
            }
        }
    }

    @Override
    protected RecyclerItemManager createItemDelegate() {
        RecyclerItemManager r = new RecyclerItemManager();
        r.register(R.layout.item_search_guest, ItemFansFollowHolder.class.getName());
        return r;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans_follow;
    }

    @Override
    protected void initData() {
        setupRefresh();
        setupLoadMore();

        // Load-more stays off until a full first page arrives.
        adapter.setLoadMore(false);
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // Positions at or beyond dataList.size() are ignored.
                if (position < dataList.size()) {
                    FansFollowModel fansFollowModel = (FansFollowModel) dataList.get(position);
                    IntentNavigator.openGuestMain(FansFollowActivity.this, fansFollowModel.getUser_id());
                }
            }
        });
    }

    @Override
    protected void onRefresh() {
        // A refresh is ignored while another one is still pending. Otherwise page goes back to 1
        // and the flag is set before the request is queued.
        if (!listener.isRefresh()) {
            page = 1;
            listener.setRefresh(true);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFansOrFollow();
                }
            }, 10);
        }
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Requests the current page, which onFansLoaded advances only after a full page.
        loadFansOrFollow();
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        this.finish();
    }

    private class FansFollowListener implements FansCallback {

        private boolean refreshing = false;

        public void setRefresh(boolean refreshing) {
            this.refreshing = refreshing;
        }

        public boolean isRefresh() {
            return refreshing;
        }

        @Override
        public void onFansLoaded(List<FansFollowModel> fansFollowModelList) {
            showEmptyView();

            isLoadingMore = false;
            refreshLayout.setRefreshing(false);

            // The first result after a refresh replaces the list and clears the flag, so later
            // pages append.
            if(refreshing) {
                dataList.clear();
                refreshing = false;
            }
            dataList.addAll(fansFollowModelList);
            adapter.notifyDataSetChanged();

            // With pageSize 20, a reply of 20 items moves page from 1 to 2 and keeps load-more on.
            // A reply of 12 items marks noMoreData and turns load-more off.
            if (fansFollowModelList.size() < pageSize) {
                noMoreData = true;
                adapter.setLoadMoreState(LoadMoreHolder.NO_DATA);
                adapter.setLoadMore(false);
            } else {
                page += 1;
                adapter.setLoadMore(true);
            }
        }

        @Override
        public void onError(String err) {
            showEmptyView();
            refreshLayout.setRefreshing(false);
            isLoadingMore = false;
            // Clearing the flag lets a later refresh run. Page is unchanged, so a retry asks for
            // the same page.
            refreshing = false;
            Toast.makeText(FansFollowActivity.this, R.string.get_data_err,Toast.LENGTH_SHORT).show();
        }
    }
}
