/*
 * A screen that lists the built-in app backgrounds in a three-column grid and marks the one
 * currently chosen. The chosen id is read from AppBackgrounds before the list is filled, so the
 * matching item can be flagged as selected. The fragment is registered on the application event
 * bus from view creation until view destruction. Each AppBackgroundModel event reapplies the
 * header background.
 */
package com.bravevel.patie.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseListFragment;
import com.bravevel.patie.holder.ItemSettingSelectBgHolder;
import com.bravevel.patie.model.AppBackgroundModel;
import com.bravevel.patie.utils.AppBackgrounds;
import com.bravevel.patie.widget.recyclerView.GridSpaceItemDecoration;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import lib.lhh.fiv.library.FrescoImageView;

public class SettingSelectBackgroundFragment extends BaseListFragment {

    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;
    @BindView(R.id.title)
    TextView title;
    /**
     * Stays 0 unless the saved background is a built-in one; resource ids are never 0, so then no
     * item is marked.
     */
    private int selectedBgId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_select_background, container, false);
        ButterKnife.bind(this, view);
        // This registration is undone in onDestroyView, so events arrive only while the view
        // exists.
        YHApplication.getInstance().getEventBus().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YHApplication.getInstance().getEventBus().unregister(this);
    }


    public void onEventMainThread(AppBackgroundModel appBackgroundModel) {
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(R.string.choose_bg);
        initBackground();
    }

    /**
     * The order of this array is the order of the grid, five items in all.
     */
    private int[] builtInBackgrounds = new int[]{R.drawable.bg_hui_3x, R.drawable.bg_login_3x, R.drawable.bg_me_3x, R.drawable.bg_quan_3x, R.drawable.bg_search_3x};

    private void initBackground() {
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
        AppBackgroundModel appBackgroundModel = AppBackgrounds.getAppBackground();
        if (appBackgroundModel != null && appBackgroundModel.isAppBuildInPicture()) {
            selectedBgId = appBackgroundModel.getBuildInId();
        }
        loadBuiltInBackgrounds();
    }

    /**
     * Builds one model per built-in drawable and appends it to dataList, then refreshes the
     * adapter. Each call adds five more items without clearing the list. The drawable id is also
     * stored as the image path string, and the layout id picks the holder registered in
     * createItemDelegate.
     */
    private void loadBuiltInBackgrounds() {
        for (int id : builtInBackgrounds) {
            AppBackgroundModel videoFileModel = new AppBackgroundModel();
            videoFileModel.setLayoutId(R.layout.item_setting_select_bg_layout);
            videoFileModel.setImagePath(String.valueOf(id));
            videoFileModel.setAppBuildInPicture(true);
            videoFileModel.setBuildInId(id);
            // Example: if the saved built-in id equals bg_quan_3x, only the fourth item is marked
            // selected.
            if (selectedBgId == id) {
                videoFileModel.setSelected(true);
            }
            dataList.add(videoFileModel);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置recyclerView的布局管理器和间距
     */
    @Override
    protected void initData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        // Three columns with 8dp of spacing, matching the span count of 3 passed to the
        // decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(DensityUtils.dipToPx(getActivity(), 8.0F), 3));
    }

    @Override
    protected RecyclerItemManager createItemDelegate() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        // Models carrying item_setting_select_bg_layout are drawn by ItemSettingSelectBgHolder.
        recyclerItemManager.register(R.layout.item_setting_select_bg_layout, ItemSettingSelectBgHolder.class.getName());
        return recyclerItemManager;
    }


    @OnClick({R.id.btn_back})
    public void onClick() {
        getActivity().finish();
    }
}
