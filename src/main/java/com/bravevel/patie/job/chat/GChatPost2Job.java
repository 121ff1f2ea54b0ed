/*
 * Queues a forwarded post (the second kind) for a group chat: the message is stored locally, sent,
 * and its stage reported on the application event bus. The constructor ties the job's message id
 * to the event's, so the saved row, the send call and result events refer to one message. onAdded
 * stores the row with status 0 and type 19 and posts queue events. onRun checks local group
 * membership first and sends only on success. A failed check, NotConnectedException or
 * NullPointerException all end in handleNotConnected, which sets the saved row to status 2.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.ForwardPost2MessageEvent;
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

public class GChatPost2Job extends PostIQJob {

    private YHChatManager chatManager = null;
    /**
     * Supplies body, recipient and message id; its id may be set by the constructor, so the
     * caller's event changes.
     */
    private ForwardPost2MessageEvent event = null;
    private YHGChatResultListener listener = null;

    public GChatPost2Job(YHChatManager chatManager, ForwardPost2MessageEvent event,
                        YHGChatResultListener listener) {
        super(null);
        this.chatManager = chatManager;

        this.event = event;
        this.listener = listener;

        // keep the job's and the event's message id in sync
        if (event.getMessageId() == null) {
            event.setMessageId(this.messageId);
        } else {
            // A pre-set event id wins, and the job's inherited messageId takes that value.
            this.messageId = event.getMessageId();
        }


    }

    @Override
    public void onAdded() {
        super.onAdded();
        // OpenHelperManager counts helper references, so this getHelper must be matched by the
        // releaseHelper that follows the save.
        DatabaseHelper  helper = OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id() + "@im.example");
        msg.setMsgId(event.getMessageId());
        msg.setMessage(event.getBody().toString());
        // Status 0 is the queued value; a failed send rewrites it to 2 for this message id.
        msg.setMsgstatus(0);
        msg.setMsgType(19);
        msg.setTimestamp(new Date().getTime());
        // Saved under JID.getName of the recipient, which handleNotConnected reuses to locate the
        // row.
        logic.saveMsgWithSession(msg, JID.getName(event.getRecipient()), 1);
        OpenHelperManager.releaseHelper();
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new Post2ResultEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // Without a matching member row for this user and group, the message is marked failed and
        // nothing is sent.
        if(checkMemberExist(event.getRecipient()))
        {
            try {
                // Passes event.getMessageId(), which matches the job's messageId after the
                // constructor.
                chatManager.sendGChatPost2(event.getBody(), event.getMessageId(), event.getRecipient(), listener);
                YHApplication.getInstance().getEventBus().post(new Post2ResultEvent(PostEvent.EventType.posted));

            } catch (SmackException.NotConnectedException nce) {
                handleNotConnected();
            }catch (NullPointerException npe)
            {
                // A NullPointerException in the send path is counted as not connected.
                handleNotConnected();
            }
        }
        else
        {
            this.handleNotConnected();
        }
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

    /**
     * Marks the row from onAdded as failed (status 2), found by message id under the recipient's
     * name, then posts UI and result notconnected events carrying messageId.
     */
    private void handleNotConnected() {
        DatabaseHelper  helper = OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg cmsg2 = new ChatMsg();
        cmsg2.setMsgId(event.getMessageId());
        cmsg2.setMsgstatus(2);
        logic.updateMsgStatus(cmsg2, JID.getName(event.getRecipient()));
        OpenHelperManager.releaseHelper();
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,messageId));
        YHApplication.getInstance().getEventBus().post(new Post2ResultEvent(PostEvent.EventType.notconnected, messageId));
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // The withdraw events leave the saved row untouched.
        YHApplication.getInstance().getEventBus().post(new Post2ResultEvent(PostEvent.EventType.withdraw));
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw,messageId));
    }

    /**
     * Adds only constructors to MessagePostEvent, so results of this forward type have their own
     * class on the bus.
     */
    public static class Post2ResultEvent extends MessagePostEvent {

        public Post2ResultEvent() {
        }

        public Post2ResultEvent(PostEvent.EventType type) {
            super(type);
        }

        public Post2ResultEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
