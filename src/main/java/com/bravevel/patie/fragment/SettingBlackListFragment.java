/*
 * Shows a list of users fetched by BlackListRequestUtil.getBlackList. onCreateView inflates
 * fragment_black_list and binds the views. onViewCreated sets the title and background, creates
 * the request helper and asks for the list once, with blackListCallback as the receiver. The
 * callback appends users to the inherited dataList and notifies the inherited adapter, or sets
 * noMoreData when the result is null or empty. The back button finishes the host activity.
 */
package com.bravevel.patie.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseListFragment;
import com.bravevel.patie.callback.UserListCallback;
import com.bravevel.patie.holder.ItemBlackListHolder;
import com.bravevel.patie.model.SimpleUserModel;
import com.bravevel.patie.request.BlackListRequestUtil;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class SettingBlackListFragment extends BaseListFragment {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;

    private BlackListRequestUtil blackListPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_black_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(R.string.black_list);
        // Created before loadBlackList, which dereferences it.
        blackListPresenter = new BlackListRequestUtil();
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
        loadBlackList();
    }

    private void loadBlackList() {
        blackListPresenter.getBlackList(blackListCallback);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected RecyclerItemManager createItemDelegate() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        // Every row uses item_search_guest, which is bound by ItemBlackListHolder and registered
        // by class name.
        recyclerItemManager.register(R.layout.item_search_guest, ItemBlackListHolder.class.getName());
        return recyclerItemManager;
    }

    private UserListCallback.UserListListener blackListCallback = new UserListCallback.UserListListener() {
        @Override
        public void onUsersLoaded(List<SimpleUserModel> data) {
            // An empty or null result only sets noMoreData; the list stays unchanged and no
            // message is shown.
            if (data == null || data.isEmpty()) {
                noMoreData = true;
            } else {
                // Appends to dataList rather than replacing it, then notifies the whole adapter.
                dataList.addAll(data);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onEmpty() {
            // onEmpty shows the generic data-error toast and leaves the list as it is.
            ToastHelper.showToastById(getActivity(), R.string.get_data_err, Toast.LENGTH_SHORT);
        }
    };

    @OnClick(R.id.btn_back)
    public void onClick() {
        getActivity().finish();
    }
}
