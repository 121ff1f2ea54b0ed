/*
 * Shows a paged list of notification items read from the local database through NotifyDao and
 * opens the related post when one is tapped. Every read runs on one background executor, and its
 * result is posted back to the main thread through uiHandler, where dataList, the adapter and the
 * next offset are updated. The offset field is shared by both threads: each load records the
 * offset it asked for, and its result is applied only if that offset is still current. When the
 * activity is destroyed, a release of the database helper is queued behind any pending reads, and
 * the executor is then shut down.
 */
package com.bravevel.patie.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseListActivity;
import com.bravevel.patie.event.EmptyHolder;
import com.bravevel.patie.holder.ItemDynamicNotifyHolder;
import com.bravevel.patie.holder.LoadMoreHolder;
import com.bravevel.patie.model.LimitUserModel;
import com.bravevel.patie.model.PostCommentModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.PostSocialInfoModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.NotifyDao;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.lhh.fiv.library.FrescoImageView;

public class DynamicNotifyActivity extends BaseListActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ui_bg)
    FrescoImageView uiBg;

    private NotifyDao notifyModel;

    /**
     * A single thread runs reads in the order they are submitted, and the helper release queued in
     * onDestroy runs after all of them.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler uiHandler;

    private int offset = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so runnables posted to it from the executor run on the main
        // looper.
        uiHandler = new Handler();

        title.setText(R.string.message);
        final UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
        if (!TextUtils.isEmpty(userInfoModel.getProfile_photo())) {
            // Uses a blurred copy of the user's profile photo, decoded at 300x300, as the
            // background, and falls back to a fixed drawable when there is no photo.
            FrescoImageLoader.displayImageProcessedResized(uiBg, userInfoModel.getProfile_photo(), R.color.gray, false, new Point(300, 300), new jp.wasabeef.fresco.processors.BlurPostprocessor(this, 70));
        } else {
            setAppBg(uiBg, R.drawable.bg_me_3x);
        }

        initNotifyModel();

        // The first load is queued on the main thread after a 10 ms delay instead of running
        // inline.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNotifies();
            }
        }, 10);
    }

    private void initNotifyModel() {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        notifyModel = new NotifyDao(databaseHelper);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loads already queued still run, but no new ones are accepted. The database helper is
        // released after them.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OpenHelperManager.releaseHelper();
            }
        });
        executor.shutdown();
    }

    private void loadNotifies() {
        // Captures the offset at submit time, so the result stays tied to the page it requested
        // even if offset changes meanwhile.
        final int start = offset;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final List<RecyclerDataModel> dataModels = notifyModel.getNotifyItems(start, pageSize);
                // Runs on the worker thread after every page read, including refreshes.
                notifyModel.markOtherAsRead();
                isLoadingMore = false;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale results. For example, if a refresh resets offset to 0 while
                        // a read for start 20 is still running, that read's rows are discarded.
                        if (start != offset) {
                            return;
                        }
                        // A read from offset 0 replaces the list, and a read from any later offset
                        // appends to it.
                        if (start == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(dataModels);

                        // With pageSize 20, a read at offset 0 that returns 20 rows moves offset
                        // to 20 and shows the load-more footer. A read that returns 7 rows turns
                        // load-more off and leaves offset unchanged.
                        if (dataModels.size() < pageSize) {
                            adapter.setLoadMore(false);
                        } else {
                            offset = start + pageSize;
                            adapter.setLoadMore(true);
                            adapter.setLoadMoreState(LoadMoreHolder.LOAD_MORE);
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        // Posts an EmptyHolder event on the app event bus after each result is
                        // applied.
                        YHApplication.getInstance().getEventBus().post(new EmptyHolder());
                    }
                });
            }
        });
    }

    private void setItemClickListener() {
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                RecyclerDataModel model = dataList.get(position);

                // An item that is not a LimitUserModel is cast to PostCommentModel without a
                // check, so the list must hold only these two types.
                if (model instanceof LimitUserModel) {
                    LimitUserModel limitUserModel = (LimitUserModel) model;
                    PostInfoModel postInfoModel = limitUserModel.getData();
                    IntentNavigator.openPostDetail((Activity) context, postInfoModel, false, null, null);
                } else {
                    PostCommentModel postCommentModel = (PostCommentModel) model;
                    PostInfoModel postInfoModel = postCommentModel.getData().getPost_body();

                    // Opens the detail with mode 4 when the comment content is empty, and with
                    // mode 3 otherwise.
                    if (TextUtils.isEmpty(postCommentModel.getData().getComment_content())) {
                        IntentNavigator.openPostDetail((Activity) context, postInfoModel, 4, PostSocialInfoModel.changeModel(postCommentModel), false, new android.support.v4.util.Pair[]{null, null});
                    } else {
                        IntentNavigator.openPostDetail((Activity) context, postInfoModel, 3, PostSocialInfoModel.changeModel(postCommentModel), false, new android.support.v4.util.Pair[]{null, null});
                    }
                }
            }
        });
    }

    @Override
    protected RecyclerItemManager createItemDelegate() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.register(R.layout.dynamic_notify_item_layout, ItemDynamicNotifyHolder.class.getName());

        return recyclerItemManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_notify;
    }

    @Override
    protected void initData() {
        setupRefresh();
        setItemClickListener();
        setupLoadMore();
        // The list stays hidden behind the empty view until the first load result makes it
        // visible.
        showEmptyView();

        recyclerView.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        this.finish();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Resetting to 0 makes the next load clear the list and discards any result still pending
        // for a later page.
        offset = 0;
        this.recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNotifies();
                // The refresh spinner is stopped as soon as the read is submitted, not when it
                // finishes.
                refreshLayout.setRefreshing(false);
            }
        }, 10);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        this.recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNotifies();
            }
        }, 10);
    }
}
