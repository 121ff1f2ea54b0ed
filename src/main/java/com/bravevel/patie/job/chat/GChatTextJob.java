/*
 * Queues a text message for a group chat and tracks whether it was delivered. The constructor
 * makes the job and the event share one message id. onAdded stores the outgoing message in the
 * local chat table and posts queued events. onRun later sends it through the chat manager, but
 * only when the local user is found as a member of the group or the event's count is 1. When the
 * send is skipped or fails, handleNotConnected rewrites the stored row's status by message id and
 * posts not-connected events that carry that id.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.TextMessageEvent;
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

import java.util.List;

import org.jivesoftware.smack.SmackException;

/**
 * @desc 群发消息任务
 */
public class GChatTextJob extends PostIQJob {

	/**
	 * Collaborators and payload from the caller; the listener goes to the chat manager, which
	 * reports the group send result to it.
	 */
	private YHChatManager chatManager = null;
	private TextMessageEvent event = null;
	private YHGChatResultListener listener = null;

	
	public GChatTextJob(YHChatManager chatManager, TextMessageEvent event, YHGChatResultListener listener){
		super(null);
		
		this.chatManager = chatManager;
		this.event = event;
		this.listener = listener;
		// The stored row and the sent stanza use event.getMessageId(), while failure events use
		// the job's messageId, so copying in either direction keeps all three the same id.
		if (event.getMessageId() == null) {
			event.setMessageId(messageId);
		}else{
			messageId = event.getMessageId();
		}
	}
	
	
	@Override
	public void onAdded() {
		super.onAdded();
		// Each getHelper in this class is paired with releaseHelper, which keeps the ORMLite
		// helper's usage count balanced.
		DatabaseHelper mDbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		ChatMsgStore cmLogic = new ChatMsgStore(mDbHelper);
		ChatMsg msg = new ChatMsg();
		msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id()+"@im.example");
		msg.setMsgId(event.getMessageId());
		msg.setMessage(event.getBody().toString());
		// Status 0 is written when the job is queued; handleNotConnected later overwrites it with
		// 2 for the same message id.
		msg.setMsgstatus(0);
		msg.setMsgType(0);
		java.util.Date dt = new java.util.Date();
		msg.setTimestamp(dt.getTime());
		//存储发送的消息到数据库
		cmLogic.saveMsgWithSession(msg, JID.getName(event.getRecipient()),1);
		OpenHelperManager.releaseHelper();
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.getInstance().getEventBus().post(new ChatTextEvent(PostEvent.EventType.queue));
	}

	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		// Example: with no membership row and a count of 2, the message is not sent and is marked
		// failed; with a count of 1, it is sent even without a membership row.
		if(checkMemberExist(event.getRecipient()) || event.getCount() == 1){
			try{
				chatManager.sendGChatText(event.getBody(), event.getMessageId(), event.getRecipient(), listener);
				YHApplication.getInstance().getEventBus().post(new ChatTextEvent(PostEvent.EventType.posted));
			} catch(SmackException.NotConnectedException e){
				handleNotConnected();	
			} catch (NullPointerException e) {
				handleNotConnected();
			}		
		}else{
			handleNotConnected();	
		}
	}
	
	/**
	 * Only the id and status are set, so updateMsgStatus finds the row saved in onAdded under the
	 * same message id and recipient name.
	 */
	private void handleNotConnected(){
		DatabaseHelper mDbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		ChatMsgStore cmLogic = new ChatMsgStore(mDbHelper);
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(event.getMessageId());
		msg.setMsgstatus(2);
		cmLogic.updateMsgStatus(msg,JID.getName(event.getRecipient()));
		OpenHelperManager.releaseHelper();
		YHApplication.getInstance().getEventBus().post(new ChatTextEvent(PostEvent.EventType.notconnected,messageId));
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,messageId));
	}

	/**
	 * @Description 检查发送用户是否有群中成员
	 *
	 * @param groupid
	 * @return 是否为群成员
	 */
	public boolean checkMemberExist(String groupid) {
		// Both ids pass through JID.getName and get the same domain suffix so they match stored
		// membership rows; any non-empty result counts as membership.
		DatabaseHelper mDbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		String myid = Prefs.getUser(YHApplication.getInstance()).getUser_id();
		GroupMemberDao groupMemberLogic = new GroupMemberDao(mDbHelper);
		GroupMember gm = new GroupMember();
		gm.setGroupid(JID.getName(groupid)+"@im.example");
		gm.setUserId(JID.getName(myid)+"@im.example");
		List<GroupMember> list = groupMemberLogic.findGroupMember(gm);
		boolean bFlg = false;
		if(list.size()>0){
			bFlg = true;
		}
		OpenHelperManager.releaseHelper();
		return bFlg;
	}


	@Override
	protected void onCancel() {
		super.onCancel();
		// Cancelling only posts a withdraw event; the row stored in onAdded keeps its queued
		// status.
		YHApplication.getInstance().getEventBus().post(new ChatTextEvent(PostEvent.EventType.withdraw));
	}
	
	/**
	 * Bus event for this job's lifecycle; the two-argument form carries the message id so
	 * subscribers can tell which message changed.
	 */
	public static class ChatTextEvent extends MessagePostEvent {

		public ChatTextEvent() {
			super();
		}

		public ChatTextEvent(PostEvent.EventType eventType) {
			super(eventType);
		}

		public ChatTextEvent(PostEvent.EventType eventType, String messageId) {
			super(eventType, messageId);
		}
		
	}


	
}
