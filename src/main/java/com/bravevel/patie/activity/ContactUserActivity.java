/*
 * Shows a paged list of the user's fans or followed users, keeping only entries whose getBoth() is
 * non-zero. The "model_type" extra chooses the list: 0 loads fans and any other value loads
 * follows; without the extra the field stays 0. FansFollowRequestUtil reports each page to
 * FansFollowCallback, which appends it to the inherited dataList and advances pageNum when the
 * page is full. After a pull-to-refresh it clears the list before appending.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseListActivity;
import com.bravevel.patie.holder.ItemContactUserHolder;
import com.bravevel.patie.holder.LoadMoreHolder;
import com.bravevel.patie.model.FansFollowModel;
import com.bravevel.patie.request.FansFollowRequestUtil;
import com.bravevel.patie.callback.FansCallback;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;
import net.velbelix.android.views.LoadingDialog;

public class ContactUserActivity extends BaseListActivity {
    @BindView(R.id.guest_bg)
    FrescoImageView guestBg;
    @BindView(R.id.title)
    TextView title;


    private LoadingDialog loadingDialog;
    private int pageSize = 20;
    /**
     * pageNum is the next page to request; it starts at 1, and only onRefresh and the callback
     * change it.
     */
    private int pageNum = 1;
    //0 粉丝 1 关注
    private int modelType;

    private FansFollowCallback responseCallback;
    private FansFollowRequestUtil fansFollowRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(getString(R.string.contact_user));
        setAppBg(guestBg, R.drawable.bg_me_3x);

        Intent intent = getIntent();
        if (intent.hasExtra("model_type")) {
            modelType = intent.getIntExtra("model_type", 1);
        }

        responseCallback = new FansFollowCallback();
        fansFollowRequest = new FansFollowRequestUtil(responseCallback);

        // The first page is requested before the loading dialog is shown; the callback hides the
        // dialog on both success and error.
        loadData();
        showLoadingDialog();
    }

    private void loadData() {
        if (modelType == 0) { //请求粉丝列表
            fansFollowRequest.loadMyFans(pageSize, pageNum);
        } else { //请求关注列表
            fansFollowRequest.loadMyFollows(pageSize, pageNum);
        }
    }

    @Override
    protected RecyclerItemManager createItemDelegate() {
        RecyclerItemManager itemManager = new RecyclerItemManager();
        itemManager.register(R.layout.item_search_guest, ItemContactUserHolder.class.getName());

        return itemManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans_follow;
    }

    @Override
    protected void initData() {
        setupLoadMore();
        setupRefresh();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Back to the first page; the refreshing flag makes the next result clear
        // dataList before appending.
        pageNum = 1;
        responseCallback.setRefreshing(true);
        loadData();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Requests pageNum as it stands, since the callback already advanced it after the previous
        // full page.
        loadData();
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    private void showLoadingDialog() {
        // A new dialog is created only when none is visible and the activity is not finishing.
        if ((loadingDialog == null || !loadingDialog.isShowing()) && !isFinishing()) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage(getString(R.string.send_request));
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // The reference is dropped so that the next show builds a fresh dialog.
            loadingDialog = null;
        }
    }

    private class FansFollowCallback implements FansCallback {
        private boolean refreshing;

        public void setRefreshing(boolean refresh) {
            this.refreshing = refresh;
        }

        @Override
        public void onFansLoaded(List<FansFollowModel> fansFollowModelList) {
            refreshLayout.setRefreshing(false);
            isLoadingMore = false;
            showEmptyView();
            hideLoadingDialog();
            if (fansFollowModelList != null && !fansFollowModelList.isEmpty()) {
                int returnedSize = fansFollowModelList.size();
                // Entries are removed in place, and i-- stops the loop from skipping the next one:
                // with A (both 0) then B, removing A at i=0 shifts B to index 0, and i-- makes the
                // loop check it.
                for (int i = 0; i < fansFollowModelList.size(); i++) {
                    FansFollowModel fansFollowModel = fansFollowModelList.get(i);
                    if (fansFollowModel.getBoth() == 0) {
                        fansFollowModelList.remove(i);
                        i--;
                    }
                }

                // Only the first result after a refresh clears the old rows; the flag is then
                // reset so that later pages append.
                if (refreshing) {
                    refreshing = false;
                    dataList.clear();
                }

                dataList.addAll(fansFollowModelList);
                adapter.notifyDataSetChanged();
                // The size is counted before filtering, so dropped entries (even a whole page)
                // do not end paging.
                if (returnedSize < pageSize) {
                    noMoreData = true;
                    adapter.setLoadMoreState(LoadMoreHolder.NO_DATA);
                } else {
                    pageNum++;
                }

            } else {
                // A null or empty page ends paging without changing pageNum or the load-more
                // footer state.
                if (refreshing) {
                    refreshing = false;
                    dataList.clear();
                }
                noMoreData = true;
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(String err) {
            // Errors leave the refreshing flag unchanged, so after a failed refresh the next
            // successful result still clears dataList.
            showEmptyView();
            refreshLayout.setRefreshing(false);
            isLoadingMore = false;
            hideLoadingDialog();
            Toast.makeText(ContactUserActivity.this, R.string.get_data_err, Toast.LENGTH_SHORT).show();
        }
    }


}
