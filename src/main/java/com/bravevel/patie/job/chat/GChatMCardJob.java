/*
 * Queues a multi-card message for a group chat by first storing it locally, then sending it and
 * reporting each stage on the application event bus. The constructor makes the job and the event
 * share one message id, which the stored row, the send call and every result event rely on.
 * onAdded saves the row with status 0 and type 7 and posts queue events. onRun sends only after a
 * local check that the current user belongs to the recipient group. A failed check, a
 * NotConnectedException or a NullPointerException all end in handleNotConnected, which sets the
 * stored row to status 2.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.MultiCardMessageEvent;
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

public class GChatMCardJob extends PostIQJob {

    private YHChatManager chatManager = null;
    /**
     * Supplies body, recipient and message id; the constructor may write an id into it, so the
     * caller's event object is changed.
     */
    private MultiCardMessageEvent event = null;
    private YHGChatResultListener listener = null;

    public GChatMCardJob(YHChatManager chatManager, MultiCardMessageEvent event,
                         YHGChatResultListener listener) {
        super(null);
        this.chatManager = chatManager;

        this.event = event;
        this.listener = listener;

        // keep the job's and the event's message id in sync
        if (event.getMessageId() == null) {
            event.setMessageId(this.messageId);
        } else {
            // An id already on the event replaces the job's own, so the stored row and the events
            // use the caller's id.
            this.messageId = event.getMessageId();
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Each getHelper in this class is paired with a releaseHelper, because OpenHelperManager
        // counts references and an unreleased helper stays open.
        DatabaseHelper  helper = OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id()+"@im.example");
        msg.setMsgId(event.getMessageId());
        msg.setMessage(event.getBody().toString());
        // Status 0 is written while queued; handleNotConnected later finds this row by the same
        // message id and sets status 2.
        msg.setMsgstatus(0);
        msg.setMsgType(7);
        msg.setTimestamp(new Date().getTime());
        // The row is filed under JID.getName of the recipient, the same key handleNotConnected
        // passes when updating it.
        logic.saveMsgWithSession(msg, JID.getName(event.getRecipient()), 1);
        OpenHelperManager.releaseHelper();
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new MCardResultEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // If the local group-member table has no row for this user and group, the message is
        // failed without any send attempt.
        if(checkMemberExist(event.getRecipient()))
        {
            try {
                chatManager.sendGChatMCard(event.getBody(), messageId, event.getRecipient(), listener);
                YHApplication.getInstance().getEventBus().post(new MCardResultEvent(PostEvent.EventType.posted));

            } catch (SmackException.NotConnectedException nce) {
                handleNotConnected();
            }catch (NullPointerException npe)
            {
                // A NullPointerException from the send path is treated the same as a lost
                // connection.
                handleNotConnected();
            }
        }
        else
        {
            this.handleNotConnected();
        }
    }

    /**
     * Only msgId and status are set on the ChatMsg passed to updateMsgStatus, under the recipient
     * name used when saving.
     */
    private void handleNotConnected() {
        DatabaseHelper  helper = OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg cmsg2 = new ChatMsg();
        cmsg2.setMsgId(event.getMessageId());
        cmsg2.setMsgstatus(2);
        logic.updateMsgStatus(cmsg2, JID.getName(event.getRecipient()));
        OpenHelperManager.releaseHelper();
        // Unlike the queue events, both failure events carry messageId, so listeners can tell
        // which message failed.
        YHApplication.getInstance().getEventBus().post(new MCardResultEvent(PostEvent.EventType.notconnected, messageId));
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,messageId));
    }

    public boolean checkMemberExist(String groupId)
    {
        boolean isExist;
        DatabaseHelper  helper = OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);
        String myId = Prefs.getUser(YHApplication.getInstance()).getUser_id();
        GroupMemberDao groupMemberLogic = new GroupMemberDao(helper);
        GroupMember gm = new GroupMember();
        gm.setGroupid(JID.getName(groupId) + "@im.example");
        gm.setUserId(JID.getName(myId) + "@im.example");
        List<GroupMember> groupMembers = groupMemberLogic.findGroupMember(gm);

        if(groupMembers.size()>0)
            isExist=true;
        else
            isExist=false;
        OpenHelperManager.releaseHelper();
        return isExist;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.getInstance().getEventBus().post(new MCardResultEvent(PostEvent.EventType.withdraw));
    }

    /**
     * Adds only constructors to MessagePostEvent, giving card results their own type on the bus.
     */
    public static class MCardResultEvent extends MessagePostEvent {

        public MCardResultEvent() {
        }

        public MCardResultEvent(PostEvent.EventType type) {
            super(type);
        }

        public MCardResultEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
