/*
 * Fetches upload and download credentials for files from two server endpoints and passes the
 * parsed result to a callback supplied by the caller. Each method posts a form with the inherited
 * client and reads the "data" field of the JSON reply. It converts that field with fastjson and
 * sends either the model or an error through the callback, so the caller only ever sees the
 * callback signals.
 */
package com.bravevel.patie.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.callback.FileUploadCallback;
import com.bravevel.patie.callback.ResultCallback;
import com.bravevel.patie.form.FileInfoForm;
import com.bravevel.patie.form.FileUploadForm;
import com.bravevel.patie.model.FileDownloadModel;
import com.bravevel.patie.model.FileUploadModel;
import com.bravevel.patie.utils.UrlConfig;

import java.util.List;

/**
 * 文件请求
 */
public class FileRequest extends BaseRequestUtil {
    /**
     * 获取上传的Token信息
     *
     * @param fileUploadForm
     * @param uploadTokenCallback
     */
    public void requestUploadToken(FileUploadForm fileUploadForm, final FileUploadCallback uploadTokenCallback) {
        String url = UrlConfig.UrlEndpoints.fileUploadTokenUrl(YHApplication.getInstance());
        client.post(url, fileUploadForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.containsKey("data")) {
                    String data = response.getString("data");
                    // "data" is read as a JSON array and only its first element is used. A missing
                    // field, a null parse and an empty array all end in onError with the same
                    // message.
                    List<FileUploadModel> fileUploadModel = JSON.parseArray(data, FileUploadModel.class);
                    if (fileUploadModel == null || fileUploadModel.isEmpty()) {
                        uploadTokenCallback.onError("Json data error");
                        return;
                    }
                    uploadTokenCallback.onUploaded(fileUploadModel.get(0));
                } else {
                    uploadTokenCallback.onError("Json data error");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Transport failures are reported as a fixed text message, so the throwable itself
                // is not passed on to the caller.
                uploadTokenCallback.onError("请求失败");
            }
        });
    }

    /**
     * 获取下载的Token信息
     *
     * @param fileInfoForm
     * @param generalCallback
     */
    public void getFileDownloadInfo(FileInfoForm fileInfoForm, final ResultCallback<FileDownloadModel> generalCallback) {
        String url = UrlConfig.UrlEndpoints.fileDownloadTokenUrl(YHApplication.getInstance());
        client.post(url, fileInfoForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Unlike the upload call, "data" is parsed as one object, and a null response is
                // checked as well. Both cases are reported as a JSONException.
                if (response == null || !response.containsKey("data")) {
                    generalCallback.onError(new JSONException("Json无法解释"));
                    return;
                }
                FileDownloadModel fileDownloadModel = JSON.parseObject(response.getString("data"), FileDownloadModel.class);
                generalCallback.onSuccess(fileDownloadModel);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The throwable from the client is forwarded as it is, so the caller can inspect
                // the real cause.
                generalCallback.onError(throwable);
            }
        });
    }
}
