package com.bravevel.xmpp.group;

import com.bravevel.xmpp.base.YHIQResultTypeFilter;
import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.group.body.YHGroupAddRoster;
import com.bravevel.xmpp.group.body.YHGroupCreate;
import com.bravevel.xmpp.group.body.YHGroupDeleteRoster;
import com.bravevel.xmpp.group.body.YHGroupGet;
import com.bravevel.xmpp.group.body.YHGroupInvite;
import com.bravevel.xmpp.group.body.YHGroupJoin;
import com.bravevel.xmpp.group.body.YHGroupOwner;
import com.bravevel.xmpp.group.body.YHGroupRemove;
import com.bravevel.xmpp.group.body.YHGroupUpdate;
import com.bravevel.xmpp.group.callback.YHGAddRosterResultListener;
import com.bravevel.xmpp.group.callback.YHGCreateResultListener;
import com.bravevel.xmpp.group.callback.YHGDeleteRosterResultListener;
import com.bravevel.xmpp.group.callback.YHGGetResultListener;
import com.bravevel.xmpp.group.callback.YHGInviteResultListener;
import com.bravevel.xmpp.group.callback.YHGJoinResultListener;
import com.bravevel.xmpp.group.callback.YHGOwnerResultListener;
import com.bravevel.xmpp.group.callback.YHGRemoveResultListener;
import com.bravevel.xmpp.group.callback.YHGUpdateResultListener;
import com.bravevel.xmpp.group.packet.YHGAddRosterIQ;
import com.bravevel.xmpp.group.packet.YHGCreateIQ;
import com.bravevel.xmpp.group.packet.YHGDeleteRosterIQ;
import com.bravevel.xmpp.group.packet.YHGGetIQ;
import com.bravevel.xmpp.group.packet.YHGInviteIQ;
import com.bravevel.xmpp.group.packet.YHGJoinIQ;
import com.bravevel.xmpp.group.packet.YHGOwnerIQ;
import com.bravevel.xmpp.group.packet.YHGRemoveIQ;
import com.bravevel.xmpp.group.packet.YHGUpdateIQ;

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
 * 
 * 说明:群组Manager
 */
public class YHGroupManager extends Manager {

    /**
     * Holds at most one entry, because getInstanceFor clears the map before it creates a manager
     * for a new connection.
     */
    private static final Map<XMPPConnection, YHGroupManager> INSTANCES = new WeakHashMap<XMPPConnection, YHGroupManager>();

    /**
     * All listed group result kinds reach this one stanza listener. The dispatch below picks a
     * handler by stanza id first, and falls back to the IQ type.
     */
    private final StanzaFilter packetFilter = new OrFilter(YHIQResultTypeFilter.GADD_R_RESULT,
    YHIQResultTypeFilter.GCREATE_RESULT, YHIQResultTypeFilter.GDEL_R_RESULT,
    YHIQResultTypeFilter.GGET_RESULT, YHIQResultTypeFilter.GINVITE_RESULT,
    YHIQResultTypeFilter.GJOIN_RESULT, YHIQResultTypeFilter.GREMOVE_RESULT,
    YHIQResultTypeFilter.GUPDATE_RESULT, YHIQResultTypeFilter.GOWNER_RESULT);
    private Map<String,YHIQResultTypeListener> typeListeners = new ConcurrentHashMap<String, YHIQResultTypeListener>();
    private Map<String,YHIQResultTypeListener> idListeners = new ConcurrentHashMap<String, YHIQResultTypeListener>();


    private YHGroupManager(XMPPConnection connection) {
        super(connection);
        // The async listener runs on Smack's threads, not the caller's, so typeListeners must stay
        // a concurrent map.
        connection.addAsyncStanzaListener(
                new StanzaListener() {
                    public void processPacket(Stanza packet) {
                        // Relies on packetFilter passing only UnparsedIQ stanzas; any other stanza
                        // fails this cast.
                        UnparsedIQ message = (UnparsedIQ) packet;

                        YHIQResultTypeListener listener = message.getStanzaId() == null
                                ? null : idListeners.remove(message.getStanzaId());

                        // 如果找不到对应的Listener，就使用默认的Listener
                        if (listener == null) {
                            // No pending request matched the stanza id. The listener stored most
                            // recently under this IQ type name receives the packet.
                            listener = typeListeners.get(message.getType().toString());
                        }
                        if(listener == null) {
                            // Stores a no-op default for this type, so unmatched results are
                            // dropped until a request registers its own listener under the same
                            // key.
                            listener = createListener(message.getType());
                        }
                        YHJsonIQBase jsonIQ = new YHJsonIQBase(message);
                        listener.processMessage(jsonIQ);

                    }
                }, packetFilter);
        INSTANCES.put(connection, this);
    }

    /**
     * 获得当前XMPPConnection的单例
     */
    public synchronized static YHGroupManager getInstanceFor(XMPPConnection connection) {
        YHGroupManager manager = INSTANCES.get(connection);

        if (manager == null) {
            INSTANCES.clear();
            manager = new YHGroupManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /**
     * Returns null if getInstanceFor was never called for this connection, or if a later call for
     * another connection cleared the map.
     */
    public synchronized static YHGroupManager getManager(XMPPConnection connection) {
        return INSTANCES.get(connection);
    }

    /** 
     * 如果找不到TypeListener，就生成一个默认的
     * @param type
     * @return
     */
    private YHIQResultTypeListener createListener(IQ.Type type){
        YHIQResultTypeListener listener = new DefaultResultTypeListener();
        listener.setType(type);
        typeListeners.put(listener.getType().toString(), listener);
        return listener;
    }

    /** 
     * 发送请求
     * @param message
     * @throws NotConnectedException 
     */
    private void sendRequest(YHJsonIQBase message) throws NotConnectedException{
        // Set from to current user if not set
        if (message.getFrom() == null) {
            // Sets from to the logged-in user only when the caller left it null; a from the caller
            // set is kept.
            message.setFrom(connection().getUser());
        }
        connection().sendStanza(message);
    }

    /** 
     * 发送请求
     * @param message
     * @param id 与返回消息标识对应
     * @param listener Listener，用于处理返回结果
     * @throws NotConnectedException 
     */
    private void sendRequest(YHJsonIQBase message, String id, YHIQResultTypeListener listener) throws NotConnectedException{
        // Registered before sending, so a reply that arrives at once still finds it. The type
        // entry replaces any earlier one of the same type and serves only as a fallback for
        // replies whose stanza id matches no pending request.
        typeListeners.put(listener.getType().toString(), listener);
        // A null id gets a random UUID. A caller-supplied id is used unchanged, so the caller can
        // match it against the reply.
        if (id == null) {
            message.setStanzaId(UUID.randomUUID().toString());
        } else {
            message.setStanzaId(id);
        }
        idListeners.put(message.getStanzaId(), listener);
        sendRequest(message);
    }

    /********************** 以下就是封装的功能函数 ************************/

    /***
     *  创建群组
     * @param body 群组属性
     * @param id 消息ID
     * @throws org.jivesoftware.smack.SmackException.NotConnectedException
     */
    public void sendGCreateRequest(YHGroupCreate body, String id, String to, YHGCreateResultListener listener) throws NotConnectedException{
        YHGCreateIQ message = new YHGCreateIQ(body);
        // Every group request is sent with version "1.0" and addressed to the jid passed as to.
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /*****
     * 群组邀请
     * @param body
     * @param id
     * @param to 群组jid
     * @throws NotConnectedException
     */
    public void sendGInviteRequest(YHGroupInvite body, String id, String to, YHGInviteResultListener listener) throws NotConnectedException{
        YHGInviteIQ message = new YHGInviteIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /**
     * 群组移除成员
     * @param body 属性
     * @param id 消息ID
     * @param to 群组jid
     * @param listener 回调监听
     * @throws NotConnectedException
     */
    public void sendGRemoveRequest(YHGroupRemove body, String id, String to, YHGRemoveResultListener listener) throws NotConnectedException{
        YHGRemoveIQ message = new YHGRemoveIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }
    /**
     * 加入群组
     * @param body
     * @param id
     * @throws NotConnectedException
     */
    public void sendGJoinRequest(YHGroupJoin body, String id, String to, YHGJoinResultListener listener) throws NotConnectedException{
        YHGJoinIQ message = new YHGJoinIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }
    /****
     * 获取群组信息
     * @param body
     * @param id
     * @param listener
     * @throws NotConnectedException
     */
    public void sendGGetRequest(YHGroupGet body, String id, String to, YHGGetResultListener listener) throws NotConnectedException{
        YHGGetIQ message = new YHGGetIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /***
     * 添加成员
     * @param body
     * @param id
     * @param to 群组jid
     * @param listener
     * @throws NotConnectedException
     */
    public void sendGAddRosterRequest(YHGroupAddRoster body, String id, String to, YHGAddRosterResultListener listener) throws NotConnectedException{
        YHGAddRosterIQ message = new YHGAddRosterIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /***
     *  删除成员
     * @param body
     * @param id
     * @param to  群组jid
     * @param listener
     * @throws NotConnectedException
     */
    public void sendGDeleteRosterRequest(YHGroupDeleteRoster body, String id, String to, YHGDeleteRosterResultListener listener) throws NotConnectedException{
        YHGDeleteRosterIQ message = new YHGDeleteRosterIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /***
     * 修改群组信息
     * @param body
     * @param id
     * @param to 群组jid
     * @param listener
     * @throws NotConnectedException
     */
    public void sendGUpdateRosterRequest(YHGroupUpdate body, String id, String to,  YHGUpdateResultListener listener) throws NotConnectedException{
        YHGUpdateIQ message = new YHGUpdateIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /***
     *  更改群主
     * @param body
     * @param id
     * @param to 群组jid
     * @param listener
     * @throws NotConnectedException
     */
    public void sendGOwnerRequest(YHGroupOwner body, String id, String to,  YHGOwnerResultListener listener) throws NotConnectedException{
        YHGOwnerIQ message = new YHGOwnerIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message, id, listener);
    }

    /** 
     * 默认的返回消息类型的Listener
     *
     */
    private class DefaultResultTypeListener extends YHIQResultTypeListener {

        @Override
        public void processMessage(YHJsonIQBase message) {


        }

    }
}
