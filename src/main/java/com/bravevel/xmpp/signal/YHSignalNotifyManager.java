/*
 * Sends each incoming XMPP message to the one listener registered for its Message.Type, with one
 * manager per connection. The constructor hooks an async stanza listener onto the connection.
 * createNotification then fills typeListeners, which both packetFilter and that listener read, so
 * a type reaches its listener only after it is registered. Each message goes out with a new, empty
 * YHSignalNotify, and its payload is the Message itself.
 */
package com.bravevel.xmpp.signal;

import com.bravevel.xmpp.signal.callback.YHSignalNotificationListener;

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
 * 说明:信号通知Manager：按Message.Type登记Listener，同一type再次登记时替换
 */
public class YHSignalNotifyManager extends Manager {

    /**
     * getInstanceFor leaves at most one entry here; getManager returns null for any connection it
     * lacks.
     */
    private static final Map<XMPPConnection, YHSignalNotifyManager> INSTANCES = new WeakHashMap<XMPPConnection, YHSignalNotifyManager>();

    /**
     * The connection's listener thread reads this while createNotification writes it, which a
     * ConcurrentHashMap allows.
     */
    private Map<Message.Type, YHSignalNotificationListener> typeListeners = new ConcurrentHashMap<Message.Type, YHSignalNotificationListener>();

    private final StanzaFilter packetFilter = new StanzaFilter() {
        @Override
        public boolean accept(Stanza stanza) {
            // Untyped messages, unregistered types and non-Message stanzas are filtered out here,
            // which is what makes the cast in processPacket hold.
            return stanza instanceof Message && ((Message) stanza).getType() != null
                    && typeListeners.containsKey(((Message) stanza).getType());
        }
    };

    private YHSignalNotifyManager(XMPPConnection connection) {
        super(connection);
        connection.addAsyncStanzaListener(
                new StanzaListener() {
                    public void processPacket(Stanza packet) {
                        Message message = (Message) packet;
                        YHSignalNotificationListener listener = typeListeners.get(message.getType());
                        if (listener != null) {
                            listener.processMessage(new YHSignalNotify(), message);
                        }
                    }
                }, packetFilter);
        INSTANCES.put(connection, this);
    }

    /**
     * 获得当前XMPPConnection的单例
     */
    public synchronized static YHSignalNotifyManager getInstanceFor(XMPPConnection connection) {
        YHSignalNotifyManager manager = INSTANCES.get(connection);
        if (manager == null) {
            // A manager made for a new connection drops the managers of all other connections, so
            // getManager then returns null for them.
            INSTANCES.clear();
            manager = new YHSignalNotifyManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /**
     * Never creates a manager: returns null until getInstanceFor has run for this connection.
     */
    public static YHSignalNotifyManager getManager(XMPPConnection connection) {
        return INSTANCES.get(connection);
    }

    /**
     * 登记type类型消息的Listener
     */
    public void createNotification(YHSignalNotificationListener listener, Message.Type type) {
        // ConcurrentHashMap rejects null keys and values, so a null type or listener throws
        // NullPointerException here.
        typeListeners.put(type, listener);
    }
}
