/*
 * Retrofit service for the contact endpoints: a department view for a user and current department,
 * keyword search of users, the members of a department, and batch lookups of users and departments
 * from id lists sent as the request body. Every method returns a Call of RspModel that runs only
 * when executed or enqueued.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.service.web.RspModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WebApi {

    @GET("v3/gov/contact/department/{govUserId}/currentDepartmentId1/{currentDepartmentId}")
    Call<RspModel<OrgModel>> getOrgDept(@Path("govUserId") String govUserId, @Path("currentDepartmentId") String id);

    /**
     * Search and member listing page through results with pageNum and rownum, both passed as
     * strings.
     */
    @GET("v3/gov/contact/user")
    Call<RspModel<MemListData>> searchUser(@Query("userId") String userId, @Query("search") String key
            , @Query("pageNum") String pageNum, @Query("rownum") String rownum);

    @GET("v3/gov/contact/user/{govUserId}/{deptId}")
    Call<RspModel<MemListData>> getOrgMember(@Path("govUserId") String govUserId, @Path("deptId") String deptId,
                                             @Query("pageNum") String pageNum, @Query("rownum") String rownum);

    @POST("v3/gov/contact/department/userdetail/list")
    Call<RspModel<List<MemberData>>> getUsersByIds(@Body List<String> list);

    @POST("v3/gov/contact/department/{govUserId}/currentDepartmentId1/list")
    Call<RspModel<OrgModel>> getDeptByIds(@Path("govUserId") String govUserId, @Body List<String> list);
}
