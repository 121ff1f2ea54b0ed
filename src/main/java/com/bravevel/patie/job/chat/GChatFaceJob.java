/*
 * Queues a group sticker message, keeps a local pending copy, sends it through the chat manager,
 * and marks the copy failed when sending is impossible. The constructor aligns the job's messageId
 * with the event's id. onAdded stores the row with status 0 and type 8 and announces the queue.
 * onRun sends only after a membership check. Both the failed check and a caught send exception go
 * to handleSendFailure, which sets the stored status to 2 and posts notconnected events. FaceEvent
 * carries each stage, so subscribers can follow sticker sends on their own.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.chat.StickerMessageEvent;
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

public class GChatFaceJob extends PostIQJob {

    private YHChatManager chatManager= null;
    private StickerMessageEvent event = null;
    private YHGChatResultListener listener = null;
    /**
     * The chat manager and the listener are kept for onRun, and the event supplies the body, the
     * recipient and the id.
     */
    public GChatFaceJob(YHChatManager chatManager, StickerMessageEvent ev, YHGChatResultListener listener){
        super(null);
        this.chatManager = chatManager;
        this.event = ev;
        this.listener = listener;
        // If the event has no id, it takes the job's messageId; otherwise the job takes the
        // event's. Both then name the same row and the same sent message.
        if(ev.getMessageId()==null) {
            ev.setMessageId(messageId);
        } else
            this.messageId = ev.getMessageId();
        
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // OpenHelperManager counts helper uses, so every getHelper in this class is matched by a
        // releaseHelper.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        // The sender column gets the current user's id with the "@im.example" suffix appended.
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id()+"@im.example");
        msg.setMsgId(event.getMessageId());
        msg.setMessage(event.getBody().toString());
        // 0: queued, not yet sent
        msg.setMsgstatus(0);
        // 8: face / sticker
        msg.setMsgType(8);
        msg.setTimestamp(new Date().getTime());

        // The row is filed under the session for the recipient after JID.getName.
        logic.saveMsgWithSession(msg,JID.getName(event.getRecipient()), 1);

        OpenHelperManager.releaseHelper();
        // The UI hears of the message only after the row exists, so it can load the row when it
        // handles the queue event.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new FaceEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // Not being a member leads straight to the failure path; nothing is sent.
        if(checkMemberExist(event.getRecipient())){
            try {
                // The job's messageId equals the event's id at this point, so the sent sticker and
                // the stored row share it.
                chatManager.sendGChatFace(event.getBody(), messageId, event.getRecipient(), listener);
                YHApplication.getInstance().getEventBus().post(new FaceEvent(PostEvent.EventType.posted));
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
        // With only the id and the status set, the update hits the row from onAdded and leaves its
        // message text alone.
        msg.setMsgId(event.getMessageId());
        // 2: sending failed
        msg.setMsgstatus(2);
        logic.updateMsgStatus(msg, JID.getName(event.getRecipient()));
        OpenHelperManager.releaseHelper();
        YHApplication.getInstance().getEventBus().post(new FaceEvent(PostEvent.EventType.notconnected, messageId));
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, messageId));
    }

    // Checks that the current user is still a member of the group
    public boolean checkMemberExist(String groupId) {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        String myUserId = Prefs.getUser(YHApplication.getInstance()).getUser_id();
        GroupMemberDao groupMemberLogic = new GroupMemberDao(helper);
        GroupMember gm = new GroupMember();
        // The group and the current user are both given in the JID.getName plus "@im.example"
        // form, so the lookup key has one shape.
        gm.setGroupid(JID.getName(groupId)+"@im.example");
        gm.setUserId(JID.getName(myUserId)+"@im.example");
        boolean bool = false;
        List<GroupMember> lstMember = groupMemberLogic.findGroupMember(gm);
        // One or more matches means membership; an empty result returns false.
        if(lstMember.size()>0){
            bool = true;
        }
        OpenHelperManager.releaseHelper();
        return bool;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Cancelling posts a FaceEvent of type withdraw and makes no change to the stored row.
        YHApplication.getInstance().getEventBus().post(new FaceEvent(PostEvent.EventType.withdraw));
    }
    
    /**
     * Sticker-specific event type, so subscribers can tell sticker progress apart by class; the
     * id-carrying form is used on failure.
     */
    public static class FaceEvent extends MessagePostEvent {

        public FaceEvent() {
        }

        public FaceEvent(PostEvent.EventType type) {
            super(type);
        }

        public FaceEvent(PostEvent.EventType type, String msgId) {
            super(type, msgId);
        }
    }
}
