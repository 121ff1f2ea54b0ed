/*
 * Tests 1:1 chat through SingleChatActivity, with Alice logged into the app and Bob connected as a
 * ChatPeer on a second account. setUp logs the peer in before the app and then waits for the app's
 * first sync through waitUntilSynced, which GroupChatTest also calls. Each test drives the screen,
 * then polls with app.waitFor. It checks the adapter's ChatMsgModel rows, views built by rowView,
 * or what the peer's stream holds through peerItems. sessionRow and rowView are package-level so
 * other tests can reuse them.
 */
package com.bravevel.patie.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravevel.patie.AppTestSupport;
import com.bravevel.patie.ChatPeer;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.SearchChatActivity;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.activity.SingleChatInfoActivity;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.base.YHApplication;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.ChatSessionModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.SyncKey;
import com.bravevel.patie.sqlite.logic.SyncKeyDao;
import com.bravevel.patie.utils.SmileUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.xmpp.msg.body.YHMsgReaded;
import com.bravevel.xmpp.msg.body.YHMsgReadedBody;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.notify.body.YHSyncResultData;

import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

import org.jivesoftware.smack.packet.IQ;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 1:1 chat through SingleChatActivity against the stand-ins: the app's user talks with a peer
 * connected as a second account with the Smack stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

    /**
     * Created in setUp and stopped in tearDown, so no app state carries between tests.
     */
    private AppTestSupport app;
    private ChatPeer peer;
    private MainActivity main;
    private String me;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.start();
        me = app.createAccount("13911110001", "secret1", "Alice");
        String peerId = app.createAccount("13911110002", "secret1", "Bob");
        // Runs before the app logs in as Alice, so whatever it clears is gone before her session
        // starts.
        ChatPeer.clearAppData(me);
        peer = ChatPeer.login(app, peerId, "13911110002", "secret1");
        // The peer is connected before the app logs in, so texts sent by the app have a live
        // recipient.
        main = app.login("13911110001", "secret1");
        waitUntilSynced(app, me);
    }

    @After
    public void tearDown() {
        // A failed setUp can leave peer null, and tearDown still runs.
        if (peer != null) {
            peer.disconnect();
        }
        app.stop();
    }

    /**
     * Waits for the app's first sync after login (sync key stored, sync lock free): before it,
     * the server's getkey answer would put a text sent now behind the app's starting key (a fresh
     * install skips history).
     */
    static void waitUntilSynced(AppTestSupport app, final String userId) {
        app.waitFor("the app's first sync", () -> {
            // Each poll takes a helper and releases it in the finally block, so the helper's
            // references stay balanced even when the query throws.
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
            try {
                SyncKey key = new SyncKey();
                // Looks for the stored key of type 0 for Alice's JID, and also needs the sync lock
                // for that JID to be free; the wait lasts up to 20 seconds.
                key.setType(0);
                key.setJid(userId + "@im.example");
                return !new SyncKeyDao(helper).queryByTypeAndJid(key).isEmpty()
                        && !YHApplication.getInstance().isSyncLocked(userId + "@im.example");
            } finally {
                OpenHelperManager.releaseHelper();
            }
        }, 20000);
    }

    /** The position of a chat's row in the session list (CloudMeetingFragment), or -1. */
    static int sessionRow(ListView sessions, String chatId) {
        // Returns the first row whose ChatSessionModel chat id equals chatId; other item types and
        // a null chat id on the model never match.
        for (int i = 0; i < sessions.getAdapter().getCount(); i++) {
            Object item = sessions.getAdapter().getItem(i);
            if (item instanceof ChatSessionModel && chatId.equals(((ChatSessionModel) item).getChatid())) {
                return i;
            }
        }
        return -1;
    }

    /** The chat screen as the session list opens it (ChatSessionListView.onItemClickListener). */
    private SingleChatActivity openChat(String chatId) {
        // Uses the same extras as the session list, with chatType 0 and no unread count, so the
        // screen opens as for a 1:1 chat.
        Intent intent = new Intent(main, SingleChatActivity.class);
        intent.putExtra("isFinish", false);
        intent.putExtra("fromJid", chatId);
        intent.putExtra("chatType", 0);
        intent.putExtra("unreadCount", 0);
        return app.launch(SingleChatActivity.class, intent);
    }

    private static ListView messages(SingleChatActivity chat) {
        return (ListView) chat.findViewById(R.id.activity_single_chat_list);
    }

    private static ChatMsgModel row(ListView list, int position) {
        return (ChatMsgModel) list.getAdapter().getItem(position);
    }

    /** The row's view as the list draws it. */
    static View rowView(ListView list, int position) {
        // Builds the row without a convertView, so calling it again after a status change shows
        // the new binding.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row's content where a finger lands on it: the first clickable view holding it takes the tap. */
    static void tapContent(View content) {
        // Walks up from the content to the first clickable ancestor. Every non-clickable view on
        // the way must be VISIBLE, and reaching a parent that is not a View fails the test.
        View v = content;
        while (!v.isClickable()) {
            assertEquals(View.VISIBLE, v.getVisibility());
            assertTrue("nothing takes a tap on the content", v.getParent() instanceof View);
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
    }

    private List<YHSyncResultData> peerItems(String type) throws Exception {
        // Unlike GroupChatTest.items, this reads the type from the item's JSON body, where "text",
        // "read" and "retract" items differ.
        List<YHSyncResultData> items = new java.util.ArrayList<YHSyncResultData>();
        for (YHSyncResultData d : peer.chatItems()) {
            if (type.equals(JSON.parseObject(d.getBody()).getString("type"))) {
                items.add(d);
            }
        }
        return items;
    }

    @Test
    public void sentTextReachesThePeerAndShowsAsSent() throws Exception {
        final SingleChatActivity chat = openChat(peer.userId);
        // With the input empty there is nothing to send: 发送 shows only while there is text.
        assertFalse(chat.findViewById(R.id.btn_send).isShown());
        // The first emoji tap goes into the input; the grid shows the emoji's picture.
        AppTestSupport.tap(chat, R.id.iv_emoticons_normal);
        app.idle(300);
        // The emoji grid is looked up inside the pager, and its first child is the first emoji.
        GridView faces = chat.findViewById(R.id.vPager).findViewById(R.id.gridview);
        assertNotNull(((ImageView) faces.getChildAt(0).findViewById(R.id.iv_expression)).getDrawable());
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        // The first emoji tap puts SmileUtils.e1 in the input, and the input holds nothing else.
        assertEquals(SmileUtils.e1, ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        AppTestSupport.type(chat, R.id.et_sendmessage, "hello Bob");
        AppTestSupport.tap(chat, R.id.btn_send);

        final ListView list = messages(chat);
        // Waits for exactly one row with status 1, which this test counts as confirmed.
        app.waitFor("the sent text to be confirmed", () -> list.getAdapter().getCount() == 1
                && row(list, 0).getMsgstatus() == 1, 15000);
        TextView text = (TextView) rowView(list, 0).findViewById(R.id.list_item_chat_right_text_content);
        assertEquals("hello Bob", text.getText().toString());
        // After sending, the input is emptied and the send button hides again.
        assertEquals("", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        assertFalse(chat.findViewById(R.id.btn_send).isShown());

        List<YHSyncResultData> texts = peerItems("text");
        assertEquals(1, texts.size());
        assertEquals(me + "@im.example", texts.get(0).getFrom());
        assertEquals("hello Bob", JSON.parseObject(texts.get(0).getBody(), YHMsgText.class).getBody());
        // The local row and the peer's item share one message id; the read-receipt test relies on
        // this.
        assertEquals(row(list, 0).getMsgId(), texts.get(0).getId());
    }

    @Test
    public void sentTextShowsTheReadMarkOnceThePeerHasReadIt() throws Exception {
        final SingleChatActivity chat = openChat(peer.userId);
        AppTestSupport.type(chat, R.id.et_sendmessage, "did you see this?");
        AppTestSupport.tap(chat, R.id.btn_send);
        final ListView list = messages(chat);
        app.waitFor("the sent text to be confirmed", () -> list.getAdapter().getCount() == 1
                && row(list, 0).getMsgstatus() == 1, 15000);
        // Before any receipt, the read mark is GONE rather than INVISIBLE.
        assertEquals(View.GONE, rowView(list, 0).findViewById(R.id.list_item_chat_right_img_readed).getVisibility());

        // The peer's app marks it read: a chat IQ with a read body naming the text.
        YHMsgReadedBody read = new YHMsgReadedBody();
        read.setId(row(list, 0).getMsgId());
        // Sent to Alice's JID as an IQ of type chat, carrying one read body that names the message
        // id.
        peer.request(IQ.Type.chat, new YHMsgReaded(new YHMsgReadedBody[] { read }), me + "@im.example");

        // Status 3 goes with a visible read mark.
        app.waitFor("the read mark", () -> row(list, 0).getMsgstatus() == 3, 15000);
        assertEquals(View.VISIBLE, rowView(list, 0).findViewById(R.id.list_item_chat_right_img_readed).getVisibility());
    }

    @Test
    public void textSentWithoutAConnectionIsShownAsFailed() throws Exception {
        // Closed before the chat opens, so the send runs with no connection.
        YHApplication.getInstance().getXmppConnection().disconnect();
        final SingleChatActivity chat = openChat(peer.userId);
        AppTestSupport.type(chat, R.id.et_sendmessage, "are you there?");
        AppTestSupport.tap(chat, R.id.btn_send);

        final ListView list = messages(chat);
        app.waitFor("the text to show as not sent", () -> list.getAdapter().getCount() == 1
                && row(list, 0).getMsgstatus() == 2, 15000);
        assertEquals(View.VISIBLE, rowView(list, 0).findViewById(R.id.list_item_chat_right_img_retry).getVisibility());
        assertTrue(peerItems("text").isEmpty());
    }

    @Test
    public void receivedTextShowsInTheSessionListAndTheChatAndIsMarkedRead() throws Exception {
        // Sent before any chat screen is open, so the text must first reach Alice's session list.
        peer.sendText(me + "@im.example", "hi Alice");

        final ListView sessions = ((PullToRefreshSwipeListView) main.findViewById(R.id.fragment_chat_session_list))
                .getRefreshableView();
        app.waitFor("the session row", () -> sessionRow(sessions, peer.userId) >= 0, 20000);
        sessions.performItemClick(null, sessionRow(sessions, peer.userId), 0);
        SingleChatActivity chat = app.next(SingleChatActivity.class);

        final ListView list = messages(chat);
        // The list has its room: the row is laid out, not only in the adapter.
        app.waitFor("the received text shown in the chat", () -> list.getHeight() > 0 && list.getChildCount() == 1, 15000);
        TextView text = (TextView) rowView(list, 0).findViewById(R.id.list_item_chat_left_text_content);
        assertEquals("hi Alice", text.getText().toString());

        // Seeing the text sends a read receipt that the peer gets through its own stream.
        app.waitFor("the read receipt at the peer", () -> !peerItems("read").isEmpty(), 15000);
        // The receipt's "body" field is read as text and must contain the shown row's message id.
        String readIds = JSON.parseObject(peerItems("read").get(0).getBody()).getString("body");
        assertTrue(readIds, readIds.contains(row(list, 0).getMsgId()));
    }

    @Test
    public void searchInTheChatFindsATextAndOpensItInTheChat() throws Exception {
        peer.sendText(me + "@im.example", "lunch at noon?");
        peer.sendText(me + "@im.example", "see you");
        final ListView sessions = ((PullToRefreshSwipeListView) main.findViewById(R.id.fragment_chat_session_list))
                .getRefreshableView();
        app.waitFor("the session row", () -> sessionRow(sessions, peer.userId) >= 0, 20000);
        sessions.performItemClick(null, sessionRow(sessions, peer.userId), 0);
        final SingleChatActivity chat = app.next(SingleChatActivity.class);
        app.waitFor("the texts in the chat", () -> messages(chat).getAdapter().getCount() == 2, 15000);

        AppTestSupport.tap(chat, R.id.activity_single_chat_btn_info);
        SingleChatInfoActivity info = app.next(SingleChatInfoActivity.class);
        AppTestSupport.tap(info, R.id.activity_single_chat_info_llyt_chat_texts);
        SearchChatActivity search = app.next(SearchChatActivity.class);
        // Before any search the no-data view is hidden.
        assertFalse(search.findViewById(R.id.activity_search_nodata).isShown());
        AppTestSupport.type(search, R.id.activity_search_edit_search, "lunch");
        final ListView hits = (ListView) search.findViewById(R.id.activity_search_msg_list);
        // The adapter may still be null before the first search runs, hence the null check.
        app.waitFor("one hit", () -> hits.getAdapter() != null && hits.getAdapter().getCount() == 1, 15000);

        hits.performItemClick(null, 0, 0);
        SingleChatActivity found = app.next(SingleChatActivity.class);
        // The hit arrives as a serialized ChatMsg in the "locationMessage" extra.
        ChatMsg located = (ChatMsg) found.getIntent().getSerializableExtra("locationMessage");
        assertTrue(located.getMessage(), located.getMessage().contains("lunch at noon?"));
        final ListView list = messages(found);
        app.waitFor("the chat around the hit", () -> list.getAdapter().getCount() >= 1, 15000);
    }

    @Test
    public void searchHitWithAPageOfNewerTextsOpensAtItsRow() throws Exception {
        // The stand-in stamps texts to the second: the 20 newer ones come a second later.
        peer.sendText(me + "@im.example", "lunch at noon?");
        // 1100 ms passes a full second boundary, so every later text has a later stamp than the
        // first.
        Thread.sleep(1100);
        for (int i = 1; i <= 20; i++) {
            peer.sendText(me + "@im.example", "later " + i);
        }
        final ListView sessions = ((PullToRefreshSwipeListView) main.findViewById(R.id.fragment_chat_session_list))
                .getRefreshableView();
        // Waits for the session row's count to reach 21, so all texts are stored before the search
        // runs.
        app.waitFor("all 21 texts in the session row", () -> sessionRow(sessions, peer.userId) >= 0 && ((ChatSessionModel)
                sessions.getAdapter().getItem(sessionRow(sessions, peer.userId))).getCount() == 21, 20000);
        SingleChatActivity chat = openChat(peer.userId);
        AppTestSupport.tap(chat, R.id.activity_single_chat_btn_info);
        AppTestSupport.tap(app.next(SingleChatInfoActivity.class), R.id.activity_single_chat_info_llyt_chat_texts);
        SearchChatActivity search = app.next(SearchChatActivity.class);
        AppTestSupport.type(search, R.id.activity_search_edit_search, "lunch");
        final ListView hits = (ListView) search.findViewById(R.id.activity_search_msg_list);
        app.waitFor("one hit", () -> hits.getAdapter() != null && hits.getAdapter().getCount() == 1, 15000);
        hits.performItemClick(null, 0, 0);
        SingleChatActivity found = app.next(SingleChatActivity.class);
        ChatMsg located = (ChatMsg) found.getIntent().getSerializableExtra("locationMessage");

        final ListView list = messages(found);
        app.waitFor("the chat laid out", () -> list.getHeight() > 0 && list.getChildCount() > 0, 15000);
        // Scans every loaded row for the hit's id; if the id appeared twice, the last match would
        // be kept.
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (located.getMsgId().equals(row(list, i).getMsgId())) {
                at = i;
            }
        }
        assertTrue("the hit is not among the " + list.getAdapter().getCount() + " rows loaded", at >= 0);
        // All 21 rows are loaded, the hit plus the 20 newer texts, and the list opens with the hit
        // as its first visible row rather than at the bottom.
        assertEquals(21, list.getAdapter().getCount());
        assertEquals(at, list.getFirstVisiblePosition());
    }

    @Test
    public void sentTextIsRetractedFromItsMenu() throws Exception {
        final SingleChatActivity chat = openChat(peer.userId);
        AppTestSupport.type(chat, R.id.et_sendmessage, "oops");
        AppTestSupport.tap(chat, R.id.btn_send);
        final ListView list = messages(chat);
        app.waitFor("the sent text to be confirmed", () -> list.getAdapter().getCount() == 1
                && row(list, 0).getMsgstatus() == 1, 15000);

        // A long press on the text content opens a popup menu dialog, found as the newest dialog.
        rowView(list, 0).findViewById(R.id.list_item_chat_right_text_content).performLongClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(com.bravevel.lib.R.id.fw_popup_window_list);
        int retract = -1;
        ListAdapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Finds the menu item by its label text; if the label appeared twice, the last match
            // would win.
            if ("撤回".equals(String.valueOf(items.getItem(i)))) {
                retract = i;
            }
        }
        assertTrue("no retract item in the menu", retract >= 0);
        menu.performItemClick(null, retract, 0);

        // After the retract the row's message type becomes 4, and its tip text takes the place of
        // the content.
        app.waitFor("the text to show as retracted", () -> row(list, 0).getMsgType() == 4, 15000);
        TextView tip = (TextView) rowView(list, 0).findViewById(R.id.list_item_chat_right_text_tip);
        assertEquals("你撤回了一条消息", tip.getText().toString());
        // The peer's stream must also get an item whose body type is "retract".
        app.waitFor("the retract at the peer", () -> !peerItems("retract").isEmpty(), 15000);
    }
}
