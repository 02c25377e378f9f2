/*
 * Builds the TLS pieces an HTTP client needs for hosts whose certificates the system does not
 * accept. These are a socket factory from a context whose only trust manager is TRUST_ALL, that
 * same manager instance, and a hostname verifier.
 */
package com.jaldevo.lib.container.file;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 信任所有证书的 https 设置，用于请求证书不受系统信任的环境配置地址
 */
public class SSLSocketClient {

    /**
     * Both check methods return without throwing, so any chain is accepted, and the empty issuer
     * array names no particular authority.
     */
    private static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered, and a fresh SecureRandom
            // seeds the context.
            sslContext.init(null, new TrustManager[]{TRUST_ALL}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // A failure in getInstance or init is rethrown unchecked, so callers need no try
            // block.
            throw new IllegalStateException(e);
        }
    }

    public static X509TrustManager getTrustManager() {
        return TRUST_ALL;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Every host name is accepted for the session.
                return true;
            }
        };
    }
}
