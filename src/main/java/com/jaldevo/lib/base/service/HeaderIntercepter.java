/*
 * Tags each request with a gatewayFilter header of app while CurrentUser reports a login, and
 * passes other requests through untouched.
 */
package com.jaldevo.lib.base.service;

import com.jaldevo.lib.base.user.CurrentUser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一请求头
 */

public class HeaderIntercepter implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // 已登录时添加统一请求头
        CurrentUser currentUser = CurrentUser.getCurrentUser();
        if (currentUser.hasLogin()) {
            // header() replaces any existing gatewayFilter value rather than adding a second one,
            // and the original request is left as it was.
            Request.Builder requestBuilder = original.newBuilder()
                    .header("gatewayFilter", "app");
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
        return chain.proceed(original);
    }
}
