/*
 * Static helpers that let interceptors read a response or request body as text and swap a new body
 * into a response.
 */
package com.jaldevo.lib.base.service.web;

import com.jaldevo.lib.base.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * 拦截器工具类
 */

public class InterceptorUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * 获取响应数据
     */
    public static String getRspData(ResponseBody responseBody) throws Exception {
        long contentLength = responseBody.contentLength();
        BufferedSource source = responseBody.source();
        // Loads the whole body into the source's buffer. Reading from a clone below leaves that
        // buffer intact, so Retrofit's converter can still consume the body afterwards.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                return null;
            }
        }
        // A length of 0 returns null, but an unknown length of -1 is still parsed. Text that is
        // not a JSON object prints a stack trace and returns null. A valid object is returned as
        // re-serialized by JSONObject, not as the raw text.
        if (contentLength != 0) {
            try{
                JSONObject root = new JSONObject(buffer.clone().readString(charset));
                String logData = root.toString();
                LogUtils.json(logData);
                return logData;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 获取请求数据
     */
    public static String getReqData(RequestBody body) throws IOException {
        Buffer requestBuffer = new Buffer();
        body.writeTo(requestBuffer);
        // This decodes as UTF-8 whatever the request's content type declares.
        return requestBuffer.readString(UTF8);
    }

    /**
     * 修改响应数据
     */
    public static Response changeRspData(Response response, String body){
        ResponseBody responseBody = ResponseBody.create(response.body().contentType(),body);
        return response.newBuilder().body(responseBody).build();
    }
}
