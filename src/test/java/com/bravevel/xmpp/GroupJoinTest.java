/*
 * Drives YHGroupManager and YHChatManager over real Smack TCP connections to an XmppStubServer,
 * which is started fresh for each test and stopped after it. login authenticates a user with the
 * password "token-" plus the user id, and the server's TokenLookup maps that token back to the id.
 * Every request carries a listener that pushes its result IQ into a BlockingQueue. The test polls
 * that queue with a ten-second timeout, so a reply that never comes fails at assertNotNull instead
 * of hanging the test. The back-to-back tests wait for the second reply first, which shows that
 * replies are routed by stanza id and not by arrival order.
 */
package com.bravevel.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bravevel.stub.server.XmppStubServer;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.group.YHGroupManager;
import com.bravevel.xmpp.group.body.YHGroupCreate;
import com.bravevel.xmpp.group.body.YHGroupGet;
import com.bravevel.xmpp.group.body.YHGroupGetResult;
import com.bravevel.xmpp.group.body.YHGroupJoin;
import com.bravevel.xmpp.group.callback.YHGCreateResultListener;
import com.bravevel.xmpp.group.callback.YHGGetResultListener;
import com.bravevel.xmpp.group.callback.YHGJoinResultListener;
import com.bravevel.xmpp.group.packet.YHGCreateResultIQ;
import com.bravevel.xmpp.group.packet.YHGGetResultIQ;
import com.bravevel.xmpp.msg.YHChatManager;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.msg.callback.YHChatResultListener;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One user creates a group, another joins it: the join result reaches the listener registered
 * for gjoin_result, and the group's details then list both members (YHGroupManager against the
 * XMPP stand-in server); chat results likewise reach the listener of the message they answer
 * (YHChatManager).
 */
public class GroupJoinTest {

    private XmppStubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server bind any free port; login reads the real port back with getPort.
        server = new XmppStubServer(0, new XmppStubServer.TokenLookup() {
            @Override
            public String userIdForToken(String token) {
                // "token-10001" yields "10001" (the text after the six-character prefix); any
                // other token yields null.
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
        // The password is the token that the server's TokenLookup turns back into this user id.
        builder.setUsernameAndPassword(user, "token-" + user);
        builder.setdDev_name("Phone " + user);
        builder.setDev_id("dev-" + user);
        builder.setLogin_type("1");
        builder.setResource("mobile");
        builder.setHost("127.0.0.1");
        builder.setPort(server.getPort());
        builder.setServiceName("im.example");
        // No initial presence is sent, so the connection exchanges only the IQs each test sends.
        builder.setSendPresence(false);
        XMPPTCPConnection connection = new XMPPTCPConnection(builder.build());
        // connect must come before login, which authenticates on the open stream.
        connection.connect();
        connection.login();
        return connection;
    }

    @Test
    public void joinedGroupListsTheNewMember() throws Exception {
        XMPPTCPConnection creator = login("10001");
        // add on an ArrayBlockingQueue never blocks the thread delivering results; it throws only
        // when two results are already queued.
        final BlockingQueue<YHJsonIQBase> created = new ArrayBlockingQueue<YHJsonIQBase>(2);
        YHGroupCreate body = new YHGroupCreate();
        // The angle brackets and ampersand must be escaped on the way out and restored on the way
        // back, as the name assertion on the group details shows.
        body.setName("Team <A> & B");
        body.setTag("0");
        YHGroupManager.getInstanceFor(creator).sendGCreateRequest(body, null, "im.example", new YHGCreateResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                created.add(message);
            }
        });
        YHJsonIQBase createResult = created.poll(10, TimeUnit.SECONDS);
        assertNotNull(createResult);
        // cloneFrom turns the generic result into the typed create result, whose parsed JSON body
        // holds the new group's jid.
        String groupJid = YHGCreateResultIQ.cloneFrom(createResult).parseJsonBody().getJid();
        assertNotNull(groupJid);
        // The creator goes offline before the join, yet the group details later still name 10001
        // as owner.
        creator.disconnect();

        XMPPTCPConnection joiner = login("10002");
        YHGroupManager groups = YHGroupManager.getInstanceFor(joiner);
        final BlockingQueue<YHJsonIQBase> joined = new ArrayBlockingQueue<YHJsonIQBase>(2);
        // The join is addressed to the group jid with the id "join-1"; the result must come back
        // with that same id and the gjoin_result type.
        groups.sendGJoinRequest(new YHGroupJoin(), "join-1", groupJid, new YHGJoinResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                joined.add(message);
            }
        });
        YHJsonIQBase joinResult = joined.poll(10, TimeUnit.SECONDS);
        assertNotNull(joinResult);
        assertEquals(IQ.Type.gjoin_result, joinResult.getType());
        assertEquals("join-1", joinResult.getStanzaId());

        final BlockingQueue<YHJsonIQBase> got = new ArrayBlockingQueue<YHJsonIQBase>(2);
        groups.sendGGetRequest(new YHGroupGet(), null, groupJid, new YHGGetResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                got.add(message);
            }
        });
        YHJsonIQBase getResult = got.poll(10, TimeUnit.SECONDS);
        assertNotNull(getResult);
        YHGroupGetResult group = YHGGetResultIQ.cloneFrom(getResult).parseJsonBody();
        assertEquals("Team <A> & B", group.getName());
        // Size is a string here; "2" and the two members are the creator and the joiner.
        assertEquals("2", group.getSize());
        assertEquals("10001@im.example", group.getOwner());
        assertEquals(2, group.getMembers().length);
        joiner.disconnect();
    }

    @Test
    public void backToBackGroupCreatesEachReachTheirOwnListener() throws Exception {
        XMPPTCPConnection creator = login("10001");
        YHGroupManager groups = YHGroupManager.getInstanceFor(creator);
        final BlockingQueue<YHJsonIQBase> first = new ArrayBlockingQueue<YHJsonIQBase>(2);
        final BlockingQueue<YHJsonIQBase> second = new ArrayBlockingQueue<YHJsonIQBase>(2);
        YHGroupCreate one = new YHGroupCreate();
        one.setName("First");
        one.setTag("0");
        YHGroupCreate two = new YHGroupCreate();
        two.setName("Second");
        two.setTag("0");
        groups.sendGCreateRequest(one, "create-1", "im.example", new YHGCreateResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                first.add(message);
            }
        });
        groups.sendGCreateRequest(two, "create-2", "im.example", new YHGCreateResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                second.add(message);
            }
        });

        // The second reply is awaited first: if replies reached listeners in arrival order or went
        // only to the first listener, "create-2" would not turn up in this queue.
        YHJsonIQBase secondResult = second.poll(10, TimeUnit.SECONDS);
        assertNotNull(secondResult);
        assertEquals("create-2", secondResult.getStanzaId());
        YHJsonIQBase firstResult = first.poll(10, TimeUnit.SECONDS);
        assertNotNull(firstResult);
        assertEquals("create-1", firstResult.getStanzaId());
        creator.disconnect();
    }

    @Test
    public void backToBackChatMessagesEachReachTheirOwnListener() throws Exception {
        XMPPTCPConnection sender = login("10001");
        YHChatManager chats = YHChatManager.getInstanceFor(sender);
        final BlockingQueue<YHJsonIQBase> first = new ArrayBlockingQueue<YHJsonIQBase>(2);
        final BlockingQueue<YHJsonIQBase> second = new ArrayBlockingQueue<YHJsonIQBase>(2);
        chats.sendChatText(new YHMsgText("one"), "chat-1", "10002@im.example", new YHChatResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                first.add(message);
            }
        });
        chats.sendChatText(new YHMsgText("two"), "chat-2", "10002@im.example", new YHChatResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                second.add(message);
            }
        });

        // As with group creates, the chat result for "chat-2" must reach the second listener and
        // not the first.
        YHJsonIQBase secondResult = second.poll(10, TimeUnit.SECONDS);
        assertNotNull(secondResult);
        assertEquals("chat-2", secondResult.getStanzaId());
        YHJsonIQBase firstResult = first.poll(10, TimeUnit.SECONDS);
        assertNotNull(firstResult);
        assertEquals("chat-1", firstResult.getStanzaId());
        sender.disconnect();
    }
}
