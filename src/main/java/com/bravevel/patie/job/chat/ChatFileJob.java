/*
 * Queues a chat file message as a background job and sends it through the chat manager. When the
 * job is added, onAdded saves the message row and posts queue events. onRun then either sends the
 * body at once when there is no local path, or uploads the file through AttachmentUploader and
 * sends only after uploadCallback reports success using the key from onPath. A second route,
 * upload(), puts the file through the Qiniu UploadManager, and its inner handlers reach the same
 * store-key-then-send step in onUploadComplete. A not-connected or null-pointer failure, or a
 * failed upload, sets status 2 on the stored row and posts a notconnected UI event.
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
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.FileMessageEvent;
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

public class ChatFileJob extends PostIQJob {

	private YHChatManager chatManager = null;
	/**
	 * The job changes this event: its message id in the constructor and its body's file key after
	 * upload. The body's string form is both stored and sent.
	 */
	private FileMessageEvent event = null;
	private YHChatResultListener resultListener = null;

	/**
	 * Written by cancelUpload and read by CancellationSignal, which the upload SDK may poll on
	 * another thread; volatile makes the write visible there.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Filled by uploadCallback.onPath and read in onResult, so onResult sees null if onPath has
	 * not run first.
	 */
	private String fileKey = null;

	public ChatFileJob(YHChatManager chatManager, FileMessageEvent ev, YHChatResultListener listener) {
		super(null);
		this.chatManager = chatManager;
		this.event = ev;
		this.resultListener = listener;

		// Keeps one id on both sides: the job's inherited messageId is copied into a new event, or
		// the job adopts the id an event already carries. Rows and UI events use this id.
		if (ev.getMessageId() == null) {
			ev.setMessageId(messageId);
		} else {
			messageId = ev.getMessageId();
		}
	}

	@Override
	public void onAdded() {
		super.onAdded();
		// Each getHelper here is paired with the releaseHelper below it.
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		ChatMsgStore logic = new ChatMsgStore(helper);

		ChatMsg msg = new ChatMsg();
		msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id());
		msg.setMsgId(event.getMessageId());
		msg.setMessage(event.getBody().toString());
		// Status 0 at queue time; notifySendFailed later overwrites it with 2.
		msg.setMsgstatus(0);
		// A blank path leaves the file URL unset, and onRun then sends without uploading.
		if (!PatieUtils.isBlank(event.getFilePath()))
			msg.setFileUrl(event.getFilePath());
		msg.setMsgType(6);
		msg.setTimestamp(new Date().getTime());
		// The session is keyed by the recipient's name from JID.getName; the later updates use the
		// same key to find this row.
		logic.saveMsgWithSession(msg, JID.getName(event.getRecipient()), 0);

		OpenHelperManager.releaseHelper();

		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.getInstance().getEventBus().post(new ChatFileEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		if (!PatieUtils.isBlank(event.getFilePath())) {
			startUpload();
		} else {
			try {
				chatManager.sendChatFile(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);
				YHApplication.getInstance().getEventBus().post(new ChatFileEvent(PostEvent.EventType.posted));
			} catch (SmackException.NotConnectedException | NullPointerException e) {
				notifySendFailed();
			}
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		// The withdraw event carries the message id so the UI can drop that queued entry.
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, messageId));
		YHApplication.getInstance().getEventBus().post(new ChatFileEvent(PostEvent.EventType.withdraw));
	}

	/**
	 *  上传文件
	 */
	PublishJob.PublishCallback uploadCallback = new PublishJob.PublishCallback() {

		@Override
		public void onResult(Object obj) {
			// The result is the upload outcome as a Boolean: true stores the key and sends, and
			// false only marks the send failed.
			if((Boolean)obj){

				// Completion is posted before sending, so listeners see it even if the send then
				// fails.
				FileUploadEvent fileUploadEvent = new FileUploadEvent();
				fileUploadEvent.setMessageId(messageId);
				fileUploadEvent.setType(FileUploadEvent.EventType.complete);
				fileUploadEvent.setKey(fileKey);
				YHApplication.getInstance().getEventBus().post(fileUploadEvent);
				try{
					// The key goes into the body before toString, so the stored text, the UI
					// update and the sent message all carry it.
					event.getBody().getBody().setFilekey(fileKey);

					DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
					ChatMsgStore logic = new ChatMsgStore(helper);

					ChatMsg msg = new ChatMsg();
					msg.setMsgId(event.getMessageId());
					msg.setMessage(event.getBody().toString());

					// Only the id and the new text are set; updateMsgText matches the row by id
					// within the recipient's session.
					logic.updateMsgText(msg, JID.getName(event.getRecipient()));
					OpenHelperManager.releaseHelper();
					YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, event.getMessageId(), event.getBody().toString()));
					chatManager.sendChatFile(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);

					YHApplication.getInstance().getEventBus().post(new ChatFileEvent(PostEvent.EventType.posted));


				}catch(SmackException.NotConnectedException | NullPointerException e){
					notifySendFailed();
				}

			}else{

				notifySendFailed();
			}
		}



		@Override
		public void onPath(Object obj) {
			// Delivers the uploaded key, which onResult then reads from fileKey.
			fileKey = obj.toString();
		}

		@Override
		public void onList(Object obj) {
		}

	};


	/**
	 * The absolute path serves as the model's file key, and File.length gives 0 for a missing
	 * file. The outcome arrives later through uploadCallback, not as a return value.
	 */
	private void startUpload(){

		File fileTemp = new File(event.getFilePath());

		PostAttachmentModel uploadModel = new PostAttachmentModel();
		uploadModel.setFile_key(fileTemp.getAbsolutePath());
		uploadModel.setFile_name(fileTemp.getName());
		uploadModel.setFile_size(fileTemp.length());
		uploadModel.setFile_type("application/*");

		AttachmentUploader uploadUtils =new AttachmentUploader();
		uploadUtils.setFileType("file");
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
	 * Reached only through CompletionHandler on the upload() route; it also attaches the SDK's
	 * ResponseInfo and JSON response to the event.
	 */
	private void onUploadComplete(String key, ResponseInfo info, JSONObject res) {
		FileUploadEvent fileUploadEvent = new FileUploadEvent();
		fileUploadEvent.setMessageId(messageId);
		fileUploadEvent.setType(FileUploadEvent.EventType.complete);
		fileUploadEvent.setKey(key);
		fileUploadEvent.setResponseInfo(info);
		fileUploadEvent.setResponse(res);
		YHApplication.getInstance().getEventBus().post(fileUploadEvent);

		try {
			event.getBody().getBody().setFilekey(key);

			DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
			ChatMsgStore logic = new ChatMsgStore(helper);

			ChatMsg msg = new ChatMsg();
			msg.setMsgId(event.getMessageId());
			msg.setMessage(event.getBody().toString());

			logic.updateMsgText(msg, JID.getName(event.getRecipient()));
			OpenHelperManager.releaseHelper();
			YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, event.getMessageId(), event.getBody().toString()));
			chatManager.sendChatFile(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);

			YHApplication.getInstance().getEventBus().post(new ChatFileEvent(PostEvent.EventType.posted));

		} catch (SmackException.NotConnectedException | NullPointerException e) {
			notifySendFailed();
		}
	}


	/**
	 * Upload records go to the temp path. If FileRecorder throws IOException, the trace is printed
	 * and recorder stays null when passed to the configuration.
	 */
	public void upload(String filePath, String key, String token) {
		String dirPath = StoragePaths2.getTempPath();

		Recorder recorder = null;
		try {
			recorder = new FileRecorder(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		KeyGenerator keyGen = new KeyGenerator() {
			// The record key is the upload key plus the reversed absolute path: key "k" and
			// "/a/b.txt" give "k_._txt.b/a/".
			public String gen(String key, File file) {
				return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
			}
		};

		Configuration config = UrlConfig.uploadConfig()
				.recorder(recorder, keyGen)
				.build();

		UploadManager uploadManager = new UploadManager(config);

		// UploadOptions passes no extra params, no MIME type and CRC checking off, with this job's
		// progress and cancellation handlers.
		uploadManager.put(filePath, key, token, new CompletionHandler(),
				new UploadOptions(null, null, false,
						new ProgressHandler(), new CancellationSignal()));
	}

	public void cancelUpload() {
		// Only CancellationSignal reads this flag, so it affects the upload() route but not the
		// AttachmentUploader route.
		cancelled = true;
	}


	/**
	 * Only the id and status are set on the ChatMsg, so updateMsgStatus changes the status and
	 * nothing else.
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
			return cancelled;
		}
	}

	private class ProgressHandler implements UpProgressHandler {

		@Override
		public void progress(String key, double percent) {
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
	 * Posted with queue, posted and withdraw types so subscribers can follow file jobs apart from
	 * other message posts.
	 */
	public static class ChatFileEvent extends MessagePostEvent {

		public ChatFileEvent() {
		}

		public ChatFileEvent(PostEvent.EventType type) {
			super(type);
		}
	}

}
