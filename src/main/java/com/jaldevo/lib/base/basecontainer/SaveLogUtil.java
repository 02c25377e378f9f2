/*
 * Sends one usage log per call. Each call builds a fresh OkHttp client and Retrofit instance for
 * CommonConstants.BASE_URL_OTHER, attaches the current user's token, and enqueues
 * SaveLogApiService.saveLog asynchronously. Results and errors are ignored, so logging never
 * blocks or changes the caller's flow.
 */
package com.jaldevo.lib.base.basecontainer;

import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SaveLogUtil {
    /**
     * type is the platform tag ("gov" or "com" from ContainerUtil), and code is the event, such as
     * "clickApp" or "visit". device is always "android". userId and the token are read from the
     * current user, whose details must exist.
     */
    public static void save(String type,String code,String appId,String orgId){
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonConstants.BASE_URL_OTHER)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        SaveLogApiService myApiService = retrofit.create(SaveLogApiService.class);
        Map<String,String> headerParams = new HashMap<>();    // header 参数
        headerParams.put("Content-Type", "application/json; charset=utf-8");
        // The same token is sent twice: as a plain "token" header and as a Bearer Authorization
        // header.
        headerParams.put("token", CurrentUser.getCurrentUser().getUserDetails().getToken());
        headerParams.put("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());

        Call<RspModel> call = myApiService.saveLog(headerParams,CurrentUser.getCurrentUser().getUserDetails().getUserId(),type,code,"android",appId,orgId);
        // enqueue returns at once. The callback bodies are empty, so success, failure and
        // auto-login signals are all dropped.
        call.enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {

            }

            @Override
            public void onFail(String error) {

            }

            @Override
            public void onAutoLogin() {

            }
        });
    }
}
