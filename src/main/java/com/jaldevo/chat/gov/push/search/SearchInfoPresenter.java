/*
 * Fetches one page of push-message search results for the signed-in user and reports it to the
 * attached SearchInfoContract.View. Progress is shown before the request, and each of the three
 * callback outcomes ends with completeLoading and dismissProgress, so the view's loading flag is
 * always cleared. Callbacks that arrive after the view detaches return immediately.
 */
package com.jaldevo.chat.gov.push.search;

import com.jaldevo.chat.gov.ChatApiService;
import com.jaldevo.chat.gov.push.data.PushListData;
import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 类描述：搜索推送信息表现层
 */


public class SearchInfoPresenter extends BasePresenter<SearchInfoContract.View> implements SearchInfoContract.Presenter {
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    @Override
    public void loadList(String msgType,String keyword, String pageNo, String pageSize) {
        checkView();
        mRootView.showProgress();
        // User id and base id default to empty strings and are replaced only by non-null values
        // from the current user's details.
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

        // Arguments are positional and in a different order from PushDetailPresenter's pushDetail
        // call: here the keyword comes after the base id, just before the paging values.
        retrofit.create(ChatApiService.class).searchPushList(msgType, currentUserId,"1", "",currentBaseId,keyword,pageNo,pageSize)
                .enqueue(new RetrofitCallBack<RspModel<PushListData>>() {
            @Override
            public void onSuc(Response<RspModel<PushListData>> response) {
                if (mRootView == null) return;

                PushListData pushListData = response.body().getData();
                // loadSuccess runs before completeLoading, so the new rows are in place before the
                // activity accepts another refresh or next-page request.
                mRootView.loadSuccess(pushListData);
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(message);
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.completeLoading();
                mRootView.dismissProgress();

            }
        });
    }
}
