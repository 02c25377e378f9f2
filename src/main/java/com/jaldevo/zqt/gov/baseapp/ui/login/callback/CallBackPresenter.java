/*
 * Sends the two password-recovery requests through one Retrofit instance and reports results to
 * the attached view. createCheckCode asks for a verification code for a phone number and shows the
 * server's message. changepassword posts the phone, code and new password as a JSON body and, on
 * success, tells the view to close. Both methods show progress before the request is queued.
 */
package com.jaldevo.zqt.gov.baseapp.ui.login.callback;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class CallBackPresenter extends BasePresenter<CallBackContract.View> implements CallBackContract.Presenter {

    private static long SERVICE_READ_TIMEOUT = 20;// 读取超时
    private static long SERVICE_CONNECT_TIMEOUT = 10;// 连接超时

    /**
     * Obtained once per presenter from RetrofitUtils.getRetrofit4(); a new ApiService proxy is
     * created on each request.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    @Override
    public void createCheckCode(String tel) {
        checkView();
        mRootView.showProgress();
        retrofit.create(ApiService.class).createCheckCode(tel,"").enqueue(
                new RetrofitCallBack<RspModel>() {
                    @Override
                    public void onSuc(Response<RspModel> response) {
                        // Shows the message from the response body as a toast, then hides the
                        // progress indicator.
                        ToastUtil.showCenterToast(response.body().getMsg().toString());
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.showCenterToast(msg);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onAutoLogin() {
                        mRootView.dismissProgress();
                    }
                }
        );
    }

    @Override
    public void changepassword(String phone, String code, String password) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        // Marks the request as UTF-8 JSON so the server reads the ChangePwdBody fields.
        headers.put("Content-Type", "application/json; charset=utf-8");
        ChangePwdBody changePwdBody = new ChangePwdBody();
        changePwdBody.setPhone(phone);
        changePwdBody.setCode(code);
        changePwdBody.setPassword(password);
        retrofit.create(ApiService.class).changepassword(headers,changePwdBody).enqueue(
                new RetrofitCallBack<RspModel>() {
                    @Override
                    public void onSuc(Response<RspModel> response) {
                        // On success the screen is closed through changeSuccess right after the
                        // confirmation toast.
                        ToastUtil.showCenterToast("找回密码成功，请重新登录");
                        mRootView.changeSuccess();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.showCenterToast(msg);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onAutoLogin() {
                        // On this callback the user stays on the recovery screen; only a toast is
                        // shown and progress is hidden.
                        ToastUtil.showCenterToast("重新登录，notfound");
                        mRootView.dismissProgress();
                    }
                }
        );
    }

}
