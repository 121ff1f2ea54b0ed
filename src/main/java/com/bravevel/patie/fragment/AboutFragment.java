/*
 * Shows the about page of the Me tab. ButterKnife binds the layout's views when it is inflated.
 * Once the view exists, the page sets its title, applies the background drawable through setAppBg
 * and fills in a version line from the app name and the cached package info. The back button
 * closes the host activity.
 */
package com.bravevel.patie.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.utils.PatieUtils;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * "关于" page of the Me tab: the app's name and installed version.
 */
public class AboutFragment extends BaseFragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;
    @BindView(R.id.about_version)
    TextView aboutVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(R.string.activity_set_guest_about);
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
        // This can come back null, and then the version text is not touched.
        PackageInfo packageInfo = PatieUtils.getCachedPackageInfo(getActivity());
        if (packageInfo != null) {
            // The text is the app name, one space, then the package's versionName.
            aboutVersion.setText(getString(R.string.app_name) + " " + packageInfo.versionName);
        }
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        // This finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }
}
