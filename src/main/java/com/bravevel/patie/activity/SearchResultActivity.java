/*
 * Shows search results for the keyword passed in the "DATA" extra across two swipeable tabs, posts
 * and guests, each backed by a fragment in a ViewPager. onCreate binds views, builds the fragments
 * and adapter through cleanToolbar, and wires radio buttons and pages so each moves the other. It
 * then issues one search through the shared CloudSearchRequestUtil. The callback routes post
 * results to the post fragment via onRefreshed and guest results to the guest fragment via
 * onAppended, updating each tab label with its total and dismissing the loading dialog. Audio
 * playback is reset whenever the activity pauses.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.ToolbarActivity;
import com.bravevel.patie.adapter.FragmentTabAdapter;
import com.bravevel.patie.callback.LoadCallback;
import com.bravevel.patie.fragment.SearchCloudPostFragment;
import com.bravevel.patie.fragment.SearchGuestFragment;
import com.bravevel.patie.request.CloudSearchRequestUtil;
import com.bravevel.patie.utils.AudioPlayController;
import com.bravevel.patie.utils.PatieUtils;

import net.velbelix.android.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class SearchResultActivity extends ToolbarActivity {
    /**
     * ButterKnife fills these fields in onCreate; they are null before ButterKnife.bind runs.
     */
    @BindView(R.id.tab_group)
    RadioGroup tabGroup;

    @BindView(R.id.tab_post)
    RadioButton tabPost;

    @BindView(R.id.tab_cloud_guest)
    RadioButton tabCloudGuest;

    @BindView(R.id.tab_cloud_meeting)
    RadioButton tabCloudMeeting;

    @BindView(R.id.contentPanel)
    ViewPager viewPager;

    @BindView(R.id.search_result_bg)
    FrescoImageView searchResultbg;

    private FragmentTabAdapter pagerAdapter;

    /**
     * List order defines the page index: 0 is posts and 1 is guests, matching the switch cases on
     * tabs and pages.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private SearchCloudPostFragment postFragment;
    private SearchGuestFragment guestFragment;

    private String keyword;

    private CloudSearchRequestUtil searchManager = CloudSearchRequestUtil.getInstance();


    /**
     * Set in cleanToolbar to 5 dp converted to pixels, then passed to the post fragment as its
     * divider size.
     */
    private int pageMargin = 0;

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Selecting a page checks the matching radio button and logs a statistics event; any
            // other index changes nothing.
            switch (i) {
                case 0:
                    tabPost.setChecked(true);
                    StatisticsUtil.onEventWithLabel("搜索功能", "“帖子”按钮点击次数");
                    break;

                case 1:
                    tabCloudGuest.setChecked(true);
                    StatisticsUtil.onEventWithLabel("搜索功能", "“啪客”按钮点击次数");
                    break;


            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);
        // Must be read before cleanToolbar, because initFragments hands the keyword to both
        // fragments.
        keyword = getIntent().getStringExtra("DATA");
        initToolbar();

        // Builds the fragments and pager adapter; it must run before the search so the callbacks
        // find postFragment and guestFragment already set.
        cleanToolbar();

        setTitleText(keyword);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Matches both the raw indices 0 and 1 and the button ids; moving the pager in
                // turn triggers onPageSelected.
                switch (i) {
                    case 0:
                    case R.id.tab_post:
                        viewPager.setCurrentItem(0);
                        break;

                    case 1:
                    case R.id.tab_cloud_guest:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        // The dialog stays up until one of the search callbacks dismisses it.
        showLoading();

        try {
            // One request can produce several callbacks; each calls dismissLoading, which does
            // nothing once the dialog is gone.
            searchManager.search(keyword, new LoadCallback() {
                @Override
                public void onRefreshed(List list, long timestamp, int total) {
                    dismissLoading();
                    // The label shows the total passed to the callback; a total of 12 yields
                    // "贴子(12)".
                    tabPost.setText(String.format("贴子(%s)", total));
                    postFragment.showSearchResult(list, timestamp);
                }

                @Override
                public void onLoadMore(List list, long timestamp, int total) {
                }

                @Override
                public void onAppended(List list, long timestamp, int total) {
                    dismissLoading();
                    tabCloudGuest.setText(String.format("啪客(%s)", total));
                    guestFragment.onFirstPageLoaded(list,timestamp);
                }

                @Override
                public void onLoadComplete() {
                    dismissLoading();
                    showToast(R.string.common_network_unreachable);
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the request is only printed, and the activity
            // carries on.
            e.printStackTrace();
        }

        setAppBg(searchResultbg, R.drawable.bg_quan_3x);
        StatisticsUtil.onEventWithLabel("搜索功能", "搜索字段:"+keyword);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayController.getInstance().reset();
    }

    private void cleanToolbar() {
        pageMargin = DensityUtils.dipToPx(this, 5);
        // Three offscreen pages keep both fragments alive while swiping, since only two exist.
        viewPager.setOffscreenPageLimit(3);
        initFragments();
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(pageListener);
        pagerAdapter.notifyDataSetChanged();
    }

    private void initFragments() {
        // Fragments are created only when null, so a repeat call reuses them; the divider is set
        // on every call.
        if (postFragment == null) {
            postFragment = new SearchCloudPostFragment();
            postFragment.setKeyword(keyword);
        }

        postFragment.setDevider(pageMargin);

        if (guestFragment == null) {
            guestFragment = SearchGuestFragment.newInstance();
            guestFragment.setKeyword(keyword);
        }


        // Clearing first keeps the list at exactly two entries if this runs again.
        fragments.clear();
        fragments.add(postFragment);
        fragments.add(guestFragment);

    }

    private LoadingDialog loadingDialog;
    private void showLoading() {
        // A new dialog is created only when none is showing, so repeated calls never stack
        // dialogs, and none is shown while the activity is finishing.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (!isFinishing()) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setMessage(getString(R.string.send_request));
                loadingDialog.show();

            }
        }
    }



    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the reference lets the next showLoading create a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void addBackButton() {
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        backButton = new TextView(this);
        backButton.setText("");
        backButton.setTextColor(getResources().getColor(R.color.app_main_color));
        backButton.setTextSize(16);
        backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_back_drawable), null, null, null);
        backButton.setPadding(0, 0, DensityUtils.dipToPx(this, 10), 0);
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        backButton.setCompoundDrawablePadding(DensityUtils.dipToPx(this, 2));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        toolbar.addView(backButton , 0 );
        PatieUtils.setViewSize(backButton, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dipToPx(this, 48));
    }
}
