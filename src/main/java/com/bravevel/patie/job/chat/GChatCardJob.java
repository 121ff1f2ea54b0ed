/*
 * Queues a group share-card message, stores it locally as pending, sends it through the chat
 * manager, and marks it failed when it cannot be sent. The constructor settles one message id that
 * the job and the event share. onAdded saves the row with status 0 and type 5 and posts queue
 * events. onRun checks group membership before calling sendGChatCard. Every failure path goes
 * through handleSendFailure, which rewrites only the status of that same row, found by message id
 * and recipient. Each stage is announced on the event bus as a CardEvent of the matching type.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.chat.ShareCardMessageEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.msg.YHChatManager;
import com.bravevel.xmpp.msg.callback.YHGChatResultListener;
import com.bravevel.xmpp.util.JID;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.SmackException;

public class GChatCardJob extends PostIQJob {

    private YHChatManager chatManager = null;
    private ShareCardMessageEvent event = null;
    private YHGChatResultListener listener = null;
    /**
     * After this block the job's messageId and the event's id are equal. An id the caller already
     * set wins; otherwise the event takes the id the job holds. The stored row, the sent message
     * and every event therefore refer to the same id.
     */
    public GChatCardJob(YHChatManager chatManager, ShareCardMessageEvent ev, YHGChatResultListener listener){
        super(null);
        this.chatManager = chatManager;
        this.event = ev;
        this.listener = listener;
        if(ev.getMessageId()==null) {
            ev.setMessageId(messageId);
        } else
            this.messageId = ev.getMessageId();
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Each getHelper in this class is paired with a releaseHelper. OpenHelperManager counts
        // these uses and keeps the helper open until every one is released.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        // The sender id gets the "@im.example" suffix, so the row stores a full address rather
        // than the bare user id.
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id()+"@im.example");
        msg.setMsgId(event.getMessageId());
        msg.setMessage(event.getBody().toString());
        // 0: queued, not yet sent
        msg.setMsgstatus(0);
        // 5: share card
        msg.setMsgType(5);
        msg.setTimestamp(new Date().getTime());

        // The session is keyed by the recipient after JID.getName.
        logic.saveMsgWithSession(msg,JID.getName(event.getRecipient()), 1);

        OpenHelperManager.releaseHelper();
        // The events go out only after the row is saved and the helper released, so subscribers
        // that reload from the database already find the pending message.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new CardEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // If the current user is not found in the group, the message is marked failed and no
        // network call is made.
        if(checkMemberExist(event.getRecipient())){
            try {
                chatManager.sendGChatCard(event.getBody(), messageId, event.getRecipient(), listener);
                // Posted only means sendGChatCard returned without throwing; the caller's listener
                // is handed to that call together with the job's id.
                YHApplication.getInstance().getEventBus().post(new CardEvent(PostEvent.EventType.posted));
            } catch (SmackException.NotConnectedException | NullPointerException e) {
                handleSendFailure();
            }
        } else {
            handleSendFailure();
        }
    }

    private void handleSendFailure(){
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        // Only the id and the status are set, so the update targets the row saved in onAdded and
        // leaves its text as it was.
        msg.setMsgId(event.getMessageId());
        // 2: sending failed
        msg.setMsgstatus(2);
        logic.updateMsgStatus(msg, JID.getName(event.getRecipient()));
        OpenHelperManager.releaseHelper();
        YHApplication.getInstance().getEventBus().post(new CardEvent(PostEvent.EventType.notconnected, messageId));
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, messageId));
    }

    // Checks that the current user is still a member of the group
    public boolean checkMemberExist(String groupId) {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        String myUserId = Prefs.getUser(YHApplication.getInstance()).getUser_id();
        GroupMemberDao groupMemberLogic = new GroupMemberDao(helper);
        GroupMember gm = new GroupMember();
        // The group id and the user's own id both pass through JID.getName and get the same
        // suffix, so the lookup uses one address form for each.
        gm.setGroupid(JID.getName(groupId)+"@im.example");
        gm.setUserId(JID.getName(myUserId)+"@im.example");
        boolean bool = false;
        List<GroupMember> lstMember = groupMemberLogic.findGroupMember(gm);
        // An empty result means the user is not a member and the method returns false.
        if(lstMember.size()>0){
            bool = true;
        }
        OpenHelperManager.releaseHelper();
        return bool;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Cancelling posts only a CardEvent of type withdraw; the stored row and the UI update
        // events are left untouched here.
        YHApplication.getInstance().getEventBus().post(new CardEvent(PostEvent.EventType.withdraw));
    }

    /**
     * Card-specific subclass, so bus subscribers can tell share-card progress from other kinds of
     * message; the two-argument form carries the message id on the failure path.
     */
    public static class CardEvent extends MessagePostEvent {

        public CardEvent() {
        }

        public CardEvent(PostEvent.EventType type) {
            super(type);
        }

        public CardEvent(PostEvent.EventType type, String msgId) {
            super(type, msgId);
        }
    }
}
