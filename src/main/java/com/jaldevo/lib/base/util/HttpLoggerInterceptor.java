/*
 * Builds a new HttpLoggingInterceptor on each call, sending its lines to LogUtils.d so they obey
 * LogUtils' on/off switch.
 */
package com.jaldevo.lib.base.util;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The HTTP body logger for the app's OkHttp clients (through LogUtils).
 */
public final class HttpLoggerInterceptor {

    public static HttpLoggingInterceptor getHttpLoggerInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.d(message);
            }
        });
        // BODY logs request and response lines, headers and full bodies, buffering each body to do
        // so.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }
}
