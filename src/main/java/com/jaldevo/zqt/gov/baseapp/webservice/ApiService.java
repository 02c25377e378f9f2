package com.jaldevo.zqt.gov.baseapp.webservice;

import com.jaldevo.chat.gov.push.data.PushListData;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppFatherData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.CompanyAppBody;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.SinglePageData;
import com.jaldevo.zqt.gov.baseapp.ui.app.editor.EditBody;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.AppCountClients;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppBody;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.IconData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.RecNewsListData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.TaskListData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.UserTodoData;
import com.jaldevo.zqt.gov.baseapp.ui.login.LoginBody;
import com.jaldevo.zqt.gov.baseapp.ui.login.SmsCodeBody;
import com.jaldevo.zqt.gov.baseapp.ui.login.callback.ChangePwdBody;
import com.jaldevo.zqt.gov.baseapp.ui.main.GetMessageListData;
import com.jaldevo.zqt.gov.baseapp.ui.setting.PortraitBody;
import com.jaldevo.zqt.gov.baseapp.ui.setting.UserInfoData;
import com.jaldevo.zqt.gov.baseapp.ui.setting.UserListDeptData;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.CategoryData;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.data.FavoriteListData;
import com.jaldevo.zqt.gov.baseapp.ui.setting.focus.data.FocusListData;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.email.EmailBody;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.nickname.NickNameBody;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.pwd.UpdatePwdBody;
import com.jaldevo.zqt.gov.baseapp.ui.splash.AutoLoginData;
import com.jaldevo.zqtparkcompany.ui.setting.system.bean.LogOutBody;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 所有的后台网络请求
 */

public interface ApiService {

    /**
     * 功能描述：获取已办列表
     */
    @GET("doneList")
    Call<TaskListData> getDone(@Header("token") String token,
                               @Query("uid") String uid,
                               @Query("uname") String uname,
                               @Query("realname") String realname,
                               @Query("name") String name,
                               @Query("pageNo") String pageNo,
                               @Query("pageSize") String pageSize,
                               @Query("clientVersion") String clientVersion,
                               @Query("clientType") String clientType);

    /**
     * 功能描述：获取待办列表
     */
    @GET("todoList")
    Call<TaskListData> getTodo(@Header("token") String token,
                               @Query("uid") String uid,
                               @Query("uname") String uname,
                               @Query("realname") String realname,
                               @Query("name") String name,
                               @Query("pageNo") String pageNo,
                               @Query("pageSize") String pageSize,
                               @Query("clientVersion") String clientVersion,
                               @Query("clientType") String clientType);


    /**
     * 功能描述：获取待办图标
     */
    @GET("todoCount")
    Call<IconData> getTodoIcon(@Header("token") String token,
                               @Query("uid") String uid,
                               @Query("uname") String uname,
                               @Query("realname") String realname,
                               @Query("clientVersion") String clientVersion,
                               @Query("clientType") String clientType);

    /**
     * 功能描述：检验手机号码是否注册
     */
    @GET("tng-boot/biz/gov/govUser/phoneCheck")
    Call<RspModel<String>> checkAccoun(@HeaderMap Map<String, String> hearder, @Query("phone") String phone);

    /**
     * 功能描述：获取忘记密码验证码
     */
    @GET("tng-boot/biz/gov/v3/gov/user/forgetpassword/createcheckcode")
    Call<RspModel> createCheckCode(@Query("phone") String phone, @Query("signName") String signName);

    /**
     * 功能描述：忘记密码后修改密码
     */
    @POST("tng-boot/biz/gov/v3/gov/user/forgetpassword/changepassword")
    Call<RspModel> changepassword(@HeaderMap Map<String, String> hearder, @Body ChangePwdBody body);


    /**
     * 功能描述：登录后修改密码
     */
    @POST("tng-boot/biz/gov/v3/gov/user/changepassword")
    Call<RspModel> changepasswordHasLogin(@HeaderMap Map<String, String> hearder, @Query("userId") String userId, @Body UpdatePwdBody body);

    /**
     * 功能描述：修改头像
     */
    @POST("tng-boot/biz/gov/v3/gov/user/profile")
    Call<RspModel<UserInfoData>> profile(@HeaderMap Map<String, String> hearder, @Query("userId") String userId, @Body PortraitBody body);

    /**
     * 功能描述：验证token是否有效
     */
    @GET("oauth/check_token")
    Call<AutoLoginData> autoLogin(@Query("token") String token);


    /*
        查找用户已关注的市政信息分类列表
     */
    @GET("v3/gov/user/followCategory")
    Call<RspModel<List<CategoryData>>> followCategory(@Query("userId") String userId);

    //查找用户收藏的公文、表单分类列表
    @GET("v3/gov/user/markCategory3")
    Call<RspModel<List<CategoryData>>> markCategory(@Query("userId") String userId);

    //查找用户收藏列表
    @GET("v3/gov/user/mark3")
    Call<RspModel<FavoriteListData>> markList(@Query("userId") String userId, @Query("category") String category, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    //查找用户关注列表
    @GET("v3/gov/user/mark3")
    Call<RspModel<FocusListData>> followList(@Query("userId") String userId, @Query("category") String category, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    //取消关注市政接口
    @HTTP(method = "DELETE", path = "v3/gov/user/mark2", hasBody = true)
    Call<RspModel> deleteFollow(@HeaderMap Map<String, String> hearder, @Query("id") String id);

    //取消公文、表单收藏接口
    @HTTP(method = "DELETE", path = "v3/gov/user/mark2", hasBody = true)
    Call<RspModel> deleteMark(@HeaderMap Map<String, String> hearder, @Query("id") String id);
    /**
     * 功能描述：获取验证码
     */
    @POST("tng-boot/md/emsg/sms/send")
    Call<RspModel> getLoginCode(@HeaderMap Map<String, String> hearder, @Body SmsCodeBody body);

    //按完整地址分页获取列表
    @GET
    Call<RspModel<RecNewsListData>> getTabList(@Url String url, @Query("pageNum") String page, @Query("pageSize") String pageSize);

    /**
     * 功能描述：获取机关单位
     */
    @GET("tng-boot/biz/gov/govOrganization/listByUser")
    Call<RspModel<List<Gov>>> govList(@Query("userId") String userId, @Query("isMasterAdmin") String isMasterAdmin);

    //查询个人的基本信息
    @GET("tng-boot/biz/gov/v3/gov/user/profile")
    Call<RspModel<UserInfoData>> userProfile(@Query("userId") String userId);

    //企业用户权限检测
    @POST("tng-boot/md/eorg/user/verifyUserApp")
    Call<RspModel<UserDetails>> verifyUserApp(@HeaderMap Map<String, String> map, @Body LoginBody body);

    //消息接口
    @GET("v3_1/msgcenter/query/inbox/{msgtype}")
    Call<RspModel<GetMessageListData>> getMessageId(@Path("msgtype") String msgtype, @Query("toUserid") String userId, @Query("toUsertype") String userType, @Query("outboxid") String outboxId);

    //消息页面列表
    @GET("v3_1/msgcenter/report/msgtype/{msgtype}")
    Call<RspModel<PushListData>> pushList(@Path("msgtype") String msgtype, @Query("toUserid") String userId, @Query("toUsertype") String userType, @Query("toDeptid") String toDeptid,
                                          @Query("toOrgid") String toOrgid, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);
    
    
    //获取单位管理员层级以下单位
    @GET("tng-boot/biz/gov/govUser/listDeptsByUserIdAndLabelId")
    Call<RspModel<List<UserListDeptData>>> listDeptsByUserIdAndLabelId(@Query("labelId") String labelId ,@Query("userId") String userId);

    //注销
    @POST("v3_1/msgcenter/push/logout/android")
    Call<RspModel<String>> logout(@Body LogOutBody logOutBody);

    //修改昵称
    @POST("tng-boot/biz/gov/v3/gov/user/profile")
    Call<RspModel<UserInfoData>> profileNickName(@HeaderMap Map<String, String> headerMap, @Query("userId") String userId, @Body NickNameBody body);

    //修改邮箱
    @POST("tng-boot/biz/gov/v3/gov/user/profile")
    Call<RspModel<UserInfoData>> profileEmail(@HeaderMap Map<String, String> headerMap, @Query("userId") String userId, @Body EmailBody body);
    
    //待办列表
    @GET("YX/tng-boot/md/emsg/v3/work/todo/list")
    Call<RspModel<UserTodoData>> userTodo(@Query("uid") String uid,@Query("pageNum") String pageNum,@Query("pageSize") String pageSize,@Query("status") String status);
    
    //根据应用中心分类遍历应用中心列表
    @POST("tng-boot/biz/gov/v3_1/gov/app/init/{keyName}")
    Call<RspModel<AppFatherData>> allAppList(@HeaderMap Map<String, String> map,@Path("keyName") String keyName,@Body CompanyAppBody companyAppBody);
    
    //查询应用中心客户端统计
    @GET("tng-boot/md/emsg/v3/work/countClients")
    Call<RspModel<List<AppCountClients>>> countClients(@Query("uid") String uid,@Query("orgId") String orgId);
    
    
    //查询应用中心列表
    @POST("tng-boot/biz/gov/v3_1/gov/app/list")
    Call<RspModel<SinglePageData>> searchApp(@HeaderMap Map<String, String> map,@Body HomeAppBody body);
    
    
    //获取指定单位应用列表
    @POST("tng-boot/biz/gov/v3_1/gov/app/customer/list")
    Call<RspModel<List<HomeAppData>>> customerList(@HeaderMap Map<String, String> map,@Body HomeAppBody appBody);

    //更新定制应用接口
    @PUT("tng-boot/biz/gov/v3_1/gov/app/customer/edit")
    Call<RspModel> editApp(@HeaderMap Map<String, String> map, @Body EditBody editBody);
}
