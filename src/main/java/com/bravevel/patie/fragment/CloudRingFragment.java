package com.bravevel.patie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.SearchActivity;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.adapter.FragmentTabAdapter2;
import com.bravevel.patie.baseInterface.CoverCallback;
import com.bravevel.patie.event.EmptyHolder;
import com.bravevel.patie.model.AppBackgroundModel;
import com.bravevel.patie.model.CoverModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.NotifyDao;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.widget.ImageBanner;
import com.bravevel.patie.widget.ListViewPager;
import com.bravevel.patie.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * "动态" tab of MainActivity: a cover banner over two feeds, "关注" (posts of followed users) and
 * "广场" (the public square), switched by a tab strip. One pull-to-refresh reloads the first page
 * of the feed shown; the red tip tells of unread posts from followed users.
 */
public class CloudRingFragment extends BaseFragment {
    ImageBanner cloudRingImageBanner;
    PagerSlidingTabStrip cloudRingPagerSlidingTabStrip;
    ListViewPager cloudRingViewpager;
    SwipeRefreshLayout cloudRingSwipeRefreshLayout;
    AppBarLayout cloudRingAppbar;
    CoordinatorLayout cloudRingCoordinatorLayout;
    Toolbar cloudRingToolbar;
    CollapsingToolbarLayout cloudRingCollapsingToolbarLayout;
    FrescoImageView cloudRingBg;
    View cloudRingRedTipLayout;

    private Unbinder unbinder;
    private CloudRingAttentionFragment attentionFragment;
    private StaggeredPostFragment squareFragment;
    private List<BaseListFragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_ring, container, false);
        unbinder = ButterKnife.bind(this, view);
        setAppBg(cloudRingBg, R.drawable.bg_quan_3x);
        initPager();
        initRefresh();
        loadCovers();
        refreshTabStrip();
        YHApplication.getInstance().getEventBus().register(this);
        return view;
    }

    private void initPager() {
        int devider = DensityUtils.dipToPx(getActivity(), 10);
        attentionFragment = new CloudRingAttentionFragment();
        squareFragment = new StaggeredPostFragment();
        fragments.clear();
        fragments.add(attentionFragment);
        fragments.add(squareFragment);
        List<String> titles = new ArrayList<>();
        titles.add("关注");
        titles.add("广场");
        // Both feeds stop this one spinner, so they get it before their first load.
        for (BaseListFragment fragment : fragments) {
            fragment.setSwipeRefreshLayout(cloudRingSwipeRefreshLayout);
            fragment.setDevider(devider);
        }
        cloudRingViewpager.setSwipeRefreshLayout(cloudRingSwipeRefreshLayout);
        cloudRingViewpager.setAdapter(new FragmentTabAdapter2(getChildFragmentManager(), fragments, titles));
        cloudRingPagerSlidingTabStrip.setViewPager(cloudRingViewpager);
    }

    private void initRefresh() {
        // Pulling down refreshes only while the banner is fully shown.
        cloudRingAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                boolean isTop = verticalOffset == 0;
                cloudRingViewpager.setIsTop(isTop);
                cloudRingSwipeRefreshLayout.setEnabled(isTop);
            }
        });
        cloudRingSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCovers();
                if (cloudRingViewpager.getCurrentItem() == 0) {
                    attentionFragment.loadLatestPosts();
                } else {
                    squareFragment.initRecyclerView();
                }
            }
        });
    }

    private void loadCovers() {
        PostCardHelper.loadSliderCovers(new CoverCallback() {
            @Override
            public void onCoversLoaded(long total, List<CoverModel> covers) {
                if (cloudRingImageBanner != null && covers != null && !covers.isEmpty()) {
                    cloudRingImageBanner.setSource(covers).startScroll();
                }
            }
        });
    }

    /** Shows the red tip while a post of a followed user is unread. */
    public void refreshTabStrip() {
        if (cloudRingRedTipLayout == null) {
            return;
        }
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        NotifyDao notifyDao = new NotifyDao(helper);
        cloudRingRedTipLayout.setVisibility(notifyDao.hasUnreadFollow() ? View.VISIBLE : View.GONE);
    }

    public void onClick() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    public void onEventMainThread(EmptyHolder notifyEvent) {
        refreshTabStrip();
    }

    public void onEventMainThread(AppBackgroundModel appBackgroundModel) {
        setAppBg(cloudRingBg, R.drawable.bg_quan_3x);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Post detail is opened from either feed; its result goes to the feed on show.
        if (cloudRingViewpager != null) {
            fragments.get(cloudRingViewpager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YHApplication.getInstance().getEventBus().unregister(this);
        unbinder.unbind();
    }
}
