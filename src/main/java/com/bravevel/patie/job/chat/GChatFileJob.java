/*
 * Queues a group document message and keeps a local pending row. When the event holds a local file
 * path, the file is uploaded first and the message is sent only after the upload reports its key.
 * Otherwise the message is sent at once. onAdded saves the row with status 0 and type 6. onRun
 * checks group membership and then either calls uploadFile or sends. uploadFile hands the file to
 * AttachmentUploader, whose uploadCallback stores the returned key, rewrites the saved message
 * text, posts messagechanged and sends. The upload method follows the same finish through
 * CompletionHandler and onUploadComplete, with ProgressHandler and CancelSignal feeding progress
 * events and the cancelled flag. Failures set the stored row's status to 2.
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
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.chat.DocumentMessageEvent;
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
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.json.JSONObject;

public class GChatFileJob extends PostIQJob {

    private YHChatManager chatManager = null;
    private DocumentMessageEvent event = null;
    private YHGChatResultListener listener = null;
    /**
     * Set by cancelUpload and polled by CancelSignal on the upload library's side; volatile makes
     * a write from one thread visible to the thread that polls.
     */
    private volatile boolean cancelled = false;
    /**
     * Holds the path that uploadCallback.onPath receives, which onResult then writes into the
     * message body as the file key.
     */
    private String fileKey = null;

    public GChatFileJob(YHChatManager chatManager, DocumentMessageEvent ev, YHGChatResultListener listener) {
        super(null);
        this.chatManager = chatManager;
        this.event = ev;
        this.listener = listener;
        // One id is shared afterwards: a caller-supplied event id is adopted by the job, otherwise
        // the event takes the job's. Progress, complete and failure events all rely on this match.
        if(ev.getMessageId()==null) {
            ev.setMessageId(messageId);
        } else
            this.messageId = ev.getMessageId();
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Every getHelper here is paired with releaseHelper, as OpenHelperManager counts open uses
        // of the helper.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        // Unlike the card, sticker and evaluation messages, the sender is stored here as the bare
        // user id with no suffix.
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id());
        msg.setMsgId(event.getMessageId());
        msg.setMessage(event.getBody().toString());
        // 0: queued, not yet sent
        msg.setMsgstatus(0);
        // A blank path leaves fileUrl unset, which is the case where onRun sends without
        // uploading.
        if (!PatieUtils.isBlank(event.getFilePath()))
            msg.setFileUrl(event.getFilePath());
        // 6: document
        msg.setMsgType(6);
        msg.setTimestamp(new Date().getTime());

        // The row is filed under the session for the recipient after JID.getName.
        logic.saveMsgWithSession(msg, JID.getName(event.getRecipient()), 1);

        OpenHelperManager.releaseHelper();
        // The queue events follow the save and the release, so listeners can already read the
        // pending row.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new FileEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // A user who is not a group member gets a failed row, and neither the upload nor the send
        // happens.
        if (checkMemberExist(event.getRecipient())) {
            // a local file still has to be uploaded before the message can be sent
            if (!PatieUtils.isBlank(event.getFilePath())) {
                // onRun returns once the upload has been handed over; the send and the posted
                // event come later from uploadCallback.
                uploadFile();
            } else {
                try {
                    // With no local file, the body is taken to be ready and is sent as it is.
                    chatManager.sendGChatFile(event.getBody(), event.getMessageId(), event.getRecipient(), listener);
                    YHApplication.getInstance().getEventBus().post(new FileEvent(PostEvent.EventType.posted));
                } catch (SmackException.NotConnectedException | NullPointerException e) {
                    handleSendFailure();
                }
            }
        } else {
            handleSendFailure();
        }
    }

    // Checks that the current user is still a member of the group
    public boolean checkMemberExist(String groupId) {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        String myUserId = Prefs.getUser(YHApplication.getInstance()).getUser_id();
        GroupMemberDao groupMemberLogic = new GroupMemberDao(helper);
        GroupMember gm = new GroupMember();
        // Both ids get JID.getName and the "@im.example" suffix, so the lookup compares values in
        // one form.
        gm.setGroupid(JID.getName(groupId)+"@im.example");
        gm.setUserId(JID.getName(myUserId)+"@im.example");
        boolean bool = false;
        List<GroupMember> lstMember = groupMemberLogic.findGroupMember(gm);
        // At least one matching row means membership; an empty list returns false.
        if(lstMember.size()>0){
            bool = true;
        }
        OpenHelperManager.releaseHelper();
        return bool;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Cancelling posts the withdraw events only; it neither changes the stored row nor sets
        // the cancelled flag read by CancelSignal.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, messageId));
        YHApplication.getInstance().getEventBus().post(new FileEvent(PostEvent.EventType.withdraw));
    }

    private void uploadFile() {
        // The absolute local path doubles as the model's file key, and File.length gives the size
        // in bytes (0 when the file does not exist).
        File fileTemp = new File(event.getFilePath());
        PostAttachmentModel uploadModel = new PostAttachmentModel();
        uploadModel.setFile_key(fileTemp.getAbsolutePath());
        uploadModel.setFile_name(fileTemp.getName());
        uploadModel.setFile_size(fileTemp.length());
        uploadModel.setFile_type("application/*");

        AttachmentUploader uploadUtils = new AttachmentUploader();
        uploadUtils.setFileType("file");
        uploadUtils.setCoverPath(fileTemp.getAbsolutePath());
        // uploadCallback receives the outcome: onPath first supplies the key, then onResult
        // reports success or failure.
        uploadUtils.uploadSingle(uploadModel, "0", uploadCallback);
    }

    private void onUploadProgress(String key, double percent) {
        FileUploadEvent fileUploadEvent = new FileUploadEvent();
        // Each progress event carries the job's message id, so a subscriber can match it to the
        // message row in its list.
        fileUploadEvent.setMessageId(messageId);
        fileUploadEvent.setType(FileUploadEvent.EventType.progress);
        fileUploadEvent.setKey(key);
        fileUploadEvent.setPercent(percent);
        YHApplication.getInstance().getEventBus().post(fileUploadEvent);
    }

    /**
     * Finishes a successful upload through upload(): it announces completion, records the key in
     * the message, then sends.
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
            // The key goes into the body before the text is saved and sent, so the stored row and
            // the sent message both carry it.
            event.getBody().getBody().setFilekey(key);
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
            ChatMsgStore logic = new ChatMsgStore(helper);
            ChatMsg msg = new ChatMsg();
            msg.setMsgId(event.getMessageId());
            msg.setMessage(event.getBody().toString());
            // Only the text column is rewritten; the status stays as it was set in onAdded until a
            // failure changes it.
            logic.updateMsgText(msg, JID.getName(event.getRecipient()));
            OpenHelperManager.releaseHelper();
            // messagechanged passes the new body text, so a visible item can refresh without
            // reading the database again.
            YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, event.getMessageId(), event.getBody().toString()));
            chatManager.sendGChatFile(event.getBody(), event.getMessageId(), event.getRecipient(), listener);
            YHApplication.getInstance().getEventBus().post(new FileEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            handleSendFailure();
        }
    }

    /**
     * Adapter that turns the upload library's progress callbacks into progress events for this
     * message.
     */
    private class ProgressHandler implements UpProgressHandler {

        @Override
        public void progress(String key, double percent) {
            onUploadProgress(key, percent);
        }
    }

    private class CancelSignal implements UpCancellationSignal {

        @Override
        public boolean isCancelled() {
            // The library polls this method; it returns true only after cancelUpload has run.
            return cancelled;
        }
    }

    private class CompletionHandler implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            // A response that is not OK marks the stored message as failed.
            if (info.isOK()) {
                onUploadComplete(key, info, res);
            } else {
                handleSendFailure();
            }
        }
    }

    /**
     * Uploads through the upload library directly, with a file recorder that lets an interrupted
     * upload resume from its saved record.
     */
    public void upload(String uploadFilePath, String key, String token) {
        String tempPath = StoragePaths2.getTempPath();
        Recorder recorder = null;
        try {
            // If the temporary directory cannot be used, the recorder stays null and is still
            // passed to the configuration below.
            recorder = new FileRecorder(tempPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {//key and filePath
                // The record name joins the key and the reversed absolute path; key "abc" with
                // path "/sd/a.pdf" gives "abc_._fdp.a/ds/".
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                return path;
            }
        };

        Configuration config = UrlConfig.uploadConfig()
                .recorder(recorder, keyGen)
                .build();

        UploadManager uploadManager = new UploadManager(config);

        // UploadOptions sets no extra parameters and no MIME type, turns the CRC check off, and
        // adds the progress and cancel adapters.
        uploadManager.put(uploadFilePath, key, token,
                new CompletionHandler(), new UploadOptions(null, null, false,
                        new ProgressHandler(), new CancelSignal()));
    }

    public void cancelUpload() {
        // Takes effect only for uploads started through upload(), the one place where CancelSignal
        // is created.
        cancelled = true;
    }

    private void handleSendFailure() {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        // The update sets only the id and status 2, so the row saved in onAdded keeps its text.
        msg.setMsgId(event.getMessageId());
        // 2: sending failed
        msg.setMsgstatus(2);
        logic.updateMsgStatus(msg, JID.getName(event.getRecipient()));
        OpenHelperManager.releaseHelper();
        // Only a UI event of type notconnected is posted here; no FileEvent follows a failure.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, messageId));
    }

    /**
     * Receives the AttachmentUploader outcome from uploadFile; onPath must run before onResult, or
     * the key written into the body is still null.
     */
    PublishJob.PublishCallback uploadCallback = new PublishJob.PublishCallback() {
        @Override
        public void onList(Object result) {

        }

        @Override
        public void onResult(Object result) {
            // The result is unboxed as a Boolean, so a null result would throw here instead of
            // reaching the failure branch.
            boolean ok = (Boolean) result;
            if (ok) {
                FileUploadEvent fileUploadEvent = new FileUploadEvent();
                fileUploadEvent.setMessageId(messageId);
                fileUploadEvent.setType(FileUploadEvent.EventType.complete);
                // Unlike onUploadComplete, this complete event carries only the id and the key,
                // with no response details.
                fileUploadEvent.setKey(fileKey);
                YHApplication.getInstance().getEventBus().post(fileUploadEvent);
                try {
                    // The key stored by onPath goes into the body, which is then saved to the row
                    // and sent in that order.
                    event.getBody().getBody().setFilekey(fileKey);
                    DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
                    ChatMsgStore logic = new ChatMsgStore(helper);
                    ChatMsg msg = new ChatMsg();
                    msg.setMsgId(event.getMessageId());
                    msg.setMessage(event.getBody().toString());
                    logic.updateMsgText(msg, JID.getName(event.getRecipient()));
                    OpenHelperManager.releaseHelper();
                    YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, event.getMessageId(), event.getBody().toString()));
                    chatManager.sendGChatFile(event.getBody(), event.getMessageId(), event.getRecipient(), listener);
                    YHApplication.getInstance().getEventBus().post(new FileEvent(PostEvent.EventType.posted));
                } catch (SmackException.NotConnectedException | NullPointerException e) {
                    handleSendFailure();
                }
            } else {
                handleSendFailure();
            }
        }

        @Override
        public void onPath(Object path) {
            // Keeps the uploaded file's path as the key; onResult reads it afterwards.
            fileKey = path.toString();
        }
    };


    /**
     * Document-specific event type for the queue, posted and withdraw stages; it has no form that
     * carries a message id.
     */
    public static class FileEvent extends MessagePostEvent {

        public FileEvent() {
        }

        public FileEvent(PostEvent.EventType type) {
            super(type);
        }
    }
}
