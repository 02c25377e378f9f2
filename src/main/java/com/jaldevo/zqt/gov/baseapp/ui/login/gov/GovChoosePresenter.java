package com.jaldevo.zqt.gov.baseapp.ui.login.gov;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 政府选择列表Presenter
 */
public class GovChoosePresenter extends BasePresenter<GovChooseContract.View> implements GovChooseContract.Presenter {

    /**
     * Retrofit instance shared through RetrofitUtils. All list requests go through it.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    @Override
    public void loadList() {
        checkView();
        // Empty strings are sent when there is no current user or no user details.
        String userId = "";
        String isMaster = "";
        if (null != CurrentUser.getCurrentUser() && null != CurrentUser.getCurrentUser().getUserDetails()) {
            userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
            isMaster = CurrentUser.getCurrentUser().getUserDetails().getIsMasterAdmin();
        }
        Call<RspModel<List<Gov>>> call = retrofit.create(ApiService.class).govList(userId, isMaster);
        call.enqueue(new RetrofitCallBack<RspModel<List<Gov>>>() {
            @Override
            public void onSuc(Response<RspModel<List<Gov>>> response) {
                // The view may be detached by the time the callback runs, so it is checked before
                // every use.
                if (mRootView != null) {
                    // Assumes a non-null body on success.
                    mRootView.loadSuccess(response.body().getData());
                    mRootView.completeLoading();
                }
            }

            @Override
            public void onFail(String msg) {
                // The toast is shown even when the view is gone.
                ToastUtil.showCenterToast(msg);
                if (mRootView != null) {
                    mRootView.loadError();
                    mRootView.completeLoading();
                }
            }

            @Override
            public void onAutoLogin() {
                if (mRootView != null) {
                    mRootView.completeLoading();
                    mRootView.onAutoLogin();
                }
            }
        });
    }
}
