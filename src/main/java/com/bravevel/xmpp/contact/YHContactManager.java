/*
 * Sends contact requests as JSON IQs on one XMPP connection and hands each result to a callback
 * chosen by the result's type. Every send method builds a typed IQ with ver "1.0" and a
 * destination, files the caller's listener under its type string, gives the stanza an id and sends
 * it. Results reach a single async stanza listener through packetFilter; it wraps each UnparsedIQ
 * in a YHJsonIQBase and calls the listener filed for that type. Because the map holds one listener
 * per type, a later request of the same type replaces the callback of an earlier one still
 * waiting.
 */
package com.bravevel.xmpp.contact;

import com.bravevel.xmpp.base.YHIQResultTypeFilter;
import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.contact.body.YHContactDelete;
import com.bravevel.xmpp.contact.body.YHContactInvite;
import com.bravevel.xmpp.contact.body.YHContactUpdate;
import com.bravevel.xmpp.contact.body.YHGContactUpdate;
import com.bravevel.xmpp.contact.body.YHInviteAccept;
import com.bravevel.xmpp.contact.body.YHInviteReject;
import com.bravevel.xmpp.contact.body.YHRoster;
import com.bravevel.xmpp.contact.callback.YHDContactResultListener;
import com.bravevel.xmpp.contact.callback.YHInviteResultListener;
import com.bravevel.xmpp.contact.callback.YHRInviteResultListener;
import com.bravevel.xmpp.contact.callback.YHRoster2ResultListener;
import com.bravevel.xmpp.contact.callback.YHRosterResultListener;
import com.bravevel.xmpp.contact.callback.YHUContactResultListener;
import com.bravevel.xmpp.contact.packet.YHDContactIQ;
import com.bravevel.xmpp.contact.packet.YHInviteIQ;
import com.bravevel.xmpp.contact.packet.YHRInviteIQ;
import com.bravevel.xmpp.contact.packet.YHRoster2IQ;
import com.bravevel.xmpp.contact.packet.YHRosterIQ;
import com.bravevel.xmpp.contact.packet.YHUContactIQ;
import com.bravevel.xmpp.contact.packet.YHUGContactIQ;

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
 * 说明:联系人Manager
 * 与YHGroupManager相同：每种返回type登记一个Listener，收到返回时按type分发。
 */
public class YHContactManager extends Manager {

    /**
     * Keyed weakly by connection; getInstanceFor keeps at most the manager of the last connection
     * it was asked for.
     */
    private static final Map<XMPPConnection, YHContactManager> INSTANCES = new WeakHashMap<XMPPConnection, YHContactManager>();

    /**
     * Only these seven result types reach the listener, which makes the UnparsedIQ cast below
     * hold.
     */
    private final StanzaFilter packetFilter = new OrFilter(YHIQResultTypeFilter.ROSTER_RESULT, YHIQResultTypeFilter.ROSTER2_RESULT, YHIQResultTypeFilter.INVITE_RESULT, YHIQResultTypeFilter.RINVITE_RESULT, YHIQResultTypeFilter.DCONTACT_RESULT, YHIQResultTypeFilter.UCONTACT_RESULT, YHIQResultTypeFilter.UGCONTACT_RESULT);
    /**
     * Written by the send methods on the caller's thread and read on Smack's async listener
     * thread, hence a concurrent map; keys are IQ.Type strings.
     */
    private Map<String,YHIQResultTypeListener> typeListeners = new ConcurrentHashMap<String, YHIQResultTypeListener>();

    private YHContactManager(XMPPConnection connection) {
        super(connection);
        connection.addAsyncStanzaListener(
                new StanzaListener() {
                    public void processPacket(Stanza packet) {
                        UnparsedIQ message = (UnparsedIQ) packet;
                        // The lookup uses the type alone; the stanza id plays no part in choosing
                        // the callback.
                        YHIQResultTypeListener listener = typeListeners.get(message.getType().toString());
                        if (listener == null) {
                            // A result with no filed listener gets one that ignores it, and that
                            // listener stays filed until a request of that type replaces it.
                            listener = createListener(message.getType());
                        }
                        // Each result is parsed afresh, so the listener receives jsonBody as the
                        // unescaped JSON String.
                        YHJsonIQBase jsonIQ = new YHJsonIQBase(message);
                        listener.processMessage(jsonIQ);
                    }
                }, packetFilter);
        INSTANCES.put(connection, this);
    }

    /**
     * 获得当前XMPPConnection的单例
     */
    public synchronized static YHContactManager getInstanceFor(XMPPConnection connection) {
        YHContactManager manager = INSTANCES.get(connection);
        if (manager == null) {
            // A new connection empties the map first, so getManager for any earlier connection
            // then returns null.
            INSTANCES.clear();
            manager = new YHContactManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /**
     * Returns null unless getInstanceFor has made a manager for this connection and no other
     * connection has been asked for since.
     */
    public static YHContactManager getManager(XMPPConnection connection) {
        return INSTANCES.get(connection);
    }

    private YHIQResultTypeListener createListener(IQ.Type type) {
        YHIQResultTypeListener listener = new DefaultResultTypeListener();
        listener.setType(type);
        typeListeners.put(listener.getType().toString(), listener);
        return listener;
    }

    private void sendRequest(YHJsonIQBase message) throws NotConnectedException {
        // Unless the caller set a sender, the connection's current user is used.
        if (message.getFrom() == null) {
            message.setFrom(connection().getUser());
        }
        connection().sendStanza(message);
    }

    private void sendRequest(YHJsonIQBase message, String id, YHIQResultTypeListener listener) throws NotConnectedException {
        // The listener's type must already be set, since its string is the key; a null type throws
        // NullPointerException here, before anything is sent.
        typeListeners.put(listener.getType().toString(), listener);
        // A null id gets a random UUID, so every sent stanza carries an id.
        if (id == null) {
            message.setStanzaId(UUID.randomUUID().toString());
        } else {
            message.setStanzaId(id);
        }
        sendRequest(message);
    }

    /**
     * 获取联系人列表
     */
    public void sendRoster2Request(YHRoster body, String id, String to, YHRoster2ResultListener listener) throws NotConnectedException {
        YHRoster2IQ message = new YHRoster2IQ(body);
        // Written as the ver attribute of the json element.
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 获取联系人列表（推送）
     */
    public void sendRosterRequest(YHRoster body, String id, String to, YHRosterResultListener listener) throws NotConnectedException {
        YHRosterIQ message = new YHRosterIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 添加联系人
     */
    public void sendInviteRequest(YHContactInvite body, String id, String to, YHInviteResultListener listener) throws NotConnectedException {
        YHInviteIQ message = new YHInviteIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 同意添加联系人
     */
    public void sendRInviteAcceptRequest(YHInviteAccept body, String id, String to, YHRInviteResultListener listener) throws NotConnectedException {
        YHRInviteIQ message = new YHRInviteIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 拒绝添加联系人
     */
    public void sendRInviteRejectRequest(YHInviteReject body, String id, String to, YHRInviteResultListener listener) throws NotConnectedException {
        YHRInviteIQ message = new YHRInviteIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 删除联系人
     */
    public void sendDContactRequest(YHContactDelete body, String id, String to, YHDContactResultListener listener) throws NotConnectedException {
        YHDContactIQ message = new YHDContactIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 修改联系人属性
     */
    public void sendUContactRequest(YHContactUpdate body, String id, String to, YHUContactResultListener listener) throws NotConnectedException {
        YHUContactIQ message = new YHUContactIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 修改群组联系人属性，返回type为ugcontact_result
     */
    public void sendUGContactRequest(YHGContactUpdate body, String id, String to, YHUContactResultListener listener) throws NotConnectedException {
        // The type is forced here, so whatever type the caller's listener held, it is filed under
        // ugcontact_result, the type packetFilter accepts for this reply.
        listener.setType(IQ.Type.ugcontact_result);
        YHUGContactIQ message = new YHUGContactIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 默认的返回消息类型的Listener
     */
    private class DefaultResultTypeListener extends YHIQResultTypeListener {

        /**
         * Does nothing, so results of a type no request has filed a listener for are dropped.
         */
        @Override
        public void processMessage(YHJsonIQBase message) {
        }
    }
}
