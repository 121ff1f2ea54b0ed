/*
 * Queues a shared note for a group chat: it records the message locally, sends it, and reports
 * queue, posted, failure and withdraw stages on the application event bus. The constructor syncs
 * the message id between job and event, so the stored row, the send call and the events agree.
 * onAdded saves the row with status 0 and type 10; onRun sends only if the local database shows
 * the current user as a member of the recipient group. Any failure (no membership,
 * NotConnectedException or NullPointerException) goes to handleNotConnected, which sets the stored
 * row to status 2 and posts notconnected events.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.NoteShareMessageEvent;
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

public class GChatNoteJob extends PostIQJob {

    private YHChatManager chatManager = null;
    /**
     * Supplies body, recipient and message id; the constructor may set the id on this event,
     * changing the caller's object.
     */
    private NoteShareMessageEvent event = null;
    private YHGChatResultListener listener = null;

    public GChatNoteJob(YHChatManager chatManager, NoteShareMessageEvent event,
                        YHGChatResultListener listener) {
        super(null);
        this.chatManager = chatManager;

        this.event = event;
        this.listener = listener;

        // keep the job's and the event's message id in sync
        if (event.getMessageId() == null) {
            event.setMessageId(this.messageId);
        } else {
            // When the event already has an id, the job adopts it instead of keeping its own.
            this.messageId = event.getMessageId();
        }


    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Helper references are counted by OpenHelperManager, so every getHelper here is matched
        // by a releaseHelper before the method returns.
        DatabaseHelper  helper = OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id() + "@im.example");
        msg.setMsgId(event.getMessageId());
        msg.setMessage(event.getBody().toString());
        // Status 0 is the queued state that handleNotConnected may later overwrite with 2.
        msg.setMsgstatus(0);
        msg.setMsgType(10);
        msg.setTimestamp(new Date().getTime());
        // Stored under JID.getName of the recipient; handleNotConnected uses the same key to find
        // this row again.
        logic.saveMsgWithSession(msg, JID.getName(event.getRecipient()), 1);
        OpenHelperManager.releaseHelper();
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new NoteResultEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // A missing membership row means no network call is made and the message is marked failed
        // at once.
        if(checkMemberExist(event.getRecipient()))
        {
            try {
                // event.getMessageId() equals this job's messageId here because of the
                // constructor, so either could be passed.
                chatManager.sendGChatNote(event.getBody(), event.getMessageId(), event.getRecipient(), listener);
                YHApplication.getInstance().getEventBus().post(new NoteResultEvent(PostEvent.EventType.posted));

            } catch (SmackException.NotConnectedException nce) {
                handleNotConnected();
            }catch (NullPointerException npe)
            {
                // A NullPointerException from the send path is handled like a lost connection.
                handleNotConnected();
            }
        }
        else
        {
            this.handleNotConnected();
        }
    }
    /**
     * Updates the row saved by onAdded, matched by message id within the recipient's session, to
     * status 2 and posts two notconnected events that both carry messageId.
     */
    private void handleNotConnected() {
        DatabaseHelper  helper = OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg cmsg2 = new ChatMsg();
        cmsg2.setMsgId(event.getMessageId());
        cmsg2.setMsgstatus(2);
        logic.updateMsgStatus(cmsg2, JID.getName(event.getRecipient()));
        OpenHelperManager.releaseHelper();
        YHApplication.getInstance().getEventBus().post(new NoteResultEvent(PostEvent.EventType.notconnected, messageId));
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
        YHApplication.getInstance().getEventBus().post(new NoteResultEvent(PostEvent.EventType.withdraw));
        // Both withdraw events are posted but the stored row is not changed on cancel.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw,messageId));
    }

    /**
     * Subclass of MessagePostEvent with constructors only, so note results have their own event
     * type on the bus.
     */
    public static class NoteResultEvent extends MessagePostEvent {

        public NoteResultEvent() {
        }

        public NoteResultEvent(PostEvent.EventType type) {
            super(type);
        }

        public NoteResultEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
