package com.jaldevo.lib.base.service.web;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 初始化：用系统信任的证书建立 TLS，把 SSLSocketFactory 和 X509TrustManager 填进两个数组的第 0 个元素，
 * 供 OkHttpClient.Builder.sslSocketFactory 使用。
 */
public final class SSLCertificatesInit {

    private SSLCertificatesInit() {
    }

    public static void init(SSLSocketFactory[] sslSocketFactories, X509TrustManager[] trustManagers) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("no X509TrustManager");
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactories[0] = sslContext.getSocketFactory();
            trustManagers[0] = trustManager;
        } catch (Exception e) {
            throw new IllegalStateException("TLS init failed", e);
        }
    }
}
