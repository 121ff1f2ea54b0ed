// Stand-in for Smack 4.1's org.jivesoftware.smack.tcp.XMPPTCPConnection: an XMPP client over a
// plain TCP socket (no TLS). Stream open to the service name, SASL PLAIN (authzid empty, authcid =
// user id, password = token) with the device name, device id and login type as the attributes
// dev_name, dev_id and login_type of <auth/>, resource bind, then stanzas written as XML and read
// with XmlPullParser on a reader thread: <message/> to Message, <iq/> to UnparsedIQ (its first child
// element re-serialised). Stream errors and broken sockets reach connection listeners as
// connectionClosedOnError; a closed stream or disconnect() as connectionClosed.
package org.jivesoftware.smack.tcp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.sasl.SASLFailure;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMPPTCPConnection extends AbstractXMPPConnection {

    private static final Logger LOGGER = Logger.getLogger(XMPPTCPConnection.class.getName());
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String NS_SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String NS_BIND = "urn:ietf:params:xml:ns:xmpp-bind";
    private static final String NS_XML = "http://www.w3.org/XML/1998/namespace";

    private final XMPPTCPConnectionConfiguration config;

    private Socket socket;
    private Reader reader;
    private Writer writer;
    private XmlPullParser parser;
    private Timer keepAliveTimer;
    private volatile boolean done = true;

    /** Guards the handshake state below; the reader thread fills it and notifies. */
    private final Object handshake = new Object();
    private Set<String> mechanisms;
    private boolean starttlsRequired;
    private Object saslOutcome;
    private final Set<String> awaitedIds = new HashSet<String>();
    private final Map<String, IQ> iqReplies = new HashMap<String, IQ>();

    public XMPPTCPConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
        this.config = config;
    }

    @Override
    protected void connectInternal() throws SmackException, IOException, XMPPException {
        // With no host set, this connects straight to the service name, where Smack 4.1 would look
        // up the domain's DNS SRV records.
        String host = config.getHost() != null ? config.getHost() : config.getServiceName();
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, config.getPort()), config.getConnectTimeout());
        synchronized (handshake) {
            socket = s;
            reader = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF8));
            writer = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), UTF8));
            mechanisms = null;
            starttlsRequired = false;
            saslOutcome = null;
            awaitedIds.clear();
            iqReplies.clear();
            done = false;
        }
        try {
            parser = newParser(reader);
            Thread readerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    readStanzas();
                }
            }, "Smack Packet Reader");
            readerThread.setDaemon(true);
            readerThread.start();

            openStream();
            waitForFeatures();
            if (starttlsRequired || config.getSecurityMode() == SecurityMode.required) {
                throw new SmackException.SmackProtocolException("TLS required, but this client talks plain TCP only");
            }
        } catch (SmackException | IOException e) {
            shutdown();
            throw e;
        }
        if (config.getKeepAlive() > 0) {
            keepAliveTimer = new Timer("Smack Keepalive", true);
            keepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        write(" ");
                    } catch (IOException e) {
                        notifyConnectionError(e);
                    }
                }
            }, config.getKeepAlive(), config.getKeepAlive());
        }
    }

    @Override
    protected void loginInternal(String username, String password, String resource) throws XMPPException, SmackException, IOException {
        synchronized (handshake) {
            if (mechanisms == null || !mechanisms.contains("PLAIN")) {
                throw new SmackException.SmackProtocolException("Server does not offer SASL PLAIN: " + mechanisms);
            }
            saslOutcome = null;
        }
        String plain = "\0" + username + "\0" + password;
        String payload = java.util.Base64.getEncoder().encodeToString(plain.getBytes(UTF8));
        XmlStringBuilder auth = new XmlStringBuilder();
        auth.halfOpenElement("auth").xmlnsAttribute(NS_SASL).attribute("mechanism", "PLAIN");
        auth.optAttribute("dev_name", config.getDev_name());
        auth.optAttribute("dev_id", config.getDev_id());
        auth.optAttribute("login_type", config.getLogin_type());
        auth.rightAngleBracket().append(payload).closeElement("auth");
        write(auth.toString());

        Object outcome;
        synchronized (handshake) {
            long deadline = System.currentTimeMillis() + SmackConfiguration.getDefaultPacketReplyTimeout();
            while (saslOutcome == null) {
                waitUntil(deadline, "SASL outcome");
            }
            outcome = saslOutcome;
        }
        if (outcome instanceof SASLFailure) {
            throw new SASLErrorException("PLAIN", (SASLFailure) outcome);
        }

        // The reader thread has started a new parser; the stream restarts after <success/>.
        openStream();
        waitForFeatures();

        final String bindId = "bind-" + UUID.randomUUID().toString();
        XmlStringBuilder bind = new XmlStringBuilder();
        bind.halfOpenElement("iq").attribute("id", bindId).attribute("type", "set").rightAngleBracket();
        bind.halfOpenElement("bind").xmlnsAttribute(NS_BIND).rightAngleBracket();
        bind.optElement("resource", resource);
        bind.closeElement("bind").closeElement("iq");
        IQ reply;
        synchronized (handshake) {
            awaitedIds.add(bindId);
        }
        write(bind.toString());
        synchronized (handshake) {
            long deadline = System.currentTimeMillis() + SmackConfiguration.getDefaultPacketReplyTimeout();
            while (!iqReplies.containsKey(bindId)) {
                waitUntil(deadline, "resource bind");
            }
            reply = iqReplies.remove(bindId);
            awaitedIds.remove(bindId);
        }
        String jid = null;
        if (reply.getType() == IQ.Type.result && reply instanceof UnparsedIQ) {
            jid = readBoundJid(((UnparsedIQ) reply).getContent().toString());
        }
        if (jid == null) {
            throw new SmackException.SmackProtocolException("Resource binding failed");
        }
        user = jid;
        if (config.isSendPresence()) {
            write("<presence/>");
        }
    }

    @Override
    protected void sendStanzaInternal(Stanza stanza) throws SmackException.NotConnectedException {
        try {
            // The stanza is written and flushed on the calling thread, whereas Smack 4.1 puts
            // stanzas on a queue that its own writer thread drains.
            write(stanza.toXML().toString());
        } catch (IOException e) {
            notifyConnectionError(e);
            throw new SmackException.NotConnectedException();
        }
    }

    @Override
    protected void shutdown() {
        Socket s;
        synchronized (handshake) {
            if (done) {
                return;
            }
            done = true;
            s = socket;
            handshake.notifyAll();
        }
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
        try {
            write("</stream:stream>");
        } catch (IOException e) {
            // the socket is going away anyway
        }
        try {
            s.close();
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "close", e);
        }
    }

    private void openStream() throws IOException {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("stream:stream").xmlnsAttribute("jabber:client");
        xml.optAttribute("to", config.getServiceName());
        xml.attribute("xmlns:stream", "http://etherx.jabber.org/streams");
        xml.attribute("version", "1.0").rightAngleBracket();
        write(xml.toString());
    }

    private void write(String text) throws IOException {
        Writer w = writer;
        synchronized (w) {
            w.write(text);
            w.flush();
        }
        if (config.isDebuggerEnabled() && text.trim().length() > 0) {
            System.out.println("SENT (" + user + "): " + text);
        }
    }

    /** Called with the handshake lock held. */
    private void waitUntil(long deadline, String waitingFor) throws SmackException {
        if (done) {
            throw new SmackException.NotConnectedException();
        }
        long left = deadline - System.currentTimeMillis();
        if (left <= 0) {
            throw new SmackException.NoResponseException(waitingFor);
        }
        try {
            handshake.wait(left);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new SmackException.NoResponseException(waitingFor);
        }
    }

    private void waitForFeatures() throws SmackException {
        synchronized (handshake) {
            long deadline = System.currentTimeMillis() + SmackConfiguration.getDefaultPacketReplyTimeout();
            while (mechanisms == null) {
                waitUntil(deadline, "stream features");
            }
        }
    }

    private static XmlPullParser newParser(Reader reader) throws IOException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser p = factory.newPullParser();
            p.setInput(reader);
            return p;
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    /** The reader thread: parses top-level elements until the stream ends or breaks. */
    private void readStanzas() {
        try {
            while (!done) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getDepth() == 1) {
                        continue; // <stream:stream>
                    }
                    String name = parser.getName();
                    if ("message".equals(name)) {
                        Message message = parseMessage(parser);
                        debugReceived(message);
                        invokeStanzaListeners(message);
                    } else if ("iq".equals(name)) {
                        IQ iq = parseIQ(parser);
                        debugReceived(iq);
                        boolean awaited;
                        synchronized (handshake) {
                            awaited = awaitedIds.contains(iq.getStanzaId());
                            if (awaited) {
                                iqReplies.put(iq.getStanzaId(), iq);
                                handshake.notifyAll();
                            }
                        }
                        if (!awaited) {
                            invokeStanzaListeners(iq);
                        }
                    } else if ("features".equals(name)) {
                        parseFeatures(parser);
                    } else if ("success".equals(name)) {
                        skipElement(parser);
                        // A new stream follows on the same socket: start a fresh parser.
                        parser = newParser(reader);
                        synchronized (handshake) {
                            mechanisms = null; // until the new stream's features
                            saslOutcome = Boolean.TRUE;
                            handshake.notifyAll();
                        }
                    } else if ("failure".equals(name) && NS_SASL.equals(parser.getNamespace())) {
                        Map<String, String> texts = new HashMap<String, String>();
                        String condition = parseErrorElement(parser, texts);
                        synchronized (handshake) {
                            saslOutcome = new SASLFailure(condition, texts);
                            handshake.notifyAll();
                        }
                    } else if ("error".equals(name)) {
                        Map<String, String> texts = new HashMap<String, String>();
                        String condition = parseErrorElement(parser, texts);
                        throw new XMPPException.StreamErrorException(new StreamError(condition, texts));
                    } else {
                        // Presence is dropped here, so stanza listeners never see it; Smack 4.1
                        // parses it into a Presence and delivers it.
                        skipElement(parser); // presence and anything else
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == 1) {
                    // The server closed the stream.
                    if (!done) {
                        disconnect();
                    }
                    return;
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new IOException("Stream closed by the server");
                }
            }
        } catch (Exception e) {
            if (!done) {
                notifyConnectionError(e);
            }
        }
    }

    private void debugReceived(Stanza stanza) {
        if (config.isDebuggerEnabled()) {
            System.out.println("RECV (" + user + "): " + stanza.toXML());
        }
    }

    private void parseFeatures(XmlPullParser p) throws XmlPullParserException, IOException {
        Set<String> found = new HashSet<String>();
        boolean tlsRequired = false;
        int depth = p.getDepth();
        while (true) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                if ("mechanism".equals(p.getName())) {
                    found.add(p.nextText().trim());
                } else if ("required".equals(p.getName())) {
                    tlsRequired = true;
                }
            } else if (event == XmlPullParser.END_TAG && p.getDepth() == depth) {
                break;
            }
        }
        synchronized (handshake) {
            mechanisms = found;
            starttlsRequired = tlsRequired;
            handshake.notifyAll();
        }
    }

    /** Reads a SASL failure or stream error: returns the condition, fills texts by xml:lang. */
    private static String parseErrorElement(XmlPullParser p, Map<String, String> texts) throws XmlPullParserException, IOException {
        String condition = null;
        int depth = p.getDepth();
        while (true) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                if ("text".equals(p.getName())) {
                    String lang = xmlLang(p);
                    texts.put(lang, p.nextText());
                } else if (condition == null) {
                    condition = p.getName();
                }
            } else if (event == XmlPullParser.END_TAG && p.getDepth() == depth) {
                return condition;
            }
        }
    }

    private static Message parseMessage(XmlPullParser p) throws XmlPullParserException, IOException {
        Message message = new Message();
        readCommonAttributes(p, message);
        String type = p.getAttributeValue("", "type");
        if (type != null) {
            message.setType(Message.Type.fromString(type));
        }
        int depth = p.getDepth();
        while (true) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                // Only the first body element is kept, and subject, thread and extensions are
                // skipped; Smack 4.1 keeps one body per xml:lang and parses the rest too.
                if ("body".equals(p.getName()) && message.getBody() == null) {
                    message.setBody(p.nextText());
                } else {
                    skipElement(p);
                }
            } else if (event == XmlPullParser.END_TAG && p.getDepth() == depth) {
                return message;
            }
        }
    }

    private static IQ parseIQ(XmlPullParser p) throws XmlPullParserException, IOException {
        String id = p.getAttributeValue("", "id");
        String to = p.getAttributeValue("", "to");
        String from = p.getAttributeValue("", "from");
        String lang = xmlLang(p);
        String type = p.getAttributeValue("", "type");
        IQ iq = null;
        int depth = p.getDepth();
        while (true) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                // An error child is skipped, so its condition is lost, whereas Smack 4.1 parses it
                // into an XMPPError.
                if (iq == null && !"error".equals(p.getName())) {
                    String element = p.getName();
                    String namespace = p.getNamespace();
                    iq = new UnparsedIQ(element, namespace, parseElement(p, null));
                } else {
                    skipElement(p);
                }
            } else if (event == XmlPullParser.END_TAG && p.getDepth() == depth) {
                break;
            }
        }
        if (iq == null) {
            // Result and error IQs without a payload both end up here, where Smack 4.1 would make
            // an EmptyResultIQ or an ErrorIQ.
            iq = new ChildlessIQ();
        }
        iq.setType(type == null ? IQ.Type.get : IQ.Type.fromString(type));
        iq.setStanzaId(id);
        iq.setTo(to);
        iq.setFrom(from);
        iq.setLanguage(lang);
        return iq;
    }

    private static void readCommonAttributes(XmlPullParser p, Stanza stanza) {
        stanza.setStanzaId(p.getAttributeValue("", "id"));
        stanza.setTo(p.getAttributeValue("", "to"));
        stanza.setFrom(p.getAttributeValue("", "from"));
        stanza.setLanguage(xmlLang(p));
    }

    private static String xmlLang(XmlPullParser p) {
        for (int i = 0; i < p.getAttributeCount(); i++) {
            if ("lang".equals(p.getAttributeName(i)) && NS_XML.equals(p.getAttributeNamespace(i))) {
                return p.getAttributeValue(i);
            }
        }
        return null;
    }

    /** Re-serialises the element at the parser (text and attribute values escaped). */
    private static CharSequence parseElement(XmlPullParser p, String parentNamespace) throws XmlPullParserException, IOException {
        XmlStringBuilder xml = new XmlStringBuilder();
        String name = p.getName();
        String namespace = p.getNamespace();
        xml.halfOpenElement(name);
        if (namespace != null && namespace.length() > 0 && !namespace.equals(parentNamespace)) {
            xml.xmlnsAttribute(namespace);
        }
        for (int i = 0; i < p.getAttributeCount(); i++) {
            String prefix = p.getAttributePrefix(i);
            String attr = prefix == null || prefix.length() == 0 ? p.getAttributeName(i) : prefix + ":" + p.getAttributeName(i);
            xml.attribute(attr, p.getAttributeValue(i));
        }
        xml.rightAngleBracket();
        int depth = p.getDepth();
        while (true) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                xml.append(parseElement(p, namespace));
            } else if (event == XmlPullParser.TEXT) {
                xml.escape(p.getText());
            } else if (event == XmlPullParser.END_TAG && p.getDepth() == depth) {
                xml.closeElement(name);
                return xml;
            }
        }
    }

    private static void skipElement(XmlPullParser p) throws XmlPullParserException, IOException {
        int depth = p.getDepth();
        while (true) {
            int event = p.next();
            if (event == XmlPullParser.END_TAG && p.getDepth() == depth) {
                return;
            }
        }
    }

    /** The full JID inside a bind result's &lt;bind&gt;&lt;jid&gt;. */
    private static String readBoundJid(String bindElement) throws IOException {
        try {
            XmlPullParser p = newParser(new StringReader(bindElement));
            int event;
            while ((event = p.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "jid".equals(p.getName())) {
                    return p.nextText().trim();
                }
            }
            return null;
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    /** An incoming result or error IQ without a child element. */
    private static final class ChildlessIQ extends IQ {

        ChildlessIQ() {
            super(null, null);
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            return null;
        }
    }
}
