/*
 * Loads the current user's favourite categories and passes them to the attached view. getTab shows
 * progress, sends the user id through the markCategory call and, in each callback, dismisses the
 * progress indicator. On success it first delivers the data to getTabSuccess, and on failure it
 * first calls getError. Every callback returns early if the view was detached while the request
 * was running.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.favorite;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class FavouriteTabPresenter extends BasePresenter<FavouriteTabContract.View> implements FavouriteTabContract.Presenter {

    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void getTab() {

        checkView();
        mRootView.showProgress();
        // Without user details or a user id, the request is still sent, carrying this initial
        // value.
        String userId = "";
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
            if (userDetails.getUserId() != null) {
                userId = userDetails.getUserId();
            }
        }
        retrofit.create(ApiService.class).markCategory(userId).enqueue(new RetrofitCallBack<RspModel<List<CategoryData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<CategoryData>>> response) {
                if (mRootView == null) {
                    return;
                }
                // getData may be null; getTabSuccess treats null like an empty category list.
                mRootView.getTabSuccess(response.body().getData());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mRootView == null) {
                    return;
                }
                mRootView.getError();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }
}
