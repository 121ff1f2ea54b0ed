package com.bravevel.patie.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseListActivity;
import com.bravevel.patie.event.EmptyHolder;
import com.bravevel.patie.event.RefreshEvent;
import com.bravevel.patie.holder.CardDynamicsHolder;
import com.bravevel.patie.holder.LoadMoreHolder;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.request.MyDynamicRequestUtil;
import com.bravevel.patie.callback.PostsCallback;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.NotifyDao;
import com.bravevel.patie.utils.AudioPlayController;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.List;

import jp.wasabeef.fresco.processors.BlurPostprocessor;
import lib.lhh.fiv.library.FrescoImageView;

public class MyDynamicsActivity extends BaseListActivity {

    private MyDynamicRequestUtil dynamicsLoader;
    private DynamicsListener listener;

    @BindView(R.id.whose_dynamics)
    TextView whoseDynamics;

    @BindView(R.id.btn_notify)
    ImageView btnNotify;

    @BindView(R.id.red_point_dynamic)
    ImageView redPointDynamic;

    @BindView(R.id.guest_bg)
    FrescoImageView guestBg;

    @BindView(R.id.time_line)
    View timeLine;

    private int page = 1;
    private int pageSize = 20;

    private UserInfoModel targetUser;
    private UserInfoModel currentUser;
    /**
     * Cleared only when a non-null user is passed in the intent.
     */
    private boolean isOwnProfile = true;

    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            recyclerView.setVisibility(View.VISIBLE);
            return false;
        }
    });

    private NotifyDao dynamicsDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede onResume, which reads dynamicsDao through updateRedPoint.
        initDao();
        listener = new DynamicsListener();
        dynamicsLoader = new MyDynamicRequestUtil(listener);
        currentUser = Prefs.getUserInfo(YHApplication.getInstance());
        initUser();
        initBackground();
        // Deferred 50 ms on the list's message queue so the spinner and first load start after
        // onCreate has finished.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 50);
    }

    private void initUser() {
        Intent intent = getIntent();
        if (intent.hasExtra("user_info")) {
            targetUser = (UserInfoModel) intent.getSerializableExtra("user_info");
            if (targetUser != null) {
                String nick = targetUser.getNick_name() + "的动态";
                if (nick.length() > 12) {
                    // Keeps first and last 6 chars: a 10-char nick plus the 3-char suffix (13
                    // chars) becomes 6 + "..." + 6 = 15 chars, the suffix always kept.
                    nick = nick.substring(0, 6) + "..." + nick.substring(nick.length() - 6, nick.length());
                }
                whoseDynamics.setText(nick);
                btnNotify.setVisibility(View.INVISIBLE);
                isOwnProfile = false;
            }
        }
        // Falls back to the signed-in user when the extra is missing or null; initBackground and
        // loadDynamics dereference targetUser, so this must run after currentUser is read.
        if (targetUser == null) {
            targetUser = currentUser;
        }
    }

    private void initBackground() {
        if (!TextUtils.isEmpty(targetUser.getProfile_photo())) {

            // Blurred and resized to 300x300; without a photo the default background is used.
            FrescoImageLoader.displayImageProcessedResized(
                    guestBg, targetUser.getProfile_photo(), R.drawable.bg_me_3x, false,
                    new Point(300, 300), new BlurPostprocessor(this, 70));
        } else {
            setAppBg(guestBg, R.drawable.bg_me_3x);
        }
    }

    public void onEventMainThread(EmptyHolder notifyEvent) {
        updateRedPoint();
    }

    private void updateRedPoint() {
        // Unread notices are only shown on the own profile.
        if (isOwnProfile && dynamicsDao.hasUnreadOther()) {
            redPointDynamic.setVisibility(View.VISIBLE);
        } else {
            redPointDynamic.setVisibility(View.GONE);
        }
    }

    private void initDao() {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        dynamicsDao = new NotifyDao(helper);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateRedPoint();
        // Events are received only between onResume and onPause; the isRegistered checks keep
        // register and unregister from running twice.
        if (!YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().unregister(this);
        }

        // Stops any playing audio when the screen leaves the foreground.
        AudioPlayController.getInstance().reset();
    }


    private class DynamicsListener implements PostsCallback {

        private boolean isRefresh;

        public void setRefresh(boolean refresh) {
            isRefresh = refresh;
        }

        @Override
        public void onPostsLoaded(List<PostInfoModel> dynamicsList) {
            // Runs on the main thread, since the handler is created during construction. It
            // reveals the list hidden in initData after any response.
            uiHandler.sendEmptyMessage(1);
            refreshLayout.setRefreshing(false);
            isLoadingMore = false;
            if (dynamicsList != null && !dynamicsList.isEmpty()) {
                // A page shorter than pageSize is the last one. A full page advances page, so an
                // exactly full last page ends on the next, empty response.
                if (dynamicsList.size() < pageSize) {
                    noMoreData = true;
                    adapter.setLoadMoreState(LoadMoreHolder.NO_DATA);
                    adapter.setLoadMore(false);
                } else {
                    page++;
                    isLoadingMore = false;
                }
                // Only the first non-empty response after a refresh replaces the list; later ones
                // append.
                if (isRefresh) {
                    isRefresh = false;
                    dataList.clear();
                }
                dataList.addAll(dynamicsList);
                timeLine.setVisibility(dataList.size() > 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                noMoreData = true;
            }
        }

        @Override
        public void onError(String err) {
            uiHandler.sendEmptyMessage(1);
            if (isRefresh) {
                isRefresh = false;
            }
            refreshLayout.setRefreshing(false);
            isLoadingMore = false;
            Toast.makeText(MyDynamicsActivity.this, R.string.get_data_err, Toast.LENGTH_SHORT).show();
        }
    }


    private void loadDynamics() {
        // Ids match on the own profile, which uses the own-feed request; any other user is loaded
        // by id.
        if (targetUser.getUser_id() == currentUser.getUser_id()) {
            dynamicsLoader.loadMyDynamics(0, 0, pageSize, page);
        } else {
            dynamicsLoader.loadUserDynamics(targetUser.getUser_id(), 0, 0, pageSize, page);
        }
    }


    @Override
    protected RecyclerItemManager createItemDelegate() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.register(R.layout.item_dynamics_layout, CardDynamicsHolder.class.getName());
        return recyclerItemManager;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_dynamics;
    }

    @Override
    protected void initData() {
        setupRefresh();
        setupLoadMore();
        recyclerView.setVisibility(View.GONE);
    }


    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        loadDynamics();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Restart from page 1; the listener flag makes the response replace the current list.
        page = 1;
        listener.setRefresh(true);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDynamics();
            }
        }, 50);

    }

    @OnClick({R.id.btn_notify, R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_notify:
                Intent intent = new Intent(MyDynamicsActivity.this, DynamicNotifyActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        adapter.notifyDataSetChanged();
    }
}
