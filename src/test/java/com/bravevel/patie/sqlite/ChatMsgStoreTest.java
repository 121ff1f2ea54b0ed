/*
 * Checks ChatMsgStore and ChatSessionLogic against the app's DatabaseHelper under Robolectric. The
 * helper is fetched before each test and released after it. Messages are saved under a full JID
 * and read back under the bare name, and the assertions show that both forms reach the same chat.
 */
package com.bravevel.patie.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravevel.base.YHApplication;
import com.bravevel.base.model.UserModel;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chat history lives in one table per chat (ChatMsg_&lt;name&gt;) of the real DatabaseHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgStoreTest {

    /**
     * Helper from OpenHelperManager in openDatabase; every store built in a test shares it.
     */
    private DatabaseHelper helper;

    @Before
    public void openDatabase() {
        UserModel user = new UserModel();
        user.setUser_id("u1");
        // The current user u1 is stored in Prefs before the database path is read from
        // StoragePaths2; the second test's peer id is chosen against this user id.
        Prefs.saveUser(YHApplication.getInstance(), user);
        DatabaseHelper.DATABASE_NAME = StoragePaths2.getDatabasePath();
        helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
    }

    @After
    public void closeDatabase() {
        // Balances the getHelper call in openDatabase, so OpenHelperManager's usage count goes
        // back to zero after each test.
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void messagesAreKeptPerChatAndUpdatedByMsgId() {
        ChatMsgStore store = new ChatMsgStore(helper);
        store.saveMsg(msg("k1", 0, "{\"type\":\"text\",\"body\":\"hi\"}", 1000L), "p2@im.example");
        store.saveMsg(msg("k2", 1, "{\"type\":\"img\"}", 2000L), "p2@im.example");
        store.saveMsg(msg("k3", 0, "{\"type\":\"text\",\"body\":\"other\"}", 3000L), "p3@im.example");

        ChatMsg probe = new ChatMsg();
        probe.setMsgId("k1");
        assertEquals(1, store.queryMsgById(probe, "p2").size());
        // k1 was saved only to chat p2, so the p3 chat holds no row with that msgId.
        assertEquals(0, store.queryMsgById(probe, "p3").size());

        // Saving the same msgId again updates the row (status) and keeps the stored text.
        store.saveMsg(msg("k1", 0, "{\"type\":\"text\",\"body\":\"changed\"}", 1000L), "p2");
        ChatMsg sent = new ChatMsg();
        sent.setMsgId("k1");
        sent.setMsgstatus(1);
        // Only msgId and status are set here; the row is found by msgId k1, and its status goes
        // from 0 to 1.
        store.updateMsgStatus(sent, "p2");
        List<ChatMsg> rows = store.queryMsgById(probe, "p2");
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getMsgstatus());
        assertEquals("{\"type\":\"text\",\"body\":\"hi\"}", rows.get(0).getMessage());

        // Of the two p2 messages, only k2 was saved with msgType 1 and an img body, and only k2
        // comes back.
        List<ChatMsg> images = store.listImageMsgs("p2");
        assertEquals(1, images.size());
        assertEquals("k2", images.get(0).getMsgId());
        assertTrue(store.getLatestMsg("p3") != null);
        // k3 is the only message in chat p3, so it is also the latest.
        assertEquals("k3", store.getLatestMsg("p3").getMsgId());
    }

    @Test
    public void messageFromPeerWhoseIdStartsWithTheUsersIdCountsAsUnread() {
        ChatMsgStore store = new ChatMsgStore(helper);
        ChatSessionLogic sessions = new ChatSessionLogic(helper);
        // The database file outlives the run, so start this chat empty.
        store.deleteAllMsgs("u12");
        sessions.deleteByChatId("u12");
        ChatMsg in = msg("k4", 0, "{\"type\":\"text\",\"body\":\"hello\"}", 4000L);
        in.setFromId("u12@im.example");
        store.saveMsgWithSession(in, "u12@im.example", 0);

        // A single incoming message leaves the u12 session with a count of 1.
        assertEquals(1, sessions.getByChatId("u12").getCount());
    }

    /**
     * Builds an unsent message (status 0) from the current user u1 with the given id, type, JSON
     * body and timestamp.
     */
    private static ChatMsg msg(String id, int type, String body, long time) {
        ChatMsg m = new ChatMsg();
        m.setMsgId(id);
        m.setFromId("u1@im.example");
        m.setMsgType(type);
        m.setMessage(body);
        m.setMsgstatus(0);
        m.setTimestamp(time);
        return m;
    }
}
