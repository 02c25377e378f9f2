/*
 * Submits a nickname change for the signed-in user. profile takes the user id from CurrentUser,
 * posts the name as a JSON NickNameBody and passes the asynchronous result to the attached view.
 * Progress is shown first, and each callback dismisses it unless the view is gone by then.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.nickname;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.setting.UserInfoData;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class NickNamePresenter extends BasePresenter<NickNameContract.View> implements NickNameContract.Presenter{
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    @Override
    public void profile(String nickName) {
        // Missing user details or user id skip the request quietly, before any progress is shown.
        if (CurrentUser.getCurrentUser().getUserDetails() == null) {
            return;
        }
        if (CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        this.checkView();
        this.mRootView.showProgress();
        Map<String, String> header = new HashMap<String, String>();
        // Marks the serialized NickNameBody as UTF-8 JSON.
        header.put("Content-Type", "application/json; charset=utf-8");
        NickNameBody nickNameBody=new NickNameBody();
        nickNameBody.setNickName(nickName);
        retrofit.create(ApiService.class).profileNickName(header, CurrentUser.getCurrentUser().getUserDetails().getUserId(), nickNameBody).enqueue(new RetrofitCallBack<RspModel<UserInfoData>>() {

            @Override
            public void onSuc(Response<RspModel<UserInfoData>> rsp) {
                // If mRootView is null when the reply arrives, the result is dropped with no toast
                // and no progress change.
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(R.string.nickname_success);
                UserInfoData userInfoData = new UserInfoData();
                userInfoData = rsp.body().getData();
                // updateProfile finishes the activity, so dismissProgress runs after the screen
                // has begun closing.
                mRootView.updateProfile(userInfoData);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }
            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                // The view signs the user out and opens login with a cleared task.
                mRootView.onAutoLogin();
                mRootView.dismissProgress();
            }
        });
    }
}
