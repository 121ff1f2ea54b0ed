/*
 * Exercises the social feed end to end under Robolectric with native graphics, against local HTTP
 * and XMPP servers started per test. Each test creates two accounts and seeds posts over HTTP as
 * the other account by swapping the app's global token. It then logs the app in and drives the
 * screens through taps and polling waits, because every server answer arrives asynchronously. The
 * static helpers (hereIs, writePhoto, fragment, pullToRefresh, findText, inList, rowOf) and the
 * Request shape are package-visible, and FeedExtrasTest reuses several of them.
 */
package com.bravevel.patie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.EncryptUtils;
import com.bravevel.patie.activity.CollectionActivity;
import com.bravevel.patie.activity.GuestMainActivity;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.MyDynamicsActivity;
import com.bravevel.patie.activity.PostDetailActivity;
import com.bravevel.patie.activity.PostSlideActivity;
import com.bravevel.patie.activity.PublishForwardPostActivity;
import com.bravevel.patie.activity.PublishPostActivity;
import com.bravevel.patie.activity.SearchActivity;
import com.bravevel.patie.activity.SearchResultActivity;
import com.bravevel.patie.form.LoginForm;
import com.bravevel.patie.form.PostInfoForm;
import com.bravevel.patie.fragment.CloudRingFragment;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.PostModelHelper;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;
import com.bravevel.patie.widget.emoji.EditTextBar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The social feed through the app's screens against the stand-in servers: publishing a post with
 * a photo (Qiniu upload to the stand-in, then the post) and seeing it in the 动态 tab, a post's
 * detail with comment, like and favourite, the favourites screen, search, a user's home page and
 * their posts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest {

    /**
     * Login ids: ME is logged into the app, and OTHER writes posts directly over HTTP.
     */
    static final String ME = "13900001111";
    static final String OTHER = "13900002222";
    static final String PASSWORD = "secret1";

    private AppTestSupport app;
    private String otherId;
    private String myId;

    @Before
    public void setUp() throws Exception {
        // The servers start before the accounts are created, so createAccount has somewhere to
        // store them.
        app = AppTestSupport.start();
        otherId = app.createAccount(OTHER, PASSWORD, "阿狸");
        myId = app.createAccount(ME, PASSWORD, "小明");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a tall phone: the 动态 tab's banner, tabs and list all fit
    public void publishesAPostWithAPhotoThatTheRingTabShows() throws Exception {
        // The location is set after login but before the publish screen opens, because that screen
        // fills its address from the last known fix.
        MainActivity main = app.login(ME, PASSWORD);
        hereIs(30.5, 114.3);

        // What CloudPostFragment starts after the image picker returned one photo.
        File photo = writePhoto("picked.png");
        ImageFileModel picked = new ImageFileModel();
        picked.setFileUri(photo.getAbsolutePath());
        picked.setMediumUri("file://" + photo.getAbsolutePath());
        picked.setWidth(64);
        picked.setHeight(48);
        ArrayList<ImageFileModel> uris = new ArrayList<>();
        uris.add(picked);
        Intent intent = new Intent(main, PublishPostActivity.class);
        // One picked photo goes under the picker's key, and the type extra tells
        // PublishPostActivity that it came from the image picker.
        intent.putExtra("image_picker_uris", uris);
        intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_IMAGEPICKER);
        PublishPostActivity publish = app.launch(PublishPostActivity.class, intent);

        TextView address = (TextView) publish.findViewById(R.id.activity_publish_post_dialog_address);
        // The address text is filled only after the location lookup, so publishing waits for it.
        app.waitFor("the location to fill the address", () -> address.getText().length() > 0, 10000);
        AppTestSupport.type(publish, R.id.activity_publish_post_dialog_content, "湖边的晚霞 sunset");
        AppTestSupport.tap(publish, R.id.activity_publish_post_dialog_end);
        // Publishing first uploads the photo and then creates the post, so the wait allows up to
        // 30 seconds.
        app.waitFor("the post to be published", publish::isFinishing, 30000);

        JSONArray mine = get(String.format(UrlEndpoints.postConditionUrl(main), 0, 0, 1, 20)).getJSONArray("data");
        assertEquals(1, mine.size());
        JSONObject post = mine.getJSONObject(0);
        assertEquals("湖边的晚霞 sunset", post.getString("content"));
        assertEquals(1, post.getJSONArray("files").size());
        assertEquals(1, post.getJSONArray("files").getJSONObject(0).getIntValue("type"));
        // Fetches the stored file's URL and compares its byte count with the written PNG, which
        // shows the upload kept every byte.
        assertEquals(photo.length(), download(post.getJSONArray("files").getJSONObject(0).getString("url")));
        // The server answers with a non-empty snapshoot for a photo post.
        assertTrue(post.getString("snapshoot").length() > 0);
        assertTrue(ShadowToast.showedToast(publish.getString(R.string.publish_success)));

        // The 动态 tab: pull to refresh on 关注 (own posts are in it), then on 广场.
        CloudRingFragment ring = fragment(main, CloudRingFragment.class);
        // The refresh runs on page 0, the follow feed, which includes my own posts.
        pullToRefresh(ring.getView(), R.id.cloud_ring_SwipeRefreshLayout);
        // Child fragment 0 of the ring is the follow page, and child fragment 1 is the square.
        app.waitFor("the follow feed to show the post", () -> findText(ring.getChildFragmentManager().getFragments().get(0).getView(), "湖边的晚霞 sunset") != null, 10000);
        ((android.support.v4.view.ViewPager) ring.getView().findViewById(R.id.cloud_ring_Viewpager)).setCurrentItem(1);
        // After switching the pager to the square, a second pull refreshes that page.
        pullToRefresh(ring.getView(), R.id.cloud_ring_SwipeRefreshLayout);
        app.waitFor("the square to show the post", () -> findText(ring.getChildFragmentManager().getFragments().get(1).getView(), "湖边的晚霞 sunset") != null, 10000);
        // The square's list has the page's height: the card's text and counts are not cut off.
        View card = rowOf(findText(ring.getChildFragmentManager().getFragments().get(1).getView(), "湖边的晚霞 sunset"));
        // Both the card's text and its share count must lie fully within the list's height.
        assertTrue(inList(card.findViewById(R.id.card_ring_square_text)) && inList(card.findViewById(R.id.card_ring_square_share_tv)));
    }

    @Test
    public void commentsLikesAndFavouritesAPostThenRemovesTheFavourite() throws Exception {
        // Announce 1 publishes the post, so it appears on the square for my account.
        seedPost(OTHER, "山顶的日出", 1);
        MainActivity main = app.login(ME, PASSWORD);

        // From the square card to the detail.
        CloudRingFragment ring = fragment(main, CloudRingFragment.class);
        ((android.support.v4.view.ViewPager) ring.getView().findViewById(R.id.cloud_ring_Viewpager)).setCurrentItem(1);
        // The square is the ring's second child fragment; the pager switch above makes it the
        // current page.
        View square = ring.getChildFragmentManager().getFragments().get(1).getView();
        app.waitFor("the square to show the post", () -> findText(square, "山顶的日出") != null, 10000);
        // A click on the post's row opens its detail screen.
        rowOf(findText(square, "山顶的日出")).performClick();
        PostDetailActivity detail = app.next(PostDetailActivity.class);
        // The author's nickname shows once the detail has loaded. findText matches by containment,
        // so any longer text that contains the name also counts.
        app.waitFor("the detail to load", () -> findText(detail.getWindow().getDecorView(), "阿狸") != null, 10000);
        // The id is read as the other account, whose newest post this is.
        long postId = firstPostId(OTHER);
        // The post's text shows; the player and the audio card are for video and audio posts only.
        assertNotNull(findText(detail.getWindow().getDecorView(), "山顶的日出"));
        assertFalse(detail.findViewById(R.id.post_detail_player).isShown() || detail.findViewById(R.id.layout_post_audio_card).isShown());

        // Two comments (the comment button opens the input dialog), then a reply to the second
        // (a tap on its row): each shows its own text.
        for (String text : new String[] {"真美", "再看一次", "谢谢"}) {
            // The third text is a reply: tapping the second comment's row opens the input instead
            // of the comment button.
            if (text.equals("谢谢")) {
                rowOf(findText(detail.getWindow().getDecorView(), "再看一次")).performClick();
            } else {
                AppTestSupport.tap(detail, R.id.post_action_bar_comment);
            }
            // The latest dialog is the input the tap just opened; its bar holds the text field and
            // the send button.
            EditTextBar bar = (EditTextBar) ShadowDialog.getLatestDialog().findViewById(R.id.post_detail_edit_bar);
            ((EditText) bar.findViewById(R.id.edittext_bar_et_sendmessage)).setText(text);
            bar.findViewById(R.id.edittext_bar_btn_send).performClick();
            app.waitFor("the comment to show", () -> findText(detail.getWindow().getDecorView(), text) != null, 10000);
        }
        assertNotNull(findText(detail.getWindow().getDecorView(), "回复 小明 :谢谢"));
        JSONObject onServer = get(String.format(UrlEndpoints.postDetailUrl(main), postId)).getJSONObject("data");
        // The server lists the newest comment first, so index 0 is the reply.
        assertEquals("谢谢", onServer.getJSONArray("comment_list").getJSONObject(0).getString("comment"));

        // Like, then favourite.
        AppTestSupport.tap(detail, R.id.post_action_bar_like);
        // Re-fetches the detail on every poll until the server counts the like.
        app.waitFor("the like to be stored", () -> get(String.format(UrlEndpoints.postDetailUrl(main), postId)).getJSONObject("data").getIntValue("like") == 1, 10000);
        AppTestSupport.tap(detail, R.id.post_action_bar_keep);
        // The favourite has no visible state on this screen, so its success toast is the signal.
        app.waitFor("the favourite toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        detail.onBackPressed();

        // 啪客 tab -> 收藏: the post is there; long press -> 删除收藏.
        AppTestSupport.tap(main, R.id.guest_my_keep);
        // The favourites screen opened from the 啪客 tab's keep button.
        CollectionActivity collection = app.next(CollectionActivity.class);
        app.waitFor("the favourite to show", () -> findText(collection.getWindow().getDecorView(), "山顶的日出") != null, 10000);
        rowOf(findText(collection.getWindow().getDecorView(), "山顶的日出")).performLongClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.fw_popup_window_list);
        // In the long-press menu, position 1 is the remove-favourite entry; it is clicked by
        // position and id with no view.
        assertEquals("删除收藏", menu.getAdapter().getItem(1).toString());
        menu.performItemClick(null, 1, 1);
        // The favourites page query takes its arguments in a different order from the post
        // queries; an empty data array means the favourite is gone.
        app.waitFor("the favourite to be removed", () -> get(String.format(UrlEndpoints.favoritePageUrl(main), 1, 20, 0, 0)).getJSONArray("data").isEmpty(), 10000);
        // The row disappears only after the screen reloads its list, so it gets its own wait.
        app.waitFor("the row to go", () -> findText(collection.getWindow().getDecorView(), "山顶的日出") == null, 5000);
    }

    @Test
    public void aBlankCommentIsRefused() throws Exception {
        seedPost(OTHER, "雨后的彩虹", 1);
        MainActivity main = app.login(ME, PASSWORD);
        CloudRingFragment ring = fragment(main, CloudRingFragment.class);
        ((android.support.v4.view.ViewPager) ring.getView().findViewById(R.id.cloud_ring_Viewpager)).setCurrentItem(1);
        View square = ring.getChildFragmentManager().getFragments().get(1).getView();
        app.waitFor("the square to show the post", () -> findText(square, "雨后的彩虹") != null, 10000);
        rowOf(findText(square, "雨后的彩虹")).performClick();
        PostDetailActivity detail = app.next(PostDetailActivity.class);
        app.waitFor("the detail to load", () -> findText(detail.getWindow().getDecorView(), "阿狸") != null, 10000);

        AppTestSupport.tap(detail, R.id.post_action_bar_comment);
        EditTextBar bar = (EditTextBar) ShadowDialog.getLatestDialog().findViewById(R.id.post_detail_edit_bar);
        ((EditText) bar.findViewById(R.id.edittext_bar_et_sendmessage)).setText("   ");
        // A comment made only of spaces must be refused in the app, without any request being
        // sent.
        bar.findViewById(R.id.edittext_bar_btn_send).performClick();
        // There is no server answer to wait for, so a fixed idle lets any wrongly sent request
        // finish before the checks.
        app.idle(1000);
        assertEquals("评论输入不能为空或纯空格", ShadowToast.getTextOfLatestToast());
        // The server must hold no comments on the post.
        assertTrue(get(String.format(UrlEndpoints.postDetailUrl(main), firstPostId(OTHER))).getJSONObject("data")
                .getJSONArray("comment_list").isEmpty());
    }

    @Test
    public void repostsAPostFromItsShareMenu() throws Exception {
        seedPost(OTHER, "海边的灯塔", 1);
        MainActivity main = app.login(ME, PASSWORD);
        // The forward screen reads the location as well, so a fix is set before opening it.
        hereIs(30.5, 114.3);

        CloudRingFragment ring = fragment(main, CloudRingFragment.class);
        ((android.support.v4.view.ViewPager) ring.getView().findViewById(R.id.cloud_ring_Viewpager)).setCurrentItem(1);
        View square = ring.getChildFragmentManager().getFragments().get(1).getView();
        app.waitFor("the square to show the post", () -> findText(square, "海边的灯塔") != null, 10000);
        rowOf(findText(square, "海边的灯塔")).performClick();
        PostDetailActivity detail = app.next(PostDetailActivity.class);
        app.waitFor("the detail to load", () -> findText(detail.getWindow().getDecorView(), "阿狸") != null, 10000);

        AppTestSupport.tap(detail, R.id.post_action_bar_share);
        // The share menu is a PopupWindow, not a dialog, so the application's shadow finds the
        // latest one.
        app.waitFor("the share menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000);
        android.widget.PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The option to share into the ring opens PublishForwardPostActivity for this post.
        share.getContentView().findViewById(R.id.share_to_yun_quan).performClick();
        PublishForwardPostActivity forward = app.next(PublishForwardPostActivity.class);
        app.idle(500); // the location fix arrives
        AppTestSupport.type(forward, R.id.activity_publish_post_forward_content, "一起去看");
        AppTestSupport.tap(forward, R.id.activity_publish_forward_dialog_end);
        // The repost goes out only after its request is answered, and the screen then finishes.
        app.waitFor("the repost to be sent", forward::isFinishing, 20000);

        JSONArray mine = get(String.format(UrlEndpoints.postConditionUrl(main), 0, 0, 1, 20)).getJSONArray("data");
        assertEquals(1, mine.size());
        // My only post is the repost: its own text is at the top level and the original's text is
        // under repost_post_content.
        assertEquals("一起去看", mine.getJSONObject(0).getString("content"));
        assertEquals("海边的灯塔", mine.getJSONObject(0).getJSONObject("repost_post_content").getString("content"));
    }

    @Test
    public void swipesThroughNearbyPostsAndLoadsAnotherBatch() throws Exception {
        seedPost(OTHER, "街角的咖啡馆", 1);
        MainActivity main = app.login(ME, PASSWORD);

        // What MainActivity opens when the Unity scene reports a tapped cluster (message 112):
        // the nearby posts CloudPostFragment loaded, with the place and the server's timestamp.
        JSONObject nearby = get(String.format(UrlEndpoints.nearbyPostsUrl(), 114.3, 30.5, 0, 1, 20)).getJSONObject("data");
        // The nearby query takes longitude before latitude. Its list is parsed into the models
        // that openPostSlide expects.
        List<PostInfoModel> cluster = JSON.parseArray(nearby.getJSONArray("data").toJSONString(), PostInfoModel.class);
        // The slide screen receives the cluster, the place as latitude then longitude, and the
        // server's timestamp from the nearby answer.
        IntentNavigator.openPostSlide(main, new ArrayList<>(cluster), 30.5, 114.3, nearby.getLongValue("timestamp"));
        PostSlideActivity slides = app.next(PostSlideActivity.class);
        app.waitFor("the card to show", () -> findText(slides.getWindow().getDecorView(), "街角的咖啡馆") != null, 10000);

        // This post is created after the slides opened, so only the next batch that the change
        // button loads can contain it.
        seedPost(OTHER, "河边的长椅", 1);
        AppTestSupport.tap(slides, R.id.post_slide_change);
        app.waitFor("the next batch to show", () -> findText(slides.getWindow().getDecorView(), "河边的长椅") != null, 10000);
    }

    @Test
    public void nearbySlidesStayOpenWhenAPostDetailClosesWithoutAResult() throws Exception {
        seedPost(OTHER, "街角的咖啡馆", 1);
        MainActivity main = app.login(ME, PASSWORD);
        JSONObject nearby = get(String.format(UrlEndpoints.nearbyPostsUrl(), 114.3, 30.5, 0, 1, 20)).getJSONObject("data");
        List<PostInfoModel> cluster = JSON.parseArray(nearby.getJSONArray("data").toJSONString(), PostInfoModel.class);
        IntentNavigator.openPostSlide(main, new ArrayList<>(cluster), 30.5, 114.3, nearby.getLongValue("timestamp"));
        PostSlideActivity slides = app.next(PostSlideActivity.class);
        app.waitFor("the card to show", () -> findText(slides.getWindow().getDecorView(), "街角的咖啡馆") != null, 10000);

        // The card opens the detail, which closes without handing back a post.
        findText(slides.getWindow().getDecorView(), "街角的咖啡馆").performClick();
        PostDetailActivity detail = app.next(PostDetailActivity.class);
        // The detail screen finishes without calling setResult, so it hands back no post.
        detail.finish();
        // Delivers the finished detail's result to the slide screen, as its return would.
        AppTestSupport.returnResult(detail, slides);
        app.idle(500);
        // Without a result, the slide screen must stay open and keep its card.
        assertFalse(slides.isFinishing());
        assertNotNull(findText(slides.getWindow().getDecorView(), "街角的咖啡馆"));
    }

    @Test
    public void searchFindsPostsAndUsers() throws Exception {
        seedPost(OTHER, "阿狸的猫咪日记", 1);
        MainActivity main = app.login(ME, PASSWORD);

        // The search button of the 动态 tab.
        AppTestSupport.tap(main, R.id.btn_search);
        SearchActivity search = app.next(SearchActivity.class);
        EditText field = (EditText) search.findViewById(R.id.activity_search_edit_search);
        // Setting the text and firing the keyboard's search action is what the search field
        // listens for.
        field.setText("阿狸");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity result = app.next(SearchResultActivity.class);
        // The tab titles carry the result counts: one post and one user whose text contains the
        // query.
        app.waitFor("the tab counts", () -> "贴子(1)".contentEquals(((TextView) result.findViewById(R.id.tab_post)).getText())
                && "啪客(1)".contentEquals(((TextView) result.findViewById(R.id.tab_cloud_guest)).getText()), 10000);
        app.waitFor("the post to show", () -> findText(result.getWindow().getDecorView(), "阿狸的猫咪日记") != null, 5000);
        // The second fragment of the result screen lists the users found.
        View users = result.getSupportFragmentManager().getFragments().get(1).getView();
        app.waitFor("the user to show", () -> findText(users, "阿狸") != null, 5000);
        // The other account is not blacklisted, so the remove-from-blacklist action must not
        // appear.
        assertNull(findText(users, "移出黑名单"));
    }

    @Test
    public void followsAUserFromTheirHomePageAndSeesTheirPosts() throws Exception {
        seedPost(OTHER, "周末去爬山", 1);
        MainActivity main = app.login(ME, PASSWORD);

        // The user's home page opens by numeric id, parsed from the id string that createAccount
        // returned.
        IntentNavigator.openGuestMain(main, Long.parseLong(otherId));
        GuestMainActivity guest = app.next(GuestMainActivity.class);
        TextView followButton = (TextView) guest.findViewById(R.id.layout_guest_user_attention_btn);
        // The page counts as loaded once the nickname is shown and the follow button offers to
        // follow.
        app.waitFor("the page to load", () -> "阿狸".contentEquals(((TextView) guest.findViewById(R.id.layout_guest_user_name)).getText())
                && "+ 关注".contentEquals(followButton.getText()), 10000);
        followButton.performClick();
        app.waitFor("the follow to show", () -> "已关注".contentEquals(followButton.getText()), 10000);
        // My follow list must now start with the other account's user_id, compared as a string.
        JSONArray follows = get(String.format(UrlEndpoints.followUrl(main), 0, 0, 20, 1)).getJSONArray("data");
        assertEquals(otherId, follows.getJSONObject(0).getString("user_id"));

        // The button on the home page opens that user's posts in MyDynamicsActivity.
        AppTestSupport.tap(guest, R.id.btn_rss);
        MyDynamicsActivity dynamics = app.next(MyDynamicsActivity.class);
        app.waitFor("their post to show", () -> findText(dynamics.getWindow().getDecorView(), "周末去爬山") != null, 10000);
    }

    // ------------------------------------------------------------------ helpers

    /** Creates a post as the given user with the app's client (logs that user in for it). */
    private void seedPost(String phone, String content, int announce) {
        // Saves the app's token; it is restored once the post request has been answered.
        String saved = YHApplication.getInstance().getToken();
        YHApplication.getInstance().setToken(token(phone));
        PostInfoForm form = new PostInfoForm();
        form.setPost_type(1);
        form.setAnnounce(announce);
        form.setContent(content);
        // Seeded posts sit at the same coordinates the nearby queries use (latitude 30.5,
        // longitude 114.3), so those queries find them.
        form.setLocation_lat("30.5");
        form.setLocation_lng("114.3");
        form.setLocation_address("湖北武汉");
        // The answer is not needed; call() still fails the test if the request fails.
        call(cb -> HttpClientFactory.getHttpClient().post(UrlEndpoints.postsUrl(YHApplication.getInstance()), form, cb));
        YHApplication.getInstance().setToken(saved);
    }

    private long firstPostId(String phone) {
        String saved = YHApplication.getInstance().getToken();
        YHApplication.getInstance().setToken(token(phone));
        // Lists the account's posts while its token is set and takes the first item's post_id.
        JSONArray list = get(String.format(UrlEndpoints.postConditionUrl(YHApplication.getInstance()), 0, 0, 1, 20)).getJSONArray("data");
        YHApplication.getInstance().setToken(saved);
        return list.getJSONObject(0).getLongValue("post_id");
    }

    /**
     * Logs the account in over HTTP with resource 3 and returns data.token; the app's own token is
     * left as it was.
     */
    private String token(String phone) {
        LoginForm login = new LoginForm();
        login.setLoginId(phone);
        login.setPassword(EncryptUtils.encrypt(PASSWORD).toLowerCase());
        login.setResource("3");
        return call(cb -> HttpClientFactory.getHttpClient().post(UrlEndpoints.loginUrl(YHApplication.getInstance()), login, cb))
                .getJSONObject("data").getString("token");
    }

    /** GET with the app's client and its current token. */
    JSONObject get(String url) {
        return call(cb -> HttpClientFactory.getHttpClient().get(url, cb));
    }

    long download(String url) throws Exception {
        // Fetches the URL with a plain HttpURLConnection, outside the app's client and its token,
        // requires status 200 and returns the body's length in bytes.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        return c.getInputStream().readAllBytes().length;
    }

    /**
     * One method that sends a request to a given callback, which lets call() wrap any client
     * method, GET or POST, in the same blocking wait.
     */
    interface Request {
        void send(ResponseCallback callback);
    }

    JSONObject call(Request request) {
        // Holds the answer or the error, whichever callback fires; the wait polls it for up to 15
        // seconds.
        final Object[] result = new Object[1];
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                result[0] = response;
            }

            @Override
            public void onFailure(Throwable error) {
                result[0] = error;
            }
        });
        app.waitFor("an answer from the stand-in server", () -> result[0] != null, 15000);
        // A failed request is turned into an AssertionError carrying the cause, so the test stops
        // at the request.
        if (result[0] instanceof Throwable) {
            throw new AssertionError("request failed: " + result[0], (Throwable) result[0]);
        }
        return (JSONObject) result[0];
    }

    /** The device knows where it is (what the location stand-in reads). */
    static void hereIs(double lat, double lng) {
        Application context = RuntimeEnvironment.getApplication();
        // Grants both location permissions, enables the GPS provider, and stores a fix stamped
        // with the current time as its last known location.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static File writePhoto(String name) throws Exception {
        // A 64x48 solid-colour bitmap, written as a PNG into the app's files directory; compress
        // must succeed.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0xE0, 0x80, 0x30));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        // Returns the first fragment of the given type in MainActivity's support fragment manager,
        // or fails the test if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in MainActivity");
    }

    /** What a pull-down gesture does: the SwipeRefreshLayout's refresh listener runs. */
    static void pullToRefresh(View root, int id) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) root.findViewById(id);
        // Reads SwipeRefreshLayout's private mListener by reflection, so this depends on that
        // field's name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is shown first and the listener then runs directly, as a finished pull-down
        // gesture would do.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    static TextView findText(View root, String text) {
        // Searches depth first, checking each node before its children. Only shown views count,
        // and containment is enough: searching for "阿狸" also finds "阿狸的猫咪日记".
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of a list row lies whole within the list, not cut off at its bottom. */
    static boolean inList(View view) {
        // The view's rectangle is mapped into the coordinates of the RecyclerView that holds its
        // row. For example, a view 40 pixels tall at y 780 in an 800-pixel list ends at 820, so
        // this returns false.
        ViewGroup list = (ViewGroup) rowOf(view).getParent();
        android.graphics.Rect bounds = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        list.offsetDescendantRectToMyCoords(view, bounds);
        return bounds.top >= 0 && bounds.bottom <= list.getHeight();
    }

    /** The list row (direct child of a RecyclerView) that holds the view. */
    static View rowOf(View view) {
        // Walks up the parents until the parent is a RecyclerView, so the view must lie inside
        // one.
        View v = view;
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
