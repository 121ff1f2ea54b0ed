/*
 * Drives the app's remaining content screens under Robolectric, against the local test servers
 * that AppTestSupport starts. Each test begins from fresh servers and two new accounts, logs one
 * account into the app, taps through the screens, and then checks both the views and the server's
 * JSON. The helpers post, token, get and call all use the app's own HTTP client, which sends
 * whatever token the app currently holds. A request can therefore be made as the other account by
 * swapping that global token in and restoring it once the blocking call has returned.
 */
package com.bravevel.patie;

import static com.bravevel.patie.FeedTest.findText;
import static com.bravevel.patie.FeedTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.util.EncryptUtils;
import com.bravevel.patie.activity.BigFaceDetailActivity;
import com.bravevel.patie.activity.BigFaceListActivity;
import com.bravevel.patie.activity.ChangeBackGroupActivity;
import com.bravevel.patie.activity.ChatBackgroundGridActivity;
import com.bravevel.patie.activity.DynamicNotifyActivity;
import com.bravevel.patie.activity.FragmentHostActivity;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.MyDynamicsActivity;
import com.bravevel.patie.activity.PostDraftActivity;
import com.bravevel.patie.activity.PublishPostActivity;
import com.bravevel.patie.activity.SalesPromotionActivity;
import com.bravevel.patie.activity.SettingsActivity;
import com.bravevel.patie.activity.WebViewActivity;
import com.bravevel.patie.form.LoginForm;
import com.bravevel.patie.form.PostFileForm;
import com.bravevel.patie.form.PostInfoForm;
import com.bravevel.patie.form.PostSocialForm;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.SyncKey;
import com.bravevel.patie.sqlite.logic.BigFaceLibDao;
import com.bravevel.patie.sqlite.logic.SyncKeyDao;
import com.bravevel.patie.utils.AppBackgrounds;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rest of the content jobs: drafts, notices of comments on my posts, sticker packs, the chat
 * and app backgrounds, and the version check with the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedExtrasTest {

    /**
     * Login ids of the two accounts: ME is the account the app logs in, and OTHER acts only
     * through direct HTTP requests.
     */
    static final String ME = "13900001111";
    static final String OTHER = "13900002222";
    /**
     * Both accounts share this password, and token() logs in with it as well.
     */
    static final String PASSWORD = "secret1";

    /**
     * Holds the running servers and the app under test; setUp replaces it for every test.
     */
    private AppTestSupport app;
    /**
     * The server's user id for OTHER, as returned by createAccount; the chat background test
     * builds the contact's jid from it.
     */
    private String otherId;

    @Before
    public void setUp() throws Exception {
        // The servers must be running before createAccount can store the accounts.
        app = AppTestSupport.start();
        otherId = app.createAccount(OTHER, PASSWORD, "阿狸");
        app.createAccount(ME, PASSWORD, "小明");
    }

    @After
    public void tearDown() {
        // Stops the servers so the next test's start begins with no accounts, posts or drafts.
        app.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // LEGACY's BitmapFactory ignores the inBitmap Fresco decodes into
    public void listsADraftAndDeletesIt() throws Exception {
        // The app must be logged in first, because get() below sends the app's current token,
        // which is now mine.
        MainActivity main = app.login(ME, PASSWORD);
        // Sets the device location before the publish screen opens, so that screen can read a fix.
        FeedTest.hereIs(30.5, 114.3);
        // A photo draft whose photo and cover are on the server (a face the sticker list puts there).
        String photo = get(UrlEndpoints.faceLibUrl(main)).getJSONArray("data").getJSONObject(0).getString("facelib_url");
        // With announce 0 both posts end up in my draft list, as the final check on draftPostsUrl
        // shows. The first has no photo; the second uses the sticker URL as both its file and its
        // cover.
        post(ME, "还没写完的游记", 0, null);
        post(ME, "湖边的晚霞", 0, photo);

        AppTestSupport.tap(main, R.id.guest_draft);
        PostDraftActivity drafts = app.next(PostDraftActivity.class);
        // The draft list loads asynchronously, so the test waits until the photo draft's text is
        // shown.
        app.waitFor("the drafts to show", () -> findText(drafts.getWindow().getDecorView(), "湖边的晚霞") != null, 10000);
        // rowOf climbs to the RecyclerView row, and the click goes to the row's main layout, which
        // opens the draft in PublishPostActivity.
        rowOf(findText(drafts.getWindow().getDecorView(), "湖边的晚霞")).findViewById(R.id.item_post_draft_layout_main).performClick();
        PublishPostActivity publish = app.next(PublishPostActivity.class);
        // 完成 is enabled from the start (the layout's default) until the draft's answer sets it, so
        // the wait is for the draft's text.
        app.waitFor("the draft to load", () -> "湖边的晚霞".equals(((TextView) publish.findViewById(R.id.activity_publish_post_dialog_content)).getText().toString())
                && publish.findViewById(R.id.activity_publish_post_dialog_end).isEnabled(), 10000);
        AppTestSupport.tap(publish, R.id.activity_publish_post_dialog_end);
        // Publishing includes a server round-trip, so the test waits up to 30 seconds for the
        // screen to finish itself.
        app.waitFor("the draft to be published", publish::isFinishing, 30000);
        // The same query the other tests use for my posts; the first item must now be the
        // published draft.
        assertEquals("湖边的晚霞", get(String.format(UrlEndpoints.postConditionUrl(main), 0, 0, 1, 20)).getJSONArray("data").getJSONObject(0).getString("content"));
        // The publish reloads the list; a delete made before that answer is counted against the old rows.
        app.waitFor("the published draft to leave the list", () -> findText(drafts.getWindow().getDecorView(), "湖边的晚霞") == null, 10000);

        // A long press on the remaining draft's row opens a popup dialog whose list holds the
        // row's actions.
        rowOf(findText(drafts.getWindow().getDecorView(), "还没写完的游记")).findViewById(R.id.item_post_draft_layout_main).performLongClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.fw_popup_window_list);
        assertEquals("删除", menu.getAdapter().getItem(0).toString());
        // The item click passes no view, with position 0 and id 0, so the list's listener runs for
        // the delete entry checked above.
        menu.performItemClick(null, 0, 0);
        // Deleting the only remaining draft makes the draft screen close itself.
        app.waitFor("the last draft gone closes the screen", drafts::isFinishing, 10000);
        // The server's draft list must now be empty: one draft was published and the other
        // deleted.
        assertTrue(get(String.format(UrlEndpoints.draftPostsUrl(main), 0, 0, 1, 20)).getJSONArray("data").isEmpty());
    }

    @Test
    public void aCommentOnMyPostReachesMyNotices() throws Exception {
        // The post is created before login with announce 1, so it already exists when the app
        // starts syncing.
        long postId = post(ME, "今天的早餐", 1, null);
        MainActivity main = app.login(ME, PASSWORD);
        // The app has taken its signal sync key (it reads what comes after it).
        SyncKey key = new SyncKey();
        // The probe row carries type 2 and my bare jid (the resource suffix removed), the two
        // fields queryByTypeAndJid matches on.
        key.setType(2);
        key.setJid(YHApplication.getInstance().getXmppConnection().getUser().replace("/mobile", ""));
        SyncKeyDao keys = new SyncKeyDao(OpenHelperManager.getHelper(main, DatabaseHelper.class));
        // Waiting for the key ensures the app's sync position exists before the comment, so the
        // notice arrives after it.
        app.waitFor("the signal sync key", () -> !keys.queryByTypeAndJid(key).isEmpty(), 10000);

        // 阿狸 comments; the server's notice comes over XMPP (signal) into the notice table.
        PostSocialForm comment = new PostSocialForm();
        comment.setComment("看起来好吃");
        comment.setUuid("0123456789abcdef0123456789abcdef");
        // The comment is posted with the other account's token, and my token is restored
        // afterwards. Because call() blocks until the answer arrives, the restore never races the
        // request.
        String mine = YHApplication.getInstance().getToken();
        YHApplication.getInstance().setToken(token(OTHER));
        // The comment URL is formatted with the id that post() returned.
        call(cb -> HttpClientFactory.getHttpClient().post(String.format(UrlEndpoints.postCommentUrl(main), postId), comment, cb));
        YHApplication.getInstance().setToken(mine);

        AppTestSupport.tap(main, R.id.guest_my_post);
        MyDynamicsActivity dynamics = app.next(MyDynamicsActivity.class);
        app.waitFor("my post to show", () -> findText(dynamics.getWindow().getDecorView(), "今天的早餐") != null, 10000);
        // The notice comes over XMPP rather than from this screen's own request, so the wait is
        // longer.
        app.waitFor("the red point of a new notice",
                () -> dynamics.findViewById(R.id.red_point_dynamic).getVisibility() == View.VISIBLE, 15000);
        AppTestSupport.tap(dynamics, R.id.btn_notify);
        DynamicNotifyActivity notices = app.next(DynamicNotifyActivity.class);
        // The notice line combines the action, my nickname and the comment text; findText matches
        // any shown TextView containing it.
        app.waitFor("the notice to show", () -> findText(notices.getWindow().getDecorView(), "评论@小明 看起来好吃") != null, 10000);
        // The commenter's nickname also appears in the notice row.
        assertNotNull(findText(notices.getWindow().getDecorView(), "阿狸"));
    }

    @Test
    public void addsAndRemovesAStickerPack() throws Exception {
        app.login(ME, PASSWORD);

        // SingleChatActivity's sticker panel "more" starts the pack list with no extras.
        BigFaceListActivity list = app.launch(BigFaceListActivity.class, new Intent());
        app.waitFor("the pack to show", () -> findText(list.getWindow().getDecorView(), "表情") != null, 10000);
        View row = findText(list.getWindow().getDecorView(), "表情");
        // Climbs from the pack's label to the ListView's direct child, because performItemClick
        // needs that row, its position and its adapter id, as a real tap would supply.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView listView = (ListView) row.getParent();
        int position = listView.getPositionForView(row);
        listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
        BigFaceDetailActivity detail = app.next(BigFaceDetailActivity.class);
        GridView faces = (GridView) detail.findViewById(R.id.activity_big_face_detail_grid);
        // The detail screen is ready once the grid's adapter exists and holds all four of the
        // pack's faces.
        app.waitFor("the faces to load", () -> faces.getAdapter() != null && faces.getAdapter().getCount() == 4, 10000);

        AppTestSupport.tap(detail, R.id.activity_big_face_detail_btn_download);
        // Downloading happens within the tap: the toast is already shown and the pack is stored as
        // activated, with no wait.
        assertEquals("表情包下载成功！", ShadowToast.getTextOfLatestToast());
        BigFaceLibDao packs = new BigFaceLibDao(OpenHelperManager.getHelper(detail, DatabaseHelper.class));
        assertEquals(1, packs.findActivated().size());
        // After the download, the deactivate button takes the download button's place.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_big_face_detail_btn_inactive).getVisibility());

        AppTestSupport.tap(detail, R.id.activity_big_face_detail_btn_inactive);
        // Deactivating removes the pack from the activated list and brings the download button
        // back.
        assertTrue(packs.findActivated().isEmpty());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_big_face_detail_btn_download).getVisibility());
    }

    @Test
    public void picksABuiltInChatBackground() throws Exception {
        MainActivity main = app.login(ME, PASSWORD);

        // What SingleChatInfoActivity's "聊天背景" row starts (request 11104).
        String chatId = otherId + "@im.example";
        // These extras mirror what the chat info screen sends: size limits, a 9:16 crop ratio, the
        // contact's numeric id and its jid. The jid goes under the key exactly as spelled here.
        Intent intent = new Intent(main, ChangeBackGroupActivity.class);
        intent.putExtra("maxLength", 180);
        intent.putExtra("maxWidth", 320);
        intent.putExtra("ratioX", 9);
        intent.putExtra("ratioY", 16);
        intent.putExtra("fromId", Long.parseLong(otherId));
        intent.putExtra("contanctId", chatId);
        ChangeBackGroupActivity change = app.launch(ChangeBackGroupActivity.class, intent);
        // Tapping select opens the built-in background grid for a result.
        AppTestSupport.tap(change, R.id.activity_change_back_group_by_select);
        ChatBackgroundGridActivity grid = app.next(ChatBackgroundGridActivity.class);
        GridView tiles = (GridView) grid.findViewById(R.id.activity_chat_background_grid);
        // Clicks the second tile (position 1, id 1); the final assertion expects it to map to
        // chat_back2.
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        // The grid returns its choice and finishes as soon as a tile is clicked.
        assertTrue(grid.isFinishing());
        Intent picked = shadowOf(grid).getResultIntent();
        // Robolectric does not pass results between activities by itself. receiveResult hands the
        // grid's result code and intent to the change screen, matched with the intent that screen
        // started for a result.
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivityForResult().intent, shadowOf(grid).getResultCode(), picked);
        assertTrue(change.isFinishing());
        // The change screen in turn finishes with RESULT_OK, carrying the chosen drawable's
        // resource id as a string under backValue.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals(String.valueOf(R.drawable.chat_back2), shadowOf(change).getResultIntent().getStringExtra("backValue"));
    }

    @Test
    public void choosesABuiltInAppBackground() throws Exception {
        MainActivity main = app.login(ME, PASSWORD);
        // A freshly logged-in account has no app background chosen yet.
        assertNull(AppBackgrounds.getAppBackground());

        AppTestSupport.tap(main, R.id.guest_setting);
        SettingsActivity settings = app.next(SettingsActivity.class);
        AppTestSupport.tap(settings, R.id.activity_set_guest_set_bg_area);
        // The background settings and the picker grid are both FragmentHostActivity screens, each
        // taken in turn with next().
        FragmentHostActivity setBackground = app.next(FragmentHostActivity.class);
        AppTestSupport.tap(setBackground, R.id.choose_bg_layout);
        FragmentHostActivity select = app.next(FragmentHostActivity.class);
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.recycler_view);
        // The RecyclerView lays out its tiles asynchronously, so the test waits until all five are
        // attached.
        app.waitFor("the tiles", () -> grid.getChildCount() == 5, 5000);
        // Clicking the third tile must store it as the selected app background and mark it as a
        // built-in picture.
        grid.getChildAt(2).performClick();
        assertNotNull(AppBackgrounds.getAppBackground());
        assertTrue(AppBackgrounds.getAppBackground().isSelected());
        assertTrue(AppBackgrounds.getAppBackground().isAppBuildInPicture());
    }

    @Test
    public void offersANewerVersionAndShowsTheInstalledOne() throws Exception {
        // The HTTP server is told before login that 9.9.9 is the latest version, so the check the
        // app makes at start offers it.
        app.servers.http.setLatestVersion("9.9.9", null, false);
        MainActivity main = app.login(ME, PASSWORD);

        TextView notes = (TextView) main.findViewById(R.id.popup_version_update_content_tv);
        // The update panel counts only once it is shown and its notes name the new version.
        app.waitFor("the update panel", () -> notes.isShown() && "新版本 9.9.9".contentEquals(notes.getText()), 10000);
        AppTestSupport.tap(main, R.id.popup_version_download_btn);
        // The download button opens a web page rather than downloading in the app; the started
        // intent names WebViewActivity.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

        // 啪客 tab: 关于 and 活动 are whole rows like 主页 (the page scrolls); 活动 opens the promotions.
        int row = main.findViewById(R.id.guest_main_page).getHeight();
        assertEquals(row, main.findViewById(R.id.guest_about).getHeight());
        assertEquals(row, main.findViewById(R.id.guest_sales).getHeight());
        AppTestSupport.tap(main, R.id.guest_sales);
        // The promotions screen is only checked as the next started intent; it is never launched.
        assertEquals(SalesPromotionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppTestSupport.tap(main, R.id.guest_about);
        FragmentHostActivity about = app.next(FragmentHostActivity.class);
        // The about page shows the app name, a space, and the installed versionName read from the
        // package manager.
        String installed = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals(main.getString(R.string.app_name) + " " + installed,
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Creates a post as the given user with the app's client (with a photo, also its cover, if given); returns its id. */
    private long post(String phone, String content, int announce, String photo) {
        // Saves the app's current token so it can be restored after posting as another account.
        String saved = YHApplication.getInstance().getToken();
        YHApplication.getInstance().setToken(token(phone));
        PostInfoForm form = new PostInfoForm();
        // Every post made here has post_type 1; announce decides whether it is published (1) or
        // kept as a draft (0).
        form.setPost_type(1);
        form.setAnnounce(announce);
        form.setContent(content);
        // With a photo, the post carries one file of type 1 keyed by the photo URL, and the same
        // URL serves as its cover.
        if (photo != null) {
            PostFileForm file = new PostFileForm();
            file.setKey(photo);
            file.setType(1);
            form.setFiles(Collections.singletonList(file));
            form.setCover(photo);
        }
        // The new post's id is read from data.post_id of the server's answer.
        long id = call(cb -> HttpClientFactory.getHttpClient().post(UrlEndpoints.postsUrl(YHApplication.getInstance()), form, cb))
                .getJSONObject("data").getLongValue("post_id");
        // Restores the saved token only after call() has returned, so the post itself went out
        // with the other token.
        YHApplication.getInstance().setToken(saved);
        return id;
    }

    /**
     * Logs the account in over HTTP with resource 3 and returns data.token; the app's own login
     * state is left unchanged.
     */
    private String token(String phone) {
        LoginForm login = new LoginForm();
        login.setLoginId(phone);
        login.setPassword(EncryptUtils.encrypt(PASSWORD).toLowerCase());
        login.setResource("3");
        return call(cb -> HttpClientFactory.getHttpClient().post(UrlEndpoints.loginUrl(YHApplication.getInstance()), login, cb))
                .getJSONObject("data").getString("token");
    }

    /**
     * A GET request sent with whatever token the app holds at the moment of the call.
     */
    private JSONObject get(String url) {
        return call(cb -> HttpClientFactory.getHttpClient().get(url, cb));
    }

    private JSONObject call(FeedTest.Request request) {
        // Holds either the JSON answer or the error, whichever callback fires first; the wait
        // below polls this slot.
        final Object[] result = new Object[1];
        request.send(new com.bravevel.base.okhttp.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                result[0] = response;
            }

            @Override
            public void onFailure(Throwable error) {
                result[0] = error;
            }
        });
        // Waits up to 15 seconds for the answer while the app's loop keeps running.
        app.waitFor("an answer from the stand-in server", () -> result[0] != null, 15000);
        // A failure becomes an AssertionError with the cause attached, so the test stops at the
        // failed request instead of failing later on a null or a cast.
        if (result[0] instanceof Throwable) {
            throw new AssertionError("request failed: " + result[0], (Throwable) result[0]);
        }
        return (JSONObject) result[0];
    }
}
