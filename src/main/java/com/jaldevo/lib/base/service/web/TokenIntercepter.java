/*
 * Adds a Bearer token from the stored authority preference to requests while the stored hasLogin
 * flag is true.
 */
package com.jaldevo.lib.base.service.web;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.util.AppSPManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一请求头
 */

public class TokenIntercepter implements Interceptor {

    private static final String TOKEN_KEY = "Authorization";
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // All three conditions must hold: logged in, a non-empty authority, and no usable
        // Authorization header already, since isSpace is true for null or whitespace-only values.
        // A request sent with its own Authorization keeps it.
        if (AppSPManager.getValue(Boolean.class,"hasLogin")
                && !TextUtils.isEmpty(AppSPManager.getValue(String.class,"authority"))
                && StringUtils.isSpace(original.header(TOKEN_KEY))) {
            // 已登录且请求未带令牌时添加令牌
            Request.Builder requestBuilder = original.newBuilder()
                    .header(TOKEN_KEY, "Bearer " + AppSPManager.getValue(String.class,"authority"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
        return chain.proceed(original);
    }
}
