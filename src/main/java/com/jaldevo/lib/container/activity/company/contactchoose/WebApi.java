/*
 * Retrofit declarations for loading department trees and member lists, searching users, forwarding
 * messages and fetching departments or users by id lists. Each method returns a Call that wraps an
 * RspModel, with paths relative to the Retrofit base URL.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.service.web.RspModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WebApi {

    /**
     * userId, baseId and currentDepartmentId fill the path, and noDept is sent as a query
     * parameter.
     */
    @GET("v3_1/company/contact/{userId}/{baseId}/departemts/currentDepartmentId1/{currentDepartmentId}")
    Call<RspModel<OrgModel>> getOrgDept(@Path("userId") String userId, @Path("baseId") String baseId, @Path("currentDepartmentId") String currentDepartmentId, @Query("noDept") String noDept);

    @GET("v3/company/contact/user/{deparmentId}/users")
    Call<RspModel<List<MemberData>>> getOrgMember(@Path("deparmentId") String deparmentId);

    /**
     * Used by the search screen; sends baseId and the typed keyword as the baseId and search query
     * parameters.
     */
    @GET("v3_1/company/contact/user")
    Call<RspModel<List<MemberData>>> searchUser(@Query("baseId") String baseId, @Query("search") String who);

    /**
     * The MsgBody array goes in the request body; inboxId picks the target inbox in the path.
     */
    @POST("v3_1/msgcenter/forward/inbox/{inboxid}")
    Call<RspModel<String>> forwordMsg(@Path("inboxid") String inboxId, @Body MsgBody[]  msgBody);

    /**
     * The department ids are posted as the body, and the user id goes in the path.
     */
    @POST("v3/gov/contact/department/{govUserId}/currentDepartmentId1/list")
    Call<RspModel<OrgModel>> getDeptByIds(@Path("govUserId") String govUserId, @Body List<String> currentDepartmentId);

    @POST("v3/gov/contact/department/userdetail/list")
    Call<RspModel<List<MemberData>>> getUsersByIds(@Body List<String> userIds);
}
