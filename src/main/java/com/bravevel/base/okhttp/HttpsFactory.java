/*
 * Builds the TLS socket factory and matching trust manager that HttpClientImpl hands to OkHttp.
 * The constructor gets the platform's default X509 trust manager through getTrustManager,
 * initializes a TLS SSLContext with it and no key managers, and keeps the context's socket
 * factory. getTrustManager later returns that same cached instance.
 */
package com.bravevel.base.okhttp;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsFactory {

    private SSLSocketFactory socketFactory;
    private X509TrustManager trustManager;

    public HttpsFactory() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { getTrustManager() }, new SecureRandom());
        socketFactory = context.getSocketFactory();
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    public X509TrustManager getTrustManager() {
        // Cached on first call, so the constructor and OkHttp see one instance.
        if (trustManager == null) {
            trustManager = defaultTrustManager();
        }
        return trustManager;
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used; if there is none, construction fails with
            // IllegalStateException.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

}
