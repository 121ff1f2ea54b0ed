/*
 * Sends signal, gsignal and sigsync IQs over one connection and passes each result to a listener
 * chosen by result type. A send stores the caller's listener under its preset type's string, fixes
 * the stanza id and, when missing, the sender, then writes the stanza. Results matching any of the
 * three filters are cast to UnparsedIQ, wrapped in YHJsonIQBase and dispatched from the async
 * listener added in the constructor, with a do-nothing default for unknown types. getInstanceFor
 * keeps one manager at a time and getManager only looks it up.
 */
package com.bravevel.xmpp.signal;

import com.bravevel.xmpp.base.YHIQResultTypeFilter;
import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.signal.body.YHGSignal;
import com.bravevel.xmpp.signal.body.YHSigSync;
import com.bravevel.xmpp.signal.body.YHSignal;
import com.bravevel.xmpp.signal.callback.YHGSignalResultListener;
import com.bravevel.xmpp.signal.callback.YHSigSyncResultListener;
import com.bravevel.xmpp.signal.callback.YHSignalResultListener;
import com.bravevel.xmpp.signal.packet.YHGSignalIQ;
import com.bravevel.xmpp.signal.packet.YHSigSyncIQ;
import com.bravevel.xmpp.signal.packet.YHSignalIQ;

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
 * 说明:信号Manager（signal、gsignal、sigsync）
 * 与YHGroupManager相同：每种返回type登记一个Listener，收到返回时按type分发。
 */
public class YHSignalManager extends Manager {

    /**
     * Weakly keyed by connection; getInstanceFor clears it before adding, so it never holds more
     * than one entry.
     */
    private static final Map<XMPPConnection, YHSignalManager> INSTANCES = new WeakHashMap<XMPPConnection, YHSignalManager>();

    /**
     * A stanza passes when any of the three result filters accepts it, and the handler casts it to
     * UnparsedIQ, so those filters must admit only that class.
     */
    private final StanzaFilter packetFilter = new OrFilter(YHIQResultTypeFilter.SIGNAL_RESULT, YHIQResultTypeFilter.GSIGNAL_RESULT, YHIQResultTypeFilter.SIGSYNC_RESULT);
    /**
     * One listener per result type string, not per request; entries are replaced by later sends
     * but never removed, so a listener keeps getting every later result of its type.
     */
    private Map<String,YHIQResultTypeListener> typeListeners = new ConcurrentHashMap<String, YHIQResultTypeListener>();

    private YHSignalManager(XMPPConnection connection) {
        super(connection);
        connection.addAsyncStanzaListener(
                new StanzaListener() {
                    public void processPacket(Stanza packet) {
                        UnparsedIQ message = (UnparsedIQ) packet;
                        // The stanza id is not consulted, so two pending signal requests both have
                        // their results sent to the listener stored last.
                        YHIQResultTypeListener listener = typeListeners.get(message.getType().toString());
                        if (listener == null) {
                            // An unknown type gets a stored default listener that does nothing, so
                            // its results are dropped until a send registers a real one for that
                            // type.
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
    public synchronized static YHSignalManager getInstanceFor(XMPPConnection connection) {
        YHSignalManager manager = INSTANCES.get(connection);
        if (manager == null) {
            // A different connection evicts the earlier mapping, so getManager for the old
            // connection returns null afterward.
            INSTANCES.clear();
            manager = new YHSignalManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    public static YHSignalManager getManager(XMPPConnection connection) {
        // Never creates a manager: returns null before the first getInstanceFor for this
        // connection, or after another connection replaced it.
        return INSTANCES.get(connection);
    }

    private YHIQResultTypeListener createListener(IQ.Type type) {
        YHIQResultTypeListener listener = new DefaultResultTypeListener();
        // The type must be set first, because the map key is read back from listener.getType() and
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
        // by the three-argument overload stays registered even then.
        connection().sendStanza(message);
    }

    private void sendRequest(YHJsonIQBase message, String id, YHIQResultTypeListener listener) throws NotConnectedException {
        // Stored before sending so a quick result finds its listener; this also replaces the
        // listener of any earlier request with the same result type.
        typeListeners.put(listener.getType().toString(), listener);
        // A null id gets a random 36-character UUID string; a caller-given id is used unchanged
        // and never checked for uniqueness.
        if (id == null) {
            message.setStanzaId(UUID.randomUUID().toString());
        } else {
            message.setStanzaId(id);
        }
        sendRequest(message);
    }

    /**
     * 发送个人信号
     */
    public void sendSignalRequest(YHSignal body, String id, String to, YHSignalResultListener listener) throws NotConnectedException {
        YHSignalIQ message = new YHSignalIQ(body);
        // Version is fixed at "1.0"; the result reaches the listener only if its type string
        // equals the listener's preset type.
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 发送群信号
     */
    public void sendGSignalRequest(YHGSignal body, String id, String to, YHGSignalResultListener listener) throws NotConnectedException {
        YHGSignalIQ message = new YHGSignalIQ(body);
        // Same "1.0" version and id handling as the single signal, but built as a YHGSignalIQ
        // whose listener covers gsignal results.
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 同步个人信号
     */
    public void sendSyncRequest(YHSigSync body, String id, String to, YHSigSyncResultListener listener) throws NotConnectedException {
        YHSigSyncIQ message = new YHSigSyncIQ(body);
        // Same "1.0" version and id handling, built as a YHSigSyncIQ whose listener covers sigsync
        // results.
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
