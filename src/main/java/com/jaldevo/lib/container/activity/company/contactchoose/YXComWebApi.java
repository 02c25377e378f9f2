package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.service.web.RspModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Declares the same kinds of contact endpoints under the tng-boot/biz/com prefix, each returning a
 * Call that wraps an RspModel. Its getOrgDept has no noDept parameter, and forwordMsg keeps the
 * unprefixed msgcenter path.
 */
public interface YXComWebApi {
    @GET("tng-boot/biz/com/v3_1/company/contact/{userId}/{baseId}/departemts/currentDepartmentId1/{currentDepartmentId}")
    Call<RspModel<OrgModel>> getOrgDept(@Path("userId") String userId, @Path("baseId") String baseId, @Path("currentDepartmentId") String currentDepartmentId);

    @GET("tng-boot/biz/com/v3/company/contact/user/{deparmentId}/users")
    Call<RspModel<List<MemberData>>> getOrgMember(@Path("deparmentId") String deparmentId);

    @GET("tng-boot/biz/com/v3_1/company/contact/user")
    Call<RspModel<List<MemberData>>> searchUser(@Query("baseId") String baseId, @Query("search") String who);

    @POST("v3_1/msgcenter/forward/inbox/{inboxid}")
    Call<RspModel<String>> forwordMsg(@Path("inboxid") String inboxId, @Body MsgBody[]  msgBody);

    /**
     * Lists people in one department, filtering by the deptId and comId query parameters.
     */
    @GET("tng-boot/biz/com/v2/user/extra/dept/list")
    Call<RspModel<List<MemberData>>> getPeopleListByDept(@Query("deptId") String deptId, @Query("comId") String comId);
}
