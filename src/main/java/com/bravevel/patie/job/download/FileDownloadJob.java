/*
 * Downloads a file for a chat message or stored attachment in two network steps and reports each
 * outcome on the application event bus. onAdded must run before onRun, since it creates the
 * Handler and HTTP client that onRun uses. onRun only posts a token request and returns. That
 * request's callback reads the download URL and calls downloadFile, which posts the actual
 * download through the same Handler. Download callbacks become FileDownloadEvent posts keyed by
 * messageId. On success the local path is written back to the chat message store or to the
 * attachment table, depending on whether fromJid was given.
 */
package com.bravevel.patie.job.download;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.BaseEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.base.okhttp.DownloadCallback;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.form.FileInfoForm;
import com.bravevel.patie.model.FileDownloadModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Attachments;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.logic.AttachmentDao;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig;

import java.io.File;
import java.io.IOException;

public class FileDownloadJob extends BaseJob {
    private HttpClient downloader;
    private Handler handler;
    private String fileKey;
    private String messageId;
    private String fileName;
    /**
     * Chooses where the downloaded path is saved: a non-null value updates that sender's chat
     * message row, while null treats messageId as an attachment id.
     */
    private String fromJid;

    public FileDownloadJob(String fileKey, String messgeId, String fileName, String fromJID) {
        super(null);

        this.fileKey = fileKey;
        this.messageId = messgeId;
        this.fileName = fileName;
        this.fromJid = fromJID;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        // Handler() binds to the Looper of the thread calling onAdded, so both the token request
        // and the download are started on that thread, and a thread without a Looper makes this
        // constructor throw.
        handler = new Handler();
        downloader = HttpClientFactory.getHttpClient();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // Returns as soon as the request is posted, so the job finishes before the download does;
        // the outcome reaches callers only through FileDownloadEvent.
        fetchFileInfo();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private void fetchFileInfo() {
        FileInfoForm fileInfoForm = new FileInfoForm();
        fileInfoForm.setBucket("0");
        fileInfoForm.setFile_key(fileKey);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The posted Runnable runs on the Handler's thread, and responseCallback continues
                // the chain from there.
                downloader.post(UrlConfig.UrlEndpoints.fileDownloadTokenUrl(YHApplication.getInstance()), fileInfoForm, responseCallback);
            }
        });
    }

    ResponseCallback responseCallback = new ResponseCallback() {
        @Override
        public void onSuccess(JSONObject response) {
            // The download URL is taken from the "data" object of the response, mapped onto
            // FileDownloadModel.
            FileDownloadModel fileDownloadModel = JSON.parseObject(response.getJSONObject("data").toJSONString(), FileDownloadModel.class);

            String fileUrl = fileDownloadModel.getUrl();
            downloadFile(fileUrl);
        }

        @Override
        public void onFailure(Throwable throwable) {
            // A failed token request is reported exactly like a failed download, with the same
            // failed event.
            postFailure();
        }
    };

    /**
     * Progress events carry the value DownloadCallback reports, and their filePath stays null.
     */
    private void postProgress(int progress) {
        FileDownloadEvent fileDownloadEvent = new FileDownloadEvent();
        fileDownloadEvent.setMessageId(messageId);
        fileDownloadEvent.setEventType(FileDownloadEvent.EventType.progress);
        fileDownloadEvent.setProgress(progress);

        YHApplication.getInstance().getEventBus().post(fileDownloadEvent);
    }

    /**
     * Success events carry the local path of the saved file, the same path that is then written to
     * the database.
     */
    private void postSuccess(String path) {
        FileDownloadEvent fileDownloadEvent = new FileDownloadEvent();
        fileDownloadEvent.setMessageId(messageId);
        fileDownloadEvent.setEventType(FileDownloadEvent.EventType.success);
        fileDownloadEvent.setFilePath(path);

        YHApplication.getInstance().getEventBus().post(fileDownloadEvent);
    }

    public void downloadFile(String filePath) {
        // Example: fileKey "k1" and fileName "a.pdf" give <temp>/favorite/k1_a.pdf, so equal names
        // with different keys do not overwrite each other.
        String destDir = StoragePaths2.getTempPath() + "/favorite/";
        String destFilePath = destDir + fileKey
                + "_" + fileName;
        final File file = new File(destFilePath);

        // A name such as "x/../../b" would resolve from favorite/k1_x up to <temp>/b, so any path
        // that leaves favorite/ is reported as failed before anything is downloaded.
        if (!isInsideFolder(new File(destDir), file)) {
            postFailure();
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                downloader.download(filePath, file.getPath(), new DownloadCallback() {
                    @Override
                    public void onDownloadSuccess() {
                        // The success event is posted before the database update, so a subscriber
                        // reading the row right away may still see the old path.
                        postSuccess(file.getPath());

                        // getHelper is paired with releaseHelper at the end of this callback to
                        // keep the helper's reference count balanced.
                        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);

                        if (fromJid != null) {
                            ChatMsgStore chatMsgStore = new ChatMsgStore(helper);

                            ChatMsg chatMsg = new ChatMsg();
                            chatMsg.setMsgId(messageId);
                            chatMsg.setFileUrl(file.getPath());

                            chatMsgStore.updateFileUrl(chatMsg, fromJid);
                        } else {
                            AttachmentDao attachmentDao = new AttachmentDao(helper);

                            Attachments attachment = new Attachments();
                            // In this branch messageId must be a decimal integer string, because
                            // Integer.valueOf throws NumberFormatException otherwise.
                            attachment.setId(Integer.valueOf(messageId));
                            attachment.setFileUrl(file.getPath());

                            attachmentDao.updateFileUrl(attachment);
                        }

                        OpenHelperManager.releaseHelper();
                    }

                    @Override
                    public void onDownloadFailure(Throwable throwable) {
                        postFailure();
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                        postProgress(progress);
                    }
                });
            }
        });
    }

    private void postFailure() {
        // Failure events set only the type and messageId.
        YHApplication.getInstance().getEventBus().post(new FileDownloadEvent(FileDownloadEvent.EventType.failed, messageId));
    }

    /**
     * Compares canonical paths, which resolve dot segments and symbolic links. The separator is
     * appended to the base so that /t/favorite does not accept /t/favorite2/x. The folder itself
     * is also rejected, and an IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * One event class serves all three outcomes, so subscribers switch on eventType and match
     * messageId to find their message.
     */
    public static class FileDownloadEvent extends BaseEvent {
        private EventType eventType;
        private String messageId;
        private String filePath;
        private int progress;

        public FileDownloadEvent () {}

        public FileDownloadEvent (EventType eventType, String messageId) {
            this.eventType = eventType;
            this.messageId = messageId;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public EventType getEventType() {
            return eventType;
        }

        public void setEventType(EventType eventType) {
            this.eventType = eventType;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public static enum EventType {
            failed,
            success,
            progress;
        }
    }
}
