/*
 * Sends chat, group chat and device logout request IQs over one XMPP connection and routes their
 * result IQs back to listeners supplied by the caller. getInstanceFor creates the manager for a
 * connection, and its constructor registers one async stanza listener limited to the three result
 * types. Each send path builds the IQ and stamps version "1.0" and the recipient.
 * sendRequest(message,id,listener) then records the listener in typeListeners and idListeners
 * before the stanza goes out. On receipt the listener is looked up by stanza id first, then by
 * result type, and otherwise a no-op default is created.
 */
package com.bravevel.xmpp.msg;

import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHIQResultTypeFilter;
import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.msg.body.YHMsgAudio;
import com.bravevel.xmpp.msg.body.YHMsgCard;
import com.bravevel.xmpp.msg.body.YHMsgEvaluate;
import com.bravevel.xmpp.msg.body.YHMsgFace;
import com.bravevel.xmpp.msg.body.YHMsgFile;
import com.bravevel.xmpp.msg.body.YHMsgImage;
import com.bravevel.xmpp.msg.body.YHMsgLocation;
import com.bravevel.xmpp.msg.body.YHMsgMCard;
import com.bravevel.xmpp.msg.body.YHMsgNote;
import com.bravevel.xmpp.msg.body.YHMsgPost;
import com.bravevel.xmpp.msg.body.YHMsgPost2;
import com.bravevel.xmpp.msg.body.YHMsgReaded;
import com.bravevel.xmpp.msg.body.YHMsgRetract;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.msg.body.YHMsgWork;
import com.bravevel.xmpp.msg.callback.YHChatResultListener;
import com.bravevel.xmpp.msg.callback.YHDevLogoutResultListener;
import com.bravevel.xmpp.msg.callback.YHGChatResultListener;
import com.bravevel.xmpp.msg.packet.YHChatIQ;
import com.bravevel.xmpp.msg.packet.YHDevLogoutIQ;
import com.bravevel.xmpp.msg.packet.YHGChatIQ;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;

/**
 * Sends chat, group chat and device logout IQs on one connection and hands each result IQ to the
 * listener of the request it answers (by stanza id), else to the one registered for its result
 * type.
 */
public class YHChatManager extends Manager {
    /**
     * Only getInstanceFor creates managers, and it clears the map first, so the map never holds
     * more than one entry. All access goes through the synchronized static methods or the
     * constructor they call.
     */
    private static final Map<XMPPConnection, YHChatManager> INSTANCES = new WeakHashMap<XMPPConnection, YHChatManager>();

    /**
     * Matches the result IQs of chat, group chat and device logout requests.
     */
    private final StanzaFilter packetFilter = new OrFilter(
            YHIQResultTypeFilter.CHAT_RESULT,
            YHIQResultTypeFilter.GCHAT_RESULT,
            YHIQResultTypeFilter.DEVLOGOUT_RESULT
    );

    /**
     * Keyed by the text of the result IQ type, so there is one fallback listener per type for
     * results that match no pending request. Concurrent because results are handled on async
     * listener threads while sends register listeners.
     */
    private Map<String,YHIQResultTypeListener> typeListeners;
    /**
     * Keyed by the stanza id of each pending request. The entry is removed when a result with that
     * id arrives, so each listener gets its own reply once. Reusing an id that is still pending
     * replaces the earlier listener, and its result then goes to the new one.
     */
    private Map<String,YHIQResultTypeListener> idListeners = new ConcurrentHashMap<String, YHIQResultTypeListener>();

    private YHChatManager(XMPPConnection connection) {
        super(connection);
        typeListeners = new ConcurrentHashMap<>();
        // Registered once per manager. The filter passed at the end limits it to the three result
        // types, so this handler never sees other IQs or messages.
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                // The cast assumes every stanza that passes packetFilter arrives as an UnparsedIQ.
                UnparsedIQ message = (UnparsedIQ)packet;

                // remove rather than get: a second result carrying the same id finds nothing here
                // and falls through to the type lookup. A result without an id skips this lookup,
                // because ConcurrentHashMap rejects null keys.
                YHIQResultTypeListener listener = message.getStanzaId() == null
                        ? null : idListeners.remove(message.getStanzaId());
                // No pending request matched the stanza id: the listener stored most recently
                // under this result type receives it.
                if (listener == null){
                    listener = typeListeners.get(message.getType().toString());
                }
                // Reached only when nothing has been stored for this result type yet.
                // createListener stores a no-op listener, so this result and later unmatched ones
                // of the same type are dropped until a send registers a real listener.
                if (listener == null){
                    listener = createListener(message.getType());
                }
                // Every listener, whether matched or default, receives the raw IQ wrapped in this
                // same base type.
                YHJsonIQBase jsonIQ = new YHJsonIQBase(message);
                listener.processMessage(jsonIQ);
            }

        }, packetFilter);
        INSTANCES.put(connection, this);
    }

    /**
     * Returns the existing manager for this connection, or replaces whatever was stored with a new
     * one. For example, calling it with connection A and then B leaves only B's manager. Calling
     * it with A again builds a second manager for A, which adds another stanza listener to A.
     */
    public static synchronized YHChatManager getInstanceFor(final XMPPConnection connection) {
        YHChatManager manager = INSTANCES.get(connection);
        if (manager == null) {
            // only the manager of the latest connection is kept
            INSTANCES.clear();
            manager = new YHChatManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }
    /**
     * Unlike getInstanceFor, it never creates a manager. It returns null when the connection has
     * none, including after getInstanceFor for another connection cleared the map.
     */
    public static synchronized YHChatManager getManager(final XMPPConnection connection){
        return INSTANCES.get(connection);
    }

    /**
     * The key comes from the listener's own type, which was just set to the type of the result
     * that missed. The next get in the stanza handler for that type therefore finds this listener.
     */
    private YHIQResultTypeListener createListener(IQ.Type type){
        YHIQResultTypeListener listener = new DefaultResultTypeListener();
        listener.setType(type);
        typeListeners.put(listener.getType().toString(), listener);
        return listener;
    }

    private void sendRequest(YHJsonIQBase message) throws SmackException.NotConnectedException {
        // Only an unset sender is filled in, with the connection's current user; a from value set
        // by the caller is kept.
        if (message.getFrom() == null){
            message.setFrom(connection().getUser());
        }
        // Throws NotConnectedException when the connection is down. In that case the entries added
        // by the three-argument overload stay in both maps.
        connection().sendStanza(message);
    }

    private void sendRequest(YHJsonIQBase message,String id,YHIQResultTypeListener listener) throws SmackException.NotConnectedException {
        // Registered before sending so a quick reply finds it. The result is matched to this
        // listener by its stanza id; the type entry replaces any earlier one of the same type and
        // serves only results whose stanza id matches no pending request. A null listener throws
        // before anything is sent.
        typeListeners.put(listener.getType().toString(), listener);
        // A null id gets a random UUID; a given id is used as is.
        if (id == null){
            message.setStanzaId(UUID.randomUUID().toString());
        }else {
            message.setStanzaId(id);
        }
        // Worked case: sends with ids a then b and listeners L1 and L2 of the same type map a to
        // L1 and b to L2, and leave the type entry at L2. Result a reaches L1 and result b reaches
        // L2. A result of that type with an unknown id c reaches L2.
        idListeners.put(message.getStanzaId(), listener);
        sendRequest(message);
    }
    private void sendChatRequest(YHBodyBase body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        YHChatIQ message = new YHChatIQ(body);
        // Every request built by the three private builders carries version "1.0". The recipient
        // is the caller's to value, set unchanged.
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message,id,listener);
    }

    private void sendGChatRequest(YHBodyBase body,String id,String to,YHGChatResultListener listener)throws SmackException.NotConnectedException{
        // Differs from sendChatRequest only in the IQ class it builds and the listener type it
        // accepts.
        YHGChatIQ message = new YHGChatIQ(body);
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message,id,listener);
    }
    private void sendDevLogoutRequest(String id,String to,YHDevLogoutResultListener listener) throws SmackException.NotConnectedException {
        // Device logout carries no body, only the version, the recipient and the stanza id that
        // sendRequest sets.
        YHDevLogoutIQ message = new YHDevLogoutIQ();
        message.setVer("1.0");
        message.setTo(to);
        sendRequest(message,id,listener);
    }

    /**
     * The typed overloads only narrow the body class; all share sendChatRequest and its
     * listener matching.
     */
    public void sendChatText(YHMsgText body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }
    public void sendChatFace(YHMsgFace body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }
    public void sendChatNote(YHMsgNote body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }
    public void sendChatWork(YHMsgWork body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }
    public void sendChatPost(YHMsgPost body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }
    public void sendChatPost2(YHMsgPost2 body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }
    public void sendChatEvaluate(YHMsgEvaluate body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }
    public void sendChatLocation(YHMsgLocation body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }
    public void sendChatImage(YHMsgImage body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }
    public void sendChatAudio(YHMsgAudio body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }
    public void sendChatRead(YHMsgReaded body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }

    public void sendChatRetract(YHMsgRetract body,String id ,String to,YHChatResultListener listener) throws SmackException.NotConnectedException {
        sendChatRequest(body,id,to,listener);
    }
    public void sendChatCard(YHMsgCard body,String id ,String to,YHChatResultListener listener)throws SmackException.NotConnectedException{
        sendChatRequest(body, id, to, listener);
    }
    public void sendChatFile(YHMsgFile body,String id ,String to,YHChatResultListener listener)throws SmackException.NotConnectedException{
        sendChatRequest(body, id, to, listener);
    }

    public void sendChatMCard(YHMsgMCard body,String id ,String to,YHChatResultListener listener)throws SmackException.NotConnectedException{
        sendChatRequest(body, id, to, listener);
    }
    /**
     * Group counterparts of the sendChat overloads. They take the same body classes and route them
     * through sendGChatRequest with a group chat result listener.
     */
    public void sendGChatText(YHMsgText body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body,id,to,listener);
    }
    public void sendGChatFace(YHMsgFace body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body,id,to,listener);
    }
    public void sendGChatNote(YHMsgNote body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body,id,to,listener);
    }
    public void sendGChatWork(YHMsgWork body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body,id,to,listener);
    }
    public void sendGChatPost(YHMsgPost body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body,id,to,listener);
    }
    public void sendGChatPost2(YHMsgPost2 body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body,id,to,listener);
    }
    public void sendGChatEvaluate(YHMsgEvaluate body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body, id, to, listener);
    }
    public void sendGChatLocation(YHMsgLocation body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body, id, to, listener);
    }
    public void sendGChatImage(YHMsgImage body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body, id, to, listener);
    }
    public void sendGChatAudio(YHMsgAudio body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body, id, to, listener);
    }
    public void sendGChatRead(YHMsgReaded body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body, id, to, listener);
    }

    public void sendGChatRetract(YHMsgRetract body,String id ,String to,YHGChatResultListener listener) throws SmackException.NotConnectedException {
        sendGChatRequest(body, id, to, listener);
    }

    public void sendGChatCard(YHMsgCard body,String id ,String to,YHGChatResultListener listener)throws SmackException.NotConnectedException{
        sendGChatRequest(body, id, to, listener);
    }
    public void sendGChatFile(YHMsgFile body,String id ,String to,YHGChatResultListener listener)throws SmackException.NotConnectedException{
        sendGChatRequest(body, id, to, listener);
    }
    public void sendGChatMCard(YHMsgMCard body,String id ,String to,YHGChatResultListener listener)throws SmackException.NotConnectedException{
        sendGChatRequest(body, id, to, listener);
    }

    /**
     * Takes no body. The id and listener follow the same null and matching rules as the message
     * sends.
     */
    public void sendDevlogout(String id ,String to,YHDevLogoutResultListener listener) throws SmackException.NotConnectedException{
        sendDevLogoutRequest(id,to,listener);
    }
    /**
     * Created only by createListener, as the fallback for a result type that has no registered
     * listener. Its empty processMessage discards whatever it receives.
     */
    private class DefaultResultTypeListener extends YHIQResultTypeListener {
        @Override
        public void processMessage(YHJsonIQBase message) {
        }
    }
}
