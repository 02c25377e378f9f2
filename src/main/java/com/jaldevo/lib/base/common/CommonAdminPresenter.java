package com.jaldevo.lib.base.common;

import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 带设置/更换管理员功能的 Presenter 基类；vView 是绑定的具体 View。
 */
public abstract class CommonAdminPresenter<V extends CommonContract.SetAdminView, B> extends BasePresenter<V>
        implements CommonContract.SetAdminPresenter<B> {

    public V vView;

    interface AdminApi {
        @POST("v3_1/company/contact/admin/set")
        Call<RspModel<String>> setAdmin(@Body Object body);

        @POST("v3_1/company/contact/admin/change")
        Call<RspModel<String>> changeAdmin(@Body Object body);
    }

    @Override
    public void attachView(V rootView) {
        super.attachView(rootView);
        vView = rootView;
    }

    @Override
    public void detachView() {
        super.detachView();
        vView = null;
    }

    public void commonAttachView(V view) {
        attachView(view);
    }

    public void commonDetachView() {
        detachView();
    }

    @Override
    public void setAdmin(B body) {
        checkView();
        mRootView.showProgress();
        CommonRetrofiUtils.getRetrofit().create(AdminApi.class).setAdmin(body).enqueue(new AdminCallBack(true));
    }

    @Override
    public void changeAdmin(B body) {
        checkView();
        mRootView.showProgress();
        CommonRetrofiUtils.getRetrofit().create(AdminApi.class).changeAdmin(body).enqueue(new AdminCallBack(false));
    }

    private class AdminCallBack extends RetrofitCallBack<RspModel<String>> {
        private final boolean isSet;

        AdminCallBack(boolean isSet) {
            this.isSet = isSet;
        }

        @Override
        public void onSuc(Response<RspModel<String>> response) {
            if (mRootView == null) {
                return;
            }
            mRootView.dismissProgress();
            String result = response.body().getData() != null ? response.body().getData() : response.body().getMsg();
            if (isSet) {
                vView.setAdminSuccess(result);
            } else {
                vView.changeAdminSuccess(result);
            }
        }

        @Override
        public void onFail(String message) {
            if (mRootView == null) {
                return;
            }
            mRootView.dismissProgress();
            ToastUtil.showCenterToast(message);
        }

        @Override
        public void onAutoLogin() {
            if (mRootView == null) {
                return;
            }
            mRootView.dismissProgress();
        }
    }
}
