/*
 * Fetches the message tab list for the current user from the chat API and hands it to the attached
 * view. getTab does a full load with a progress indicator and error handling, while getTabNum
 * repeats the same request quietly to refresh counts. Both read the user id and base id from the
 * current user and fall back to empty strings. Each callback returns early if mRootView is null
 * when the asynchronous response arrives.
 */
package com.jaldevo.chat.gov.main;

import com.jaldevo.chat.gov.ChatApiService;
import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Response;
import retrofit2.Retrofit;

public class MessageMainPresenter extends BasePresenter<MessageMainContract.View> implements MessageMainContract.Presenter{

    /**
     * Built once in the constructor and reused for every tabList request from this presenter.
     */
    private Retrofit retrofit;
    public MessageMainPresenter(){
        retrofit = RetrofitUtils.getRetrofit4();
    }
    @Override
    public void getTab() {
        checkView();
        mRootView.showProgress();
        // Empty strings are sent when there are no user details or a field is null, so the request
        // still goes out with blank ids.
        String userId = "";
        String corpId = "";
        if(CurrentUser.getCurrentUser().getUserDetails()!=null){
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
            if(userDetails.getUserId() != null){
                userId = userDetails.getUserId();
            }
            if(userDetails.getBaseId() != null){
                corpId = userDetails.getBaseId();
            }
        }

        // The base id is sent as the corp id, between the fixed "1" and "" arguments; getTabNum
        // sends exactly the same request.
        retrofit.create(ChatApiService.class).tabList(userId,"1","",corpId).enqueue(new RetrofitCallBack<RspModel<TabListData>>() {
            @Override
            public void onSuc(Response<RspModel<TabListData>> response) {
                if (mRootView == null) return;
                mRootView.getTabSuccess(response.body().getData());
                // Progress is dismissed only after the view has received the tab data.
                mRootView.dismissProgress();
            }
            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                // The server message is toasted first, then the view is told to show its error
                // state.
                ToastUtil.showCenterToast(msg);
                mRootView.getError();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                // An auto-login callback delivers neither data nor an error; it only clears the
                // progress indicator.
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }

        });
    }

    @Override
    public void getTabNum() {
        // No progress is shown here, and only success reaches the view through getTabNumSuccess.
        checkView();
        String userId = "";
        String corpId = "";
        if(CurrentUser.getCurrentUser().getUserDetails()!=null){
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
            if(userDetails.getUserId() != null){
                userId = userDetails.getUserId();
            }
            if(userDetails.getBaseId() != null){
                corpId = userDetails.getBaseId();
            }
        }

        retrofit.create(ChatApiService.class).tabList(userId,"1","",corpId).enqueue(new RetrofitCallBack<RspModel<TabListData>>() {
            @Override
            public void onSuc(Response<RspModel<TabListData>> response) {
                if (mRootView == null) return;
                mRootView.getTabNumSuccess(response.body().getData());
            }
            // Failures and auto-login are ignored, so a failed count refresh leaves the view
            // unchanged.
            @Override
            public void onFail(String msg) {

            }
            @Override
            public void onAutoLogin() {

            }

        });
    }
}
