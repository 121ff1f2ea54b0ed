/*
 * Sends a photo message to a group chat as a queued job. When the job is added, onAdded stores a
 * local chat row and posts queue events. onRun then checks group membership and either sends the
 * body at once or first uploads the local file through AttachmentUploader, whose callback writes
 * the returned file key into the body, updates the stored text and sends. A second route, upload,
 * drives a Qiniu UploadManager whose inner listener classes feed progress, completion and
 * cancellation into the same update-and-send steps. The handled failure paths all end in
 * onSendFailed, which sets the stored row's status to 2 and posts a notconnected UI event.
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
import com.bravevel.base.event.chat.PhotoMessageEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.job.PublishJob;
import com.bravevel.patie.model.PostAttachmentModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.GroupMember;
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

public class GChatImageJob extends PostIQJob {
    private YHChatManager chatManager = null;
    private PhotoMessageEvent event = null;
    private YHGChatResultListener resultListener = null;
    /**
     * Set by cancelUpload and read by CancelSignal while an upload runs; volatile so a write made
     * on one thread is seen by the uploader's thread without locking.
     */
    private volatile boolean cancelled = false;
    /**
     * Only uploadCallback.onPath assigns this, and onResult copies it into the body, so it is
     * still null if onResult arrives with no earlier onPath.
     */
    private String fileKey = null;

    public GChatImageJob(YHChatManager chatManager, PhotoMessageEvent event,
                         YHGChatResultListener resultListener) {
        super(null);
        this.chatManager = chatManager;
        this.event = event;
        this.resultListener = resultListener;
        // Keeps the event and the job on one message id. An event without an id adopts the id the
        // job already holds, while an event that carries an id overwrites the job's, so the stored
        // row, UI events and sent message all share it.
        if (event.getMessageId() == null) {
            event.setMessageId(messageId);
        } else {
            messageId = event.getMessageId();
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Every database use in this class pairs getHelper with releaseHelper right after the
        // work, so the shared ORMLite helper's reference count returns to where it started.
        DatabaseHelper helper = OpenHelperManager.getHelper(
                YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id());
        msg.setMsgId(event.getMessageId());
        msg.setMessage(event.getBody().toString());
        // New rows start at status 0; onSendFailed later sets 2 on the same message id.
        msg.setMsgstatus(0);
        if (event.isQrCode()) {
            msg.setHdUrl("file://" + event.getFilePath());
            msg.setFileUrl("file://" + event.getFilePath());
            msg.setThumbnailUrl("file://" + event.getFilePath());
        } else if (!PatieUtils.isBlank( event.getFilePath())) {
            if (event.getBody().getBody().getIsHD().equals("1")) {
                msg.setHdUrl("file://" + event.getFilePath());
            }
            msg.setFileUrl("file://" + event.getFilePath());
            msg.setThumbnailUrl("file://" + event.getFilePath());
        }
        msg.setMsgType(1);
        msg.setTimestamp(new Date().getTime());
        // The row is stored under the name JID.getName takes from the recipient, which the later
        // updates in this class reuse to find it again.
        logic.saveMsgWithSession(msg, JID.getName(event.getRecipient()),1);
        OpenHelperManager.releaseHelper();

        // The UI event and this job's own ChatPostEvent are both posted with the queue type once
        // the row exists.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new ChatPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // The membership check is waived when the event count is exactly 1. Example: count 1 with
        // no membership row still goes on to upload or send, while count 2 with no row marks the
        // message failed and returns.
        if (!checkMemberExist(event.getRecipient()) && event.getCount() != 1) {
            onSendFailed();
            return;
        }
        // A blank path sends the body immediately with no upload; otherwise sending waits for
        // uploadCallback after the file upload finishes.
        if (!PatieUtils.isBlank( event.getFilePath())) {
            uploadImage();
        } else {
            try {
                chatManager.sendGChatImage(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);
                YHApplication.getInstance().getEventBus().post(new ChatPostEvent(PostEvent.EventType.posted));
            } catch (SmackException.NotConnectedException | NullPointerException e) {
                onSendFailed();
            }
        }
    }

    public boolean checkMemberExist(String jid) {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        String myid = Prefs.getUser(YHApplication.getInstance()).getUser_id();
        GroupMemberDao groupMemberLogic = new GroupMemberDao(helper);
        GroupMember gm = new GroupMember();
        gm.setGroupid(JID.getName(jid) + "@im.example");
        gm.setUserId(JID.getName(myid) + "@im.example");
        boolean exist_group = false;
        if (groupMemberLogic.findGroupMember(gm).size() > 0) {
            exist_group = true;
        }
        OpenHelperManager.releaseHelper();
        return exist_group;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Withdraw events carry this job's message id so the UI can match the queued message; the
        // stored row is not changed here.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, messageId));
        YHApplication.getInstance().getEventBus().post(new ChatPostEvent(PostEvent.EventType.withdraw));
    }

    // 上传图片
    private void uploadImage() {
        File fileTemp = new File(event.getFilePath());
        PostAttachmentModel uploadModel = new PostAttachmentModel();
        // The absolute path is what the uploader receives as file key; the key later written into
        // the message comes back through onPath.
        uploadModel.setFile_key(fileTemp.getAbsolutePath());
        uploadModel.setFile_name(fileTemp.getName());
        uploadModel.setFile_size(fileTemp.length());
        uploadModel.setFile_type("image/*");
        AttachmentUploader uploadUtils = new AttachmentUploader();
        uploadUtils.setFileType("image");
        uploadUtils.setCoverPath(fileTemp.getAbsolutePath());
        uploadUtils.uploadSingle(uploadModel, "0", uploadCallback);
    }

    /**
     * Receives the AttachmentUploader outcome. onPath stores the uploaded key; onResult with true
     * writes it into the body, saves the new text, notifies the UI and sends; false or a caught
     * NotConnected or null error marks the message failed.
     */
    PublishJob.PublishCallback uploadCallback = new PublishJob.PublishCallback() {

        @Override
        public void onResult(Object obj) {
            if ((Boolean) obj) {
                try {
                    event.getBody().getBody().setFilekey(fileKey);
                    DatabaseHelper helper = OpenHelperManager.getHelper(
                            YHApplication.getInstance(), DatabaseHelper.class);
                    ChatMsgStore logic = new ChatMsgStore(helper);
                    ChatMsg msg = new ChatMsg();
                    msg.setMsgId(event.getMessageId());
                    msg.setMessage(event.getBody().toString());
                    // The stored text is updated before sending, so the local copy already holds
                    // the same file key as the message that goes out.
                    logic.updateMsgText(msg, JID.getName(event.getRecipient()));
                    OpenHelperManager.releaseHelper();
                    YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged,
                            event.getMessageId(), event.getBody().toString()));
                    chatManager.sendGChatImage(event.getBody(),event.getMessageId(),event.getRecipient(),resultListener);
                    YHApplication.getInstance().getEventBus().post(new ChatPostEvent(PostEvent.EventType.posted));
                } catch (SmackException.NotConnectedException | NullPointerException e) {
                    onSendFailed();
                }
            } else {
                onSendFailed();
            }
        }

        @Override
        public void onPath(Object obj) {
            fileKey = obj.toString();
        }

        @Override
        public void onList(Object obj) {
        }
    };

    /**
     * Tags each Qiniu progress report with this job's message id so subscribers can tie the
     * percentage to the right chat row.
     */
    private void postProgress(String key, double percent) {
        FileUploadEvent fileUploadEvent = new FileUploadEvent();
        fileUploadEvent.setMessageId(messageId);
        fileUploadEvent.setType(FileUploadEvent.EventType.progress);
        fileUploadEvent.setKey(key);
        fileUploadEvent.setPercent(percent);
        YHApplication.getInstance().getEventBus().post(fileUploadEvent);
    }

    /**
     * Posts a complete FileUploadEvent with the raw response, then runs the same update-and-send
     * sequence as onResult, taking the key from the Qiniu completion instead of fileKey.
     */
    private void onUploadComplete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
        FileUploadEvent fileUploadEvent = new FileUploadEvent();
        fileUploadEvent.setMessageId(messageId);
        fileUploadEvent.setType(FileUploadEvent.EventType.complete);
        fileUploadEvent.setKey(key);
        fileUploadEvent.setResponseInfo(responseInfo);
        fileUploadEvent.setResponse(jsonObject);
        YHApplication.getInstance().getEventBus().post(fileUploadEvent);
        try {
            event.getBody().getBody().setFilekey(key);
            DatabaseHelper helper = OpenHelperManager.getHelper(
                    YHApplication.getInstance(), DatabaseHelper.class);
            ChatMsgStore logic = new ChatMsgStore(helper);
            ChatMsg msg = new ChatMsg();
            msg.setMsgId(event.getMessageId());
            msg.setMessage(event.getBody().toString());
            logic.updateMsgText(msg, JID.getName(event.getRecipient()));
            OpenHelperManager.releaseHelper();
            YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged,
                    event.getMessageId(), event.getBody().toString()));
            chatManager.sendGChatImage(event.getBody(),event.getMessageId(),event.getRecipient(),resultListener);
            YHApplication.getInstance().getEventBus().post(new ChatPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            onSendFailed();
        }
    }

    /**
     * Uploads filePath under key with token through Qiniu, using a FileRecorder in the default
     * sub-path to persist upload progress; if creating it throws, the error is printed and
     * recorder stays null.
     */
    public void upload(final String filePath, final String key, final String token) {
        Recorder recorder = null;
        String dirPath = StoragePaths2.getDefaultSubPath();
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The record name is the key, then "_._", then the file's absolute path reversed, so one
        // key used with different files gets separate records. Example: key "k" with /a/b.jpg
        // gives "k_._gpj.b/a/".
        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                return key + "_._"
                        + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        Configuration config = UrlConfig.uploadConfig().recorder(recorder,
                keyGen).build();
        UploadManager uploadManager = new UploadManager(config);
        // Completion, progress and cancellation go to the inner classes below; the other
        // UploadOptions fields are left null and false.
        uploadManager.put(filePath, key, token, new CompletionListener(),
                new UploadOptions(null, null, false, new ProgressListener(),
                        new CancelSignal()));
    }

    /**
     * Only raises the flag; the upload stops once the uploader polls CancelSignal and sees true.
     */
    public void cancelUpload() {
        this.cancelled = true;
    }

    private class ProgressListener implements UpProgressHandler {

        @Override
        public void progress(String key, double percent) {
            postProgress(key, percent);
        }
    }

    private class CompletionListener implements UpCompletionHandler {

        @Override
        public void complete(String key, ResponseInfo responseInfo,
                             JSONObject jsonObject) {
            // A non-OK response marks the stored message as failed.
            if (responseInfo.isOK()) {
                onUploadComplete(key, responseInfo, jsonObject);
            } else {
                onSendFailed();
            }
        }
    }

    private class CancelSignal implements UpCancellationSignal {

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * Subtype of MessagePostEvent that this job posts for queue, posted and withdraw; it is a
     * separate class from GChatLocationJob.ChatPostEvent, so subscribers of one do not receive the
     * other.
     */
    public static class ChatPostEvent extends MessagePostEvent {
        public ChatPostEvent() {
        }

        public ChatPostEvent(PostEvent.EventType type) {
            super(type);
        }
    }

    /**
     * Writes status 2 to the row found by message id and recipient name, then posts notconnected
     * with this job's id. Reached from a failed membership check, a false upload result, a non-OK
     * Qiniu response or a caught send exception.
     */
    private void onSendFailed(){
        DatabaseHelper helper = OpenHelperManager.getHelper(
                YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        msg.setMsgId(event.getMessageId());
        msg.setMsgstatus(2);
        logic.updateMsgStatus(msg,JID.getName(event.getRecipient()));
        OpenHelperManager.releaseHelper();
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,messageId));
    }

}
