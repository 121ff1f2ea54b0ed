// Stand-in for the app's XMPP server (which can't be had): plain TCP on 127.0.0.1, SASL PLAIN,
// resource bind, and the app's custom IQs.
//
// Wire format:
// - Stream: the client opens <stream:stream to=any>; the server answers with features offering
//   only SASL PLAIN (no STARTTLS), then after <success/> a restarted stream offering bind.
// - SASL PLAIN: authzid empty, authcid = user id, password = the token the HTTP stand-in issued
//   (checked through TokenLookup). The device travels as attributes of <auth/>: dev_name, dev_id,
//   login_type ("1" manual login, "2" automatic). One device per account: a manual login (or any
//   login from the device already active) makes that device active and ends the other devices'
//   sessions with <stream:error><conflict/><text xml:lang="en">new device name</text>; an
//   automatic login from another device is refused with
//   <failure><not-authorized/><text xml:lang="device-conflict">active device name</text></failure>.
// - Bind gives <uid>@im.example/<resource>.
// - Custom IQs: <iq type="OPERATION" id to><json xmlns="urn:bravevel:im" ver="1.0">{JSON}</json></iq>.
//   The answer has the same id, type OPERATION_result, from =
//   the addressed entity (bare 'to' of the request, im.example when none), to = the sender's full
//   JID, and always the json child ({} when there is nothing to say). Refusals are type="error"
//   with the json child {"code":n,"msg":"..."}. devlogout is answered, then the stream is closed.
// - Pushes: <message type="notify" from="peer"/> (1:1 stream changed), type="gnotify"
//   from="group jid" (group stream changed), type="signotify"/"gsignotify" (signal stream
//   changed), and system notices <message type="notify" from="10002@im.example"><body>{"info":..}</body>.
// See ImStore for the operations and the sync keys.
package com.bravevel.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmppStubServer {

    /** Answers which user id a token was issued for (null when none). */
    public interface TokenLookup {
        String userIdForToken(String token);
    }

    /** Keeps the black list the HTTP side answers with (A/user/black); told of each ucontact black value. */
    public interface BlackList {
        void setBlocked(String userId, String otherId, boolean blocked);
    }

    public static final String DOMAIN = "im.example";
    /** The sender of system notices. */
    public static final String SYSTEM_JID = "10002@" + DOMAIN;

    private static final String NS_SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String NS_BIND = "urn:ietf:params:xml:ns:xmpp-bind";
    private static final String NS_IM = "urn:bravevel:im";
    private static final String NS_STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";
    private static final String NS_STREAMS = "urn:ietf:params:xml:ns:xmpp-streams";

    private final int requestedPort;
    private final TokenLookup tokens;
    private final ImStore store;
    private volatile BlackList blackList;
    private ServerSocket serverSocket;
    private volatile boolean running;

    /** Guarded by itself: uid to its bound sessions, uid to its active device {dev_id, dev_name}. */
    private final Map<String, List<Session>> online = new HashMap<String, List<Session>>();
    private final Map<String, String[]> activeDevices = new HashMap<String, String[]>();

    /** port 0 picks a free port (see getPort() after start()). */
    public XmppStubServer(int port, TokenLookup tokens) {
        this.requestedPort = port;
        this.tokens = tokens;
        this.store = new ImStore(DOMAIN, new ImStore.Notifier() {
            @Override
            public void push(String uid, String type, String from, String body, Object origin) {
                XmppStubServer.this.push(uid, type, from, body, origin);
            }
        });
    }

    public void setBlackList(BlackList blackList) {
        this.blackList = blackList;
    }

    ImStore store() {
        return store;
    }

    public void start() throws IOException {
        // Binds only to the loopback address and speaks plain TCP. A server following RFC 6120
        // must support TLS, but no connection here is ever encrypted.
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        running = true;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Socket socket = serverSocket.accept();
                        Thread t = new Thread(new Session(socket), "xmpp-session");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        if (running) {
                            log("accept failed: " + e);
                        }
                    }
                }
            }
        }, "xmpp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        log("XMPP stand-in listening on 127.0.0.1:" + getPort() + " (domain " + DOMAIN + ")");
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing anyway
        }
        List<Session> all = new ArrayList<Session>();
        synchronized (online) {
            for (List<Session> sessions : online.values()) {
                all.addAll(sessions);
            }
        }
        for (Session s : all) {
            s.close();
        }
    }

    /** A system notice ({"info": info}) from 10002@im.example to the user's sessions. */
    public void sendSystemNotice(String userId, String info) {
        JSONObject body = new JSONObject();
        body.put("info", info);
        push(userId.toLowerCase(), "notify", SYSTEM_JID, body.toJSONString(), null);
    }

    /** Adds a signal ({"sigtype","sigbody"} JSON) to the user's signal stream and sends signotify. */
    public void addSignal(String userId, String body) {
        store.addSignal(userId.toLowerCase(), body);
    }

    /** The user's roster as roster/roster2 answer it: friends with black/star/mute/remark, groups. */
    public com.alibaba.fastjson.JSONArray roster(String userId) {
        try {
            return store.handle("roster", userId.toLowerCase(), null, null, new JSONObject(), null).getJSONArray("roster");
        } catch (ImStore.ImError e) {
            throw new IllegalStateException(e);
        }
    }

    private void push(String uid, String type, String from, String body, Object origin) {
        List<Session> targets;
        synchronized (online) {
            List<Session> sessions = online.get(uid);
            targets = sessions == null ? new ArrayList<Session>() : new ArrayList<Session>(sessions);
        }
        for (Session s : targets) {
            if (s == origin) {
                continue;
            }
            StringBuilder xml = new StringBuilder();
            xml.append("<message type=\"").append(type).append("\" id=\"").append(UUID.randomUUID())
                    .append("\" from=\"").append(esc(from)).append("\" to=\"").append(esc(s.fullJid)).append('"');
            if (body == null) {
                xml.append("/>");
            } else {
                xml.append("><body>").append(esc(body)).append("</body></message>");
            }
            s.send(xml.toString());
        }
    }

    static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static void log(String line) {
        System.out.println("[xmpp] " + line);
    }

    private static XmlPullParser newParser(Reader reader) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(reader);
        return parser;
    }

    private static void skip(XmlPullParser p) throws XmlPullParserException, IOException {
        int depth = p.getDepth();
        while (!(p.next() == XmlPullParser.END_TAG && p.getDepth() == depth)) {
            // skip
        }
    }

    /** One client connection. */
    private final class Session implements Runnable {
        private final Socket socket;
        private Reader reader;
        private Writer writer;
        private XmlPullParser parser;
        private String uid;
        private boolean authenticated;
        private volatile String fullJid;
        private String devId;
        private String devName;
        private volatile boolean closed;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                parser = newParser(reader);
                while (!closed) {
                    int event = parser.next();
                    if (event == XmlPullParser.START_TAG) {
                        if (parser.getDepth() == 1) {
                            openStream();
                        } else if ("auth".equals(parser.getName())) {
                            auth();
                        } else if ("iq".equals(parser.getName())) {
                            iq();
                        } else {
                            // Message and presence stanzas are read and dropped. Nothing is routed
                            // to other users and no presence is broadcast, unlike an XMPP server,
                            // which delivers both. Only the pushes built in push() reach a client.
                            skip(parser); // message, presence: nothing to route
                        }
                    } else if (event == XmlPullParser.END_DOCUMENT
                            || (event == XmlPullParser.END_TAG && parser.getDepth() == 1)) {
                        break;
                    }
                }
            } catch (Exception e) {
                if (!closed) {
                    log("session " + fullJid + " ended: " + e);
                }
            } finally {
                close();
            }
        }

        private void openStream() {
            StringBuilder xml = new StringBuilder();
            xml.append("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" id=\"")
                    .append(UUID.randomUUID()).append("\" from=\"").append(DOMAIN).append("\" version=\"1.0\">");
            xml.append("<stream:features>");
            if (authenticated) {
                xml.append("<bind xmlns=\"").append(NS_BIND).append("\"/>");
            } else {
                // Only SASL PLAIN is offered and STARTTLS is never advertised, so the token
                // travels in clear base64. RFC 6120 has a server offer TLS before authentication.
                xml.append("<mechanisms xmlns=\"").append(NS_SASL).append("\"><mechanism>PLAIN</mechanism></mechanisms>");
            }
            xml.append("</stream:features>");
            send(xml.toString());
        }

        private void auth() throws XmlPullParserException, IOException {
            String mechanism = parser.getAttributeValue("", "mechanism");
            String dev_name = parser.getAttributeValue("", "dev_name");
            String dev_id = parser.getAttributeValue("", "dev_id");
            String login_type = parser.getAttributeValue("", "login_type");
            String payload = parser.nextText();
            if (authenticated) {
                return;
            }
            if (!"PLAIN".equals(mechanism)) {
                saslFailure("invalid-mechanism", null);
                return;
            }
            String[] parts;
            try {
                parts = new String(Base64.getDecoder().decode(payload.trim()), StandardCharsets.UTF_8).split("\0", -1);
            } catch (IllegalArgumentException e) {
                saslFailure("incorrect-encoding", null);
                return;
            }
            if (parts.length != 3) {
                saslFailure("malformed-request", null);
                return;
            }
            String user = ImStore.local(parts[1]);
            String owner = tokens.userIdForToken(parts[2]);
            if (owner == null || !owner.toLowerCase().equals(user)) {
                log("login refused for " + parts[1] + ": bad token");
                saslFailure("not-authorized", null);
                return;
            }
            String conflict = claimDevice(user, dev_id, dev_name, login_type);
            if (conflict != null) {
                log("login refused for " + user + ": account active on " + conflict);
                saslFailure("not-authorized", conflict);
                return;
            }
            uid = user;
            devId = dev_id;
            devName = dev_name;
            authenticated = true;
            send("<success xmlns=\"" + NS_SASL + "\"/>");
            // The client restarts the stream on the same socket.
            parser = newParser(reader);
            log("login " + uid + " (device " + dev_name + ", login_type " + login_type + ")");
        }

        /**
         * Makes this device the account's active one, ending the sessions of other devices; or,
         * for an automatic login from another device, returns the active device's name.
         */
        private String claimDevice(String user, String dev_id, String dev_name, String login_type) {
            List<Session> kicked = new ArrayList<Session>();
            synchronized (online) {
                String[] active = activeDevices.get(user);
                if (active != null && !Objects.equals(active[0], dev_id) && "2".equals(login_type)) {
                    return active[1] != null ? active[1] : String.valueOf(active[0]);
                }
                activeDevices.put(user, new String[] { dev_id, dev_name });
                List<Session> sessions = online.get(user);
                if (sessions != null) {
                    for (Session s : sessions) {
                        if (!Objects.equals(s.devId, dev_id)) {
                            kicked.add(s);
                        }
                    }
                }
            }
            String text = dev_name != null ? dev_name : String.valueOf(dev_id);
            for (Session s : kicked) {
                s.streamError("conflict", text);
            }
            return null;
        }

        private void saslFailure(String condition, String deviceConflict) {
            StringBuilder xml = new StringBuilder("<failure xmlns=\"" + NS_SASL + "\"><" + condition + "/>");
            if (deviceConflict != null) {
                xml.append("<text xml:lang=\"device-conflict\">").append(esc(deviceConflict)).append("</text>");
            }
            xml.append("</failure>");
            send(xml.toString());
        }

        private void streamError(String condition, String text) {
            StringBuilder xml = new StringBuilder("<stream:error><" + condition + " xmlns=\"" + NS_STREAMS + "\"/>");
            if (text != null) {
                xml.append("<text xmlns=\"" + NS_STREAMS + "\" xml:lang=\"en\">").append(esc(text)).append("</text>");
            }
            xml.append("</stream:error></stream:stream>");
            send(xml.toString());
            close();
        }

        private void iq() throws XmlPullParserException, IOException {
            String id = parser.getAttributeValue("", "id");
            String type = parser.getAttributeValue("", "type");
            String to = parser.getAttributeValue("", "to");
            String childName = null;
            String childNs = null;
            String ver = null;
            String text = null;
            String resource = null;
            int depth = parser.getDepth();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                    break;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (childName != null) {
                    skip(parser);
                    continue;
                }
                childName = parser.getName();
                childNs = parser.getNamespace();
                if (NS_IM.equals(childNs)) {
                    ver = parser.getAttributeValue("", "ver");
                    text = parser.nextText();
                } else if (NS_BIND.equals(childNs)) {
                    int bindDepth = parser.getDepth();
                    while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == bindDepth)) {
                        if (parser.getEventType() == XmlPullParser.START_TAG && "resource".equals(parser.getName())) {
                            resource = parser.nextText().trim();
                        }
                    }
                } else {
                    skip(parser);
                }
            }
            if (!authenticated || "result".equals(type) || "error".equals(type)) {
                return;
            }
            if (fullJid == null) {
                if (NS_BIND.equals(childNs) && "set".equals(type)) {
                    bind(id, resource);
                }
                return;
            }
            if ("get".equals(type) || "set".equals(type)) {
                if ("urn:xmpp:ping".equals(childNs) || "urn:ietf:params:xml:ns:xmpp-session".equals(childNs)) {
                    send("<iq type=\"result\" id=\"" + esc(id) + "\" from=\"" + DOMAIN + "\" to=\"" + esc(fullJid) + "\"/>");
                } else if ("jabber:iq:roster".equals(childNs) && "get".equals(type)) {
                    // The standard jabber:iq:roster get always gets an empty list here, whatever
                    // friends the user has. A standard server answers with the user's contacts.
                    send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid) + "\"><query xmlns=\"jabber:iq:roster\"/></iq>");
                } else {
                    // Every other get or set with a namespace not handled above gets
                    // service-unavailable, however a full server would answer it.
                    send("<iq type=\"error\" id=\"" + esc(id) + "\" from=\"" + DOMAIN + "\" to=\"" + esc(fullJid)
                            + "\"><error type=\"cancel\"><service-unavailable xmlns=\"" + NS_STANZAS + "\"/></error></iq>");
                }
                return;
            }
            if (!NS_IM.equals(childNs)) {
                return;
            }
            String from = to == null ? DOMAIN : bare(to);
            if (ver == null) {
                ver = "1.0";
            }
            if ("devlogout".equals(type)) {
                reply("devlogout_result", id, from, ver, "{}");
                synchronized (online) {
                    String[] active = activeDevices.get(uid);
                    if (active != null && Objects.equals(active[0], devId)) {
                        activeDevices.remove(uid);
                    }
                }
                log("devlogout " + fullJid);
                send("</stream:stream>");
                close();
                return;
            }
            String resultType = type + "_result";
            try {
                // Keys keep the sender's order: stored items hand the body on as the sender wrote it.
                JSONObject body = text == null || text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text, Feature.OrderedField);
                JSONObject result = store.handle(type, uid, to, id, body, this);
                if ("ucontact".equals(type) && body.containsKey("black") && blackList != null) {
                    // Outside the store's lock: the HTTP side calls into the store under its own.
                    blackList.setBlocked(uid, ImStore.local(body.getString("jid")), body.getIntValue("black") == 1);
                }
                reply(resultType, id, from, ver, result.toJSONString());
            } catch (ImStore.ImError e) {
                error(id, from, ver, e.code, e.getMessage());
            } catch (RuntimeException e) {
                error(id, from, ver, 400, "bad request: " + e.getMessage());
            }
        }

        private void bind(String id, String resource) {
            String res = resource == null || resource.isEmpty() ? UUID.randomUUID().toString() : resource;
            String jid = uid + "@" + DOMAIN + "/" + res;
            Session replaced = null;
            synchronized (online) {
                List<Session> sessions = online.get(uid);
                if (sessions == null) {
                    sessions = new ArrayList<Session>();
                    online.put(uid, sessions);
                }
                for (Session s : sessions) {
                    if (jid.equals(s.fullJid)) {
                        replaced = s;
                    }
                }
                sessions.remove(replaced);
                fullJid = jid;
                sessions.add(this);
            }
            if (replaced != null) {
                // same resource again (e.g. a reconnect): the old stream ends without a device text
                replaced.streamError("conflict", null);
            }
            send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(jid) + "\"><bind xmlns=\"" + NS_BIND
                    + "\"><jid>" + esc(jid) + "</jid></bind></iq>");
        }

        private void reply(String type, String id, String from, String ver, String json) {
            send("<iq type=\"" + type + "\" id=\"" + esc(id) + "\" from=\"" + esc(from) + "\" to=\"" + esc(fullJid)
                    + "\"><json xmlns=\"" + NS_IM + "\" ver=\"" + esc(ver) + "\">" + esc(json) + "</json></iq>");
        }

        private void error(String id, String from, String ver, int code, String msg) {
            JSONObject error = new JSONObject();
            error.put("code", code);
            error.put("msg", msg);
            reply("error", id, from, ver, error.toJSONString());
        }

        void send(String xml) {
            try {
                synchronized (this) {
                    writer.write(xml);
                    writer.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (closed) {
                return;
            }
            closed = true;
            synchronized (online) {
                List<Session> sessions = uid == null ? null : online.get(uid);
                if (sessions != null) {
                    sessions.remove(this);
                }
            }
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    private static String bare(String jid) {
        int slash = jid.indexOf('/');
        return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase();
    }
}
