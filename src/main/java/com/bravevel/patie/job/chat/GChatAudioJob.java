/*
 * Sends a voice message to a group, uploading the recording first when the event holds a local
 * file path. onAdded stores the message with type 2, status 0 and session flag 1, then posts queue
 * events. onRun sends only if the current user is in the group's local member table. If the user
 * is missing, or a send or upload is reported as failed, handleSendFailure sets the stored status
 * to 2 and posts a notconnected UI event. After an upload, uploadCallback or onUploadComplete
 * writes the file key into the body, updates the stored text, posts messagechanged and then sends.
 * upload offers a Qiniu route with progress events and a cancel flag.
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
import com.bravevel.base.event.chat.VoiceMessageEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.job.PublishJob;
import com.bravevel.patie.model.PostAttachmentModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.utils.AttachmentUploader;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.xmpp.msg.YHChatManager;
import com.bravevel.xmpp.msg.callback.YHGChatResultListener;
import com.bravevel.xmpp.util.JID;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.jivesoftware.smack.SmackException;
import org.json.JSONObject;

public class GChatAudioJob extends PostIQJob {

    private YHChatManager chatManager = null;
    private VoiceMessageEvent event = null;
    private YHGChatResultListener listener = null;
    /**
     * Volatile because cancelUpload may write it on one thread while the upload SDK polls it
     * through UploadCancelSignal on another.
     */
    private volatile boolean cancelled = false;
    /**
     * Set by uploadCallback.onPath and read by onResult; it stays null if onResult runs without a
     * prior onPath.
     */
    private String fileKey = null;

    public GChatAudioJob(YHChatManager chatManager, VoiceMessageEvent ev, YHGChatResultListener listener){
        super(null);

        this.chatManager = chatManager;
        this.event = ev;
        this.listener = listener;

        // Makes the event and the job share one id, so the row saved in onAdded and the later
        // updates match.
        if(ev.getMessageId() == null){
            ev.setMessageId(messageId);
        }else{
            messageId = ev.getMessageId();
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore chatMsgLogic = new ChatMsgStore(databaseHelper);

        ChatMsg msg = new ChatMsg();
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id()+"@im.example");
        msg.setMsgId(this.event.getMessageId());
        msg.setMessage(this.event.getBody().toString());
        msg.setMsgstatus(0);
        msg.setMsgType(2);
        msg.setTimestamp(new Date().getTime());

        // The local path is stored as the file URL only when present; a blank path leaves the
        // field unset.
        if(!PatieUtils.isBlank(this.event.getFilePath())){
            msg.setFileUrl(this.event.getFilePath());
        }

        // The flag is 1 here, where the one-to-one text and work jobs pass 0.
        chatMsgLogic.saveMsgWithSession(msg, JID.getName(this.event.getRecipient()), 1);
        OpenHelperManager.releaseHelper();

        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new GChatAudioEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // Membership is checked before any upload, so a user missing from the group's member table
        // neither uploads nor sends.
        if(checkMemberExist(this.event.getRecipient())){
            if(!PatieUtils.isBlank(this.event.getFilePath())){
                // In this branch the send happens later, in uploadCallback.onResult.
                uploadFile();
            }else{
                try {
                    chatManager.sendGChatAudio(this.event.getBody(), this.event.getMessageId(), this.event.getRecipient(), listener);
                    YHApplication.getInstance().getEventBus().post(new GChatAudioEvent(PostEvent.EventType.posted));
                } catch (SmackException.NotConnectedException | NullPointerException e) {
                    handleSendFailure();
                }
            }
        }else{
            handleSendFailure();
        }
    }

    public boolean checkMemberExist(String groupId){
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        String myId = Prefs.getUser(YHApplication.getInstance()).getUser_id();

        boolean result = false;

        GroupMemberDao groupMemberLogic = new GroupMemberDao(databaseHelper);

        GroupMember gm = new GroupMember();
        gm.setGroupid(JID.getName(groupId) + "@im.example");
        gm.setUserId(JID.getName(myId)+"@im.example");

        if(groupMemberLogic.findGroupMember(gm).size() > 0){
            result = true;
        }else{
            result = false;
        }

        OpenHelperManager.releaseHelper();

        return result;
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new GChatAudioEvent(PostEvent.EventType.withdraw));
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, messageId));
    }

    /**
     * Receives AttachmentUploader results: onPath stores the uploaded key, and onResult, given a
     * Boolean, either sends or fails. onList is ignored.
     */
    PublishJob.PublishCallback uploadCallback = new PublishJob.PublishCallback() {
        @Override
        public void onList(Object files) {

        }

        @Override
        public void onResult(Object success) {
            // success must be a Boolean; false goes straight to handleSendFailure.
            if((Boolean)success){
                try{
                    // The key goes into the inner body before toString is called, so both the
                    // stored text and the sent stanza include it.
                    event.getBody().getBody().setFilekey(fileKey);

                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
                    ChatMsgStore chatMsgLogic = new ChatMsgStore(databaseHelper);

                    ChatMsg msg = new ChatMsg();
                    msg.setMsgId(event.getMessageId());
                    // Only id and text are set, so updateMsgText targets the row found by this id
                    // and the recipient name.
                    msg.setMessage(event.getBody().toString());

                    chatMsgLogic.updateMsgText(msg, JID.getName(event.getRecipient()));
                    YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, event.getMessageId(), event.getBody().toString()));
                    OpenHelperManager.releaseHelper();

                    // The message is sent only after the stored row and the UI already show the
                    // new body.
                    chatManager.sendGChatAudio(event.getBody(), event.getMessageId(), event.getRecipient(), listener);
                    YHApplication.getInstance().getEventBus().post(new GChatAudioEvent(PostEvent.EventType.posted));
                } catch (SmackException.NotConnectedException | NullPointerException e) {
                    handleSendFailure();
                }
            }else{

                handleSendFailure();
            }
        }

        @Override
        public void onPath(Object path) {
            fileKey = path.toString();
        }
    };

    /**
     * Builds an attachment model from the local file and passes uploadCallback, which completes
     * the send.
     */
    private void uploadFile(){
        File fileTemp = new File(this.event.getFilePath());

        PostAttachmentModel uploadModel = new PostAttachmentModel();
        // At this point file_key holds the local absolute path; the uploaded key arrives later
        // through onPath.
        uploadModel.setFile_key(fileTemp.getAbsolutePath());
        uploadModel.setFile_name(fileTemp.getName());
        uploadModel.setFile_size(fileTemp.length());
        uploadModel.setFile_type("application/*");

        AttachmentUploader uploadUtils = new AttachmentUploader();
        uploadUtils.setFileType("application");
        uploadUtils.setCoverPath(fileTemp.getAbsolutePath());
        uploadUtils.uploadSingle(uploadModel, "0", uploadCallback);
    }

    /**
     * Wraps SDK progress in a FileUploadEvent tagged with messageId, so bus listeners can tie it
     * to the stored message.
     */
    private void onUploadProgress(String key, double percent){
        FileUploadEvent fileUploadEvent = new FileUploadEvent();
        fileUploadEvent.setMessageId(messageId);
        fileUploadEvent.setType(FileUploadEvent.EventType.progress);
        fileUploadEvent.setKey(key);
        fileUploadEvent.setPercent(percent);

        YHApplication.getInstance().getEventBus().post(fileUploadEvent);
    }

    /**
     * Posts a complete event, then repeats uploadCallback's success path, using the key the SDK
     * returns instead of fileKey.
     */
    private void onUploadComplete(String key, ResponseInfo info, JSONObject res){
        FileUploadEvent fileUploadEvent = new FileUploadEvent();
        fileUploadEvent.setMessageId(messageId);
        fileUploadEvent.setType(FileUploadEvent.EventType.complete);
        fileUploadEvent.setKey(key);
        fileUploadEvent.setResponseInfo(info);
        fileUploadEvent.setResponse(res);

        YHApplication.getInstance().getEventBus().post(fileUploadEvent);

        try{
            event.getBody().getBody().setFilekey(key);

            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
            ChatMsgStore chatMsgLogic = new ChatMsgStore(databaseHelper);

            ChatMsg msg = new ChatMsg();
            msg.setMsgId(event.getMessageId());
            msg.setMessage(event.getBody().toString());

            chatMsgLogic.updateMsgText(msg, JID.getName(event.getRecipient()));
            YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, event.getMessageId(), event.getBody().toString()));
            OpenHelperManager.releaseHelper();

            chatManager.sendGChatAudio(event.getBody(), event.getMessageId(), event.getRecipient(), listener);
            YHApplication.getInstance().getEventBus().post(new GChatAudioEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            handleSendFailure();
        }
    }

    /**
     * Forwards each Qiniu progress callback to onUploadProgress.
     */
    private class UploadProgressHandler implements UpProgressHandler {

        @Override
        public void progress(String key, double percent) {
            onUploadProgress(key, percent);
        }
    }

    /**
     * Lets the SDK poll the cancelled flag that cancelUpload sets.
     */
    private class UploadCancelSignal implements UpCancellationSignal {

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * Called by UploadManager with the result of the put started in upload.
     */
    private class UploadCompletionHandler implements UpCompletionHandler {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            // A non-OK response marks the stored message as failed.
            if (info.isOK()) {
                onUploadComplete(key, info, res);
            } else {
                handleSendFailure();
            }
        }
    }

    /**
     * Uploads filePath under key with token through a Qiniu UploadManager built from
     * UrlConfig.uploadConfig, keeping upload records under the log path so an interrupted upload
     * can resume.
     */
    public void upload(String filePath, String key, String token) {
        String dirPath = StoragePaths2.getLogPath();

        Recorder recorder = null;
        // If the recorder directory can't be opened, the exception is only printed and the config
        // receives a null recorder.
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        KeyGenerator keyGen = new KeyGenerator() {

            @Override
            public String gen(String key, File file) {
                // The record name is the key, the marker _._, then the file's absolute path
                // reversed: key abc and /a/b.amr give abc_._rma.b/a/.
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();

                return path;
            }
        };

        Configuration config = UrlConfig.uploadConfig()
                .recorder(recorder, keyGen)
                .build();

        UploadManager uploadManager = new UploadManager(config);

        // These UploadOptions have no extra params or mime type and CRC checking off; progress and
        // cancellation go to this job's handlers.
        uploadManager.put(filePath, key, token,
                new UploadCompletionHandler(),
                new UploadOptions(null, null, false,
                        new UploadProgressHandler(), new UploadCancelSignal()));
    }

    /**
     * Only sets the flag; the upload stops when the SDK next asks UploadCancelSignal.
     */
    public void cancelUpload() {
        this.cancelled = true;
    }

    /**
     * Shared failure path: sets stored status 2 for the message id and posts a notconnected UI
     * event carrying the id. No GChatAudioEvent is posted.
     */
    private void handleSendFailure(){
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore chatMsgLogic = new ChatMsgStore(databaseHelper);

        ChatMsg msg = new ChatMsg();
        msg.setMsgId(event.getMessageId());
        msg.setMsgstatus(2);

        chatMsgLogic.updateMsgStatus(msg, JID.getName(event.getRecipient()));
        OpenHelperManager.releaseHelper();

        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, messageId));
    }

    /**
     * Bus event for this job's queue, posted and withdraw stages; it has no constructor that takes
     * a message id.
     */
    public static class GChatAudioEvent extends MessagePostEvent {
        public GChatAudioEvent() {
        }

        public GChatAudioEvent(PostEvent.EventType type) {
            super(type);
        }
    }
}
