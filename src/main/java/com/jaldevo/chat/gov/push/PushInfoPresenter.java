/*
 * Sends the push-list, pin and unpin requests to the chat API and reports results to the attached
 * PushInofContract.View. loadList sends the message type, user id, fixed "1" and "", base id and
 * paging strings, and passes on only non-null data. Both failures and auto-login go to
 * errorLoading so the view can roll back paging. setReportTop and cancelReportTop show progress,
 * send a Content-Type map with the given id, and on success return the captured position and item.
 * The view then updates its own list with them. Each callback returns early if the view is
 * detached, except the loadList failure toast.
 */
package com.jaldevo.chat.gov.push;

import com.jaldevo.chat.gov.ChatApiService;
import com.jaldevo.chat.gov.push.data.PushData;
import com.jaldevo.chat.gov.push.data.PushListData;
import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class PushInfoPresenter extends BasePresenter<PushInofContract.View> implements PushInofContract.Presenter{
    /**
     * Built once in the constructor and shared by all three request methods.
     */
    private Retrofit retrofit;
    public PushInfoPresenter(){
        retrofit = RetrofitUtils.getRetrofit4();
    }

    @Override
    public void loadList(String msgType, String pageNo, String pageSize) {
        checkView();
        // Missing user details or null fields fall back to empty strings, and the request is still
        // sent.
        String userId = "";
        String baseId = "";
        if(CurrentUser.getCurrentUser().getUserDetails()!=null){
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
            if(userDetails.getUserId() != null){
                userId = userDetails.getUserId();
            }
            if(userDetails.getBaseId() != null){
                baseId = userDetails.getBaseId();
            }
        }
        // The base id goes after the fixed "1" and "" arguments; page number and size are sent as
        // strings, as the fragment passed them.
        retrofit.create(ChatApiService.class).pushList(msgType,userId,"1","",baseId,pageNo, pageSize).enqueue(new RetrofitCallBack<RspModel<PushListData>>() {
            @Override
            public void onSuc(Response<RspModel<PushListData>> response) {
                if(mRootView == null){
                    return;
                }
                // A response without a body or data skips loadSuccess, so only dismissProgress
                // runs and the view's list stays as it was.
                if(response!=null&&response.body()!=null&&response.body().getData()!=null){
                    PushListData pushListData = response.body().getData();
                    mRootView.loadSuccess(pushListData);
                }
                mRootView.dismissProgress();
            }
            @Override
            public void onFail(String msg) {
                // The toast comes before the attachment check, so it is shown even if the view is
                // already gone.
                ToastUtil.showCenterToast(msg);
                if(mRootView == null){
                    return;
                }
                mRootView.errorLoading();
                mRootView.dismissProgress();
            }

            // Auto-login is handled like a failed load, so paging is rolled back and the refresh
            // indicators stop.
            @Override
            public void onAutoLogin() {
                if(mRootView == null){
                    return;
                }
                mRootView.errorLoading();
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void setReportTop(String msgType, int position,PushData pushData) {
        checkView();
        mRootView.showProgress();
        // A map with a single Content-Type entry is passed to the API call together with the id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "application/json; charset=utf-8");
        retrofit.create(ChatApiService.class).setReportTop(params,msgType).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                if(mRootView == null){
                    return;
                }
                // The response body is not read; success returns the position and item captured
                // when the call was made.
                mRootView.setReportTopSuccess(position, pushData);
                mRootView.dismissProgress();
            }
            @Override
            public void onFail(String msg) {
                if(mRootView == null){
                    return;
                }
                // On failure only the message is toasted; the view's list and pin state are not
                // changed.
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if(mRootView == null){
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void cancelReportTop(String msgType, int position, PushData pushData) {
        // Works the same way as setReportTop, except that success calls cancelReportTopSuccess.
        checkView();
        mRootView.showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "application/json; charset=utf-8");
        retrofit.create(ChatApiService.class).cancelReportTop(params,msgType).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                if(mRootView == null){
                    return;
                }
                mRootView.cancelReportTopSuccess(position, pushData);
                mRootView.dismissProgress();
            }
            @Override
            public void onFail(String msg) {
                if(mRootView == null){
                    return;
                }
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if(mRootView == null){
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }
}
