package com.bravevel.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.bravevel.stub.server.XmppStubServer;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.msg.YHChatManager;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.msg.callback.YHChatResultListener;
import com.bravevel.xmpp.notify.YHNotification;
import com.bravevel.xmpp.notify.YHNotificationManager;
import com.bravevel.xmpp.notify.YHSyncManager;
import com.bravevel.xmpp.notify.body.YHSync;
import com.bravevel.xmpp.notify.body.YHSyncChat;
import com.bravevel.xmpp.notify.body.YHSyncResultChat;
import com.bravevel.xmpp.notify.body.YHSyncResultData;
import com.bravevel.xmpp.notify.callback.YHNotificationListener;
import com.bravevel.xmpp.notify.callback.YHSyncResultListener;
import com.bravevel.xmpp.notify.packet.YHSyncResultIQ;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A 1:1 text goes out as a chat IQ through YHChatManager, its chat_result reaches the listener
 * registered for it, the peer is told by a notify message and pulls the text with a sync IQ
 * (the app's managers against the XMPP stand-in server).
 */
public class ChatDeliveryTest {

    private XmppStubServer server;

    @Before
    public void startServer() throws Exception {
        server = new XmppStubServer(0, new XmppStubServer.TokenLookup() {
            @Override
            public String userIdForToken(String token) {
                return token.startsWith("token-") ? token.substring(6) : null;
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private XMPPTCPConnection login(String user) throws Exception {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setUsernameAndPassword(user, "token-" + user);
        builder.setdDev_name("Phone " + user);
        builder.setDev_id("dev-" + user);
        builder.setLogin_type("1");
        builder.setResource("mobile");
        builder.setHost("127.0.0.1");
        builder.setPort(server.getPort());
        builder.setServiceName("im.example");
        builder.setSendPresence(false);
        XMPPTCPConnection connection = new XMPPTCPConnection(builder.build());
        connection.connect();
        connection.login();
        return connection;
    }

    @Test
    public void textReachesPeerThroughNotifyAndSync() throws Exception {
        XMPPTCPConnection sender = login("10001");
        XMPPTCPConnection peer = login("10002");

        final BlockingQueue<Message> notifies = new ArrayBlockingQueue<Message>(4);
        YHNotificationManager.getInstanceFor(peer).createNotification(new YHNotificationListener() {
            @Override
            public void processMessage(YHNotification notify, Message msg) {
                notifies.add(msg);
            }
        }, Message.Type.notify);

        final BlockingQueue<YHJsonIQBase> results = new ArrayBlockingQueue<YHJsonIQBase>(4);
        String text = "hello <you> & \"co\" 你好";
        YHChatManager.getInstanceFor(sender).sendChatText(new YHMsgText(text), "msg-1", "10002@im.example",
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        results.add(message);
                    }
                });

        YHJsonIQBase result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(IQ.Type.chat_result, result.getType());
        assertEquals("msg-1", result.getStanzaId());
        assertEquals("10002@im.example", result.getFrom());

        Message notify = notifies.poll(10, TimeUnit.SECONDS);
        assertNotNull(notify);
        assertEquals("10001@im.example", notify.getFrom());

        final BlockingQueue<YHJsonIQBase> synced = new ArrayBlockingQueue<YHJsonIQBase>(4);
        YHSync sync = new YHSync();
        sync.setChat(new YHSyncChat("0"));
        YHSyncManager.getInstanceFor(peer).sendSyncRequest(sync, null, "im.example", new YHSyncResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                synced.add(message);
            }
        });
        YHJsonIQBase syncReply = synced.poll(10, TimeUnit.SECONDS);
        assertNotNull(syncReply);
        YHSyncResultChat chat = YHSyncResultIQ.cloneFrom(syncReply).parseJsonBody().getChat();
        assertEquals(1, chat.getCount());
        YHSyncResultData item = chat.getData()[0];
        assertEquals("chat", item.getType());
        assertEquals("msg-1", item.getId());
        assertEquals("10001@im.example", item.getFrom());
        YHMsgText received = JSON.parseObject(item.getBody(), YHMsgText.class);
        assertEquals("text", received.getType());
        assertEquals(text, received.getBody());

        sender.disconnect();
        peer.disconnect();
    }
}
