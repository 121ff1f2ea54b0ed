// Stand-in for FlycoBanner's BaseBanner (com.flyco.banner.base): a RelativeLayout holding a
// LoopViewPager over the data list (each page made by onCreateItemView), a title line at the bottom
// (filled by onTitleSlect), page clicks to OnItemClickL, and auto-scroll every 5 s when enabled.
package com.flyco.banner.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.banner.LoopViewPager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    /**
     * Fixed here with no setter to change it, unlike FlycoBanner, whose setDelay and setPeriod set
     * the first delay and the interval.
     */
    private static final long SCROLL_PERIOD_MS = 5000;

    protected List<E> mDatas = new ArrayList<>();
    protected final LoopViewPager viewPager;
    protected final LinearLayout bottomBar;
    private final TextView titleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScrollEnable = true;
    private OnItemClickL onItemClickL;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Keeps running while the banner is touched, while FlycoBanner pauses auto-scroll on touch
     * down and resumes it on release.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                // Jumps from the last page back to page 0, while FlycoBanner's LoopViewPager wraps
                // its adapter so the loop goes on without that jump.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % mDatas.size());
            }
            handler.postDelayed(this, SCROLL_PERIOD_MS);
        }
    };

    public BaseBanner(Context context) {
        this(context, null, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new LoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setBackgroundColor(Color.argb(64, 0, 0, 0));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, barParams);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTitleSlect(titleView, position);
                onPageShown(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A page swipe is not taken for a pull-to-refresh.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
    }

    /** Makes the page view for position. */
    public abstract View onCreateItemView(int position);

    /** Fills the title line when position shows. */
    public abstract void onTitleSlect(TextView tv, int position);

    /** Called when a page shows (the indicator follows it). */
    protected void onPageShown(int position) {
    }

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list == null ? new ArrayList<E>() : list;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAutoScrollEnable(boolean autoScrollEnable) {
        this.autoScrollEnable = autoScrollEnable;
        return (T) this;
    }

    /** Builds the pages from the source and starts auto-scroll when it is enabled. */
    public void startScroll() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = onCreateItemView(position);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickL != null) {
                            onItemClickL.onItemClick(v, position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (!mDatas.isEmpty()) {
            onTitleSlect(titleView, 0);
            onPageShown(0);
        }
        pauseScroll();
        if (autoScrollEnable && mDatas.size() > 1) {
            handler.postDelayed(scrollTask, SCROLL_PERIOD_MS);
        }
    }

    private void pauseScroll() {
        handler.removeCallbacks(scrollTask);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    /** The refresh layout around the banner is disabled while a page is being swiped. */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseScroll();
    }

    public interface OnItemClickL {
        void onItemClick(View view, int position);
    }
}
