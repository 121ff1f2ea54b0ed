/*
 * Tests run the sync-result jobs directly, without a job queue. Each test saves user u1 in Prefs
 * and points DatabaseHelper at StoragePaths2's path before the helper opens. A reply body is
 * built, turned into XML and parsed back through UnparsedIQ and YHJsonIQBase, so the job sees it
 * as it would see a received packet. The test then calls onAdded and onRun in that order and reads
 * the results through an OpenHelperManager helper, which is released in finally.
 */
package com.bravevel.patie.job.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.model.UserModel;
import com.bravevel.patie.job.signal.SigSyncResultJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.SyncKey;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.SyncKeyDao;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.notify.body.YHSyncResult;
import com.bravevel.xmpp.notify.body.YHSyncResultChat;
import com.bravevel.xmpp.notify.body.YHSyncResultData;
import com.bravevel.xmpp.notify.body.YHSyncResultGChat;
import com.bravevel.xmpp.notify.packet.YHSyncResultIQ;
import com.bravevel.xmpp.signal.body.YHSigSyncResult;
import com.bravevel.xmpp.signal.body.YHSigSyncResultData;
import com.bravevel.xmpp.signal.body.YHSigSyncResultSignal;
import com.bravevel.xmpp.signal.packet.YHSigSyncResultIQ;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Receiving 1:1 messages: a sync_result reply is stored in the peer's chat table as sent
 * messages, with a session, and the last synckey is kept for the next sync. A signal sync
 * page that fails frees the signal sync lock, so the next signal notify syncs again.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncResultJobTest {

    @Before
    public void makeTheHttpClientOnTheMainThread() {
        // As the app's screens do before any job needs it: its Handler takes the Looper of the
        // thread that first asks for it, and the ContactInfoJob these results start runs on a
        // job thread, which has none.
        HttpClientFactory.getHttpClient();
    }

    @Test
    public void chatSyncResultStoresMessagesAndSynckey() throws Throwable {
        UserModel user = new UserModel();
        user.setUser_id("u1");
        Prefs.saveUser(YHApplication.getInstance(), user);
        Prefs.saveShowSound(false);
        // This is set before any getHelper call, so the helper opens the database at this path.
        DatabaseHelper.DATABASE_NAME = StoragePaths2.getDatabasePath();

        YHSyncResultChat chat = new YHSyncResultChat();
        chat.setCount(2);
        // Both items come from u2 to u1 through item(), so they are stored in u2's chat table.
        chat.setData(new YHSyncResultData[] {
                item("m1", "{\"type\":\"text\",\"body\":\"hello\"}", "1700000000", "7"),
                item("m2", "{\"type\":\"text\",\"body\":\"again\"}", "1700000005", "9") });
        YHSyncResult body = new YHSyncResult();
        body.setChat(chat);
        YHSyncResultIQ reply = new YHSyncResultIQ("1.0", body);
        // The reply is serialized and parsed again so the job's input goes through the same
        // parsing as a received IQ.
        UnparsedIQ received = new UnparsedIQ(YHJsonIQBase.ELEMENT, YHJsonIQBase.NAMESPACE,
                reply.getChildElementXML().toString());
        received.setType(IQ.Type.sync_result);
        received.setFrom("im.example");
        received.setTo("u1@im.example/mobile");

        SyncResultJob job = new SyncResultJob(YHSyncResultIQ.cloneFrom(new YHJsonIQBase(received)));
        job.onAdded();
        job.onRun();

        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        try {
            ChatMsg probe = new ChatMsg();
            probe.setMsgId("m2");
            List<ChatMsg> rows = new ChatMsgStore(helper).queryMsgById(probe, "u2");
            assertEquals(1, rows.size());
            assertEquals(0, rows.get(0).getMsgType());
            assertEquals(1, rows.get(0).getMsgstatus());
            // The item's timestamp of 1700000005 seconds is stored in milliseconds: 1700000005 ×
            // 1000 = 1700000005000.
            assertEquals(1700000005000L, rows.get(0).getTimestamp());
            // Storing the messages also creates a chat session for u2.
            assertNotNull(new ChatSessionLogic(helper).getByChatId("u2"));

            SyncKey key = new SyncKey();
            key.setType(0);
            key.setJid("u1@im.example");
            // The key stored under type 0 and the user's bare jid is "9", the synckey of the last
            // item, not "7" from the first.
            assertEquals("9", new SyncKeyDao(helper).queryByTypeAndJid(key).get(0).getSynckey());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Test
    public void groupSyncResultStoresTheNewOwner() throws Throwable {
        UserModel user = new UserModel();
        user.setUser_id("u1");
        Prefs.saveUser(YHApplication.getInstance(), user);
        Prefs.saveShowSound(false);
        DatabaseHelper.DATABASE_NAME = StoragePaths2.getDatabasePath();

        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        try {
            Groups stored = new Groups();
            stored.setGroupid("g7@im.example");
            stored.setName("team");
            stored.setCreator("u1@im.example");
            new GroupsDao(helper).saveGroup(stored);

            // The new owner is given as a full jid ending in /mobile.
            YHSyncResultData owner = item("go1", "{\"owner\":\"u3@im.example/mobile\"}", "1700000010", "4");
            owner.setType("gowner");
            owner.setFrom("u1@im.example");
            owner.setTo("g7@im.example");
            YHSyncResultGChat gchat = new YHSyncResultGChat();
            gchat.setGjid("g7@im.example");
            gchat.setCount(1);
            gchat.setData(new YHSyncResultData[] { owner });
            YHSyncResult body = new YHSyncResult();
            body.setGchat(new YHSyncResultGChat[] { gchat });
            YHSyncResultIQ reply = new YHSyncResultIQ("1.0", body);
            UnparsedIQ received = new UnparsedIQ(YHJsonIQBase.ELEMENT, YHJsonIQBase.NAMESPACE,
                    reply.getChildElementXML().toString());
            received.setType(IQ.Type.sync_result);
            received.setFrom("im.example");
            received.setTo("u1@im.example/mobile");

            SyncResultJob job = new SyncResultJob(YHSyncResultIQ.cloneFrom(new YHJsonIQBase(received)));
            job.onAdded();
            job.onRun();

            assertEquals("u3@im.example", new GroupsDao(helper).findGroupByGroupId("g7").getCreator());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Test
    public void signalSyncPageThatFailsFreesTheSignalLock() throws Throwable {
        UserModel user = new UserModel();
        user.setUser_id("u1");
        Prefs.saveUser(YHApplication.getInstance(), user);
        DatabaseHelper.DATABASE_NAME = StoragePaths2.getDatabasePath();

        // A limit_user notice without its sigbody.
        YHSigSyncResultData notice = new YHSigSyncResultData();
        notice.setSynckey("3");
        // The body has a sigtype but no sigbody.
        notice.setBody("{\"sigtype\":\"limit_user\"}");
        YHSigSyncResultSignal signal = new YHSigSyncResultSignal();
        signal.setCount("1");
        signal.setData(new YHSigSyncResultData[] { notice });
        YHSigSyncResult body = new YHSigSyncResult();
        body.setSignal(signal);

        // Taken as MessageService takes it on a signotify, before the sync is asked for.
        YHApplication.getInstance().acquireAsyncLock("u1@im.example");
        new SigSyncResultJob(new YHSigSyncResultIQ("1.0", body)).onRun();

        assertFalse(YHApplication.getInstance().isAsyncLocked("u1@im.example"));
    }

    /**
     * Builds a chat item from u2 to u1; the timestamp is in seconds and the synckey is a string.
     */
    private static YHSyncResultData item(String id, String body, String ts, String synckey) {
        YHSyncResultData d = new YHSyncResultData();
        d.setId(id);
        d.setType("chat");
        d.setFrom("u2@im.example");
        d.setTo("u1@im.example");
        d.setTimestamp(ts);
        d.setBody(body);
        d.setSynckey(synckey);
        return d;
    }
}
