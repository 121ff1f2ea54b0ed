/*
 * Checks two ways a text reaches another chat. In the first, Carol and Bob each message the app
 * user; from Bob's chat a long-press menu forwards his text, and Carol's chat is picked in
 * SelectChatSessionActivity. In the second, an ACTION_SEND intent carrying text and an image goes
 * to InnerShareActivity, which sends it to Bob's session. Each test ends by polling the receiving
 * ChatPeer's stream for an item from the app user whose body holds the expected text. setUp clears
 * this user's app data before login, so the session lists contain only what the test sends.
 */
package com.bravevel.patie.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bravevel.patie.AppTestSupport;
import com.bravevel.patie.ChatPeer;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.InnerShareActivity;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.SelectChatSessionActivity;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.xmpp.notify.body.YHSyncResultData;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Forwarding a received text from the chat's long-press menu to another chat chosen in
 * SelectChatSessionActivity, and a text shared from another app (InnerShareActivity) to a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardMessageTest {

    private AppTestSupport app;
    private ChatPeer bob;
    private ChatPeer carol;
    private MainActivity main;
    private String me;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.start();
        me = app.createAccount("13911140001", "secret1", "Alice");
        String bobId = app.createAccount("13911140002", "secret1", "Bob");
        String carolId = app.createAccount("13911140003", "secret1", "Carol");
        ChatPeer.clearAppData(me);
        bob = ChatPeer.login(app, bobId, "13911140002", "secret1");
        carol = ChatPeer.login(app, carolId, "13911140003", "secret1");
        main = app.login("13911140001", "secret1");
        SingleChatTest.waitUntilSynced(app, me);
    }

    @After
    public void tearDown() {
        // Both peers are disconnected before the app stops.
        bob.disconnect();
        carol.disconnect();
        app.stop();
    }

    @Test
    public void receivedTextIsForwardedToAnotherChat() throws Exception {
        // Carol writes first, so her session exists as a forwarding target; the test then waits
        // for both sessions to appear.
        carol.sendText(me + "@im.example", "hello from Carol");
        bob.sendText(me + "@im.example", "the code is 4711");
        // The pull-to-refresh view wraps the actual ListView, whose rows sessionRow searches.
        final ListView sessions = ((PullToRefreshSwipeListView) main.findViewById(R.id.fragment_chat_session_list))
                .getRefreshableView();
        app.waitFor("both sessions", () -> SingleChatTest.sessionRow(sessions, bob.userId) >= 0
                && SingleChatTest.sessionRow(sessions, carol.userId) >= 0, 20000);
        // sessionRow returns -1 until a row for that user exists, so the click happens only after
        // the wait above.
        sessions.performItemClick(null, SingleChatTest.sessionRow(sessions, bob.userId), 0);
        SingleChatActivity chat = app.next(SingleChatActivity.class);
        final ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        // Exactly one row is expected, Bob's text, since Carol's text is in her own session.
        app.waitFor("Bob's text", () -> list.getAdapter().getCount() == 1, 15000);

        // The row view is built fresh from the adapter with no view to recycle; a long press on
        // its text opens the menu dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_chat_left_text_content).performLongClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(com.bravevel.lib.R.id.fw_popup_window_list);
        ListAdapter items = menu.getAdapter();
        int forward = -1;
        // Each menu item is compared by its string form; the last matching index wins, and it
        // stays -1 if none matches.
        for (int i = 0; i < items.getCount(); i++) {
            if ("转发".equals(String.valueOf(items.getItem(i)))) {
                forward = i;
            }
        }
        assertTrue("no forward item in the menu", forward >= 0);
        menu.performItemClick(null, forward, 0);

        SelectChatSessionActivity select = app.next(SelectChatSessionActivity.class);
        final ListView targets = ((PullToRefreshSwipeListView) select.findViewById(R.id.activity_select_chat_session_list))
                .getRefreshableView();
        app.waitFor("Carol's chat to pick", () -> SingleChatTest.sessionRow(targets, carol.userId) >= 0, 15000);
        targets.performItemClick(null, SingleChatTest.sessionRow(targets, carol.userId), 0);
        // Picking a target asks for confirmation; confirming shows the sent toast and finishes the
        // selection screen at once.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(com.bravevel.lib.R.id.view_custom_dialog_postive).performClick());
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());

        app.waitFor("the forwarded text at Carol", () -> {
            for (YHSyncResultData d : carol.chatItems()) {
                // Only items sent by the app user count, matched on the sender prefix and the body
                // text, so Bob's original message cannot satisfy the wait.
                if (d.getFrom().startsWith(me + "@") && "the code is 4711".equals(JSON.parseObject(d.getBody()).getString("body"))) {
                    return true;
                }
            }
            return false;
        }, 15000);
    }

    @Test
    public void textSharedFromAnotherAppReachesTheChosenChat() throws Exception {
        bob.sendText(me + "@im.example", "hi");
        final ListView sessions = ((PullToRefreshSwipeListView) main.findViewById(R.id.fragment_chat_session_list))
                .getRefreshableView();
        app.waitFor("Bob's session", () -> SingleChatTest.sessionRow(sessions, bob.userId) >= 0, 20000);

        // A link with a screenshot (the host has no web engine to render the page for one).
        String link = "http://127.0.0.1:" + app.servers.http.getPort() + "/share/post/1";
        File shot = File.createTempFile("shot", ".jpg");
        // ImageIO runs on the host JVM, so it writes a real 8x8 JPEG to the temp file, which is
        // then passed as EXTRA_STREAM.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_TEXT, "【日出】" + link)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shot));
        InnerShareActivity share = app.launch(InnerShareActivity.class, send);
        ListView targets = (ListView) share.findViewById(R.id.innershare_listview);
        // The share screen has its own session list, searched by Bob's user id like the chat
        // lists.
        targets.performItemClick(null, SingleChatTest.sessionRow(targets, bob.userId), 0);
        AppTestSupport.tap(share, R.id.innershare_session_btn_send);

        app.waitFor("the shared link at Bob", () -> {
            for (YHSyncResultData d : bob.chatItems()) {
                if (d.getFrom().startsWith(me + "@") && link.equals(JSON.parseObject(d.getBody()).getString("body"))) {
                    return true;
                }
            }
            return false;
        }, 15000);
        // The success toast is checked only after the link has arrived at Bob.
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }
}
