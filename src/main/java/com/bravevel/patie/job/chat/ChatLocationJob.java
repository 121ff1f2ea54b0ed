/*
 * Sends a location chat message as a queued job, optionally with a local image that has to be
 * uploaded first. onAdded stores the outgoing row with status 0 and announces it as queued. onRun
 * then either sends the location at once, or starts an image upload whose callback writes the file
 * key into the body, rewrites the stored message text and only then sends. Each send failure in
 * the shown paths goes through handleSendFailure, which marks the row with status 2 and posts a
 * notconnected UI event. The job's messageId and the event's id are kept equal, so the stored row,
 * the send and the UI events all refer to one message.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.bravevel.patie.utils.UrlConfig;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.FileUploadEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.LocationMessageEvent;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.job.PublishJob;
import com.bravevel.patie.model.PostAttachmentModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.utils.AttachmentUploader;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.xmpp.msg.YHChatManager;
import com.bravevel.xmpp.msg.callback.YHChatResultListener;
import com.bravevel.xmpp.util.JID;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.jivesoftware.smack.SmackException;
import org.json.JSONObject;

public class ChatLocationJob extends PostIQJob {
	private YHChatManager chatManager = null;
	private LocationMessageEvent event = null;
	private YHChatResultListener resultListener = null;
	/**
	 * Set only by cancelUpload and read by CancelSignal on the upload thread; volatile so that
	 * thread sees the write without locking.
	 */
	private volatile boolean cancelled = false; // 手动取消
	
	/**
	 * File key reported by the attachment uploader through onPath, and read later in onResult when
	 * the upload succeeds.
	 */
	private String fileKey = null;
	
	public ChatLocationJob(YHChatManager chatManager, LocationMessageEvent ev, 
			YHChatResultListener listener) {
		super(null);
		this.chatManager = chatManager;
		this.event = ev;
		this.resultListener= listener;
		
		// Aligns the ids: an event without an id adopts the job's inherited messageId, otherwise
		// the job takes the event's id, so both hold the same value from here on.
		if(ev.getMessageId() == null) {
			ev.setMessageId(messageId);
		} else {
			this.messageId = ev.getMessageId();
		}
	}
	
	/**
	 * Callback passed to AttachmentUploader.uploadSingle in uploadFile; onList ignores its
	 * argument.
	 */
	PublishJob.PublishCallback publishCallback = new PublishJob.PublishCallback() {
		@Override
		public void onList(Object o) {
		}
			
		@Override
		public void onPath(Object o) {
				
			// Kept for onResult; the success branch relies on this having run first, otherwise
			// setFilekey receives null.
			fileKey = o.toString();
		}
			
		@Override
		public void onResult(Object o) {
				
			// The uploader reports its outcome as a Boolean; false goes straight to the failure
			// path.
			boolean flag = (Boolean) o ;
				
			if(flag) {
					
				try {	
					// The key is written into the location body before the body is serialized, so
					// both the stored text and the sent message carry it.
					event.getBody().getBody().setFilekey(fileKey);
										
					// Each getHelper is paired with the releaseHelper below, keeping the ORMLite
					// helper count balanced.
					DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class); 
					ChatMsgStore logic = new ChatMsgStore(dbHelper);
					ChatMsg msg = new ChatMsg();
					msg.setMsgId(event.getMessageId());
					msg.setMessage(event.getBody().toString());
					// Replaces the text saved in onAdded, matched by message id under the
					// recipient's session, so the local copy matches what is sent.
					logic.updateMsgText(msg, JID.getName(event.getRecipient()));
					OpenHelperManager.releaseHelper();
							
					chatManager.sendChatLocation(event.getBody(), event.getMessageId(), 
							event.getRecipient(), resultListener);
						
					// messagechanged carries the newly serialized body so the UI can redraw the
					// entry with the file key.
					YHApplication.getInstance().getEventBus().post(
							new UIUpdateEvent(
									UIUpdateEvent.EventType.messagechanged, 
									event.getMessageId(),
									event.getBody().toString()
									));
					YHApplication.getInstance().getEventBus().post(new ChatLocationEvent(PostEvent.EventType.posted));
					
				} catch (SmackException.NotConnectedException | NullPointerException e) {
					handleSendFailure();
				}
				
			} else {
				handleSendFailure();
			}
		}
	};
		
	@Override
	public void onAdded() {
		super.onAdded();
		
		// The outgoing row is stored before any network work, with status 0 and message type 11,
		// under the recipient's session.
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class); 
		ChatMsgStore logic = new ChatMsgStore(dbHelper);
		ChatMsg msg = new ChatMsg();
		msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id());
		msg.setMsgId(event.getMessageId());
		msg.setMessage(event.getBody().toString());
		msg.setMsgstatus(0);
		if(!PatieUtils.isBlank(event.getFilePath())) {
			msg.setFileUrl("file://" + event.getFilePath());
			msg.setThumbnailUrl("file://" + event.getFilePath());
		} 
		msg.setMsgType(11);
		// Milliseconds since the epoch at queue time, not at send time.
		msg.setTimestamp(new Date().getTime());
		logic.saveMsgWithSession(msg, JID.getName(event.getRecipient()), 0);
		
		OpenHelperManager.releaseHelper();
		
		// Two queue notifications: a generic one for the UI and a typed one for subscribers of
		// ChatLocationEvent.
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.getInstance().getEventBus().post(new ChatLocationEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		 
		// With a local image the location is sent after the upload finishes
		if(!PatieUtils.isBlank(event.getFilePath())) { 
			// Sending is deferred to publishCallback.onResult, which runs once the uploader
			// reports its result.
			uploadFile();
			
		} else {
			try {
				// Without an image the body is sent as it is, with no file key set.
				chatManager.sendChatLocation(event.getBody(), event.getMessageId(), 
						event.getRecipient(), resultListener);
				YHApplication.getInstance().getEventBus().post(new ChatLocationEvent(PostEvent.EventType.posted));

			} catch (SmackException.NotConnectedException | NullPointerException e) {
				handleSendFailure();
			}
		}
	}
	
	@Override
	protected void onCancel() {
		super.onCancel();
		
		// Withdraw events carry the message id so the UI can remove the queued entry.
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, messageId));
		YHApplication.getInstance().getEventBus().post(new ChatLocationEvent(PostEvent.EventType.withdraw));
	}
	
	private void uploadFile() {
		
		// The absolute path serves as the upload model's key; File.length() returns 0 if the file
		// does not exist.
		File fileTemp = new File(this.event.getFilePath());
		
		PostAttachmentModel uploadModel = new PostAttachmentModel();
		uploadModel.setFile_key(fileTemp.getAbsolutePath());
		uploadModel.setFile_name(fileTemp.getName());
		uploadModel.setFile_size(fileTemp.length());
		uploadModel.setFile_type("image/*");

		AttachmentUploader uploadUtils = new AttachmentUploader();
		uploadUtils.setFileType("image");
		uploadUtils.setCoverPath(fileTemp.getAbsolutePath());
		uploadUtils.uploadSingle(uploadModel, "0", publishCallback);
	}
	
	/**
	 * Relays progress from ProgressListener as a FileUploadEvent tagged with this job's message
	 * id.
	 */
	private void reportProgress(String key, double percent) {
		FileUploadEvent fileUploadEvent = new FileUploadEvent();
		fileUploadEvent.setMessageId(this.messageId);
		fileUploadEvent.setType(FileUploadEvent.EventType.progress);
		fileUploadEvent.setKey(key);
		fileUploadEvent.setPercent(percent);
		YHApplication.getInstance().getEventBus().post(fileUploadEvent);
		
	}
	
	/**
	 * Handles a successful upload started by upload(): posts a complete event, then repeats the
	 * store-update, send and notify steps of publishCallback.onResult, using the key returned by
	 * the upload service.
	 */
	private void onUploadComplete(String key, ResponseInfo info, JSONObject res) {

		FileUploadEvent fileUploadEvent = new FileUploadEvent();
		fileUploadEvent.setMessageId(this.messageId);
		fileUploadEvent.setType(FileUploadEvent.EventType.complete);
		fileUploadEvent.setKey(key);
		fileUploadEvent.setResponseInfo(info);
		fileUploadEvent.setResponse(res);
		YHApplication.getInstance().getEventBus().post(fileUploadEvent);
		
		try {
			
			event.getBody().getBody().setFilekey(key);
			
			DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class); 
			ChatMsgStore logic = new ChatMsgStore(dbHelper);
			ChatMsg msg = new ChatMsg();
			msg.setMsgId(event.getMessageId());
			msg.setMessage(event.getBody().toString());
			logic.updateMsgText(msg, JID.getName(event.getRecipient()));
			OpenHelperManager.releaseHelper();
			
			this.chatManager.sendChatLocation(event.getBody(), event.getMessageId(), 
					event.getRecipient(), resultListener);
			
			YHApplication.getInstance().getEventBus().post(
					new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, event.getMessageId(), 
							event.getBody().toString()));
			YHApplication.getInstance().getEventBus().post(new ChatLocationEvent(PostEvent.EventType.posted));
			
		} catch (SmackException.NotConnectedException | NullPointerException e) {
			handleSendFailure();
		}
	}
	
	/**
	 * Uploads a file straight through the Qiniu UploadManager, with resume records kept under the
	 * default storage sub path; the outcome arrives in CompletionListener, progress in
	 * ProgressListener, and CancelSignal lets cancelUpload stop the transfer.
	 */
	public void upload(String filePath, String key, String token) {

		String dirPath = StoragePaths2.getDefaultSubPath();

		Recorder recorder = null;
		try {
			recorder = new FileRecorder(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Resume record key: upload key plus the reversed file path
		KeyGenerator keyGen = new KeyGenerator() {
			public String gen(String key, File file) {
				// Example: key "k1" with path "/sd/a.jpg" gives "k1_._gpj.a/ds/".
				String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
				return path;
			};
		};
		
		Configuration config = UrlConfig.uploadConfig().recorder(recorder,keyGen).build();
		UploadManager uploadManager = new UploadManager(config);

		// The options give no extra params, no mime type and no CRC check.
		uploadManager.put(filePath, key, token, new CompletionListener(), new UploadOptions(null, null,
				false, new ProgressListener(), new CancelSignal()));
	}
	
	private class CompletionListener implements UpCompletionHandler {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			// Only OK responses continue. Other responses mark the row as failed.
			if (info.isOK()) {
				onUploadComplete(key, info, res);
			} else {
				handleSendFailure();
			}
		}

	}
	
	private class ProgressListener implements UpProgressHandler {

		@Override
		public void progress(String key, double percent) {
			reportProgress(key, percent);
		}

	}
	
	private class CancelSignal implements UpCancellationSignal {

		@Override
		public boolean isCancelled() {
			// Polled by the upload manager; true once cancelUpload has been called.
			return cancelled;
		}

	}
	
	public void cancelUpload() {
		cancelled = true;
	}
	
	/**
	 * Typed post event that lets subscribers tell location-message states (queue, posted,
	 * withdraw) apart from those of other message jobs.
	 */
	public static class ChatLocationEvent extends MessagePostEvent {
		public ChatLocationEvent() {

		}

		public ChatLocationEvent(PostEvent.EventType type) {
			super(type);
		}
	}
	
	/**
	 * Shared failure path: only the status column changes, to 2, so the stored text stays; the
	 * notconnected UI event carries the message id.
	 */
	private void handleSendFailure() {
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class); 
		ChatMsgStore logic = new ChatMsgStore(dbHelper);
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(event.getMessageId());
		msg.setMsgstatus(2);
		logic.updateMsgStatus(msg, JID.getName(event.getRecipient()));
		OpenHelperManager.releaseHelper();
		
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, messageId));
	}
}
