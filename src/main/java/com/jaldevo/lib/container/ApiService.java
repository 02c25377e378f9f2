/*
 * Retrofit interface with two calls, each wrapping its reply in RspModel: a GET to a
 * caller-supplied full URL carrying longitude and latitude as query parameters, and a POST of a
 * PostCardBody with caller-supplied headers to a fixed path, replying with CardData.
 */
package com.jaldevo.lib.container;

import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.container.activity.bean.CardData;
import com.jaldevo.lib.container.activity.bean.PostCardBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Call<RspModel<String>> addLonAndLat(@Url String url,
                                        @Query("longitude") String longitude,
                                        @Query("latitude") String latitude);


    @POST("/tng-boot/md/emsg/v2/ocr/bcard/upload/format")
    Call<RspModel<CardData>> postCard(@HeaderMap Map<String, String> header,
                                      @Body PostCardBody body);
}
