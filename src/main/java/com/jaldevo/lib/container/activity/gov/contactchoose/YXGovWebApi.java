/*
 * Retrofit service with the same operation names as WebApi under the tng-boot/biz/gov path prefix.
 * Here search, member listing and the department tree are keyed by labelId and deptId path
 * segments.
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

public interface YXGovWebApi {

    @POST("tng-boot/biz/gov/v3/gov/contact/department/{govUserId}/currentDepartmentId1/list")
    Call<RspModel<OrgModel>> getDeptByIds(@Path("govUserId") String govUserId, @Body List<String> ins);

    @POST("tng-boot/biz/gov/v3/gov/contact/department/userdetail/list")
    Call<RspModel<List<MemberData>>> getUsersByIds(@Body List<String> ins);

    /**
     * searchUser and getOrgMember call the same path: search sends only keyword, while listing
     * pages with pageNum and pageSize.
     */
    @GET("tng-boot/biz/gov/v3_3/gov_user/own/list/{labelId}/{deptId}")
    Call<RspModel<MemListData>> searchUser(@Path("labelId") String labelId, @Path("deptId") String deptId
            , @Query("keyword") String key);

    @GET("tng-boot/biz/gov/v3_3/gov_user/own/list/{labelId}/{deptId}")
    Call<RspModel<MemListData>> getOrgMember(@Path("labelId") String labelId, @Path("deptId") String deptId,
                                             @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    /**
     * Returns a list of DeptData rather than an OrgModel, with isPub sent as an integer query
     * parameter.
     */
    @GET("tng-boot/biz/gov/v3_3/gov_dept/tree/{labelId}")
    Call<RspModel<List<DeptData>>> getOrgDept(@Path("labelId") String labelId, @Query("isPub") int isPub);


}
