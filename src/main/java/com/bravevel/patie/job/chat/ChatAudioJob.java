/*
 * Queues an outgoing voice chat message. When the job is added it stores a pending row. When it
 * runs, it either sends the audio body straight through the chat manager or first uploads the
 * local recording and sends once the upload reports success. The upload goes through
 * AttachmentUploader and publishCallback, whose onPath must deliver the key before onResult
 * succeeds; the separate upload method instead drives the Qiniu UploadManager with the inner
 * progress, completion and cancellation classes. Every failure branch ends in markNotConnected,
 * and all paths share the event, its message id and the cancelled flag.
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
import com.bravevel.base.event.chat.AudioMessageEvent;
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

public class ChatAudioJob extends PostIQJob{
	private YHChatManager chatManager = null;
	private AudioMessageEvent event = null;;
	private YHChatResultListener resultListener = null;

	/**
	 * Makes the job and the event carry one id. An event without an id takes the job's inherited
	 * messageId, and an event that already has one overrides the job's, so later database updates
	 * and UI events keyed by either value match.
	 */
	public ChatAudioJob(YHChatManager chatManager, AudioMessageEvent ev, YHChatResultListener callBack) {
		super(null);
		this.chatManager = chatManager;
		this.event = ev;
		this.resultListener = callBack;
		if(ev.getMessageId() == null) {
			ev.setMessageId(messageId);
		}else{
			messageId = ev.getMessageId();
		}
	}

	@Override
	public void onAdded() {
		super.onAdded();
		// Each getHelper is paired with a releaseHelper further down, because OpenHelperManager
		// counts the users of its shared helper.
		DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		ChatMsgStore msgLogic = new ChatMsgStore(databaseHelper);
		ChatMsg dto = new ChatMsg();
		dto.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id() + "@im.example");
		dto.setMsgId(event.getMessageId());
		dto.setMessage(event.getBody().toString());
		// The row starts at status 0; markNotConnected later overwrites it with 2 for the same
		// message id and recipient.
		dto.setMsgstatus(0);
		dto.setMsgType(2);
		dto.setTimestamp(new Date().getTime());
		// A blank path leaves fileUrl unset, which matches onRun sending directly without an
		// upload.
		if (!PatieUtils.isBlank(event.getFilePath())) {
			dto.setFileUrl(event.getFilePath());
		}

		msgLogic.saveMsgWithSession(dto, JID.getName(event.getRecipient()), 0);
		OpenHelperManager.releaseHelper();
		// Both queue events are posted only after the row has been saved.
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.getInstance().getEventBus().post(new ChatAudioPostEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		// With a local recording the send is deferred to the upload callback, so this run returns
		// before anything is sent.
		if (!PatieUtils.isBlank(event.getFilePath())) {
			uploadFile();
			return;
		}

		try {
			chatManager.sendChatAudio(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);
			YHApplication.getInstance().getEventBus().post(new ChatAudioPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException | NullPointerException e) {
			markNotConnected();
		}

	}

	@Override
	protected void onCancel() {
		// Only withdraw events are posted; the stored row is left as it is.
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new ChatAudioPostEvent(PostEvent.EventType.withdraw));
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, messageId));
	}

	private void uploadFile(){
		// The absolute path serves as both the file key and the cover path, and the file length
		// gives the size; a missing file reports length 0.
		File fileTemp = new File(event.getFilePath());
		PostAttachmentModel uploadModel = new PostAttachmentModel();
		uploadModel.setFile_key(fileTemp.getAbsolutePath());
		uploadModel.setFile_name(fileTemp.getName());
		uploadModel.setFile_size(fileTemp.length());
		uploadModel.setFile_type("application/*");
		AttachmentUploader uploadUtils = new AttachmentUploader();
		uploadUtils.setFileType("application");
		uploadUtils.setCoverPath(fileTemp.getAbsolutePath());
		// The result arrives later through publishCallback rather than as a return value.
		uploadUtils.uploadSingle(uploadModel, "0", publishCallback);
	}
	/**
	 * onPath is expected to run before onResult, because onResult copies fileKey into the body; if
	 * it doesn't, the body gets a null key.
	 */
	PublishJob.PublishCallback publishCallback = new PublishJob.PublishCallback() {
		@Override
		public void onResult(Object obj) {
			// obj is cast to Boolean. False skips the send and marks the row as failed.
			if ((Boolean)obj){
				try {
					// The body is changed first so that the stored text, the messagechanged event
					// and the sent message all carry the uploaded key.
					event.getBody().getBody().setFilekey(fileKey);
					DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
					ChatMsgStore msgLogic = new ChatMsgStore(databaseHelper);
					ChatMsg dto = new ChatMsg();
					dto.setMsgId(event.getMessageId());
					dto.setMessage(event.getBody().toString());
					msgLogic.updateMsgText(dto, JID.getName(event.getRecipient()));
					OpenHelperManager.releaseHelper();
					YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, event.getMessageId(), event.getBody().toString()));

					chatManager.sendChatAudio(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);
					YHApplication.getInstance().getEventBus().post(new ChatAudioPostEvent(PostEvent.EventType.posted));
				} catch (SmackException.NotConnectedException | NullPointerException e) {
					markNotConnected();
				}
			}else {
				markNotConnected();
			}
		}

		String fileKey = null;
		@Override
		public void onPath(Object path) {
			this.fileKey = path.toString();
		}

		@Override
		public void onList(Object list) {

		}
	};


	// 上传文件
	private void onUploadProgress(String key, double percent){
		// Relays upload progress to the event bus tagged with this job's messageId, so listeners
		// can match it to the message row.
		FileUploadEvent uploadEvent = new FileUploadEvent();
		uploadEvent.setMessageId(messageId);
		uploadEvent.setType(FileUploadEvent.EventType.progress);
		uploadEvent.setKey(key);
		uploadEvent.setPercent(percent);
		YHApplication.getInstance().getEventBus().post(uploadEvent);
	}

	private void onUploadComplete(String key, ResponseInfo respInfo, JSONObject jsonData){

		// The complete event is posted before the row is updated and the message is sent, so
		// listeners learn of the upload even if the send then fails.
		FileUploadEvent uploadEvent = new FileUploadEvent();
		uploadEvent.setMessageId(messageId);
		uploadEvent.setType(FileUploadEvent.EventType.complete);
		uploadEvent.setKey(key);
		uploadEvent.setResponseInfo(respInfo);
		uploadEvent.setResponse(jsonData);
		YHApplication.getInstance().getEventBus().post(uploadEvent);


		try {
			// Repeats the update-and-send steps of publishCallback.onResult, using the key the
			// uploader returned.
			event.getBody().getBody().setFilekey(key);
			DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
			ChatMsgStore msgLogic = new ChatMsgStore(databaseHelper);
			ChatMsg dto = new ChatMsg();
			dto.setMsgId(event.getMessageId());
			dto.setMessage(event.getBody().toString());
			msgLogic.updateMsgText(dto, JID.getName(event.getRecipient()));
			OpenHelperManager.releaseHelper();
			YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, event.getMessageId(), event.getBody().toString()));

			chatManager.sendChatAudio(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);
			YHApplication.getInstance().getEventBus().post(new ChatAudioPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException | NullPointerException e) {
			markNotConnected();
		}
	}

	// Qiniu
	public void upload(final String file, String uuid, String token){
		// Resume records are kept in the log directory. If FileRecorder cannot be created, the
		// exception is printed and a null recorder is passed on.
		final String dirPath = StoragePaths2.getLogPath();
		Recorder recorder = null;
		try {
			recorder = new FileRecorder(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}


		KeyGenerator keyGen = new KeyGenerator() {
			// The record key is the given key, then "_._", then the reversed absolute path. For
			// example, key "k" with file "/a/b.amr" gives "k_._rma.b/a/".
			public String gen(String key, File file) {
				return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
			}
		};

		Configuration config = UrlConfig.uploadConfig()
				.recorder(recorder, keyGen)
				.build();

		UploadManager uploadManager = new UploadManager(config);

		// The upload is addressed by uuid and token, and its completion, progress and cancellation
		// are routed to the inner handler classes.
		uploadManager.put(file, uuid, token, new ChatAudioCompletionHandler(), new UploadOptions(null, null, false, new ChatAudioProgressHandler(), new ChatAudioCancellationSignal()));

	}

	private class ChatAudioProgressHandler implements UpProgressHandler{

		@Override
		public void progress(String key, double percent) {
			// Forwards each progress callback unchanged to onUploadProgress.
			onUploadProgress(key,percent);
		}
	}

	private class ChatAudioCompletionHandler implements UpCompletionHandler {
		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			// Only a successful response leads to storing and sending; otherwise the row is marked
			// as failed.
			if (info.isOK()) {
				onUploadComplete(key, info, response);
			} else {
				markNotConnected();
			}
		}
	}

	private class ChatAudioCancellationSignal implements UpCancellationSignal{
		@Override
		public boolean isCancelled() {
			// Polled by the uploader; it returns true once cancelUpload has run.
			return cancelled;
		}

	}
	/**
	 * Declared volatile so that a cancelUpload call on one thread is seen by the uploader thread
	 * that polls isCancelled.
	 */
	private volatile boolean cancelled = false;
	public void cancelUpload(){
		cancelled = true;
	}

	/**
	 * Shared failure path. It sets status 2 on the stored row for this message and recipient and
	 * posts a notconnected UI event; unlike the other chat jobs, it posts no typed post event.
	 */
	private void markNotConnected(){
		DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		ChatMsgStore msgLogic = new ChatMsgStore(databaseHelper);
		ChatMsg dto = new ChatMsg();
		dto.setMsgId(event.getMessageId());
		dto.setMsgstatus(2);
		msgLogic.updateMsgStatus(dto, JID.getName(event.getRecipient()));
		OpenHelperManager.releaseHelper();
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,messageId));
	}

	/**
	 * A typed post event lets subscribers tell audio job states apart from other message types.
	 */
	public static class ChatAudioPostEvent extends MessagePostEvent {
		public ChatAudioPostEvent() {
		}

		public ChatAudioPostEvent(PostEvent.EventType eventType) {
			super(eventType);
		}
	}
}
