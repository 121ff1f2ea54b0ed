/*
 * Queues a group evaluation message, records it locally as pending, sends it through the chat
 * manager, and marks the stored row failed when it cannot be sent. The constructor makes the job's
 * messageId and the event's id one value, and the later steps rely on that. onAdded saves the row
 * with status 0 and type 17, then posts queue events. onRun checks group membership and calls
 * sendGChatEvaluate. handleSendFailure sets the row's status to 2 and posts notconnected events.
 * onCancel posts withdraw events. Each stage is reported as an EvaluateEvent, so subscribers can
 * tell evaluation traffic from other messages.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.chat.GChatEvaluateEvent;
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

public class GChatEvaluateJob extends PostIQJob {
  
    private YHChatManager chatManager = null;
    private GChatEvaluateEvent event = null;
    private YHGChatResultListener listener = null;

    /**
     * The job is created with no parameters of its own in the super call; everything it sends
     * comes from the event.
     */
    public GChatEvaluateJob(YHChatManager chatManager, GChatEvaluateEvent ev, YHGChatResultListener listener){
        super(null);
        this.chatManager = chatManager;
        this.event = ev;
        this.listener = listener;
        // Whichever id exists is copied to the other side: the event's id if the caller set one,
        // otherwise the job's own. From here on, event.getMessageId() and messageId always match.
        if(ev.getMessageId()==null) {
            ev.setMessageId(messageId);
        } else
            this.messageId = ev.getMessageId();
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Every getHelper in this class has a matching releaseHelper, which OpenHelperManager's
        // reference count needs before the helper can close.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        // The sender is stored as the current user's id plus the "@im.example" suffix.
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id()+"@im.example");
        msg.setMsgId(event.getMessageId());
        msg.setMessage(event.getBody().toString());
        // 0: queued, not yet sent
        msg.setMsgstatus(0);
        // 17: evaluation
        msg.setMsgType(17);
        msg.setTimestamp(new Date().getTime());

        // The saved row is tied to a session named after the recipient through JID.getName.
        logic.saveMsgWithSession(msg,JID.getName(event.getRecipient()), 1);

        OpenHelperManager.releaseHelper();
        // The events are posted only after the save and the release, so a UI that queries the
        // database on the queue event sees this message.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new EvaluateEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // A user who is not a member gets a failed row and no send attempt.
        if(checkMemberExist(event.getRecipient())){
            try {
                // This uses event.getMessageId(), which the constructor made equal to messageId,
                // so the failure events below and the sent message carry the same id.
                chatManager.sendGChatEvaluate(event.getBody(), event.getMessageId(), event.getRecipient(), listener);
                YHApplication.getInstance().getEventBus().post(new EvaluateEvent(PostEvent.EventType.posted));
            } catch (SmackException.NotConnectedException | NullPointerException e) {
                handleSendFailure();
            }
        } else {
            handleSendFailure();
        }
    }

    // Checks that the current user is still a member of the group
    public boolean checkMemberExist(String groupId) {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        String myUserId = Prefs.getUser(YHApplication.getInstance()).getUser_id();
        GroupMemberDao groupMemberLogic = new GroupMemberDao(helper);
        GroupMember gm = new GroupMember();
        // Both ids go through JID.getName and receive the same suffix, so the query compares
        // values in one form.
        gm.setGroupid(JID.getName(groupId)+"@im.example");
        gm.setUserId(JID.getName(myUserId)+"@im.example");
        boolean bool = false;
        List<GroupMember> lstMember = groupMemberLogic.findGroupMember(gm);
        // At least one matching row counts as membership; an empty list returns false.
        if(lstMember.size()>0){
            bool = true;
        }
        OpenHelperManager.releaseHelper();
        return bool;
    }

    private void handleSendFailure(){
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        // The update carries only the id and the new status, so it changes the row saved in
        // onAdded without rewriting its body.
        msg.setMsgId(event.getMessageId());
        // 2: sending failed
        msg.setMsgstatus(2);
        logic.updateMsgStatus(msg, JID.getName(event.getRecipient()));
        OpenHelperManager.releaseHelper();
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, messageId));
        YHApplication.getInstance().getEventBus().post(new EvaluateEvent(PostEvent.EventType.notconnected, messageId));
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Unlike the failure path, nothing is written to the database here; only the withdraw
        // events are posted, one per event type.
        YHApplication.getInstance().getEventBus().post(new EvaluateEvent(PostEvent.EventType.withdraw));
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, messageId));
    }

    /**
     * Subclass used only so bus subscribers can filter evaluation progress by class.
     */
    public static class EvaluateEvent extends MessagePostEvent {

        public EvaluateEvent() {
        }

        public EvaluateEvent(PostEvent.EventType type) {
            super(type);
        }

        public EvaluateEvent(PostEvent.EventType type, String msgId) {
            super(type, msgId);
        }
    }
}
