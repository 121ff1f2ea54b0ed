/*
 * Volley stack that keeps HurlStack's request handling but opens each connection through OkHttp's
 * URL factory instead of URL.openConnection. The SSL socket factory goes to HurlStack with no URL
 * rewriter.
 */
package com.bravevel.base.network.request;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

public class OkHttpStack extends HurlStack {

    /**
     * Static, so each new OkHttpStack replaces the factory that every existing instance opens
     * connections with.
     */
    private static OkUrlFactory client;

    public OkHttpStack(SSLSocketFactory sslSocketFactory) {
        super(null,sslSocketFactory);
        OkHttpClient okHttpClient = new OkHttpClient();
        client = new OkUrlFactory(okHttpClient);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return client.open(url);
    }
}
