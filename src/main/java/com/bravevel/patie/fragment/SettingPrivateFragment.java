/*
 * Shows the privacy settings page. After the view is inflated and bound, the page sets its title
 * and background. One click handler serves both the back button and the privacy entry, switching
 * on the view id. The entry starts FragmentHostActivity with the SettingBlackListFragment class
 * under the "fragment_type" extra, and the host uses that to decide what to show.
 */
package com.bravevel.patie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.FragmentHostActivity;
import com.bravevel.patie.activity.base.BaseFragment;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * Privacy settings: one entry, the black list (SettingBlackListFragment).
 */
public class SettingPrivateFragment extends BaseFragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_private, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(R.string.activity_set_guest_privacy);
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
    }

    /**
     * Both ids lead here. Any other id falls through the switch and does nothing.
     */
    @OnClick({R.id.btn_back, R.id.activity_set_guest_privacy_area})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // This finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.activity_set_guest_privacy_area:
                Intent intent = new Intent(getActivity(), FragmentHostActivity.class);
                // A Class object is Serializable, so it travels as a serializable extra. The host
                // must read it back under this same key.
                intent.putExtra("fragment_type", SettingBlackListFragment.class);
                startActivity(intent);
                break;
        }
    }
}
