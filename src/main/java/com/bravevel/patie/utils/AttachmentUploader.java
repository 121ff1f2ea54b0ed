/*
 * Uploads post attachments in two stages and reports through a PublishJob.PublishCallback.
 * startUpload sends each attachment's size and list index to the upload-token endpoint. Its
 * success handler pairs each returned token and key with the attachment at the same index, starts
 * a Qiniu upload for it, and builds a PostFileForm with the key, dimensions, duration, EXIF
 * location and a numeric type. Qiniu completion handlers count successful uploads in fields shared
 * across the run, and when the count reaches the attachment total the collected forms go to
 * onList, followed by onResult(true). Set coverPath and fileType before calling upload or
 * uploadSingle, since the token response is matched against them.
 */
package com.bravevel.patie.utils;

import android.media.ExifInterface;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.form.FileInfoFrom;
import com.bravevel.patie.form.FileUploadForm;
import com.bravevel.patie.form.PostFileForm;
import com.bravevel.patie.job.PublishJob;
import com.bravevel.patie.model.FileUploadModel;
import com.bravevel.patie.model.PostAttachmentModel;

import java.util.ArrayList;
import java.util.List;

public class AttachmentUploader {
    /**
     * Files for the current run; uploadSingle replaces its contents, and the token response is
     * matched against it by position.
     */
    List<PostAttachmentModel> attachments;
    PublishJob.PublishCallback callback;
    List<PostFileForm> uploadForms = new ArrayList<>();
    /**
     * Compared with each attachment's file key while the token response is handled; a match
     * reports that attachment's server key through callback.onPath.
     */
    String coverPath = "";
    /**
     * When this is "video", the attachment matching coverPath is retyped as "covor", so it is
     * still uploaded but left out of the forms sent to onList.
     */
    String fileType = "";
    /**
     * Reset by startUpload; Qiniu completion handlers raise successCount, and the run completes
     * when it equals totalCount.
     */
    private int totalCount = 0;
    private int successCount = 0;
    /**
     * Sent as logic_type with the token request. upload() does not touch it, so a value set by an
     * earlier uploadSingle carries into later upload() calls.
     */
    private String logicType = "2";

    public void setFileType(String s) {
        fileType = s;
    }

    public void setCoverPath(String covorPath) {
        this.coverPath = covorPath;
    }

    public void upload(List<PostAttachmentModel> attachmentList, PublishJob.PublishCallback IOnResponse) {
        this.attachments = attachmentList;
        this.callback = IOnResponse;
        startUpload();
    }

    public void uploadSingle(PostAttachmentModel attachment, String logic_type, PublishJob.PublishCallback IOnResponse) {
        // attachments may be the very list handed to upload(), so clearing it here also empties
        // the caller's list; the run then holds only this one attachment.
        if (null == attachments) {
            attachments = new ArrayList<>();
        } else {
            if (attachments.size() > 0 && true) {
                attachments.clear();
            }
        }

        this.logicType = logic_type;
        attachments.add(attachment);
        this.callback = IOnResponse;
        startUpload();
    }

    /**
     * Needs attachments and callback set first; a null attachments list throws here, outside the
     * try block, before any request is made.
     */
    public void startUpload() {

        int size = attachments.size();
        totalCount = attachments.size();
        successCount = 0;
        uploadForms = new ArrayList<>();
        FileInfoFrom[] forms = new FileInfoFrom[size];

        for (int i = 0; i < attachments.size(); i++) {

            PostAttachmentModel model = attachments.get(i);

            FileInfoFrom form = new FileInfoFrom();
            form.setFile_size(model.getFile_size());
            // record carries the attachment's index as a string, e.g. "0", "1", so each entry in
            // the request lines up with a position in attachments.
            form.setRecord(i + "");
            forms[i] = form;
        }

        FileUploadForm fileUploadForm = new FileUploadForm();
        fileUploadForm.setFile_info(forms);
        fileUploadForm.setLogic_type(this.logicType);

        try {
            HttpClientFactory.getHttpClient().post(UrlConfig.UrlEndpoints.fileUploadTokenUrl(YHApplication.getInstance()), fileUploadForm, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    DebugLog.logError(jsonObject.toString());

                    List<FileUploadModel> fileUploadModelList = JSON.parseArray(jsonArray.toString(), FileUploadModel.class);

                    // The loop runs over the response, not the attachment list: the i-th token
                    // belongs to attachments.get(i), so the response must not hold more entries
                    // than there are attachments.
                    for (int i = 0; i < fileUploadModelList.size(); i++) {
                        FileUploadModel model = fileUploadModelList.get(i);
                        String url = attachments.get(i).getFile_key();
                        PostAttachmentModel postAttachmentModel = attachments.get(i);
                        if (url.equals(coverPath)) {
                            callback.onPath(model.getKey());
                            if ("video".equals(fileType)) {
                                // Retyping to "covor" makes the type check below skip this
                                // attachment's form, yet the file still goes to Qiniu through the
                                // call below.
                                attachments.get(i).setFile_type("covor");
                            }
                        }
                        // The upload starts before the form is built; its outcome arrives later
                        // through the handler in uploadToQiniu.
                        uploadToQiniu(model.getToken(), url, model.getKey(), postAttachmentModel);

                        PostFileForm files = new PostFileForm();
                        files.setKey(model.getKey());
                        files.setDuration(postAttachmentModel.getDuration());
                        files.setHeight(postAttachmentModel.getHeight());
                        files.setWidth(postAttachmentModel.getWidth());

                        // Location comes from the file's EXIF data. Any failure here, such as a
                        // file without EXIF or a malformed rational, is swallowed, so the form is
                        // still added without coordinates.
                        try {
                            ExifInterface exifInterface = new ExifInterface(url);
                            String latValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            String lngValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                            String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                            String lngRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                            // All four tags must be present, because the two refs decide the sign
                            // of each value.
                            if (latValue != null && latRef != null && lngValue != null && lngRef != null) {
                                try {
                                    float output1 = parseGpsCoordinate(latValue, latRef);
                                    float output2 = parseGpsCoordinate(lngValue, lngRef);
                                    files.setAddress(postAttachmentModel.getAddress());
                                    files.setLatitude(output1 + "");
                                    files.setLongitude(output2 + "");
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception ignored) {
                        }


                        if (postAttachmentModel.getFile_type().equals("application/*")) {
                            files.setType(2);
                        } else if (postAttachmentModel.getFile_type().equals("video/*")) {
                            files.setType(3);
                        } else if (postAttachmentModel.getFile_type().equals("image/*")) {
                            files.setType(1);
                        } else if (postAttachmentModel.getFile_type().equals("covor")) {
                            continue;
                        }

                        uploadForms.add(files);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    DebugLog.logError(throwable.toString());
                    // A failed token request ends the run with onResult(false), and no Qiniu
                    // upload starts.
                    callback.onResult(false);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown synchronously by the post call; the run ends with
            // onResult(false).
            DebugLog.logError(e.getMessage());
            callback.onResult(false);
        }
    }

    public void uploadToQiniu(String token, String filePath, final String KEY, final PostAttachmentModel postAttachmentModel) {
        // A new UploadManager is built for each file from the shared upload configuration.
        UploadManager uploadManager = new UploadManager(UrlConfig.uploadConfig().build());
        uploadManager.put(filePath, KEY, token, new UpCompletionHandler() {
            @Override
            public void complete(String key,
                                 ResponseInfo info,
                                 org.json.JSONObject res) {
                Log.i("qiniu", info.toString());
                // A non-200 reply reports onResult(false) at once. successCount then never reaches
                // totalCount, so onList and onResult(true) are not called for this run, while the
                // other files' handlers keep running.
                if (info.statusCode == 200) {
                    successCount++;
                } else {
                    callback.onResult(false);
                }
                // Example: three attachments give a totalCount of 3; the third 200 reply makes
                // successCount 3 and sends the forms to onList before onResult(true).
                if (successCount == totalCount) {
                    callback.onList(uploadForms);
                    callback.onResult(true);
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        Log.i("qiniu", key + ": " + percent);
                    }
                }, null));
    }

    // Converts an EXIF "deg/1,min/1,sec/1" rational triple into signed decimal degrees
    private static float parseGpsCoordinate(String rationalString, String ref) {

        // Expects at least three comma-separated numerator/denominator pairs. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        String[] parts = rationalString.split(",");
        String[] pair;

        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

        // Example: "31/1,14/1,2400/100" gives 31 + 14/60 + 24/3600 = 31.24.
        double result = degrees + (minutes / 60) + (seconds / 3600);

        // South and west refs flip the sign, so the same value with "S" returns -31.24; any other
        // ref, including "N" and "E", stays positive.
        if ((ref.equals("S") || ref.equals("W"))) {
            return (float) -result;
        }

        return (float) result;
    }

}
