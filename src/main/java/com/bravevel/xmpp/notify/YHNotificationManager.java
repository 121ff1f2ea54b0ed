/*
 * Delivers incoming Message stanzas on one connection to a single listener per Message.Type.
 * createNotification fills the type-to-listener map. The stanza filter lets through only messages
 * whose type has an entry, and the async listener added in the constructor looks that entry up and
 * calls it with a new YHNotification and the message. getInstanceFor creates the manager and
 * getManager only looks it up, and at most one manager is kept at a time.
 */
package com.bravevel.xmpp.notify;

import com.bravevel.xmpp.notify.callback.YHNotificationListener;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 说明:通知消息Manager：按Message.Type登记Listener，同一type再次登记时替换
 */
public class YHNotificationManager extends Manager {

    /**
     * Weakly keyed by connection; getInstanceFor clears it before adding, so it never holds more
     * than one entry.
     */
    private static final Map<XMPPConnection, YHNotificationManager> INSTANCES = new WeakHashMap<XMPPConnection, YHNotificationManager>();

    /**
     * A concurrent map, because createNotification writes on caller threads while the async stanza
     * listener reads; it rejects null keys and values with NullPointerException.
     */
    private Map<Message.Type, YHNotificationListener> typeListeners = new ConcurrentHashMap<Message.Type, YHNotificationListener>();

    private final StanzaFilter packetFilter = new StanzaFilter() {
        @Override
        public boolean accept(Stanza stanza) {
            // The null-type test comes first because ConcurrentHashMap.containsKey(null) throws
            // NullPointerException; a Message with no type is rejected here.
            return stanza instanceof Message && ((Message) stanza).getType() != null
                    && typeListeners.containsKey(((Message) stanza).getType());
        }
    };

    private YHNotificationManager(XMPPConnection connection) {
        super(connection);
        connection.addAsyncStanzaListener(
                new StanzaListener() {
                    public void processPacket(Stanza packet) {
                        Message message = (Message) packet;
                        YHNotificationListener listener = typeListeners.get(message.getType());
                        if (listener != null) {
                            // A new, stateless YHNotification is made for each delivered message.
                            listener.processMessage(new YHNotification(), message);
                        }
                    }
                }, packetFilter);
        INSTANCES.put(connection, this);
    }

    /**
     * 获得当前XMPPConnection的单例
     */
    public synchronized static YHNotificationManager getInstanceFor(XMPPConnection connection) {
        YHNotificationManager manager = INSTANCES.get(connection);
        if (manager == null) {
            // A different connection evicts the earlier mapping, so getManager for the old
            // connection returns null afterward.
            INSTANCES.clear();
            manager = new YHNotificationManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /**
     * Never creates a manager: returns null before the first getInstanceFor for this connection,
     * or after another connection took its place.
     */
    public static YHNotificationManager getManager(XMPPConnection connection) {
        return INSTANCES.get(connection);
    }

    /**
     * 登记type类型消息的Listener
     */
    public void createNotification(YHNotificationListener listener, Message.Type type) {
        // A null type or listener makes the map throw NullPointerException.
        typeListeners.put(type, listener);
    }
}
