/*
 * Reads each JSON response body and turns business failures into IOExceptions, so Retrofit reports
 * them through onFailure instead of onResponse. The body is read through
 * InterceptorUtils.getRspData, which buffers a copy, so the returned response can still be parsed
 * downstream.
 */
package com.jaldevo.lib.base.service.web;

import com.jaldevo.lib.base.util.ToastUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查响应状态，业务失败时抛出异常
 */

public class RspCheckInterceptor implements Interceptor{
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        try {
            if(response.code() == 200){
                ResponseBody responseBody = response.body();
                //获取响应数据
                String jsString = InterceptorUtils.getRspData(responseBody);
                JSONObject responseData = new JSONObject(jsString);
                int status = responseData.getInt("status");
                if(status != 200){
                    HttpUrl url = response.request().url();
                    if(status == 700 && url.url().getPath().contains("v2/com/new_audit/com_add/search/focus")) {

                    }else{
                        // This test matches msg anywhere in the JSON text. A value containing msg
                        // without a msg key therefore makes getString throw JSONException, which
                        // surfaces as IOException 请求失败.
                        if(responseData.toString().contains("msg")){
                            throw  new IOException(responseData.getString("msg"));
                        }else if(responseData.toString().contains("msg")){
                            throw  new IOException(responseData.getString("msg"));
                        }else {
                            // 请求失败响应处理
                        }
                    }
                }
            } else {
                ResponseBody responseBody = response.body();
                //获取响应数据
                String jsString = InterceptorUtils.getRspData(responseBody);
                JSONObject responseData = new JSONObject(jsString);
                // For invalid_token, the toast is shown and the response is returned unchanged, so
                // RetrofitCallBack sees the non-200 code and calls onAutoLogin. A body without an
                // error key fails as 请求失败.
                if(responseData.getString("error").contains("invalid_token")){
                    ToastUtil.showCenterToast("登录过期，请重新登录");
                }else{
                    throw  new IOException(responseData.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw  new IOException("请求失败");
        }catch (Exception e){
            if(e instanceof IOException){
                throw  (IOException)e;
            }
        }
        return response;
    }
}
