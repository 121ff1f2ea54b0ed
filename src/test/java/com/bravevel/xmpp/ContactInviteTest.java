package com.bravevel.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bravevel.stub.server.XmppStubServer;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.contact.YHContactManager;
import com.bravevel.xmpp.contact.body.YHContactInvite;
import com.bravevel.xmpp.contact.body.YHContactUpdate;
import com.bravevel.xmpp.contact.body.YHInviteAccept;
import com.bravevel.xmpp.contact.body.YHInviteReject;
import com.bravevel.xmpp.contact.body.YHRoster;
import com.bravevel.xmpp.contact.body.YHRosterInfo;
import com.bravevel.xmpp.contact.callback.YHInviteResultListener;
import com.bravevel.xmpp.contact.callback.YHRInviteResultListener;
import com.bravevel.xmpp.contact.callback.YHRoster2ResultListener;
import com.bravevel.xmpp.contact.callback.YHUContactResultListener;
import com.bravevel.xmpp.contact.packet.YHRosterResultIQ;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Adding a contact: an invite, the invitee's answer (rinvite) and the inviter's roster, through
 * YHContactManager against the XMPP stand-in server. A rejected invite adds nobody.
 */
public class ContactInviteTest {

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

    /** Runs one request of the given user and waits for its result. */
    private abstract static class Request {
        final BlockingQueue<YHJsonIQBase> results = new ArrayBlockingQueue<YHJsonIQBase>(2);

        abstract void send(YHContactManager manager) throws Exception;

        YHJsonIQBase run(XMPPTCPConnection connection) throws Exception {
            send(YHContactManager.getInstanceFor(connection));
            YHJsonIQBase result = results.poll(10, TimeUnit.SECONDS);
            assertNotNull(result);
            return result;
        }
    }

    private YHRosterInfo[] roster(XMPPTCPConnection connection) throws Exception {
        YHJsonIQBase result = new Request() {
            void send(YHContactManager manager) throws Exception {
                manager.sendRoster2Request(new YHRoster(), null, "im.example", new YHRoster2ResultListener() {
                    public void processMessage(YHJsonIQBase message) {
                        results.add(message);
                    }
                });
            }
        }.run(connection);
        return YHRosterResultIQ.cloneFrom(result).parseJsonBody().getRoster();
    }

    private void invite(XMPPTCPConnection inviter, final String to) throws Exception {
        new Request() {
            void send(YHContactManager manager) throws Exception {
                YHContactInvite body = new YHContactInvite();
                body.setMsg("I am 10001");
                manager.sendInviteRequest(body, null, to, new YHInviteResultListener() {
                    public void processMessage(YHJsonIQBase message) {
                        results.add(message);
                    }
                });
            }
        }.run(inviter);
    }

    @Test
    public void acceptedInviteAppearsInRosterWithItsRemark() throws Exception {
        XMPPTCPConnection inviter = login("10001");
        XMPPTCPConnection invitee = login("10002");
        invite(inviter, "10002@im.example");
        new Request() {
            void send(YHContactManager manager) throws Exception {
                manager.sendRInviteAcceptRequest(new YHInviteAccept(), null, "10001@im.example", new YHRInviteResultListener() {
                    public void processMessage(YHJsonIQBase message) {
                        results.add(message);
                    }
                });
            }
        }.run(invitee);
        new Request() {
            void send(YHContactManager manager) throws Exception {
                YHContactUpdate update = new YHContactUpdate();
                update.setJid("10002@im.example");
                update.setStar(1);
                update.setRemark_name("Bob");
                manager.sendUContactRequest(update, null, "im.example", new YHUContactResultListener() {
                    public void processMessage(YHJsonIQBase message) {
                        results.add(message);
                    }
                });
            }
        }.run(inviter);

        YHRosterInfo[] roster = roster(inviter);
        assertEquals(1, roster.length);
        assertEquals("10002@im.example", roster[0].getJid());
        assertEquals("person", roster[0].getType());
        assertEquals(1, roster[0].getProp().getStar());
        assertEquals("Bob", roster[0].getProp().getRemark().getRemark_name());
        inviter.disconnect();
        invitee.disconnect();
    }

    @Test
    public void rejectedInviteAddsNobody() throws Exception {
        XMPPTCPConnection inviter = login("10001");
        XMPPTCPConnection invitee = login("10002");
        invite(inviter, "10002@im.example");
        new Request() {
            void send(YHContactManager manager) throws Exception {
                manager.sendRInviteRejectRequest(new YHInviteReject(), null, "10001@im.example", new YHRInviteResultListener() {
                    public void processMessage(YHJsonIQBase message) {
                        results.add(message);
                    }
                });
            }
        }.run(invitee);
        assertEquals(0, roster(inviter).length);
        assertEquals(0, roster(invitee).length);
        inviter.disconnect();
        invitee.disconnect();
    }
}
