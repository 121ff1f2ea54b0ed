/*
 * Shows sales promotions as a paged, pull-to-refresh list built on BaseListActivity. onCreate
 * triggers the first refresh after a short delay. onRefresh resets to page 1, marks that the next
 * result should replace the list, and bumps a generation counter. loadAdvertisements requests one
 * page and passes the result on only if no refresh started since the request. advertisingCallback
 * then merges the rows and either advances the page or turns load-more off.
 */
package com.bravevel.patie.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseListActivity;
import com.bravevel.patie.holder.CardPromotionActionHolder;
import com.bravevel.patie.holder.LoadMoreHolder;
import com.bravevel.patie.model.AdvertisingModel;
import com.bravevel.patie.request.SalesPromotionRequest;
import com.bravevel.patie.callback.AdvertisingCallback;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class SalesPromotionActivity extends BaseListActivity {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;
    private SalesPromotionRequest advertisingRepository;


    /**
     * Also the last-page test: a page with fewer than this many rows ends paging.
     */
    private int pageSize = 20;
    /**
     * 1-based; reset by onRefresh and advanced only after a full page arrives.
     */
    private int page = 1;
    /**
     * Set by onRefresh so the next result clears the old rows before adding the new ones.
     */
    private boolean refreshing = false;
    /**
     * Raised on each refresh; loadAdvertisements compares it against the value it captured to drop
     * replies from older requests.
     */
    private int refreshGeneration = 0;

    private AdvertisingCallback advertisingCallback = new AdvertisingCallback() {

        @Override
        public void onAdsLoaded(List<AdvertisingModel> modelList) {
            refreshLayout.setRefreshing(false);
            isLoadingMore = false;
            if (refreshing) {
                dataList.clear();
                refreshing = false;
            }
            dataList.addAll(modelList);
            // Example: with pageSize 20, a reply of 12 rows ends paging, while 20 rows moves page
            // from 1 to 2 and keeps load-more on.
            if (modelList.size() < pageSize) {
                noMoreData = true;
                adapter.setLoadMoreState(LoadMoreHolder.NO_DATA);
                adapter.setLoadMore(false);
            } else {
                page++;
                setupLoadMore();
                adapter.setLoadMoreState(LoadMoreHolder.LOAD_MORE);
            }
            // The empty view appears only when nothing has loaded at all, even after merging this
            // page.
            if (dataList.size() == 0) {
                showEmptyView();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(String err) {
            // Already loaded rows stay visible on failure; only a still-empty list shows the empty
            // view.
            refreshLayout.setRefreshing(false);
            isLoadingMore = false;
            if (dataList.size() == 0) {
                showEmptyView();
            }
            ToastHelper.showToast(SalesPromotionActivity.this,
                    getString(R.string.app_bad_network), Toast.LENGTH_SHORT);
        }
    };

    private RecyclerBaseAdapter.OnItemClickListener itemClickListener = new RecyclerBaseAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(Context context, int position) {

            ((AdvertisingModel) dataList.get(position)).getId();

            ((AdvertisingModel) dataList.get(position)).getLink();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        advertisingRepository = new SalesPromotionRequest();

        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
        title.setText(R.string.sales_promotion_title);

        adapter.setOnItemClickListener(itemClickListener);

        // Shows the refresh spinner and then starts the first load by the same path a
        // pull-to-refresh takes.
        recyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {

                refreshLayout.setRefreshing(true);

                onRefresh();
            }
        }, 50);
    }

    @Override
    protected void onRefresh() {

        super.onRefresh();

        page = 1;

        refreshing = true;
        // Any reply still pending from an earlier request now carries an older generation and is
        // ignored.
        refreshGeneration++;

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadAdvertisements();
            }
        }, 50);
    }

    @Override
    protected RecyclerItemManager createItemDelegate() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        // A single row type: each item uses this layout with CardPromotionActionHolder.
        recyclerItemManager.register(R.layout.layout_promotion_action_item, CardPromotionActionHolder.class.getName());
        return recyclerItemManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_promotion;
    }

    @Override
    protected void initData() {

        // Only pull-to-refresh is set up here; load-more is set up by setupLoadMore after the
        // first full page.
        setupRefresh();
    }

    @OnClick(R.id.btn_back)
    public void onClick() {

        finish();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Loads the page that the previous full reply advanced to.
        loadAdvertisements();
    }

    private void loadAdvertisements() {
        // Captured when the request starts so the check below can tell whether a refresh has
        // started since then.
        final int generation = refreshGeneration;
        advertisingRepository.loadSalesPromotions(pageSize, page, new AdvertisingCallback() {

            @Override
            public void onAdsLoaded(List<AdvertisingModel> modelList) {
                if (generation == refreshGeneration) {
                    advertisingCallback.onAdsLoaded(modelList);
                }
            }

            @Override
            public void onError(String err) {
                if (generation == refreshGeneration) {
                    advertisingCallback.onError(err);
                }
            }
        });
    }
}
