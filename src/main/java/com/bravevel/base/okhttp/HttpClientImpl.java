/*
 * Sends the app's HTTP requests through one shared OkHttp client and hands every result back
 * through a single Handler. Each of get, post, put and delete builds a Request with the app token
 * in a "token" header and calls onStart when the callback is a StartResponseCallback. It then
 * passes the Request to executeRequest, which enqueues it and turns the response into onSuccess
 * with a JSON object or onFailure with an HttpException. download streams a response body to a
 * file and reports progress, success or failure through a DownloadCallback, also by way of the
 * Handler.
 */
package com.bravevel.base.okhttp;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientImpl implements HttpClient {

    /**
     * Built once in the constructor with 10-second connect and read timeouts; every request and
     * download goes through it.
     */
    private OkHttpClient client;
    /**
     * Created by the thread that first calls getInstance and bound to that thread's Looper, so
     * every callback here runs on that thread; Android's no-argument Handler constructor throws if
     * the thread has no Looper.
     */
    private Handler handler;
    /**
     * Content type of every body that post, put and delete send, which is the form serialized by
     * fastjson.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Holds the singleton so it is built lazily and only once, when getInstance first loads this
     * class, and the JVM's class initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final HttpClientImpl INSTANCE = new HttpClientImpl();
    }

    private HttpClientImpl() {
        HttpsFactory httpsFactory;
        try {
            httpsFactory = new HttpsFactory();
        } catch (Exception e) {
            // A failure while building the TLS setup escapes from the singleton's initialization,
            // so the first getInstance call throws and no client exists.
            throw new ExceptionInInitializerError(e);
        }

        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(httpsFactory.getSocketFactory(), httpsFactory.getTrustManager())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Hands each hostname check to the platform's default HttpsURLConnection
                        // verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }).build();

        handler = new Handler();
    }

    public static HttpClientImpl getInstance() {
        return HttpClientImpl.SingletonHolder.INSTANCE;
    }

    @Override
    public void get(String url, final ResponseCallback requestCallback) {
        // OkHttp rejects a null header value, so the application must hold a token before any
        // request is built.
        Request request = new Request.Builder()
                .url(url)
                .header("token", YHApplication.getInstance().getToken())
                .get()
                .build();
        // onStart runs on the calling thread before the call is enqueued, so a loading dialog can
        // appear before any response; callers whose callback shows UI must call from the UI
        // thread.
        if (requestCallback instanceof StartResponseCallback) {
            ((StartResponseCallback) requestCallback).onStart();
        }
        executeRequest(requestCallback, request);
    }

    @Override
    public void get(String url, Object form, final ResponseCallback requestCallback) {
        // The form is turned into JSON as post would send it, then each top-level field becomes a
        // query parameter. Null fields are left out, as fastjson leaves them out of a body.
        JSONObject fields = form == null ? null : (JSONObject) JSON.toJSON(form);
        if (fields != null && !fields.isEmpty()) {
            // url must be an absolute http or https URL, because HttpUrl.parse returns null
            // otherwise and newBuilder then throws.
            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
            for (java.util.Map.Entry<String, Object> field : fields.entrySet()) {
                if (field.getValue() != null) {
                    // String.valueOf renders a nested object as its JSON text; addQueryParameter
                    // percent-encodes both key and value.
                    builder.addQueryParameter(field.getKey(), String.valueOf(field.getValue()));
                }
            }
            url = builder.build().toString();
        }
        get(url, requestCallback);
    }

    @Override
    public void post(String url, Object form, final ResponseCallback requestCallback) {
        // The form is serialized with fastjson's default settings, so null fields are left out;
        // JsonBean.toString's null-filling features are not used here.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, JSON.toJSONString(form));
        Request request = new Request.Builder()
                .url(url)
                .header("token", YHApplication.getInstance().getToken())
                .post(body)
                .build();
        if (requestCallback instanceof StartResponseCallback) {
            ((StartResponseCallback) requestCallback).onStart();
        }
        executeRequest(requestCallback, request);
    }

    @Override
    public void put(String url, Object form, final ResponseCallback requestCallback) {
        // Same body and header handling as post; only the HTTP method differs.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, JSON.toJSONString(form));
        Request request = new Request.Builder()
                .url(url)
                .header("token", YHApplication.getInstance().getToken())
                .put(body)
                .build();
        if (requestCallback instanceof StartResponseCallback) {
            ((StartResponseCallback) requestCallback).onStart();
        }
        executeRequest(requestCallback, request);
    }

    @Override
    public void delete(String url, Object form, final ResponseCallback requestCallback) {
        // DELETE sends the form as a JSON body, just like post and put.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, JSON.toJSONString(form));
        Request request = new Request.Builder()
                .url(url)
                .header("token", YHApplication.getInstance().getToken())
                .delete(body)
                .build();
        if (requestCallback instanceof StartResponseCallback) {
            ((StartResponseCallback) requestCallback).onStart();
        }
        executeRequest(requestCallback, request);
    }

    @Override
    public void download(String url, final String savePath, final DownloadCallback downloadCallback) {
        // No method is set, so OkHttp sends a GET; the response has its own callback instead of
        // executeRequest because the body goes to a file rather than being parsed as JSON.
        Request request = new Request.Builder()
                .url(url)
                .header("token", YHApplication.getInstance().getToken())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadCallback.onDownloadFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[4096];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // A non-2xx status becomes an IOException, so the catch below reports it like
                    // any other failure and no file is created.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // contentLength is -1 when the server sends no length, and the progress
                    // formula below then gives 0.
                    long total = response.body().contentLength();
                    File file = new File(savePath);

                    if(!file.exists()){

                        // The parent folder is the text before the last '/'. savePath must contain
                        // one, because lastIndexOf would return -1 and substring would throw,
                        // which ends in onDownloadFailure.
                        String mSavePath = savePath.substring(0, savePath.lastIndexOf("/"));
                        File folder = new File(mSavePath);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        file.createNewFile();

                    }

                    // FileOutputStream truncates an existing file, so a repeated download
                    // overwrites it rather than appending.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int currentProgress = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: with total 8192, a first read of 4096 bytes makes sum 4096 and
                        // progress 50. With an unknown length, progress stays 0.
                        final int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        // 下载中
                        Log.d("OkHttpRequestManager", "progress=" + progress);
                        // Progress never decreases and currentProgress starts at 0, so at most 100
                        // updates are posted, and none when the length is unknown.
                        if(progress != currentProgress){
                            currentProgress = progress;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    downloadCallback.onDownloadProgress(progress);
                                }
                            });
                        }

                    }
                    fos.flush();
                    // Success is posted only after the read loop reaches end of stream.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadCallback.onDownloadSuccess();
                        }
                    });
                    Log.d("OkHttpRequestManager", "文件下载成功");
                } catch (final Exception e) {
                    Log.d("OkHttpRequestManager", "文件下载失败");

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            downloadCallback.onDownloadFailure(e);
                        }
                    });

                } finally {
                    // Both streams are closed whether or not the copy succeeded; closing the body
                    // stream releases the response.
                    IoUtils.closeQuietly(is);
                    IoUtils.closeQuietly(fos);
                }

            }
        });
    }

    /**
     * Enqueues the request on OkHttp's dispatcher. OkHttp calls back on a worker thread, and each
     * outcome handled below is posted to the Handler as onSuccess or onFailure.
     */
    private void executeRequest(final ResponseCallback requestCallback, Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures are built from the IOException and carry an empty
                        // code and the request URL as description.
                        HttpException httpException = new HttpException(e);
                        httpException.setDescription("url=" + call.request().url().toString());
                        httpException.setCode("");
                        requestCallback.onFailure(httpException);
                    }
                });

            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseBody = null;
                    // The body is read on the worker thread because string() blocks, and it
                    // consumes the body, which can be read only once.
                    responseBody = response.body().string();
                    final JSONObject jsonObject;
                    try {
                        // A 2xx body that does not parse as JSON is reported as a failure with the
                        // HTTP code and message, and the return skips onSuccess.
                        jsonObject = JSON.parseObject(responseBody);
                    } catch (Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                HttpException httpException = new HttpException();
                                httpException.setCode(String.valueOf(response.code()));
                                httpException.setDescription(response.message() + ",url=" + call.request().url().toString());
                                requestCallback.onFailure(httpException);
                            }
                        });
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onSuccess(jsonObject);
                        }
                    });
                } else {
                    try {
                        //尝试解析错误信息
                        String errorBody = response.body().string();
                        JSONObject jsonObject = JSON.parseObject(errorBody);
                        // Expected shape: {"error":"{\"code\":\"E1\",\"description\":\"bad\"}"}.
                        // The error value is parsed a second time, so it may be a JSON string or a
                        // nested object, whose getString gives its JSON text.
                        if (jsonObject.containsKey("error")) {
                            String errorMessage = jsonObject.getString("error");
                            JSONObject errorJsonObject = JSON.parseObject(errorMessage);
                            // The method returns once handleErrorResponse has posted the failure.
                            // Any exception during parsing, such as a missing body or non-JSON
                            // text, is swallowed and falls through to the generic failure.
                            if (handleErrorResponse(errorJsonObject, requestCallback)) {
                                return;
                            }
                        }
                    } catch (Exception e) {
                    }

                    //未解析到错误信息时，直接返回错误码
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Generic failure: the HTTP status as the code, for example "404", and
                            // the status message plus the URL as the description.
                            HttpException httpException = new HttpException();
                            httpException.setCode(String.valueOf(response.code()));
                            httpException.setDescription(response.message() + ",url=" + call.request().url().toString());
                            requestCallback.onFailure(httpException);
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts a failure built from the server's code and description and returns true whenever the
     * parsed error object is non-null, even if either key is absent and so null. A false result
     * leaves the caller to post its generic failure.
     */
    private boolean handleErrorResponse(JSONObject jsonObject, final ResponseCallback requestCallback) {
        boolean handled = false;
        if (null != jsonObject) {
            // getString turns a numeric code into text, so 401 becomes "401".
            final String code = jsonObject.getString("code");
            final String description = jsonObject.getString("description");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    HttpException httpException = new HttpException();
                    httpException.setCode(code);
                    httpException.setDescription(description);
                    requestCallback.onFailure(httpException);

                }
            });
            handled = true;
        }
        return handled;

    }
}
