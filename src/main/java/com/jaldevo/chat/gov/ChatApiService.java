/*
 * Declares the message-center HTTP endpoints as a Retrofit interface, so each method becomes a
 * request whose path, query and body come entirely from its annotations. Read calls cover four
 * cases: tab summaries, per-type push lists, a search filtered by app name, and per-app detail
 * pages. Each identifies the recipient by the toUserid, toUsertype, toDeptid and toOrgid query
 * values, and paging is passed as strings in pageNo and pageSize. Mutating calls (pin, unpin,
 * delete, mark read, and their batch and whole-app forms) take a caller-supplied header map
 * instead of recipient queries, and batch forms send message ids as a JSON string array body.
 * Every method only returns a Call, so nothing is sent until the caller executes or enqueues it,
 * and the result arrives wrapped in RspModel. Paths carry no leading slash, so Retrofit resolves
 * them relative to the base URL's own path.
 */
package com.jaldevo.chat.gov;

import com.jaldevo.chat.gov.main.TabListData;
import com.jaldevo.chat.gov.push.data.PushDetailListData;
import com.jaldevo.chat.gov.push.data.PushDetailsBody;
import com.jaldevo.chat.gov.push.data.PushListData;
import com.jaldevo.lib.base.service.web.RspModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings("unused")
public interface ChatApiService {

    //推送详情
    @GET("tng-boot/md/emsg/v3_1/msgcenter/list/inbox/ext/{msgtype}/{appid}")
    Call<RspModel<PushDetailListData>> pushDetail(@Path("msgtype") String msgtype, @Path("appid") String appid,
                                                  @Query("toUserid") String toUserid,
                                                  @Query("toUsertype") String toUsertype,
                                                  @Query("toDeptid") String toDeptid,
                                                  @Query("toOrgid") String toOrgid,
                                                  @Query("pageNo") String pageNo,
                                                  @Query("pageSize") String pageSize);

    //推送列表
    @GET("tng-boot/md/emsg/v3_1/msgcenter/report/msgtype/{msgtype}")
    Call<RspModel<PushListData>> pushList(@Path("msgtype") String msgtype,
                                          @Query("toUserid") String toUserid,
                                          @Query("toUsertype") String toUsertype,
                                          @Query("toDeptid") String toDeptid,
                                          @Query("toOrgid") String toOrgid,
                                          @Query("pageNo") String pageNo,
                                          @Query("pageSize") String pageSize);

    //推送列表
    @GET("tng-boot/md/emsg/v3_1/msgcenter/query/inbox/{msgtype}")
    Call<RspModel<PushListData>> searchPushList(@Path("msgtype") String msgtype,
                                          @Query("toUserid") String toUserid,
                                          @Query("toUsertype") String toUsertype,
                                          @Query("toDeptid") String toDeptid,
                                          @Query("toOrgid") String toOrgid,
                                          @Query("appname") String appname,
                                          @Query("pageNo") String pageNo,
                                          @Query("pageSize") String pageSize);


    //推送tab
    @GET("tng-boot/md/emsg/v3_1/msgcenter/report/main")
    Call<RspModel<TabListData>> tabList(@Query("toUserid") String toUserid,
                                        @Query("toUsertype") String toUsertype,
                                        @Query("toDeptid") String toDeptid,
                                        @Query("toOrgid") String toOrgid);

    //置顶
    @POST("tng-boot/md/emsg/v3_1/msgcenter/top/report/{reportId}")
    Call<RspModel> setReportTop(@HeaderMap Map<String, String> headers, @Path("reportId") String reportId);

    //取消置顶
    @POST("tng-boot/md/emsg/v3_1/msgcenter/top/cancel/report/{reportId}")
    Call<RspModel> cancelReportTop(@HeaderMap Map<String, String> headers, @Path("reportId") String reportId);

    //删除消息
    @DELETE("tng-boot/md/emsg/v3_1/msgcenter/delete/inbox/{id}")
    Call<RspModel> deleteMsg(@HeaderMap Map<String, String> headers, @Path("id") String id);

    //单条已读
    @POST("tng-boot/md/emsg/v3_1/msgcenter/read/{id}")
    Call<RspModel> setRead(@HeaderMap Map<String, String> headers, @Path("id") String messageId);


    //批量删除推送消息
    @HTTP(hasBody = true, method = "DELETE", path = "tng-boot/md/emsg/v3_1/msgcenter/delete/batch/inbox")
    Call<RspModel> batchDelete(@HeaderMap Map<String, String> headers, @Body String[] body);

    //批量已读
    @POST("tng-boot/md/emsg/v3_1/msgcenter/read/batch")
    Call<RspModel> batchRead(@HeaderMap Map<String, String> headers, @Body String[] body);

    //应用详情已读
    @POST("tng-boot/md/emsg/v3_1/msgcenter/read/all/app/{appid}")
    Call<RspModel> allRead(@HeaderMap Map<String, String> headers, @Path("appid") String appid, @Body PushDetailsBody body);

    //应用详情全部删除
    @POST("tng-boot/md/emsg/v3_1/msgcenter/delete/app/inbox/{appid}")
    Call<RspModel> allDelete(@HeaderMap Map<String, String> headers, @Path("appid") String appid, @Body PushDetailsBody body);
}
