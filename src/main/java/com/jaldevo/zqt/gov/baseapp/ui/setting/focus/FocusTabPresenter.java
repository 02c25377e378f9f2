/*
 * Fetches the current user's follow categories and passes them to FocusTabContract.View. It shows
 * progress before the request, and each callback dismisses it once a view is attached. Callbacks
 * skip the view when mRootView is null. onAutoLogin only dismisses progress and does not send the
 * user to login.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.focus;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.CategoryData;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class FocusTabPresenter extends BasePresenter<FocusTabContract.View> implements FocusTabContract.Presenter {

    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void getTab() {
        checkView();
        mRootView.showProgress();
        // Stays empty when there are no user details or no user id; the request is still sent.
        String userId = "";
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
            if (userDetails.getUserId() != null) {
                userId = userDetails.getUserId();

            }
        }

        retrofit.create(ApiService.class).followCategory(userId).enqueue(new RetrofitCallBack<RspModel<List<CategoryData>>>() {

            @Override
            public void onSuc(Response<RspModel<List<CategoryData>>> response) {
                if (mRootView == null) return;
                // The data may be null; getTabSuccess then shows the empty panel.
                mRootView.getTabSuccess(response.body().getData());
                mRootView.dismissProgress();

            }

            @Override
            public void onFail(String result) {
                // The toast comes before the null check, so it appears even after the view has
                // detached.
                ToastUtil.showCenterToast(result);
                if (mRootView == null) return;
                mRootView.getError();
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
