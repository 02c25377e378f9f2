/*
 * Loads pages of followed items and deletes follows through ApiService, reporting results to the
 * attached FocusListContract.View. Each callback returns early when mRootView is null, so answers
 * that arrive after detaching are dropped. loadList sends nothing unless a user id is known.
 * remove always sends its request and shows a progress indicator, which every callback dismisses
 * while the view is attached.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.focus;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.ui.setting.focus.data.DeleteFocusBody;
import com.jaldevo.zqt.gov.baseapp.ui.setting.focus.data.FocusListData;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class FocusListPresenter extends BasePresenter<FocusListContract.View> implements FocusListContract.Presenter {


    /**
     * One shared Retrofit instance; an ApiService proxy is created from it for each call.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit();


    @Override
    public void loadList(String type, String pageNo, String pageSize) {
        // Without a logged-in user id, no request is made and no view callback runs.
        if (CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
            checkView();
            retrofit.create(ApiService.class).followList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), type, pageNo, pageSize).enqueue(new RetrofitCallBack<RspModel<FocusListData>>() {

                @Override
                public void onSuc(Response<RspModel<FocusListData>> response) {
                    if (mRootView == null) {
                        return;
                    }
                    FocusListData data = response.body().getData();
                    // loadSuccess runs before completeLoading, so rows are applied before the
                    // fragment's in-flight flag is cleared.
                    mRootView.loadSuccess(data);
                    mRootView.completeLoading();
                    mRootView.dismissProgress();

                }

                @Override
                public void onFail(String result) {
                    if (mRootView == null) {
                        return;
                    }
                    // Shows the failure text, then lets the view switch to its error state.
                    ToastUtil.showCenterToast(result);
                    mRootView.loadError();
                    mRootView.completeLoading();
                    mRootView.dismissProgress();
                }

                @Override
                public void onAutoLogin() {
                    if (mRootView == null) {
                        return;
                    }
                    mRootView.onAutoLogin();
                    mRootView.completeLoading();
                    mRootView.dismissProgress();

                }
            });
        }
    }

    @Override
    public void remove(String id) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        // Marks the delete request as JSON in UTF-8.
        headers.put("Content-Type", "application/json; charset=utf-8");
        DeleteFocusBody deleteFocusBody = new DeleteFocusBody();
        deleteFocusBody.setBaseId(id);
        retrofit.create(ApiService.class).deleteFollow(headers,id).enqueue(new RetrofitCallBack<RspModel>() {

            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast("删除成功！");
                mRootView.removeSuccess(id);
                mRootView.dismissProgress();

            }

            @Override
            public void onFail(String result) {
                if (mRootView == null) {
                    return;
                }
                // On failure the row stays in the list; only the toast appears.
                ToastUtil.showCenterToast(result);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                // Hands the session-expired case to the view, which switches to the login screen.
                mRootView.onAutoLogin();
                mRootView.dismissProgress();

            }
        });

    }
}
