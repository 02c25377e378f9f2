/*
 * Retrofit service that fetches institution data for an insId and runs the paged user search with
 * an extra hasParent flag, on the same path as WebApi.searchUser.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.service.web.RspModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ZYWebApi {

    @GET("v2/contact/categoryContact/getIns")
    Call<RspModel<InsData>> getInsId(@Query("insId") String insId);

    @GET("v3/gov/contact/user")
    Call<RspModel<MemListData>> searchUser(@Query("userId") String userId, @Query("search") String key
            , @Query("pageNum") String pageNum, @Query("rownum") String rownum, @Query("hasParent") boolean hasParent);

}
