package com.bravevel.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Smack stand-in against the XMPP stand-in server, in-process on a free port. */
public class XmppStubServerTest {

    private XmppStubServer server;

    @Before
    public void setUp() throws Exception {
        server = new XmppStubServer(0, new XmppStubServer.TokenLookup() {
            @Override
            public String userIdForToken(String token) {
                return token.startsWith("token-") ? token.substring(6) : null;
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private XMPPTCPConnection connection(String user, String token, String devId, String loginType) {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setUsernameAndPassword(user, token);
        builder.setdDev_name("Phone " + devId);
        builder.setDev_id(devId);
        builder.setLogin_type(loginType);
        builder.setResource("mobile");
        builder.setHost("127.0.0.1");
        builder.setPort(server.getPort());
        builder.setServiceName("im.example");
        builder.setSendPresence(false);
        return new XMPPTCPConnection(builder.build());
    }

    @Test
    public void loggedInUserCreatesGroupAndGetsResultAsUnparsedIQ() throws Exception {
        XMPPTCPConnection conn = connection("10001", "token-10001", "A", "1");
        conn.connect();
        conn.login();
        assertEquals("10001@im.example/mobile", conn.getUser());

        final BlockingQueue<Stanza> received = new ArrayBlockingQueue<Stanza>(4);
        conn.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                received.add(packet);
            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                return stanza instanceof UnparsedIQ && ((IQ) stanza).getType() == IQ.Type.gcreate_result;
            }
        });
        IQ create = new IQ("json", "urn:bravevel:im") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.attribute("ver", "1.0");
                xml.rightAngleBracket();
                xml.escape("{\"name\":\"Team <1>\",\"tag\":\"\"}");
                return xml;
            }
        };
        create.setType(IQ.Type.gcreate);
        create.setTo("im.example");
        create.setStanzaId("create-1");
        conn.sendStanza(create);

        UnparsedIQ result = (UnparsedIQ) received.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals("create-1", result.getStanzaId());
        assertEquals("im.example", result.getFrom());
        String content = result.getContent().toString();
        assertTrue(content, content.startsWith("<json xmlns=\"urn:bravevel:im\" ver=\"1.0\">"));
        assertTrue(content, content.contains("{&quot;jid&quot;:&quot;g1@im.example&quot;}"));
        conn.disconnect();
    }

    @Test
    public void wrongTokenIsRefused() throws Exception {
        XMPPTCPConnection conn = connection("10001", "token-10002", "A", "1");
        conn.connect();
        try {
            conn.login();
            fail("logged in with another user's token");
        } catch (SASLErrorException e) {
            assertEquals("not-authorized", e.getSASLFailure().getSASLErrorString());
        }
        conn.disconnect();
    }

    @Test
    public void loginOnAnotherDeviceEndsTheFirstWithConflict() throws Exception {
        XMPPTCPConnection first = connection("10001", "token-10001", "A", "1");
        final BlockingQueue<Exception> errors = new ArrayBlockingQueue<Exception>(2);
        first.addConnectionListener(new ConnectionListener() {
            public void connected(XMPPConnection connection) {}
            public void authenticated(XMPPConnection connection, boolean resumed) {}
            public void connectionClosed() {}
            public void connectionClosedOnError(Exception e) { errors.add(e); }
            public void reconnectionSuccessful() {}
            public void reconnectingIn(int seconds) {}
            public void reconnectionFailed(Exception e) {}
        });
        first.connect();
        first.login();

        XMPPTCPConnection second = connection("10001", "token-10001", "B", "1");
        second.connect();
        second.login();

        Exception e = errors.poll(10, TimeUnit.SECONDS);
        assertTrue(e.getMessage().contains("conflict"));
        assertEquals("Phone B", ((XMPPException.StreamErrorException) e).getStreamError().getDescriptiveText("en"));

        // the first device's automatic login is now refused, naming the device in use
        first.getConfiguration().setLogin_type("2");
        first.connect();
        try {
            first.login();
            fail("automatic login of a replaced device");
        } catch (SASLErrorException refused) {
            assertEquals("Phone B", refused.getSASLFailure().getDescriptiveText("device-conflict"));
        }
        first.disconnect();
        second.disconnect();
    }
}
