/*
 * Drives a push-message detail screen: each public method takes what it needs from its arguments
 * or the signed-in user, makes one asynchronous call through a shared Retrofit instance, and
 * reports back to the attached view. Every callback first returns if the view has been detached,
 * so a response that arrives after the screen is gone changes nothing. Success hands data or the
 * affected items back to the view; failure shows the error text in a centered toast; the
 * auto-login branch only clears the loading indicators. Apart from loadList, each method shows
 * progress before its call, and every callback branch hides it again.
 */
package com.jaldevo.chat.gov.push.datail;

import com.jaldevo.chat.gov.ChatApiService;
import com.jaldevo.chat.gov.push.data.PushDetailData;
import com.jaldevo.chat.gov.push.data.PushDetailListData;
import com.jaldevo.chat.gov.push.data.PushDetailsBody;
import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 类描述：推送详情表现层
 */

public class PushDetailPresenter extends BasePresenter<PushDetailContract.View> implements PushDetailContract.Presenter {
    /**
     * One Retrofit instance from RetrofitUtils.getRetrofit4 is created with the presenter and
     * reused by every request, while each method still creates its ChatApiService proxy per call.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    /**
     * Loads one page of messages filtered by msgType and title for the signed-in user, passing
     * pageNo and pageSize through as strings. It does not show progress first, but all three
     * callbacks call completeLoading and dismissProgress, so the view's refresh state ends on
     * every outcome.
     */
    @Override
    public void loadList(String msgType, String title,String pageNo, String pageSize) {
        checkView();
        // Both ids default to empty strings, so the request still goes out with empty values when
        // there is no user details object or one of its fields is null.
        String currentUserId = "";
        String currentBaseId = "";

        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            //人员信息
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();

            //获得人员ID
            if(userDetails.getUserId() !=null) {
                currentUserId = userDetails.getUserId();
            }

            //获得人员基础ID
            if(userDetails.getBaseId() != null) {
                currentBaseId = userDetails.getBaseId();
            }
        }

        // The literal "1" and "" arguments sit in positions fixed by ChatApiService.pushDetail, so
        // any edit must keep the argument order matching that interface.
        retrofit.create(ChatApiService.class).pushDetail(msgType, title, currentUserId, "1", "", currentBaseId, pageNo, pageSize).enqueue(new RetrofitCallBack<RspModel<PushDetailListData>>() {
            @Override
            public void onSuc(Response<RspModel<PushDetailListData>> response) {
                PushDetailListData pushDetailData = response.body().getData();
                if (mRootView == null) return;
                // loadSuccess receives the page before completeLoading and dismissProgress end the
                // loading state.
                mRootView.loadSuccess(pushDetailData);
                mRootView.completeLoading();
                mRootView.dismissProgress();


            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) return;
                // The error text from RetrofitCallBack is shown as it is, and the loading state
                // ends just as it does on success.
                ToastUtil.showCenterToast(error);
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                // On the auto-login path no data is delivered and no message is shown; only the
                // loading state is cleared.
                if (mRootView == null) return;
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }
        });
    }

    //删除推送信息
    @Override
    public void remove(String msgId) {
        checkView();
        mRootView.showProgress();
        Map<String, String> map = new HashMap<>();
        // Content-Type goes through the header map that each write request takes, and the same map
        // is built again in every write method below.
        map.put("Content-Type", "application/json; charset=utf-8");
        retrofit.create(ChatApiService.class).deleteMsg(map,msgId).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast("删除成功");
                mRootView.removeSuccess();
                mRootView.dismissProgress();


            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();

            }
        });
    }

    //设置推送信息已读
    @Override
    public void setRead(String msgId, int position, PushDetailData data) {
        checkView();
        mRootView.showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json; charset=utf-8");
        retrofit.create(ChatApiService.class).setRead(map,msgId).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;

                mRootView.setReadSuccess(position,data);
                mRootView.dismissProgress();


            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) return;
                mRootView.setReadError(data);
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();

            }
        });
    }

    //批量删除推送信息
    @Override
    public void batchDelete(String msgType, final List<PushDetailData> dataList) {
        checkView();
        mRootView.showProgress();

        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json; charset=utf-8");
        // Ids are copied into an array in list order, so items with ids a, b, c give {a, b, c}; an
        // empty list gives an empty array and still sends a request.
        String[] msgIds = new String[dataList.size()];
        for (int i = 0;i < dataList.size();i++) {
            msgIds[i] = dataList.get(i).getId();
        }

        retrofit.create(ChatApiService.class).batchDelete(map,msgIds).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                mRootView.batchDeleteSuccess(dataList);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();

            }
        });
    }

    //批量标记已读推送信息
    @Override
    public void batchRead(String msgType, final List<PushDetailData> dataList) {
        checkView();
        mRootView.showProgress();

        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json; charset=utf-8");
        String[] msgIds = new String[dataList.size()];
        for (int i = 0;i < dataList.size();i++) {
            msgIds[i] = dataList.get(i).getId();
        }

        retrofit.create(ChatApiService.class).batchRead(map,msgIds).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                mRootView.batchReadSuccess(dataList);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();

            }
        });
    }

    //清空推送信息
    @Override
    public void allDelete(String msgType,PushDetailData data) {

        checkView();
        mRootView.showProgress();

        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json; charset=utf-8");
        PushDetailsBody toUserInfo=new PushDetailsBody();
        toUserInfo.setToUserid(data.getUserid());
        toUserInfo.setToUsertype(data.getUsertype());
        toUserInfo.setToOrgid(data.getOrgid());
        retrofit.create(ChatApiService.class).allDelete(map,msgType,toUserInfo).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                mRootView.allDeleteSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();

            }
        });
    }

    //全部已读
    @Override
    public void allRead(String msgType, PushDetailData data) {
        checkView();
        mRootView.showProgress();

        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json; charset=utf-8");
        PushDetailsBody toUserInfo=new PushDetailsBody();
        toUserInfo.setToUserid(data.getUserid());
        toUserInfo.setToUsertype(data.getUsertype());
        toUserInfo.setToOrgid(data.getOrgid());
        retrofit.create(ChatApiService.class).allRead(map,msgType,toUserInfo).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                mRootView.allReadSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();

            }
        });
    }
}
