/*
 * Retrofit declaration of the GET endpoint that records app usage events. Every value travels as a
 * query parameter, and headers are supplied per call.
 */
package com.jaldevo.lib.base.basecontainer;

import com.jaldevo.lib.base.service.web.RspModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface SaveLogApiService {
    /**
     * This relative path is resolved against the base URL that SaveLogUtil gives Retrofit.
     */
    @GET("tng-boot/biz/admin/log/save")
    Call<RspModel> saveLog(
            @HeaderMap Map<String, String> header,
            @Query("userId") String userId, @Query("type") String type,@Query("code") String code,@Query("device") String device,
            @Query("appId") String appId,//应用ID
            @Query("orgId") String orgId //单位ID
    );
}
