/*
 * Shows the page at the R.string.login_license_target URL in a WebView under a fixed title, with a
 * back button that finishes the activity. onCreate binds views, then initViews looks up the web
 * view and error layout before configureWebView sets options and starts the load, so that order
 * must hold. LicenseWebViewClient swaps between the page and errorLayout through the shared
 * loadFailed flag: an error sets it, a new navigation clears it, and page-finish reveals the page
 * only when it is clear. Every SSL error cancels the request.
 */
package com.bravevel.patie.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;

import net.velbelix.android.views.LoadingDialog;

public class WebLicenseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_license);

        ButterKnife.bind(this);
        initViews();
        configureWebView();
    }

    @BindView(R.id.title)
    TextView title;
    WebView webView;
    private LoadingDialog progressDialog;
    /**
     * onReceivedError sets it and each new navigation clears it. onPageFinished reads it, so a
     * failed load keeps the error layout instead of revealing the page.
     */
    private boolean loadFailed;
    View errorLayout;

    /**
     * title is bound by ButterKnife, while the web view and error layout are looked up here;
     * configureWebView needs webView set first.
     */
    private void initViews() {
        errorLayout=findViewById(R.id.activity_webview_error_layout);
        webView= (WebView) findViewById(R.id.activity_web_license_webview);
        title.setText("示例公司用户服务协议");
        title.setTextColor(ContextCompat.getColor(WebLicenseActivity.this, R.color.black));

    }
    /**
     * Wide viewport with overview mode lays the page out at its own width and zooms out to fit the
     * screen. JavaScript ends up enabled, because the later setJavaScriptEnabled(true) call is the
     * one that stays.
     */
    private void configureWebView(){

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(false);// 设置与js交互的权限
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAppCacheEnabled(true);

        webSettings.setSupportZoom(true);

        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置Web视图

        webView.setWebViewClient(new LicenseWebViewClient());

        webView.loadUrl(getResources().getString(R.string.login_license_target));

        // Cancelling on any SSL error stops the request instead of proceeding past a failed
        // certificate check.
        WebViewClient mWebviewclient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        };
        webView.setWebViewClient(mWebviewclient);

    }
    /**
     * Keeps exactly one of the page and errorLayout visible, using loadFailed to decide.
     */
    private  class LicenseWebViewClient extends WebViewClient {

        public LicenseWebViewClient(){}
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
            if (!loadFailed) {
                dismissProgressDialog();
                errorLayout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                // Replaces the activity title with the document title once a page loads without
                // error.
                setTitle(view.getTitle());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadFailed = false;
            errorLayout.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            // Returning the default result lets the WebView load the link itself after the error
            // view has been reset.
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops loading, hides the WebView behind errorLayout and sets a failure title. The
            // loadFailed flag keeps a later onPageFinished from undoing this.
            loadFailed = true;
            view.stopLoading();
            dismissProgressDialog();
            errorLayout.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            setTitle("加载失败");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }
    /**
     * The null check plus the reset to null make repeated calls from the error and finish
     * callbacks harmless.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @OnClick(R.id.btn_back)
    public void onClick() {
        this.finish();
    }
}
