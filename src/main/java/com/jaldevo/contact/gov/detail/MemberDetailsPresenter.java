/*
 * Loads a member's data for the detail view through two asynchronous requests on one Retrofit
 * instance: getUserRongImId fetches the member's RongImId, and getDetail fetches the member's
 * DetailData scoped by the current user's last-login label. Both follow the same sequence: check
 * the view, show progress, enqueue the request, then in the callbacks either hand the data to the
 * view or toast the error message, dismissing progress in each case. Every callback first returns
 * if mRootView is null, because the result can arrive after the view is gone.
 */
package com.jaldevo.contact.gov.detail;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Response;
import retrofit2.Retrofit;

public class MemberDetailsPresenter extends BasePresenter<MemberDetailsContract.View> implements MemberDetailsContract.Presenter {

    /**
     * Fetched once per presenter; each request builds its ContactApiService from this instance.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();


    @Override
    public void getUserRongImId(String userId) {
        checkView();
        // Each of the three callbacks below dismisses this progress indicator unless the view has
        // already been detached.
        mRootView.showProgress();
        retrofit.create(ContactApiService.class).getUserRongImId(userId)
                .enqueue(new RetrofitCallBack<RspModel<RongImId>>() {
                    @Override
                    public void onSuc(Response<RspModel<RongImId>> response) {
                        // Callbacks run after the request completes, so the view may be detached
                        // by then; in that case the result is dropped.
                        if (mRootView == null) {
                            return;
                        }
                        RspModel<RongImId> object = response.body();
                        RongImId rongImId=object.getData();
                        // The data is delivered before progress is dismissed, so the view gets the
                        // result while the indicator is still shown.
                        mRootView.getRongImIdSuccess(rongImId);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (mRootView == null) {
                            return;
                        }
                        ToastUtil.showCenterToast(errorMsg);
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

    @Override
    public void getDetail(String userId, String menuId) {

        checkView();
        mRootView.showProgress();
        // Stays empty when there are no user details or no last-login label, so the request always
        // carries a label argument.
        String labelId = "";
        if(CurrentUser.getCurrentUser().getUserDetails()!=null){
            if(CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId()!=null){
                labelId = CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
            }
        }
        // Uses the same callback pattern as getUserRongImId, with DetailData as the payload.
        retrofit.create(ContactApiService.class).userDetail(userId,labelId).enqueue(new RetrofitCallBack<RspModel<DetailData>>() {
            @Override
            public void onSuc(Response<RspModel<DetailData>> response) {
                if (mRootView == null) {
                    return;
                }
                RspModel<DetailData> object = response.body();
                DetailData detailData = object.getData();
                mRootView.getDetailSuccess(detailData);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errorMsg);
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
