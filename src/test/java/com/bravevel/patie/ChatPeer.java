package com.bravevel.patie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.EncryptUtils;
import com.bravevel.patie.form.LoginForm;
import com.bravevel.patie.utils.StoragePaths;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.contact.body.YHContactInvite;
import com.bravevel.xmpp.contact.body.YHInviteAccept;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.notify.body.YHSync;
import com.bravevel.xmpp.notify.body.YHSyncChat;
import com.bravevel.xmpp.notify.body.YHSyncGChat;
import com.bravevel.xmpp.notify.body.YHSyncResult;
import com.bravevel.xmpp.notify.body.YHSyncResultData;
import com.bravevel.xmpp.notify.packet.YHSyncResultIQ;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * The other party of a chat test: a second account on the stand-ins, logged in over HTTP for its
 * token and connected with the Smack stand-in (another device); it sends the protocol's IQs itself.
 */
public class ChatPeer {

    public final String userId;
    public final String jid;
    public final XMPPTCPConnection connection;

    private final Map<String, BlockingQueue<UnparsedIQ>> answers = new ConcurrentHashMap<String, BlockingQueue<UnparsedIQ>>();

    private static Map<String, BlockingQueue<UnparsedIQ>> answersOf(ChatPeer peer) {
        return peer.answers;
    }

    private ChatPeer(String userId, XMPPTCPConnection connection) {
        this.userId = userId;
        this.jid = userId + "@im.example";
        this.connection = connection;
    }

    /** Logs the account in with the app's login request, then connects it to the XMPP stand-in. */
    public static ChatPeer login(AppTestSupport app, String userId, String phone, String password) throws Exception {
        LoginForm login = new LoginForm();
        login.setLoginId(phone);
        login.setPassword(EncryptUtils.encrypt(password).toLowerCase());
        login.setResource("3");
        final Object[] answer = new Object[1];
        HttpClientFactory.getHttpClient().post(UrlEndpoints.loginUrl(YHApplication.getInstance()), login,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        answer[0] = error;
                    }
                });
        app.waitFor("the peer's login", () -> answer[0] != null, 15000);
        String token = ((JSONObject) answer[0]).getJSONObject("data").getString("token");

        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setUsernameAndPassword(userId, token);
        builder.setdDev_name("Peer phone");
        builder.setDev_id("peer-" + userId);
        builder.setLogin_type("1");
        builder.setResource("mobile");
        builder.setHost("127.0.0.1");
        builder.setPort(app.servers.xmpp.getPort());
        builder.setServiceName("im.example");
        builder.setSendPresence(false);
        XMPPTCPConnection connection = new XMPPTCPConnection(builder.build());
        final ChatPeer peer = new ChatPeer(userId, connection);
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                BlockingQueue<UnparsedIQ> answer = answersOf(peer).remove(packet.getStanzaId());
                if (answer != null) {
                    answer.add((UnparsedIQ) packet);
                }
            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                return stanza instanceof UnparsedIQ;
            }
        });
        connection.connect();
        connection.login();
        return peer;
    }

    /**
     * Sends one custom IQ (type = the operation) and returns the server's answer with the same id.
     * The app's managers (YHChatManager, YHSyncManager...) keep one instance for one connection,
     * which is the app's, so the peer does not use them.
     */
    public YHJsonIQBase request(IQ.Type type, YHBodyBase body, String to) throws Exception {
        YHJsonIQBase iq = new YHJsonIQBase(type, "1.0", body);
        iq.setTo(to);
        iq.setFrom(connection.getUser());
        String id = UUID.randomUUID().toString();
        iq.setStanzaId(id);
        BlockingQueue<UnparsedIQ> answer = new ArrayBlockingQueue<UnparsedIQ>(1);
        answers.put(id, answer);
        connection.sendStanza(iq);
        UnparsedIQ reply = answer.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer to " + type, reply);
        assertEquals(type + "_result", reply.getType().toString());
        return new YHJsonIQBase(reply);
    }

    /**
     * Makes this peer and another account friends on the server before the app logs that account
     * in: the peer invites it, and the account, connected for a moment as another device,
     * accepts (invite / rinvite IQs).
     */
    public void befriend(AppTestSupport app, String otherId, String otherPhone, String password) throws Exception {
        request(IQ.Type.invite, new YHContactInvite(), otherId + "@im.example");
        ChatPeer other = login(app, otherId, otherPhone, password);
        other.request(IQ.Type.rinvite, new YHInviteAccept(), jid);
        other.disconnect();
    }

    /** Sends a 1:1 text (chat IQ) and waits for the server's chat_result. */
    public void sendText(String toJid, String text) throws Exception {
        request(IQ.Type.chat, new YHMsgText(text), toJid);
    }

    /** Sends a group text (gchat IQ) and waits for the server's gchat_result. */
    public void sendGroupText(String groupJid, String text) throws Exception {
        request(IQ.Type.gchat, new YHMsgText(text), groupJid);
    }

    /** Every item of the peer's own chat stream (sync from key 0). */
    public List<YHSyncResultData> chatItems() throws Exception {
        YHSync sync = new YHSync();
        sync.setChat(new YHSyncChat("0"));
        YHSyncResultData[] data = sync(sync).getChat().getData();
        return Arrays.asList(data == null ? new YHSyncResultData[0] : data);
    }

    /** Every item of a group's stream the peer may see (sync from key 0). */
    public List<YHSyncResultData> groupItems(String groupJid) throws Exception {
        YHSync sync = new YHSync();
        sync.setGchat(new YHSyncGChat[] { new YHSyncGChat(groupJid, "0") });
        YHSyncResultData[] data = sync(sync).getGchat()[0].getData();
        return Arrays.asList(data == null ? new YHSyncResultData[0] : data);
    }

    private YHSyncResult sync(YHSync sync) throws Exception {
        return YHSyncResultIQ.cloneFrom(request(IQ.Type.sync, sync, "im.example")).parseJsonBody();
    }

    /**
     * Removes what an earlier test left in the app's per-user folder (StoragePaths2 reads its root
     * once, so the tests of one run share it, and the stand-ins give every test the same user
     * ids), so the user's database starts empty as on a fresh install. Call before logging in.
     */
    public static void clearAppData(String userId) {
        File dir = new File(StoragePaths2.getAppRootPath() + StoragePaths.cacheDir + File.separator + userId);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void disconnect() {
        connection.disconnect();
    }
}
