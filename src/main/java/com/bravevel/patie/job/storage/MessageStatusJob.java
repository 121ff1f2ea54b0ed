/*
 * Marks a locally stored chat message whose id matches the IQ's stanza id with status 1. For
 * read-receipt messages it also marks every message they name with status 3. onRun opens a
 * database helper, runs updateStatus and releases the helper in finally before posting success.
 * Any exception posts an error event instead.
 */
package com.bravevel.patie.job.storage;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.msg.body.YHMsgReaded;
import com.bravevel.xmpp.msg.body.YHMsgReadedBody;
import com.bravevel.xmpp.util.JID;

import java.util.List;

public class MessageStatusJob extends BaseJob{
	
    private YHJsonIQBase message = null;

	public MessageStatusJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public MessageStatusJob(YHJsonIQBase message){
		super(null);
		this.message = message;
	}

	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.getInstance().getEventBus().post(new MessageStatusEvent(ReceiveEvent.EventType.queue));
	}
	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try {
			
			 DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);  
             try {
             updateStatus(message,dbHelper);

             } finally {
			 OpenHelperManager.releaseHelper();
             }
			 YHApplication.getInstance().getEventBus().post(new MessageStatusEvent(ReceiveEvent.EventType.success));
		} catch (Exception e) {
			
			YHApplication.getInstance().getEventBus().post(new MessageStatusEvent(ReceiveEvent.EventType.error));
		}
	}
	
	private void updateStatus(YHJsonIQBase message, DatabaseHelper databaseHelper){

		ChatMsgStore logic = new ChatMsgStore(databaseHelper);
		String myId =  Prefs.getUser(YHApplication.getInstance()).getUser_id();
		String flag;
		// Messages are stored per conversation, keyed by the other party's name. If this user sent
		// the IQ the recipient is used, otherwise the sender; for example, an IQ from u1 to the
		// current user gives flag u1.
		if(JID.getName(message.getFrom()).equals(myId))
			flag = JID.getName(message.getTo());
		else
			flag = JID.getName(message.getFrom());
				
		ChatMsg conds = new ChatMsg();
		conds.setMsgId(message.getStanzaId());
		
		List<ChatMsg> list = logic.queryMsgById(conds,flag);
		// An unknown stanza id changes nothing, and only the first match is updated.
		if(list.size() > 0){
			ChatMsg sended = list.get(0);
			sended.setMsgstatus(1);
			
			logic.updateMsgStatus(sended,flag);	
			
			// A type 3 message holds a JSON read receipt. Each id in its body array is set to
			// status 3 in the same conversation, using a ChatMsg that carries only the id and
			// status.
			switch(sended.getMsgType()){
				case 3:
					YHMsgReaded readIQBody = JSON.parseObject(sended.getMessage(),YHMsgReaded.class);
					YHMsgReadedBody[] readBodys = readIQBody.getBody();
					for(YHMsgReadedBody body : readBodys){
						ChatMsg msg = new ChatMsg();
						msg.setMsgId(body.getId());
						msg.setMsgstatus(3);
						logic.updateMsgStatus(msg,flag);
					}
					break;		
			}
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new MessageStatusEvent(ReceiveEvent.EventType.withdraw));
	}
	
	//Event class for calling event
	public static class MessageStatusEvent extends ReceiveEvent{
		
		YHJsonIQBase message = null;
		
		public  MessageStatusEvent(){};
		public MessageStatusEvent(EventType eventtype){
			super(eventtype);
	
		}
	}

}
