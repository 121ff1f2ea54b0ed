/*
 * Sends a location message to a group chat as a queued job. onAdded first stores a local chat row
 * of type 11 and posts queue events, then onRun requires the current user to be a member of the
 * target group. With a file path present the file is uploaded through AttachmentUploader and the
 * callback writes the returned key into the body, saves the new text and sends the location; with
 * no path the body is sent directly. upload offers a Qiniu route whose inner listeners report
 * progress, completion and cancellation through the same steps. Handled failures end in
 * onSendFailed, which marks the stored row with status 2.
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
import com.bravevel.base.event.chat.PositionMessageEvent;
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

public class GChatLocationJob extends PostIQJob {
    private YHChatManager chatManager = null;
    private PositionMessageEvent event = null;
    private YHGChatResultListener resultListener = null;
    /**
     * Written by cancelUpload and polled by CancelSignal from the uploader; volatile makes the
     * write visible across threads.
     */
    private volatile boolean cancelled = false;
    /**
     * Filled only by uploadCallback.onPath and read by onResult, so onResult writes null into the
     * body if onPath never ran before it.
     */
    private String fileKey = null;

    public GChatLocationJob(YHChatManager chatManager, PositionMessageEvent event,
                            YHGChatResultListener resultListener) {
        super(null);
        this.chatManager = chatManager;
        this.event = event;
        this.resultListener = resultListener;
        // Both event and job end up with one shared message id: the event takes the job's when it
        // has none, otherwise the job takes the event's.
        if (event.getMessageId() == null) {
            event.setMessageId(messageId);
        } else {
            messageId = event.getMessageId();
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Helper access is always paired with releaseHelper straight after use, keeping the
        // ORMLite helper's reference count balanced.
        DatabaseHelper helper = OpenHelperManager.getHelper(
                YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id());
        msg.setMsgId(event.getMessageId());
        msg.setMessage(event.getBody().toString());
        // Rows start at status 0; onSendFailed moves the same row to 2.
        msg.setMsgstatus(0);
        // Only a non-blank file path sets the file and thumbnail URLs; without one the row stores
        // just the body text.
        if (!PatieUtils.isBlank( event.getFilePath())) {
            msg.setFileUrl("file://" + event.getFilePath());
            msg.setThumbnailUrl("file://" + event.getFilePath());
        }
        msg.setMsgType(11);
        msg.setTimestamp(new Date().getTime());
        // Stored under the recipient's JID name, which the later text and status updates use to
        // find the same row.
        logic.saveMsgWithSession(msg, JID.getName(event.getRecipient()),1);
        OpenHelperManager.releaseHelper();

        // Both the UI and this job's ChatPostEvent subscribers learn of the queued message with
        // the queue type.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new ChatPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // Unlike the image job, no event count exempts the check: any sender without a matching
        // membership row gets the message marked failed and the job returns.
        if (!checkMemberExist(event.getRecipient())) {
            onSendFailed();
            return;
        }
        // A file path means the file must be uploaded before sending, so sending is left to
        // uploadCallback; a blank path sends the body now.
        if (!PatieUtils.isBlank( event.getFilePath())) {
            uploadImage();
        } else {
            try {
                chatManager.sendGChatLocation(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);
                YHApplication.getInstance().getEventBus().post(new ChatPostEvent(PostEvent.EventType.posted));
            } catch (SmackException.NotConnectedException | NullPointerException e) {
                onSendFailed();
            }
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Both withdraw events carry this job's message id; the stored row keeps whatever status
        // it had.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, messageId));
        YHApplication.getInstance().getEventBus().post(new ChatPostEvent(PostEvent.EventType.withdraw));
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

    // 上传图片
    private void uploadImage() {
        File fileTemp = new File(event.getFilePath());
        PostAttachmentModel uploadModel = new PostAttachmentModel();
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
     * AttachmentUploader reports here: onPath keeps the uploaded key, and onResult true copies it
     * into the body, saves the text, posts messagechanged and sends the location, while false or a
     * caught exception calls onSendFailed.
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
                    // Saving the updated text first means the stored row matches the body about to
                    // be sent.
                    logic.updateMsgText(msg, JID.getName(event.getRecipient()));
                    OpenHelperManager.releaseHelper();
                    YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged,
                            event.getMessageId(), event.getBody().toString()));
                    chatManager.sendGChatLocation(event.getBody(),event.getMessageId(),event.getRecipient(),resultListener);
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
     * Forwards each Qiniu progress report with this job's message id attached, letting the UI
     * place the percentage on the right row.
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
     * After posting a complete FileUploadEvent with the raw response, repeats the update-and-send
     * steps of onResult using the key from Qiniu rather than fileKey.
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
            chatManager.sendGChatLocation(event.getBody(),event.getMessageId(),event.getRecipient(),resultListener);
            YHApplication.getInstance().getEventBus().post(new ChatPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            onSendFailed();
        }
    }

    /**
     * Starts a Qiniu put of filePath under key with token, recording progress in the default
     * sub-path; a failed FileRecorder creation is printed and leaves recorder null.
     */
    public void upload(final String filePath, final String key, final String token) {
        Recorder recorder = null;
        String dirPath = StoragePaths2.getDefaultSubPath();
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Record names join the key, "_._" and the reversed absolute path. Example: key "k" with
        // /m/p.png yields "k_._gnp.p/m/".
        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                return key + "_._"
                        + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        Configuration config = UrlConfig.uploadConfig().recorder(recorder,
                keyGen).build();
        UploadManager uploadManager = new UploadManager(config);
        // The inner classes below receive completion, progress and cancellation; the remaining
        // UploadOptions fields are null and false.
        uploadManager.put(filePath, key, token, new CompletionListener(),
                new UploadOptions(null, null, false, new ProgressListener(),
                        new CancelSignal()));
    }

    /**
     * Sets the flag only; nothing stops until CancelSignal is next polled.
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

    /**
     * An OK response hands the Qiniu key to onUploadComplete, which sends the location.
     */
    private class CompletionListener implements UpCompletionHandler {

        @Override
        public void complete(String key, ResponseInfo responseInfo,
                             JSONObject jsonObject) {
            // Other responses mark the stored message as failed.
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
     * Event type posted by this job for queue, posted and withdraw; it is distinct from the image
     * job's ChatPostEvent, so each has its own subscribers.
     */
    public static class ChatPostEvent extends MessagePostEvent {
        public ChatPostEvent() {
        }

        public ChatPostEvent(PostEvent.EventType type) {
            super(type);
        }
    }

    /**
     * Sets status 2 on the row matched by message id and recipient name, then posts notconnected.
     * Called after a failed membership check, a false upload result, a non-OK Qiniu response or a
     * caught send exception.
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
