/*
 * Declares Retrofit HTTP endpoints for company lists and trees, organization departments and
 * members, external contacts, contact categories and links, user details and business-card upload;
 * Retrofit generates the implementation, and every method returns an unsent Call that the caller
 * must execute or enqueue, once per Call. Responses are wrapped in RspModel, typed with the
 * expected payload except for deleteLink, addOuter, deleteOuter and followCompany, which return
 * the raw RspModel. getOrgMember and searchUser use the same URL template, one paging and one
 * filtering by keyword, while the two companyList overloads hit different endpoints and are told
 * apart only by their parameter lists.
 */
package com.jaldevo.contact.gov;

import com.jaldevo.contact.gov.company.addlink.data.AddLinkBody;
import com.jaldevo.contact.gov.company.addlink.data.LinkManData;
import com.jaldevo.contact.gov.company.addlink.data.UpdateLinkBody;
import com.jaldevo.contact.gov.company.addlink.selectlink.LinkTypeData;
import com.jaldevo.contact.gov.company.data.CompanyList;
import com.jaldevo.contact.gov.company.data.CompanyTree;
import com.jaldevo.contact.gov.company.data.LinkManList;
import com.jaldevo.contact.gov.cosquare.data.CompanyListData;
import com.jaldevo.contact.gov.cosquare.data.LegalCompanyListData;
import com.jaldevo.contact.gov.data.DepartmentsData;
import com.jaldevo.contact.gov.data.MemberListData;
import com.jaldevo.contact.gov.detail.DetailData;
import com.jaldevo.contact.gov.detail.RongImId;
import com.jaldevo.contact.gov.outercontact.data.AddOuterBody;
import com.jaldevo.contact.gov.outercontact.data.CardData;
import com.jaldevo.contact.gov.outercontact.data.OuterMemberListData;
import com.jaldevo.contact.gov.outercontact.data.PostCardBody;
import com.jaldevo.contact.gov.outercontact.scan.qr.UserInfoData;
import com.jaldevo.lib.base.service.web.RspModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 通讯录业务接口声明类
 * <p>
 * Contains api service declaration
 *
 */
public interface ContactApiService {

    @FormUrlEncoded
    @POST("v2/contact/categoryContact")
    Call<RspModel> deleteLink(@Field("orgId") String orgId, @Field("linkId") String linkId);

    /**
     * 获取单位列表
     */
    @GET("v3/gov/contact/company/list")
    Call<RspModel<CompanyList>> companyList(@Query("govUserId") String govUserId,
                                            @Query("keyword") String keyword,
                                            @Query("pageNum") String pageNum,
                                            @Query("pageSize") String pageSize);

    /**
     * 获取单位树状列表
     */
    @GET("v3/gov/contact/company/{govUserId}")
    Call<RspModel<List<CompanyTree>>> companyAll(@Path("govUserId") String govUserId);


    /**
     * 获取通讯录组织机构
     */
    @GET("tng-boot/biz/gov/v3_3/gov_dept/tree/{labelId}")
    Call<RspModel<List<DepartmentsData>>> getOrgDept(@Path("labelId") String labelId,
                                                     @Query("isPub") int isPub,
                                                     @Query("parentId") String parentId);

    /**
    * 获取部门中用户列表
    */
    @GET("tng-boot/biz/gov/v3_3/gov_user/own/list/{labelId}/{deptId}")
    Call<RspModel<MemberListData>> getOrgMember(@Path("labelId") String labelId,
                                                @Path("deptId") String deptId,
                                                @Query("pageNum") String pageNum,
                                                @Query("pageSize") String pageSize);

    /**
     * 搜索部门中的用户（deptId 为 "0" 时搜索整个单位）
     */
    @GET("tng-boot/biz/gov/v3_3/gov_user/own/list/{labelId}/{deptId}")
    Call<RspModel<MemberListData>> searchUser(@Path("labelId") String labelId,
                                              @Path("deptId") String deptId,
                                              @Query("keyword") String keyword);

    /**
     * 获取融云Id
     */
    @GET("v3/gov/user/im/token/{userid}")
    Call<RspModel<RongImId>> getUserRongImId(@Path("userid") String userid);



    /**
     * 搜索单位列表
     */
    @GET("v2/search/companyList")
    Call<RspModel<CompanyListData>> companyList(
            @Query("sorter") String sorter,
            @Query("page") String page,
            @Query("key") String key,
            @Query("status") String status,
            @Query("capital") String capital,
            @Query("year") String year,
            @Query("industry") String industry,
            @Query("adcode") String adcode);


    /**
     * 企业法人列表
     */
    @GET("v2/search/staffMainList")
    Call<RspModel<LegalCompanyListData>> staffMainList(
            @Query("sorter") String sorter,
            @Query("page") String page,
            @Query("key") String key,
            @Query("status") String status,
            @Query("capital") String capital,
            @Query("year") String year,
            @Query("industry") String industry,
            @Query("adcode") String adcode);


    /**
     * 企业联系人列表
     */
    @GET("v3/gov/contact/user/external/{userId}")
    Call<RspModel<OuterMemberListData>> externalUser(@Path("userId") String userId,
                                                     @Query("pageNum") String pageNum,
                                                     @Query("rownum") String rownum);

    /**
     * 企业联系人搜索
     */
    @GET("v3/gov/contact/user/external/search")
    Call<RspModel<OuterMemberListData>> searchOuterUser(@Query("userId") String userId,
                                                        @Query("search") String search,
                                                        @Query("pageNum") String pageNum,
                                                        @Query("rownum") String rownum);

    /**
     * 添加企业联系人
     */
    @POST("v3/gov/contact/user/external")
    Call<RspModel> addOuter(@HeaderMap Map<String, String> headers,
                     @Body AddOuterBody addOuterBody);

    /**
     * 删除联系人
     */
    @HTTP(method = "DELETE", path = "v3/gov/contact/user/external", hasBody = true)
    Call<RspModel> deleteOuter(@HeaderMap Map<String, String> headers,
                      @Query("userId") String userId,
                      @Query("externalId") String externalId);


    /**
     * 关注单位
     */

    @POST("v3/gov/user/follow")
    Call<RspModel> followCompany(@HeaderMap Map<String, String> headers,
                                 @Query("userId") String userId,
                                 @Query("baseId") String baseId);

    /**
     * 个人详细资料
     */

    @GET("tng-boot/biz/gov/v3_3/gov_user/detail")
    Call<RspModel<DetailData>> userDetail(@Query("userId") String userId,
                                          @Query("labelId") String labelId);

    /**
     * 个人详细资料
     */

    @GET("v3/gov/user/profile")
    Call<RspModel<UserInfoData>> userProfile(@Query("userId") String userId);
    /**
     * 获取联系人分类列表
     * @return LinkTypeData
     */
    @GET("v2/contact/orgCategorysList/{orgId}")
    Call<RspModel<List<LinkTypeData>>> linkType(@Path("orgId") String orgId);

    /**
     * 获取联系人列表
     */
    @POST("v2/contact/categoryContact/{orgId}")
    Call<RspModel<LinkManList>> linkManAll(@Path("orgId") String orgId,
                                           @Query("baseId") String baseId,
                                           @Query("page") String page,
                                           @Query("rowNum") String rowNum);

    /**
     * 更新联系人
     */
    @POST("v2/contact/categoryContact/update/{linkId}")
    Call<RspModel<LinkManData>> updateLink(@HeaderMap Map<String, String> headers,
                                       @Path("linkId") String linkId,
                                       @Body UpdateLinkBody addLinkData);

    /**
     * 添加联系人
     */
    @POST("v2/contact/categoryContact/{orgId}/{categoryId}/{baseId}")
    Call<RspModel<LinkManData>> addLink(@HeaderMap Map<String, String> headers,
                                      @Path("orgId") String orgId,
                                      @Path("categoryId") String categoryId,
                                      @Path("baseId") String baseId,
                                      @Body AddLinkBody addLinkData);

    /**
     * post 名片
     */
    @POST("v2/ocr/bcard/upload/format")
    Call<RspModel<CardData>> postCard(@HeaderMap Map<String, String> headers,
                                               @Body PostCardBody postCardBody);

}
