package com.jaldevo.lib.base.common;

import com.jaldevo.lib.base.BaseBean;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 取当前登录用户的未读消息总数：消息中心各分类 unreadnum 之和（与消息页的 tab 角标同一接口）。
 * 未登录时不发请求，也不回调。
 */
public class GetUnReadMsgCount {

    public interface OnGetUnReadMsgCount {
        void onGetUnReadMsgCount(int count);
    }

    interface UnReadApi {
        @GET("tng-boot/md/emsg/v3_1/msgcenter/report/main")
        Call<RspModel<UnReadListData>> tabList(@Query("toUserid") String toUserid,
                                               @Query("toUsertype") String toUsertype,
                                               @Query("toDeptid") String toDeptid,
                                               @Query("toOrgid") String toOrgid);
    }

    static class UnReadListData extends BaseBean {
        List<UnReadData> itemList;
    }

    static class UnReadData extends BaseBean {
        int unreadnum;
    }

    public static void getUnReadMsgCount(final OnGetUnReadMsgCount onGetUnReadMsgCount) {
        if (!CurrentUser.getCurrentUser().hasLogin()) {
            return;
        }
        UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
        String userId = userDetails.getUserId();
        if (userId == null || userId.isEmpty()) {
            return;
        }
        String orgId = userDetails.getBaseId() == null ? "" : userDetails.getBaseId();
        CommonRetrofiUtils.getRetrofitV4().create(UnReadApi.class).tabList(userId, "1", "", orgId)
                .enqueue(new RetrofitCallBack<RspModel<UnReadListData>>() {
                    @Override
                    public void onSuc(Response<RspModel<UnReadListData>> response) {
                        int count = 0;
                        UnReadListData data = response.body().getData();
                        if (data != null && data.itemList != null) {
                            for (UnReadData item : data.itemList) {
                                if (item != null) {
                                    count += item.unreadnum;
                                }
                            }
                        }
                        if (onGetUnReadMsgCount != null) {
                            onGetUnReadMsgCount.onGetUnReadMsgCount(count);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                    }

                    @Override
                    public void onAutoLogin() {
                    }
                });
    }
}
