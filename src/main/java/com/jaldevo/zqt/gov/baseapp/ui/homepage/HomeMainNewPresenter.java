/*
 * Implements the new home contract with asynchronous Retrofit calls whose results go to the
 * attached view. Each method reads the user id, plus the label id where needed, from CurrentUser.
 * It builds an ApiService from a getRetrofit4 instance and enqueues the call. Each callback first
 * returns early if mRootView is null, then calls the view's matching method and dismisses
 * progress. getCustomApp and userTodo show progress before sending. getCountClients never shows
 * progress but still dismisses it.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage;

import android.text.TextUtils;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.AppCountClients;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppBody;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.UserTodoBody;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.UserTodoData;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeMainNewPresenter extends BasePresenter<HomeMainNewContract.View> implements HomeMainNewContract.Presenter {
    /**
     * This instance is built on the gateway (BASE_URL_OTHER) and only userTodo uses it. The other
     * requests create a local getRetrofit4 instance that shadows this field.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    /**
     * Requests every app for the current user in one page: offset 0, limit 999, recommend false,
     * moblie true. userId and labelId are copied only when present, so with no user details
     * neither setter is called.
     */
    @Override
    public void getCustomApp() {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        // The JSON content-type header travels as a separate header map next to the body object.
        headers.put("Content-Type", "application/json; charset=utf-8");
        HomeAppBody homeAppBody = new HomeAppBody();
        homeAppBody.setRecommend(false);
        homeAppBody.setMoblie(true);
        homeAppBody.setOffset("0");
        homeAppBody.setLimit("999");
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
            if (userDetails.getUserId() != null) {
                homeAppBody.setUserId(userDetails.getUserId());
            }
            if (userDetails.getLastLoginLabelId() != null) {
                homeAppBody.setLabelId(userDetails.getLastLoginLabelId());
            }
        }

        // This local instance shadows the field of the same name; both come from getRetrofit4.
        Retrofit retrofit = RetrofitUtils.getRetrofit4();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<RspModel<List<HomeAppData>>> call = apiService.customerList(headers, homeAppBody);
        call.enqueue(new RetrofitCallBack<RspModel<List<HomeAppData>>>() {

            @Override
            public void onSuc(Response<RspModel<List<HomeAppData>>> response) {
                // The view can detach while the call is in flight, so a null mRootView ends the
                // callback before any view method runs.
                if (mRootView == null) return;
                // The list from getData is handed to the view unchanged, so a null list reaches
                // loadCustomAppSuccess as null.
                List<HomeAppData> data = response.body().getData();
                mRootView.loadCustomAppSuccess(data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) return;
                mRootView.loadCustomAppFail();
                mRootView.dismissProgress();
            }

            // Only this request passes the auto-login case on to the view; the other two just
            // dismiss progress.
            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.onAutoLogin();
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * Sends userId and labelId as plain arguments, with missing values replaced by empty strings,
     * so the call is sent even with no user details. For example, a userId of "u1" with no label
     * id gives countClients("u1", "").
     */
    @Override
    public void getCountClients() {
        checkView();
        String userId = "";
        String labelId = "";
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            if (CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
                userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
            }
            if (CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) {
                labelId = CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
            }
        }

        Retrofit retrofit = RetrofitUtils.getRetrofit4();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<RspModel<List<AppCountClients>>> call = apiService.countClients(userId, labelId);
        call.enqueue(new RetrofitCallBack<RspModel<List<AppCountClients>>>() {

            @Override
            public void onSuc(Response<RspModel<List<AppCountClients>>> response) {
                if (mRootView == null) return;
                List<AppCountClients> data = response.body().getData();
                mRootView.getCountClientsSuccess(data);
                // Progress is dismissed here although this method never showed it, so it can hide
                // an indicator that another request started.
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) return;
                mRootView.getCountClientsFailed();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                // The view's onAutoLogin is not called for this request; only the progress
                // indicator is cleared.
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * Fetches one page of the current user's to-do items and skips the request entirely when the
     * user id is null. getUserDetails is dereferenced without a check here, so user details must
     * exist before this is called.
     */
    @Override
    public void userTodo(String pageNum, String pageSize, String status) {
        if (CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
            checkView();
            mRootView.showProgress();
            UserTodoBody userTodoBody = new UserTodoBody();
            userTodoBody.setUid(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            userTodoBody.setPageNum(pageNum);
            userTodoBody.setPageSize(pageSize);
            userTodoBody.setStatus(status);
            // Uses the field instance rather than a local one.
            ApiService apiService = retrofit.create(ApiService.class);
            Call<RspModel<UserTodoData>> call = apiService.userTodo(CurrentUser.getCurrentUser().getUserDetails().getUserId(), pageNum, pageSize, status);
            call.enqueue(new RetrofitCallBack<RspModel<UserTodoData>>() {

                @Override
                public void onSuc(Response<RspModel<UserTodoData>> response) {
                    if (mRootView == null) return;
                    UserTodoData data = response.body().getData();
                    mRootView.loaduserTodoSuccess(data);
                    mRootView.dismissProgress();
                }

                @Override
                public void onFail(String error) {
                    if (mRootView == null) {
                        return;
                    }
                    // The error toast appears only while a non-empty user id is set. A failure
                    // with an empty id still reaches loaduserTodoFail but shows no toast.
                    if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                        ToastUtil.showCenterToast(error);
                    }
                    mRootView.loaduserTodoFail();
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
}
