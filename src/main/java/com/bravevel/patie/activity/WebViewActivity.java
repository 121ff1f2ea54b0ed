/*
 * Shows a web page whose address, fixed title, icon and flags arrive as intent extras, in a
 * WebView with a loading dialog, an error layout and a title bar, and offers a menu to share the
 * page to a chat, open it in a browser or mail its link. Sharing to chat needs an icon key, taken
 * in order from the icon extra, from the host's /favicon.ico fetched in the background, or from a
 * screenshot of the WebView uploaded through AttachmentUploader. The upload callback relies on
 * onPath having stored the key before a successful onResult. The WebView client callbacks share
 * loadError to decide whether a finished page or the error layout is shown.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.job.PublishJob;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.PostAttachmentModel;
import com.bravevel.patie.utils.AttachmentUploader;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.msg.body.YHMsgTextExt;
import net.velbelix.android.views.LoadingDialog;
import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseActivity {

    private View moreButton;
    private WebView webView;
    private TextView titleView;
    private View errorLayout;
    private View backButton;
    private View noteTypeView;

    private LoadingDialog loadingDialog;
    private String url;
    /**
     * Set by onReceivedError and cleared only in shouldOverrideUrlLoading; while true,
     * onPageFinished leaves the error layout in place.
     */
    private boolean loadError;
    /**
     * Starts as the icon extra and may be replaced by the favicon URL found by FaviconFetchTask.
     */
    private String icon;
    /**
     * When equal to "1", the icon is shared with flag "1" as it is, even if blank.
     */
    private String isQiniu;

    private Uri imageUri;
    private boolean fromBanner=false;
    /**
     * When not blank, it overrides every title passed to updateTitle, including the failure text.
     */
    private String titleStr="";
    private long startTime;
    /**
     * Filled by publishCallback.onPath during a screenshot upload and read when the upload reports
     * success.
     */
    private String uploadedKey = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initViews();

        bindListeners();

        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(fromBanner){
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(fromBanner){
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity's window.
        dismissLoading();
        // Passing true also removes the WebView's cached files on disk.
        webView.clearCache(true);
        webView.destroy();
    }

    private void initViews() {
        moreButton = findViewById(R.id.activity_webview_button_more);
        noteTypeView = findViewById(R.id.activity_webview_note_type);
        errorLayout = findViewById(R.id.activity_webview_error_layout);
        webView = (WebView) findViewById(R.id.activity_webview_web);
        titleView = (TextView) findViewById(R.id.activity_web_view_yh_title);
        backButton = findViewById(R.id.activity_web_view_yh_back);

        // Stays hidden until a page finishes without error, so the share menu is never offered for
        // a failed load.
        moreButton.setVisibility(View.GONE);
        // With an empty title, the bar shows titleStr if given, else nothing.
        updateTitle("");
    }

    private void bindListeners() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupListDialog customListDialog = new PopupListDialog(WebViewActivity.this);
                List<PopupItem> items = new ArrayList<PopupItem>();
                // The ints are the ids matched by the switch below; there is no id 2.
                items.add(new PopupItem("发送给朋友", 1));
                items.add(new PopupItem("在浏览器中打开", 3));
                items.add(new PopupItem("邮件", 4));

                customListDialog.show(items, new PopupListDialog.ItemSelectedCallback() {
                    @Override
                    public void onItemClick(int which) {
                        switch (which) {
                            case 1:
                                // Icon choice: isQiniu "1" shares icon with flag "1"; otherwise a
                                // non-blank icon is shared with flag "0"; otherwise the favicon or
                                // screenshot path is tried.
                                if("1".equals(isQiniu)){
                                    shareToChat(icon,"1");
                                }else{
                                    if(!PatieUtils.isBlank(icon)){
                                        shareToChat(icon,"0");
                                    }else{
                                        // The dialog stays up until shareToChat or a failure path
                                        // in the task or the callback dismisses it.
                                        showLoading();
                                        new FaviconFetchTask().execute();
                                    }
                                }

                                break;
                            case 3:
                                IntentNavigator.openInBrowser(WebViewActivity.this, url);
                                break;
                            case 4:
                                Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
                                myIntent.setType("plain/text");
                                // Subject is the current page title, while the body is the URL
                                // from the intent, not any page navigated to since.
                                myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, webView.getTitle());
                                myIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                                startActivity(Intent.createChooser(myIntent, "mail"));
                                break;
                        }
                    }
                });

                customListDialog.show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    PublishJob.PublishCallback publishCallback = new PublishJob.PublishCallback() {
        @Override
        public void onResult(Object result) {
            boolean success = (Boolean) result;
            if (success) {
                // Shares the key stored by onPath with flag "1", marking it as an uploaded key
                // rather than a plain URL.
                shareToChat(uploadedKey, "1");
            } else {
                dismissLoading();
                showToast("预览图上传失败");
            }
        }

        @Override
        public void onPath(Object object) {
            uploadedKey = object.toString();
        }

        @Override
        public void onList(Object list) {

        }
    };

    private void initWebView() {
        // Dismissed later when progress reaches 100, a page finishes without error, or an error
        // arrives.
        showLoading();

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        titleStr = intent.getStringExtra("titleStr");
        icon = intent.getStringExtra("icon");
        isQiniu = intent.getStringExtra("isQiniu");
        // fromBanner stays false when the extra is absent.
        if(intent.hasExtra("FROM_BANNER")){
            fromBanner = intent.getBooleanExtra("FROM_BANNER",false);
        }

        /*****  JavaScript 支持 ******/
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with overview mode, the page is laid out at its own viewport width and zoomed
        // out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Needed so FaviconFetchTask can take a screenshot with getDrawingCache.
        webView.setDrawingCacheEnabled(true);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        webView.loadUrl(url);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s, String s1, String s2, long l) {
                // Only http and https downloads are handed to another app; other schemes are
                // ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }

    private void updateTitle(String title) {
        // A given titleStr always wins over the page title.
        if(PatieUtils.isBlank(titleStr)){
            titleView.setText(title);
        }else{
            titleView.setText(titleStr);
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Dismisses at full progress even if onPageFinished has not run or the page failed.
            if (newProgress == 100) {
                dismissLoading();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After an error the WebView stays hidden, even though onPageFinished still fires for
            // the failed load.
            if (!loadError) {
                dismissLoading();
                moreButton.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);

                updateTitle(view.getTitle());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A new navigation clears the error state so the next page can be shown.
            loadError = false;
            errorLayout.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            // The base class returns false, so the WebView loads the new URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadError = true;
            view.stopLoading();
            dismissLoading();
            moreButton.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);

            // Only visible when titleStr is blank.
            updateTitle("加载失败");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reject pages whose certificate cannot be verified
            handler.cancel();
        }
    }

    private void showLoading() {
        // A new dialog is made only when none is showing, so repeated calls never stack dialogs,
        // and never while the activity is finishing.
        if ((loadingDialog == null || !loadingDialog.isShowing()) && !isFinishing()) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Cleared so the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }


    private class FaviconFetchTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            HttpURLConnection ie = null;
            try {
                URL urlFavicon = new URL(url);
                String favIconURL = urlFavicon.getProtocol()+"://"+urlFavicon.getHost()+"/favicon.ico";
                URL google = new URL(favIconURL);

                ie = (HttpURLConnection)google.openConnection();
                // getResponseCode sends the request; only a 200 counts as found, any other code
                // falls back to the screenshot.
                if(ie.getResponseCode()==HttpURLConnection.HTTP_OK){
                    // Written on the background thread and read in onPostExecute, which runs on
                    // the main thread after this returns.
                    icon = favIconURL;
                    result = true;
                }else{
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                if (ie != null) {
                    ie.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result){
                shareToChat(icon,"0");
            }else{
                //take screen shot
                Bitmap screen = webView.getDrawingCache();
                // The millisecond timestamp keeps names distinct between shares.
                String screenPath = StoragePaths2.getDefaultSubPath()+ "temp_innerShare_" + System.currentTimeMillis() + ".jpg";

                File file = null;
                FileOutputStream out = null;

                try {
                    file = new File(screenPath);
                    // Parent directories are created first so createNewFile does not fail on a
                    // fresh storage path.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }

                    out= new FileOutputStream(file);

                    // Quality 10 of 100 keeps the upload small at the cost of detail.
                    screen.compress(Bitmap.CompressFormat.JPEG, 10, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissLoading();
                    showToast("预览图上传失败");
                    // Returns before any upload, so publishCallback is never called for this
                    // share.
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                imageUri = Uri.fromFile(file);

                // Reopened after the stream is closed so length reports the written JPEG size.
                File originalFile = new File(screenPath);

                PostAttachmentModel fileModel = new PostAttachmentModel();
                fileModel.setFile_key(originalFile.getAbsolutePath());
                fileModel.setFile_name(originalFile.getName());
                fileModel.setFile_size(originalFile.length());
                fileModel.setFile_type("image/*");

                AttachmentUploader utils = new AttachmentUploader();
                utils.setFileType("image");
                utils.setCoverPath(originalFile.getAbsolutePath());
                // Results come back through publishCallback: onPath records the key, then onResult
                // shares it or reports failure.
                utils.uploadSingle(fileModel, "0", publishCallback);
            }
        }
    }

    private void shareToChat(String key, String isQiniu) {
        // Closes the dialog opened by the share menu on every successful path.
        dismissLoading();

        YHMsgTextExt textExt = new YHMsgTextExt();
        // The title view holds titleStr if given, else the last page title or failure text.
        textExt.setTitle(titleView.getText().toString());
        textExt.setIsQiniu(isQiniu);
        textExt.setIcon(key);
        textExt.setUrl(url);

        // The message text is the intent URL, with title, icon key, flag and URL attached as its
        // extension.
        YHMsgText textBody = new YHMsgText(url);
        textBody.setExt(textExt);

        ChatMsgModel msgModel = new ChatMsgModel();
        // The body is stored as its string form with message type 0.
        msgModel.setMessage(textBody.toString());
        msgModel.setMsgType(0);

        Intent intent = new Intent();
        intent.setClass(me, SelectChatSessionActivity.class);
        intent.putExtra("message", msgModel);
        startActivity(intent);
    }

}
