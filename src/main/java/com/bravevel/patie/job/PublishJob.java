/*
 * Background job that publishes a post in up to three asynchronous stages chained by callbacks:
 * attachment upload, snapshot upload, then sending the form to the server. onRun picks the first
 * stage by whether the form has attachments. uploadCallback writes the uploaded files and cover
 * into postForm before calling uploadSnapshot, and snapshotCallback stores the snapshot URL in the
 * form and calls submitPost. Outcomes go out as a PublishData on the application event bus: 1
 * after a successful submit, 2 when attachment upload fails, and 3 when the snapshot upload or the
 * request fails. Setters must be called before the job runs.
 */
package com.bravevel.patie.job;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.job.BaseJob;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.event.PublishData;
import com.bravevel.patie.form.PostFileForm;
import com.bravevel.patie.form.PostInfoForm;
import com.bravevel.patie.model.PostAttachmentModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.SnapShootBitmapModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.PostInfoDao;
import com.bravevel.patie.sqlite.dto.PostInfo;
import com.bravevel.patie.utils.AttachmentUploader;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;

import java.io.File;
import java.util.List;

public class PublishJob extends BaseJob {

    public static final String TAG = "YH-PublishJob";
    List<PostAttachmentModel> attachments;
    private PostInfoForm postForm;
    private List<PostFileForm> postFiles;
    /**
     * Passed to AttachmentUploader as the cover path for the attachment stage only.
     */
    private String covorPath = "";
    private SnapShootBitmapModel snapShootBitmapModel;
    /**
     * Used for the attachment stage only; the snapshot stage always passes "image".
     */
    String fileType = "";
    private boolean isEdit = false;
    private long postId;
    /**
     * Filled by snapshotCallback.onPath. It starts as null, so onResult(true) puts null into the
     * form unless onPath ran first.
     */
    String snapshot = null;

    public PublishJob(PostInfoForm postForm) {
        super(null);

        this.postForm = postForm;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getCovorPath() {
        return covorPath;
    }

    public void setCovorPath(String covorPath) {
        this.covorPath = covorPath;
    }

    /**
     * With isEdit true, submitPost sends a PUT to the single-post URL formatted with postId
     * instead of a POST to the posts URL.
     */
    public void setIsEdit(boolean isEdit, long postId) {
        this.isEdit = isEdit;
        this.postId = postId;
    }

    /**
     * 获取快照图
     */
    public SnapShootBitmapModel getSnapShootBitmapModel() {
        return this.snapShootBitmapModel;
    }

    /**
     * 设置快照图
     */
    public void setSnapShootBitmapModel(SnapShootBitmapModel snapShootBitmapModel) {
        this.snapShootBitmapModel = snapShootBitmapModel;
    }

    @Override
    public void onAdded() {
        super.onAdded();

    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // A null or empty attachment list skips straight to the snapshot stage.
        if (postForm.getAttachments() != null && postForm.getAttachments().size() > 0) {
            attachments = postForm.getAttachments();
            AttachmentUploader uploadUtils = new AttachmentUploader();
            uploadUtils.setFileType(fileType);
            uploadUtils.setCoverPath(covorPath);
            uploadUtils.upload(postForm.getAttachments(), uploadCallback);
        } else {
            uploadSnapshot();
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private void submitPost() {
        if (this.isEdit) {
            // postId is inserted through String.format, so the URL template must hold a specifier
            // that accepts a long.
            String url = String.format(UrlEndpoints.postUrl(YHApplication.getInstance()), this.postId);

            HttpClientFactory.getHttpClient().put(url, postForm, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    DebugLog.logError(response.toString());

                    // The response's "data" field is parsed for its post id and also stored raw,
                    // with the current time, as a local database row.
                    PostInfoModel postInfoModel = JSONObject.parseObject(response.getString("data"), PostInfoModel.class);
                    PostInfo postInfo = new PostInfo();
                    // Each getHelper here is matched by releaseHelper a few lines later, which
                    // keeps ORMLite's helper reference count balanced.
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
                    PostInfoDao postInfoDao = new PostInfoDao(databaseHelper);
                    postInfo.setPostid(postInfoModel.getPost_id());
                    postInfo.setPostInfo(response.getString("data"));
                    postInfo.setTimestamp(System.currentTimeMillis());
                    postInfoDao.insertPostInfo(postInfo);
                    OpenHelperManager.releaseHelper();

                    PublishData publishEvent = new PublishData(1);
                    YHApplication.getInstance().getEventBus().post(publishEvent);
                }

                @Override
                public void onFailure(Throwable e) {
                    DebugLog.logError(e.toString());

                    PublishData publishEvent = new PublishData(3);
                    YHApplication.getInstance().getEventBus().post(publishEvent);
                }
            });

        } else {
            HttpClientFactory.getHttpClient().post(UrlEndpoints.postsUrl(YHApplication.getInstance()), postForm, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    DebugLog.logError(response.toString());

                    PostInfoModel postInfoModel = JSONObject.parseObject(response.getString("data"), PostInfoModel.class);
                    PostInfo postInfo = new PostInfo();
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
                    PostInfoDao postInfoDao = new PostInfoDao(databaseHelper);
                    postInfo.setPostid(postInfoModel.getPost_id());
                    postInfo.setPostInfo(response.getString("data"));
                    postInfo.setTimestamp(System.currentTimeMillis());
                    postInfoDao.insertPostInfo(postInfo);
                    OpenHelperManager.releaseHelper();

                    PublishData publishEvent = new PublishData(1);
                    // Only the create path attaches the parsed model to the event; the edit path's
                    // event carries none.
                    publishEvent.setPostInfo(postInfoModel);
                    YHApplication.getInstance().getEventBus().post(publishEvent);
                }

                @Override
                public void onFailure(Throwable e) {
                    DebugLog.logError(e.toString());

                    PublishData publishEvent = new PublishData(3);
                    YHApplication.getInstance().getEventBus().post(publishEvent);
                }
            });
        }
    }

    private void uploadSnapshot() {
        // The snapshot stage runs only when announce is 1, and any other value submits at once.
        // With announce 1 but a blank snapshot path, nothing further happens: no submit and no
        // event.
        if (postForm.getAnnounce() == 1) {
            if (!PatieUtils.isBlank(snapShootBitmapModel.getPath())) {
                File fileTemp = new File(snapShootBitmapModel.getPath());
                PostAttachmentModel uploadModel = new PostAttachmentModel();
                uploadModel.setFile_key(fileTemp.getAbsolutePath());
                uploadModel.setFile_name(fileTemp.getName());
                uploadModel.setFile_size(fileTemp.length());
                uploadModel.setFile_type("image/*");

                AttachmentUploader uploadUtils = new AttachmentUploader();
                uploadUtils.setFileType("image");
                uploadUtils.setCoverPath(fileTemp.getAbsolutePath());
                uploadUtils.uploadSingle(uploadModel, "2", snapshotCallback);

                postForm.setSnapshoot_width(snapShootBitmapModel.getWidth());
                postForm.setSnapshoot_height(snapShootBitmapModel.getHeight());
            }
        } else {
            submitPost();
        }
    }

    PublishCallback snapshotCallback = new PublishCallback() {

        @Override
        public void onResult(Object obj) {
            // Casting Object to boolean unboxes a Boolean. Any other type throws
            // ClassCastException, and null throws NullPointerException.
            boolean success = (boolean) obj;
            if (success) {
                postForm.setSnapshoot(snapshot);
                submitPost();
            } else {
                PublishData publishEvent = new PublishData(3);
                YHApplication.getInstance().getEventBus().post(publishEvent);
            }
        }

        @Override
        public void onList(Object list) {
        }


        @Override
        public void onPath(Object path) {

            snapshot = path.toString();
        }

    };

    PublishCallback uploadCallback = new PublishCallback() {

        @Override
        public void onResult(Object obj) {
            boolean success = (boolean) obj;
            if (success) {
                uploadSnapshot();
            } else {
                PublishData publishEvent = new PublishData(2);
                YHApplication.getInstance().getEventBus().post(publishEvent);
            }
        }

        @Override
        public void onList(Object list) {

            // Appends the uploaded file forms to files the form already has, or sets them when it
            // has none. It then clears attachments so the form sent later carries only file forms.
            postFiles = (List<PostFileForm>) list;
            if (postForm.getFiles() != null && postForm.getFiles().size() > 0) {
                postForm.getFiles().addAll(postFiles);
            } else {
                postForm.setFiles(postFiles);
            }

            postForm.setAttachments(null);
        }

        @Override
        public void onPath(Object path) {

            // The uploaded cover location replaces any cover already on the form.
            postForm.setCover(path.toString());
        }

    };

    /**
     * Result channel for the callbacks handed to AttachmentUploader: onList and onPath deliver
     * data, and onResult gives the outcome. Every argument is typed Object, so each implementation
     * here casts it or calls toString.
     */
    public interface PublishCallback {

        public void onResult(Object obj);

        public void onList(Object obj);

        public void onPath(Object obj);

    }
}
