/*
 * Processes a signal sync result. It parses the result IQ, stores the newest sync key, saves
 * selected signal types as notifications and posts an event per item, then decides whether another
 * sync round is needed. requestSync builds the next request from the stored key and posts it on
 * the event bus after taking the async lock that onRun releases, and getSyncKey reads that key
 * back. The database helper is acquired at the start of onRun and released in finally.
 */
package com.bravevel.patie.job.signal;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.event.signal.SignalSyncEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.patie.event.EmptyHolder;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.NotifyDto;
import com.bravevel.patie.sqlite.dto.SyncKey;
import com.bravevel.patie.sqlite.logic.NotifyDao;
import com.bravevel.patie.sqlite.logic.SyncKeyDao;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.signal.body.YHSigSync;
import com.bravevel.xmpp.signal.body.YHSigSyncResult;
import com.bravevel.xmpp.signal.body.YHSigSyncResultData;
import com.bravevel.xmpp.signal.body.YHSigSyncSignal;
import com.bravevel.xmpp.signal.packet.YHSigSyncResultIQ;
import com.bravevel.xmpp.util.JID;

import java.util.List;

public class SigSyncResultJob extends BaseJob {

	
	private YHSigSyncResultIQ resultIq = null;
	public SigSyncResultJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public SigSyncResultJob(YHSigSyncResultIQ iq){
		super(null);
		resultIq = iq;
	}

	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.getInstance().getEventBus().post(new SigSyncResultEvent(ReceiveEvent.EventType.queue));
	}
	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try {
			 String myId =  Prefs.getUser(YHApplication.getInstance()).getUser_id();
			 DatabaseHelper dh =  OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
			 YHSigSyncResult result = resultIq.parseJsonBody();

			 SyncKeyDao skLogic = new SyncKeyDao(dh);
			 YHSigSyncResultData[] pDatas = result.getSignal().getData();
			 
			 // A result without a data array is treated as empty, so no key is saved and only the
			 // lock and paging checks below run.
			 if(pDatas == null){
				 pDatas = new YHSigSyncResultData[]{};
			 }
			 // This key is shared by the stored type-2 sync key and the async lock and counter. It
			 // is the user's id joined to the fixed IM domain.
			 String flag =  myId + "@" + "im.example";
			 NotifyDao nfyDao = new NotifyDao(dh);
			 
			 if(pDatas.length > 0){
				 // The last item's sync key is the one stored, so the next request resumes after
				 // it.
				 YHSigSyncResultData lastedData = pDatas[pDatas.length - 1];
				 			 //更新synckey
				 SyncKey pKeyDto = new SyncKey();
				 pKeyDto.setType(2);
				 pKeyDto.setJid(flag);
				 pKeyDto.setSynckey(lastedData.getSynckey());
				 skLogic.saveSyncKey(pKeyDto);
				 
				 // Each item body is a JSON object whose sigtype selects the handling. limit_user,
				 // post_comment and post_follow_new are stored as notifications, and limit_user
				 // also decodes sigbody.data into a PostInfoModel for a LimitUserEvent. Every
				 // item, whatever its type, gets a success event.
				 for(YHSigSyncResultData data : pDatas){
						JSONObject obj = JSONObject.parseObject(data.getBody());	
						if("limit_user".equals(obj.getString("sigtype"))){
							saveData(nfyDao,obj);
							JSONObject sigBody = JSONObject.parseObject(obj.getString("sigbody"));
							
							PostInfoModel model = JSONObject.parseObject(sigBody.getString("data"),PostInfoModel.class);
							LimitUserEvent event = new LimitUserEvent(ReceiveEvent.EventType.success, model);
							
							YHApplication.getInstance().getEventBus().post(event);
							
						}
						else if("post_comment".equals(obj.getString("sigtype"))){
							saveData(nfyDao,obj);
						}
						else if("post_follow_new".equals(obj.getString("sigtype"))){
							saveData(nfyDao,obj);
						}
					
						YHApplication.getInstance().getEventBus().post(new SigSyncResultEvent(ReceiveEvent.EventType.success,data));
					}
			 }
			 // The lock is released before deciding on a further round, because requestSync
			 // acquires it again.
			 YHApplication.getInstance().releaseAsyncLock(flag);		
					
			 int arc = YHApplication.getInstance().getAsyncCount(flag);
			 		
			 // If the server's count exceeds the items received, another round starts from the key
			 // just saved; for example, count "250" with 100 items requests again. Otherwise a
			 // positive async count for this key triggers one more request and is decremented by
			 // one. A count that is not integer text throws and takes the error path.
			 if(pDatas.length < Integer.parseInt(result.getSignal().getCount())){
						requestSync(dh);
			 }
		     else{
				 if(arc > 0){
					 requestSync(dh);
					 YHApplication.getInstance().decrementAsyncCount(flag);
				 }
			 }
    	
		} catch (Exception e) {
			e.printStackTrace();
			// The lock is released here too, so later signal notifies start a sync again.
			YHApplication.getInstance().releaseAsyncLock(Prefs.getUser(YHApplication.getInstance()).getUser_id() + "@" + "im.example");
			YHApplication.getInstance().getEventBus().post(new SigSyncResultEvent(ReceiveEvent.EventType.error));
		}finally{
			 // Runs on both success and failure, balancing the getHelper call at the start of
			 // onRun.
			 OpenHelperManager.releaseHelper();
		}
	}
	
	/**
	 * Stores the raw sigtype and sigbody strings as one notification row, then posts an
	 * EmptyHolder event.
	 */
	public void saveData(NotifyDao nfyDao,JSONObject obj){
		NotifyDto notifyDto = new NotifyDto();
		notifyDto.setSigtype(obj.getString("sigtype"));
		notifyDto.setSigbody(obj.getString("sigbody"));
		
		nfyDao.addNotify(notifyDto);
		YHApplication.getInstance().getEventBus().post(new EmptyHolder());
	}
	
	/**
	 * Builds a sync request from the stored type-2 key for the connection's bare JID. It falls
	 * back to "0" when the key is missing or blank and asks for at most 100 items per round.
	 * Nothing is sent here; the request is posted as a SignalSyncEvent addressed to the IM domain.
	 */
	private void requestSync(DatabaseHelper databaseHelper){
	
		String myId =  Prefs.getUser(YHApplication.getInstance()).getUser_id();
		YHSigSync sigSyncBody = new YHSigSync();
		String self = YHApplication.getInstance().getXmppConnection().getUser(); 
	    String sigSync_sig = getSyncKey(2,JID.getBareJid(self),databaseHelper);
	    
	    if(PatieUtils.isBlank(sigSync_sig))
	    	sigSync_sig = "0";
	    
	    YHSigSyncSignal signal = new YHSigSyncSignal(sigSync_sig);
		signal.setLimitCount(100);
		sigSyncBody.setSignal(signal);
		
		SignalSyncEvent sigSyncEvent = new SignalSyncEvent(sigSyncBody,"im.example");
		// The lock is taken before the sync event is posted, so a fast result can't release it first.
		YHApplication.getInstance().acquireAsyncLock(JID.getBareJid(self));
		YHApplication.getInstance().getEventBus().post(sigSyncEvent);
		
		Log.e(TAG, "sync post");
	}
	
	/**
	 * Returns the sync key of the first row matching type and JID, or "0" when no row matches. A
	 * matching row may still hold a blank key, which requestSync also turns into "0".
	 */
	private String getSyncKey(int type,String jid,DatabaseHelper databaseHelper){
		
		SyncKeyDao logic =  new SyncKeyDao(databaseHelper);
		SyncKey param = new SyncKey();
		param.setType(type);
		param.setJid(jid);
		List<SyncKey> list = logic.queryByTypeAndJid(param);
		if(list.size() > 0){
			return list.get(0).getSynckey();
		}
		return "0";
		
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new SigSyncResultEvent(ReceiveEvent.EventType.withdraw));
	}
	
	//Result class for onEvent notify
	public static class SigSyncResultEvent extends ReceiveEvent{

		private YHSigSyncResultData data = null;
		private boolean flag = false;
		private String tag = null;
		
		public SigSyncResultEvent(EventType eventtype){
			super(eventtype);
		}
		
		public SigSyncResultEvent(EventType eventtype,YHSigSyncResultData data){
			super(eventtype);
			this.data = data;
		}
	}
	
	/**
	 * Carries the PostInfoModel decoded from a limit_user signal to subscribers.
	 */
	public static class LimitUserEvent extends ReceiveEvent{

		private PostInfoModel model;
		
		public LimitUserEvent(EventType eventtype,PostInfoModel model){
			super(eventtype);
			this.model = model;
		}
		
		public PostInfoModel getModel() {
			return model;
		}
		
	}

}
