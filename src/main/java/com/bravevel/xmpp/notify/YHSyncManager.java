/*
 * Sends sync and getkey IQs over one connection and hands each result to the listener stored for
 * its result type. Every send first stores the caller's listener under the string form of that
 * listener's preset type, then sets the stanza id and, when missing, the sender, then writes the
 * stanza. Results that pass the OR filter are wrapped in a YHJsonIQBase by the async listener set
 * up in the constructor and passed to the stored listener. A result type with no listener gets a
 * do-nothing default, and getInstanceFor keeps a single manager at a time.
 */
package com.bravevel.xmpp.notify;

import com.bravevel.xmpp.base.YHIQResultTypeFilter;
import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.notify.body.YHGetKey;
import com.bravevel.xmpp.notify.body.YHSync;
import com.bravevel.xmpp.notify.callback.YHGetKeyResultListener;
import com.bravevel.xmpp.notify.callback.YHSyncResultListener;
import com.bravevel.xmpp.notify.packet.YHGetKeyIQ;
import com.bravevel.xmpp.notify.packet.YHSyncIQ;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;

/**
 * 说明:同步Manager（sync、getkey）
 * 与YHGroupManager相同：每种返回type登记一个Listener，收到返回时按type分发。
 */
public class YHSyncManager extends Manager {

    /**
     * Weakly keyed by connection; getInstanceFor clears it before adding, so it never holds more
     * than one entry.
     */
    private static final Map<XMPPConnection, YHSyncManager> INSTANCES = new WeakHashMap<XMPPConnection, YHSyncManager>();

    /**
     * A stanza passes if either result filter accepts it, and every stanza that passes is cast to
     * UnparsedIQ below, so the filters must admit only that class or the cast throws
     * ClassCastException.
     */
    private final StanzaFilter packetFilter = new OrFilter(YHIQResultTypeFilter.SYNC_RESULT, YHIQResultTypeFilter.GETKEY_RESULT);
    /**
     * Keyed by IQ.Type.toString(): one listener per result type, not per request. Entries are
     * replaced but never removed, so a listener keeps getting later results of its type.
     */
    private Map<String,YHIQResultTypeListener> typeListeners = new ConcurrentHashMap<String, YHIQResultTypeListener>();

    private YHSyncManager(XMPPConnection connection) {
        super(connection);
        connection.addAsyncStanzaListener(
                new StanzaListener() {
                    public void processPacket(Stanza packet) {
                        UnparsedIQ message = (UnparsedIQ) packet;
                        // Only the type picks the listener, and the stanza id plays no part; with
                        // two sync requests in flight, both results reach whichever listener was
                        // stored last.
                        YHIQResultTypeListener listener = typeListeners.get(message.getType().toString());
                        if (listener == null) {
                            // An unregistered type gets a DefaultResultTypeListener that is also
                            // stored, so this result is dropped and later ones of that type go to
                            // it until a send stores a real listener.
                            listener = createListener(message.getType());
                        }
                        // Listeners get this JSON-based wrapper, not the raw UnparsedIQ.
                        YHJsonIQBase jsonIQ = new YHJsonIQBase(message);
                        listener.processMessage(jsonIQ);
                    }
                }, packetFilter);
        INSTANCES.put(connection, this);
    }

    /**
     * 获得当前XMPPConnection的单例
     */
    public synchronized static YHSyncManager getInstanceFor(XMPPConnection connection) {
        YHSyncManager manager = INSTANCES.get(connection);
        if (manager == null) {
            // A different connection evicts the earlier mapping, so getManager for the old
            // connection returns null afterward.
            INSTANCES.clear();
            manager = new YHSyncManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    public static YHSyncManager getManager(XMPPConnection connection) {
        // Never creates a manager: returns null before the first getInstanceFor for this
        // connection, or after another connection replaced it.
        return INSTANCES.get(connection);
    }

    private YHIQResultTypeListener createListener(IQ.Type type) {
        YHIQResultTypeListener listener = new DefaultResultTypeListener();
        // setType must come before the put, since the key is read back from listener.getType() and
        // has to equal the arriving result's type string.
        listener.setType(type);
        typeListeners.put(listener.getType().toString(), listener);
        return listener;
    }

    private void sendRequest(YHJsonIQBase message) throws NotConnectedException {
        // The sender is filled only when the caller left it null, using the connection's user.
        if (message.getFrom() == null) {
            message.setFrom(connection().getUser());
        }
        // sendStanza throws NotConnectedException when the connection is down; the listener stored
        // by the three-argument overload stays in the map even then.
        connection().sendStanza(message);
    }

    private void sendRequest(YHJsonIQBase message, String id, YHIQResultTypeListener listener) throws NotConnectedException {
        // The listener is stored before sending, so a quick result cannot arrive ahead of it; this
        // also replaces the listener of any earlier request of the same type.
        typeListeners.put(listener.getType().toString(), listener);
        // A null id gets a random UUID string of 36 characters in five hyphen-separated groups; a
        // caller id is used as is, with no uniqueness check.
        if (id == null) {
            message.setStanzaId(UUID.randomUUID().toString());
        } else {
            message.setStanzaId(id);
        }
        sendRequest(message);
    }

    /**
     * 同步消息
     */
    public void sendSyncRequest(YHSync body, String id, String to, YHSyncResultListener listener) throws NotConnectedException {
        YHSyncIQ message = new YHSyncIQ(body);
        // The protocol version is fixed at "1.0" on every sync request; the caller picks the
        // recipient and the optional stanza id.
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 获取最新synckey
     */
    public void sendGetKeyRequest(YHGetKey body, String id, String to, YHGetKeyResultListener listener) throws NotConnectedException {
        YHGetKeyIQ message = new YHGetKeyIQ(body);
        // The getkey request uses the same fixed "1.0" version and the same recipient and id
        // handling as the sync request.
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 默认的返回消息类型的Listener
     */
    private class DefaultResultTypeListener extends YHIQResultTypeListener {

        /**
         * Ignores every result, so it only marks a type as handled without acting on it.
         */
        @Override
        public void processMessage(YHJsonIQBase message) {
        }
    }
}
