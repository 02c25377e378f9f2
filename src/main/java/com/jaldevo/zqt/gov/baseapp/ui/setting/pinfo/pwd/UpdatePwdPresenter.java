/*
 * Sends a password change for the logged-in user over Retrofit and reports the outcome to the
 * attached view. A request runs only when a current user with a userId exists. The progress
 * indicator shown before the call is dismissed in each of the three callbacks, after the view has
 * been told the result.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.pwd;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class UpdatePwdPresenter extends BasePresenter<UpdatePwdContract.View> implements UpdatePwdContract.Presenter {
    /**
     * One Retrofit instance per presenter, used to build the ApiService proxy for each call.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    @Override
    public void updatePwd(String oldPwd, String newPwd) {
        // Returns before any progress or callback, so a missing user or userId makes the tap do
        // nothing visible.
        if (CurrentUser.getCurrentUser().getUserDetails() == null ||
                CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        // Checks that a view is attached before mRootView is used here and in the async callbacks.
        checkView();
        mRootView.showProgress();
        Map<String, String> map = new HashMap<>();
        // Passed to the call as header values, with the body sent as JSON.
        map.put("Content-Type", "application/json; charset=utf-8");
        UpdatePwdBody updatePwdBody = new UpdatePwdBody();
        // The body carries the client credentials from CommonConstants along with both passwords.
        updatePwdBody.setClientId(CommonConstants.CLIENT_ID);
        updatePwdBody.setClientSecret(CommonConstants.CLIENT_SECRET);
        updatePwdBody.setOldPassword(oldPwd);
        updatePwdBody.setNewPassword(newPwd);
        // enqueue runs the call in the background, and a failure message from RetrofitCallBack is
        // shown directly as a toast.
        retrofit.create(ApiService.class).changepasswordHasLogin(map,CurrentUser.getCurrentUser().getUserDetails().getUserId(), updatePwdBody).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                mRootView.updateSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();

            }

            @Override
            public void onAutoLogin() {
                mRootView.onAutoLogin();
                mRootView.dismissProgress();

            }
        });
    }
}
