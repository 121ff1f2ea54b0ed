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
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.ImageMessageEvent;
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

public class ChatImageJob extends PostIQJob {

	private YHChatManager chatManager = null;
	/**
	 * The job changes this event: its message id in the constructor and its body's file key after
	 * upload.
	 */
	private ImageMessageEvent event = null;
	private YHChatResultListener resultListener = null;

	/**
	 * Set by cancelUpload and polled through CancellationSignal, possibly from an SDK thread;
	 * volatile keeps the write visible.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Written by onPath and read by onResult; null if onResult runs before any path arrives.
	 */
	private String fileKey = null;
	
	public ChatImageJob(YHChatManager chatManager, ImageMessageEvent ev, YHChatResultListener listener) {
		super(null);
		this.chatManager = chatManager;
		this.event = ev;
		this.resultListener = listener;

		// The job and the event end up sharing one id: a new event takes the job's, or the job
		// takes the event's.
		if (ev.getMessageId() == null) {
			ev.setMessageId(messageId);
		} else {
			messageId = ev.getMessageId();
		}
	}

	@Override
	public void onAdded() {
		super.onAdded();

		// Each getHelper in this class is matched by the releaseHelper that follows it.
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		ChatMsgStore logic = new ChatMsgStore(helper);

		ChatMsg msg = new ChatMsg();
		msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id());
		msg.setMsgId(event.getMessageId());
		msg.setMessage(event.getBody().toString());
		// Status 0 while queued; notifySendFailed later sets 2 on the same row.
		msg.setMsgstatus(0);

		// A QR code image stores the local file as HD, full and thumbnail URL alike, and this
		// branch does not check the path for blank.
		if (event.isQrCode()) {
			msg.setHdUrl("file://" + event.getFilePath());
			msg.setFileUrl("file://" + event.getFilePath());
			msg.setThumbnailUrl("file://" + event.getFilePath());

		} else {
			if (!PatieUtils.isBlank(event.getFilePath())){
				
				// Only the exact string "1" adds the HD URL; with any other value the file and
				// thumbnail URLs are still set.
				if(event.getBody().getBody().getIsHD().equals("1")){
					msg.setHdUrl("file://" + event.getFilePath());
				}
				
				msg.setFileUrl("file://" + event.getFilePath());
				msg.setThumbnailUrl("file://" + event.getFilePath());
			}
		}

		// Type 1 on this row.
		msg.setMsgType(1);
		msg.setTimestamp(new Date().getTime());
		// The row is filed under the recipient's name from JID.getName, the same key the later
		// updates use.
		logic.saveMsgWithSession(msg, JID.getName(event.getRecipient()), 0);

		OpenHelperManager.releaseHelper();

		// The UI event and the ChatImageEvent are posted separately so both kinds of subscriber
		// learn of the queued message.
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.getInstance().getEventBus().post(new ChatImageEvent(PostEvent.EventType.queue));

	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();

		// A blank path means there is nothing local to upload, so the body is sent as it is.
		if (!PatieUtils.isBlank(event.getFilePath())) {
			startUpload();
		}else{
			try{
				chatManager.sendChatImage(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);
				YHApplication.getInstance().getEventBus().post(new ChatImageEvent(PostEvent.EventType.posted));
			}catch(SmackException.NotConnectedException | NullPointerException e){
				notifySendFailed();
			}
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		// Both withdraw events identify the message by the shared id.
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, messageId));
		YHApplication.getInstance().getEventBus().post(new ChatImageEvent(PostEvent.EventType.withdraw));
	}


	/**
	 *  上传图片
	 */
	PublishJob.PublishCallback uploadCallback = new PublishJob.PublishCallback() {

		@Override
		public void onResult(Object obj) {

			// The result is a Boolean outcome. Unlike the upload() route, this path posts no
			// FileUploadEvent, so progress listeners get no completion from it.
			if((Boolean)obj){

				try{
					// The key is set before toString so the stored and sent text include it.
					event.getBody().getBody().setFilekey(fileKey);

					DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
					ChatMsgStore logic = new ChatMsgStore(helper);

					ChatMsg msg = new ChatMsg();
					msg.setMsgId(event.getMessageId());
					msg.setMessage(event.getBody().toString());

					logic.updateMsgText(msg, JID.getName(event.getRecipient()));
					OpenHelperManager.releaseHelper();

					// Here the image is sent before the messagechanged event. If sending throws,
					// the UI gets notconnected but no text change.
					chatManager.sendChatImage(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);

					YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, event.getMessageId(), event.getBody().toString()));

					YHApplication.getInstance().getEventBus().post(new ChatImageEvent(PostEvent.EventType.posted));

				}catch(SmackException.NotConnectedException | NullPointerException e){
					notifySendFailed();
				}

			}else{
				notifySendFailed();
			}
		}

		@Override
		public void onPath(Object obj) {
			// Delivers the uploaded key for onResult to read.
			fileKey = obj.toString();
		}

		@Override
		public void onList(Object obj) {
		}
	};


	private void startUpload(){

		File fileTemp = new File(event.getFilePath());

		PostAttachmentModel uploadModel = new PostAttachmentModel();
		uploadModel.setFile_key(fileTemp.getAbsolutePath());
		uploadModel.setFile_name(fileTemp.getName());
		uploadModel.setFile_size(fileTemp.length());
		uploadModel.setFile_type("image/*");

		AttachmentUploader uploadUtils =new AttachmentUploader();
		uploadUtils.setFileType("image");
		uploadUtils.setCoverPath(fileTemp.getAbsolutePath());

		uploadUtils.uploadSingle(uploadModel, "0", uploadCallback);

	}



	private void notifyProgress(String key, double percent) {
		FileUploadEvent fileUploadEvent = new FileUploadEvent();
		fileUploadEvent.setMessageId(messageId);
		fileUploadEvent.setType(FileUploadEvent.EventType.progress);
		fileUploadEvent.setKey(key);
		fileUploadEvent.setPercent(percent);
		YHApplication.getInstance().getEventBus().post(fileUploadEvent);
	}

	/**
	 * Reached only from CompletionHandler on a successful upload() result; it attaches
	 * ResponseInfo and the JSON response to the completion event.
	 */
	private void onUploadComplete(String key, ResponseInfo info, JSONObject res) {
		FileUploadEvent fileUploadEvent = new FileUploadEvent();
		fileUploadEvent.setMessageId(messageId);
		fileUploadEvent.setType(FileUploadEvent.EventType.complete);
		fileUploadEvent.setKey(key);
		fileUploadEvent.setResponseInfo(info);
		fileUploadEvent.setResponse(res);
		YHApplication.getInstance().getEventBus().post(fileUploadEvent);

		try{

			event.getBody().getBody().setFilekey(key);

			DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
			ChatMsgStore logic = new ChatMsgStore(helper);

			ChatMsg msg = new ChatMsg();
			msg.setMsgId(event.getMessageId());
			msg.setMessage(event.getBody().toString());

			logic.updateMsgText(msg, JID.getName(event.getRecipient()));
			OpenHelperManager.releaseHelper();

			chatManager.sendChatImage(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);

			YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, event.getMessageId(), event.getBody().toString()));

			YHApplication.getInstance().getEventBus().post(new ChatImageEvent(PostEvent.EventType.posted));

		}catch(SmackException.NotConnectedException | NullPointerException e){
			notifySendFailed();
		}

	}

	public void upload(String filePath, String key, String token) {
		// Upload records are kept under the default sub path. An IOException leaves recorder null
		// when it goes into the configuration.
		String dirPath = StoragePaths2.getDefaultSubPath();

		Recorder recorder = null;
		try {
			recorder = new FileRecorder(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		KeyGenerator keyGen = new KeyGenerator() {
			// The record key joins the upload key and the reversed path: "k" with "/p/a.jpg" gives
			// "k_._gpj.a/p/".
			public String gen(String key, File file) {
				return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
			}
		};

		Configuration config = UrlConfig.uploadConfig()
				.recorder(recorder, keyGen)
				.build();

		UploadManager uploadManager = new UploadManager(config);

		// No extra params or MIME type and no CRC check; progress and cancellation go to this
		// job's handlers.
		uploadManager.put(filePath, key, token, new CompletionHandler(),
				new UploadOptions(null, null, false,
						new ProgressHandler(), new CancellationSignal()));
	}

	public void cancelUpload() {
		// This only affects the upload() route, because only CancellationSignal reads the flag.
		cancelled = true;
	}


	/**
	 * Sets status 2 by id on the recipient's session row, then tells the UI the message failed to
	 * send.
	 */
	private void notifySendFailed() {

		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		ChatMsgStore logic = new ChatMsgStore(helper);

		ChatMsg msg = new ChatMsg();
		msg.setMsgId(event.getMessageId());
		msg.setMsgstatus(2);
		logic.updateMsgStatus(msg, JID.getName(event.getRecipient()));
		OpenHelperManager.releaseHelper();

		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, messageId));
	}


	private class CancellationSignal implements UpCancellationSignal {

		@Override
		public boolean isCancelled() {
			// Returns the flag as last written by cancelUpload; it starts false.
			return cancelled;
		}
	}

	private class ProgressHandler implements UpProgressHandler {

		@Override
		public void progress(String key, double percent) {
			// Forwards the SDK's key and percent unchanged as a progress FileUploadEvent tagged
			// with this message id.
			notifyProgress(key, percent);
		}
	}

	private class CompletionHandler implements UpCompletionHandler {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			// Only a response reported as OK goes on to store the key and send; any other outcome
			// marks the send as failed.
			if (info.isOK()) {
				onUploadComplete(key, info, res);
			} else {
				notifySendFailed();
			}
		}
	}

	/**
	 * Posted with queue, posted and withdraw types so subscribers can track image jobs apart from
	 * other message posts.
	 */
	public static class ChatImageEvent extends MessagePostEvent {


		public ChatImageEvent() {
		}

		public ChatImageEvent(PostEvent.EventType type) {
			super(type);
		}
	}

}
