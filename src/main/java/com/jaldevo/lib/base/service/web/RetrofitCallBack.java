/*
 * Maps a Retrofit response to one of the onSuc, onFail or onAutoLogin hooks, first by HTTP code
 * and then by the status and payload of the RspModel body.
 */
package com.jaldevo.lib.base.service.web;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.util.LogUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallBack<T extends RspModel> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response !=null) {
          int responseCode = response.raw().code();
          if (responseCode == 200) {
              // When both codes are 200, success needs data, results or a non-empty msg. A body
              // with none of these calls no hook at all.
              if (response.body().getStatus() == 200) {
                  if(response.body().getData() != null || response.body().results != null){
                      onSuc(response);
                  }else if(response.body().getMsg() != null && !StringUtils.isEmpty(response.body().getMsg())){
                      onSuc(response);
                  }
              } else if(response.body().getStatus() == 700 && call.request().url().url().getPath().contains("v2/com/new_audit/com_add/search/focus")) {
                  onSuc(response);
              } else {
                  // Any other status with a null msg also ends without a callback.
                  if (response.body().getMsg()!= null){
                      LogUtils.d(response.body().getMsg());
                      onFail(response.body().getMsg());
                  }
              }
          } else {
                // A non-200 error body containing invalid_token triggers onAutoLogin. Every other
                // non-200 outcome reports the fixed 请求失败 message.
                if (response.errorBody() != null) {
                  try {
                      // 错误体只能读取一次
                      String errorString = response.errorBody().string();
                      LogUtils.d(errorString);
                      if(errorString.contains("invalid_token")){
                          onAutoLogin();
                      }else{
                          onFail("请求失败");
                      }
                  } catch (IOException e) {
                      onFail("请求失败");
                  }
                }else{
                  onFail("请求失败");
                }

          }
        }

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof SocketTimeoutException) {
        } else if (t instanceof ConnectException) {
        } else if (t instanceof RuntimeException) {
        }
        LogUtils.d(t.getMessage());
        // With RspCheckInterceptor in the chain, a business failure arrives here as an IOException
        // carrying the server's msg. The message can be null for exceptions created without one.
        onFail(t.getMessage());
    }


    public abstract void onSuc(Response<T> response);

    public abstract void onFail(String message);

    public abstract void onAutoLogin();
}
