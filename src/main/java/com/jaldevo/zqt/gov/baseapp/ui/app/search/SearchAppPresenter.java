/*
 * Sends one app search per keyword through the Retrofit instance from getRetrofit4 and passes the
 * reply to the attached view. searchApp shows progress, builds a JSON body with fixed paging and
 * the optional user fields, then enqueues the call. Each of the three callbacks reports to the
 * view first and dismisses progress after, so the view must be attached through attachView before
 * searchApp runs.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.search;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.SinglePageData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppBody;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchAppPresenter extends BasePresenter<SearchAppContract.View> implements SearchAppContract.Presenter {

    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    @Override
    public void searchApp(String title) {

        // Runs before mRootView is first used below.
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        HomeAppBody appBody = new HomeAppBody();
        appBody.setTitle(title);
        // Fixed request: not limited to recommended apps, mobile only, and a single page from
        // offset 0 of at most 200 results.
        appBody.setRecommend(false);
        appBody.setMoblie(true);
        appBody.setOffset("0");
        appBody.setLimit("200");

        // User id and label id are sent only when user details exist and each value is non-null;
        // otherwise the body goes without them.
        if(CurrentUser.getCurrentUser().getUserDetails()!=null){
            if(CurrentUser.getCurrentUser().getUserDetails().getUserId()!=null){
                appBody.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            }
            if(CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId()!=null){
                appBody.setLabelId(CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId());
            }
        }
        Call<RspModel<SinglePageData>> call = retrofit.create(ApiService.class).searchApp(headers, appBody);
        call.enqueue(new RetrofitCallBack<RspModel<SinglePageData>>() {
            @Override
            public void onSuc(Response<RspModel<SinglePageData>> response) {
                // The data goes to getResult unchecked, and getResult calls getItemList on it.
                SinglePageData single = response.body().getData();
                mRootView.getResult(single);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String code) {
                mRootView.getError();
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
