/*
 * Uploads a new avatar for the current user and reports the outcome to the attached view. The
 * profile method sends the Base64 image inside a PortraitBody to ApiService.profile for the user's
 * id, asynchronously through Retrofit's enqueue. A progress indicator is shown before the call,
 * and each of the three callback paths dismisses it. Success passes the returned UserInfoData to
 * the view, failure shows the error text, and a login-expiry path hands control to the view's
 * onAutoLogin.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.ui.setting.PortraitBody;
import com.jaldevo.zqt.gov.baseapp.ui.setting.UserInfoData;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class PerInfoPresenter extends BasePresenter<PerInfoContract.View> implements PerInfoContract.Presenter {

    /**
     * The Retrofit instance is taken once when the presenter is created and reused for every
     * upload.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    @Override
    public void profile(String imageStr) {
        // Without user details or a user id, nothing happens: no request is sent and no progress
        // is shown.
        if (CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
            checkView();
            mRootView.showProgress();
            Map<String, String> headerContent = new HashMap<>();
            // The JSON content type is passed as per-request headers through the ApiService
            // method.
            headerContent.put("Content-Type", "application/json; charset=utf-8");

            PortraitBody body = new PortraitBody();
            body.setPortrait(imageStr);

            // The request runs asynchronously; each callback below uses mRootView, so the view has
            // to stay attached until one of them runs.
            retrofit.create(ApiService.class).profile(headerContent ,CurrentUser.getCurrentUser().getUserDetails().getUserId(),body).enqueue(new RetrofitCallBack<RspModel<UserInfoData>>() {

                @Override
                public void onSuc(Response<RspModel<UserInfoData>> response) {
                    ToastUtil.showCenterToast("修改头像成功");
                    UserInfoData userInfoData = new UserInfoData();
                    // The payload inside the RspModel wrapper is forwarded as is to the view.
                    userInfoData = response.body().getData();
                    mRootView.updateProfile(userInfoData);
                    mRootView.dismissProgress();

                }

                @Override
                public void onFail(String errorMsg) {
                    ToastUtil.showCenterToast(errorMsg);
                    mRootView.dismissProgress();
                }

                @Override
                public void onAutoLogin() {
                    // The view's onAutoLogin clears the user and opens the login screen before the
                    // progress is dismissed.
                    mRootView.onAutoLogin();
                    mRootView.dismissProgress();
                }
            });

        }

    }
}
