/*
 * Shows a batch of posts, passed in through Intent extras, as swipeable PostSlideFragment pages in
 * a ViewPager. The "change" button asks PostRequest for another page of nearby posts using the
 * stored location, timestamp and page. The result replaces posts and rebuilds the shared fragments
 * list, which the adapter then redraws. The EventBus is registered in onResume, guarded against
 * double registration, and released in onDestroy together with the GeoCoder that every fragment
 * shares. Follow events mark matching post creators as followed, and results from other screens
 * replace a single fragment's post.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.unity3d.player.UnityPlayer;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.FragmentListPagerAdapter;
import com.bravevel.patie.event.UserPostEvent;
import com.bravevel.patie.fragment.PostSlideFragment;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.request.PostRequest;
import com.bravevel.patie.callback.PagedPostCallback;
import com.bravevel.patie.utils.AudioPlayController;
import com.bravevel.patie.utils.PostCardHelper;

import java.util.ArrayList;
import java.util.List;

import jcvideoplayer_lib.JCVideoPlayer;

import lib.lhh.fiv.library.FrescoImageView;

public class PostSlideActivity extends BaseActivity {

    /* 视图部分 */
    @BindView(R.id.post_slide_back)
    ImageView postSlideBack;
    @BindView(R.id.post_slide_change)
    ImageView postSlideChange;
    @BindView(R.id.post_slide_viewpager)
    ViewPager postSlideViewpager;
    @BindView(R.id.post_slide_bg)
    FrescoImageView postSlideBg;

   /* 数据部分*/
    private List<PostInfoModel> posts;
    /**
     * Location and timestamp come from the launching Intent, default to 0 and are reused for every
     * nearby request; the timestamp is replaced by the one each successful load returns.
     */
    private double latitude;
    private double longitude;
    private long timestamp;
    private FragmentListPagerAdapter adapter;
    /**
     * The same list instance is held by the adapter, so createFragments refills it in place rather
     * than replacing it.
     */
    private List<PostSlideFragment> fragments = new ArrayList<PostSlideFragment>();
    private PostRequest postLoader = new PostRequest();
    private GeoCoder geoCoder = null;
    /**
     * The page advances only when a batch returns exactly 30 posts, and falls back to 1 otherwise.
     */
    private int page = 2; /* 请求页面编号，默认为页面2 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_slide);
        ButterKnife.bind(this);
       /* 获取传入的帖子数据*/
        posts = (List<PostInfoModel>) getIntent().getSerializableExtra("DATA");
        latitude = getIntent().getDoubleExtra("LL_LA",0);
        longitude = getIntent().getDoubleExtra("LL_LG",0);
        timestamp = getIntent().getLongExtra("TIMESTAMP",0);
        /* 初始化地址解析器，用于将帖子位置解析呈相应地点描述*/
        geoCoder = GeoCoder.newInstance();
         /* 设置帖子视图显示数据*/
        PostCardHelper.applyLayoutToList(posts,R.layout.card_ring_square);
        setupViewPager();
        setAppBg(postSlideBg,R.drawable.bg_quan_3x);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the check prevents a second
        // registration.
        if(!YHApplication.getInstance().getEventBus().isRegistered(this)){
            YHApplication.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // UnitySendMessage passes an empty string to the IFSpread method of the Unity object
        // MainController.
        UnityPlayer.UnitySendMessage("MainController","IFSpread","");
        // Every fragment holds this same GeoCoder, so it is destroyed only when the whole screen
        // goes away.
        geoCoder.destroy();
        if(YHApplication.getInstance().getEventBus().isRegistered(this)){
            YHApplication.getInstance().getEventBus().unregister(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayController.getInstance().reset();
    }

    @Override
    public void onBackPressed() {
        JCVideoPlayer.releaseAllVideos();
        overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);

        StatisticsUtil.onEventWithLabel("聚合功能","“返回”按钮点击次数");
        super.onBackPressed();
    }
    /**
     * 生成ViewPager
     */
    private void setupViewPager() {
        createFragments(); /* 生成Fragment数据 */
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        postSlideViewpager.setAdapter(adapter);
        postSlideViewpager.requestLayout();
        // Keeps two pages on each side of the current one alive.
        postSlideViewpager.setOffscreenPageLimit(2); /* 缓存限制 */
        // A margin of 20 dp is converted to pixels for the current screen density.
        postSlideViewpager.setPageMargin(DensityUtils.dipToPx(this,20));
        postSlideViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                StatisticsUtil.onEventWithLabel("聚合功能","手动滑动换帖数");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 生成子Fragment数据
     */
    private void createFragments() {
        // Clearing first stops fragments from the previous batch from piling up behind the new
        // ones.
        fragments.clear();
        for(int i = 0;i < posts.size();i++){
            PostSlideFragment postFragment =  new PostSlideFragment();
            postFragment.setPostInfo(posts.get(i));
            postFragment.setPostBackground(postSlideBg);
            postFragment.setGeoCoder(geoCoder);
            // The index stored here is what onActivityResult later receives as LIST_POSITION to
            // locate the fragment.
            postFragment.setPosition(i);
            fragments.add(postFragment);
        }
    }

    @OnClick({R.id.post_slide_back, R.id.post_slide_change})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_slide_back:
                /* 返回 */
                onBackPressed();
                break;
            case R.id.post_slide_change:
                /* 换一批 */
                postLoader.loadNearbyPosts(this,longitude,latitude,timestamp,page,new PagedPostCallback() {
                    @Override
                    public void onPostsLoaded(long timeStamp,List<PostInfoModel> posts) {
                        if(posts != null && posts.size() > 0){
                            PostSlideActivity.this.posts = posts;
                            PostSlideActivity.this.timestamp = timeStamp;
                            // For example, 30 posts on page 2 set page to 3; 12 posts on page 3
                            // reset it to 1; 12 posts on page 1 leave it at 1.
                            if(posts.size() == 30){
                                page ++;
                            }else if((posts.size() != 0 || (posts.size() == 0 && page == 1)) && page != 1){
                                page = 1;
                            }else if(posts.size() == 0 && page != 1){
                                page = 1;
                                postLoader.loadNearbyPosts(PostSlideActivity.this,longitude,latitude,timestamp,page,this);
                            }
                            // The pager returns to the first page before the fragments are
                            // rebuilt, so it does not point past a shorter batch.
                            postSlideViewpager.setCurrentItem(0);
                            createFragments(); /* 生成Fragment数据 */
                            // The adapter's update flag is set only around this notify call and
                            // cleared straight after it.
                            adapter.setNeedsUpdate(true);
                            adapter.notifyDataSetChanged();
                            adapter.setNeedsUpdate(false);
                        }else if(page != 1){
                            page = 1;
                            postLoader.loadNearbyPosts(PostSlideActivity.this,longitude,latitude,timestamp,page,this);
                        }
                    }
                    @Override
                    public void onResult(Object data) {
                        showToast(R.string.app_bad_network);
                    }
                });
                StatisticsUtil.onEventWithLabel("聚合功能","“换一批”按钮点击次数");
                break;
            default:

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent carries no post to apply, so it is ignored.
        if(data == null){
            return;
        }
        PostInfoModel post = (PostInfoModel) data.getSerializableExtra("DATA");
        // -1 is the default, and the bounds check ignores missing or stale positions.
        int position = data.getIntExtra("LIST_POSITION",-1);
        if(position >= 0 && position < fragments.size()){
            fragments.get(position).setPostInfo(post);
        }
    }

    /**
     * 关注发帖人后，更新各帖子中发帖人的关注状态
     */
    public void onEventMainThread(UserPostEvent information) {
        // Only type 32 events are handled; every fragment whose post creator has the event's user
        // id is updated, so several posts by one creator all change.
        if (information.getType() == 32 && fragments.size()>0) {
            for (PostSlideFragment fragment : fragments) {
                if (fragment.getPostInfo().getCreator().getUser_id() == information.getUserId()) {
                    fragment.getPostInfo().getCreator().setFollowed(1);
                }
            }
        }
    }


}
