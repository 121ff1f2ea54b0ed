/*
 * Queues a work-type message for a group chat and tracks whether it was delivered. It follows the
 * same path as the text job: the constructor syncs the message id, onAdded stores the row and
 * posts queued events, and onRun sends through the chat manager. It differs in three ways: it
 * stores its own message type, it sends only when the local user is found in the group, and
 * cancelling also posts a UI withdraw update. On a skipped or failed send, handleNotConnected
 * marks the stored row failed by message id and posts not-connected events.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.WorkMessageEvent;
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
 * @desc 群发工作消息任务
 */
public class GChatWorkJob extends PostIQJob {

	/**
	 * The caller supplies the chat manager, event and listener; the listener receives the result
	 * of the group send.
	 */
	private YHChatManager chatManager = null;
	private WorkMessageEvent event = null;
	private YHGChatResultListener listener = null;

	
	public GChatWorkJob(YHChatManager chatManager, WorkMessageEvent event, YHGChatResultListener listener){
		super(null);
		
		this.chatManager = chatManager;
		this.event = event;
		this.listener = listener;
		// Keeps the job's messageId and the event's id identical, because storage and sending use
		// the event's id while the failure and withdraw events use the job's.
		if (event.getMessageId() == null) {
			event.setMessageId(messageId);
		}else{
			messageId = event.getMessageId();
		}
	}
	
	
	@Override
	public void onAdded() {
		super.onAdded();
		// The helper obtained here is released after the save, which keeps ORMLite's usage count
		// balanced.
		DatabaseHelper mDbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		ChatMsgStore cmLogic = new ChatMsgStore(mDbHelper);
		ChatMsg msg = new ChatMsg();
		msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id()+"@im.example");
		msg.setMsgId(event.getMessageId());
		msg.setMessage(event.getBody().toString());
		msg.setMsgstatus(0);
		// Type 15 separates these rows from the text job's type 0 in the same table; the body is
		// stored in its toString form.
		msg.setMsgType(15);
		java.util.Date dt = new java.util.Date();
		msg.setTimestamp(dt.getTime());
		//存储发送的消息到数据库
		cmLogic.saveMsgWithSession(msg, JID.getName(event.getRecipient()),1);
		OpenHelperManager.releaseHelper();
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.getInstance().getEventBus().post(new ChatWorkEvent(PostEvent.EventType.queue));
	}

	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		// There is no count-based exception here: without a local membership row, the message is
		// never sent and is marked failed.
		if(checkMemberExist(event.getRecipient())){
			try{
				chatManager.sendGChatWork(event.getBody(), event.getMessageId(), event.getRecipient(), listener);
				YHApplication.getInstance().getEventBus().post(new ChatWorkEvent(PostEvent.EventType.posted));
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
	 * @Description 检查发送用户是否有群中成员
	 *
	 * @param groupid
	 * @return 是否为群成员
	 */
	public boolean checkMemberExist(String groupid) {
		// Both ids are reduced with JID.getName and suffixed with the same domain to match stored
		// membership rows; a non-empty result means the user is a member.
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
	
	
	/**
	 * Looks up the row saved in onAdded by message id and recipient name, sets its status to 2,
	 * then posts the UI and job not-connected events with the message id.
	 */
	private void handleNotConnected(){

		DatabaseHelper mDbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		
		ChatMsgStore cmLogic = new ChatMsgStore(mDbHelper);
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(event.getMessageId());
		msg.setMsgstatus(2);
		cmLogic.updateMsgStatus(msg,JID.getName(event.getRecipient()));
		OpenHelperManager.releaseHelper();
		
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,messageId));
		YHApplication.getInstance().getEventBus().post(new ChatWorkEvent(PostEvent.EventType.notconnected,messageId));
	}

	@Override
	protected void onCancel() {
		// Posts both withdraw events, the UI one carrying the message id; the stored row's status
		// is left unchanged.
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new ChatWorkEvent(PostEvent.EventType.withdraw));
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw,messageId));
	}
	
	/**
	 * Bus event for this job's states; the form that takes a message id ties a state change to one
	 * message.
	 */
	public static class ChatWorkEvent extends MessagePostEvent {

		public ChatWorkEvent() {
			super();
		}

		public ChatWorkEvent(PostEvent.EventType eventType) {
			super(eventType);
		}

		public ChatWorkEvent(PostEvent.EventType eventType, String messageId) {
			super(eventType, messageId);
		}
		
	}


	
}
