/*
 * Sends the login screen's network requests with Retrofit and reports results to the bound view.
 * Each request method calls checkView, builds its call from ApiService, enqueues it and answers
 * through mRootView in the callbacks; the three started by the user show progress and set a JSON
 * content-type header. userlogin stores the returned user with its token, keeps optional IM
 * credentials and signals loginSuccess, after which the view calls loadList. loadList turns any
 * failure into an empty list so the view still moves on.
 */
package com.jaldevo.zqt.gov.baseapp.ui.login;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.push.CurrentPushParams;
import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserLoginPresenter extends BasePresenter<UserLoginContract.View> implements UserLoginContract.Presenter {
    /**
     * One Retrofit instance from RetrofitUtils serves every call here; each method creates the
     * ApiService proxy from it again.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    @Override
    public void checkAccount(String userName) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        Call<RspModel<String>> call = retrofit.create(ApiService.class).checkAccoun(headers, userName);
        call.enqueue(new RetrofitCallBack<RspModel<String>>() {

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                // A reply with no body or no msg skips checkAccountSucc entirely, leaving the
                // view's earlier validity untouched while progress is still dismissed.
                if (response != null && response.body() != null && response.body().getMsg() != null) {
                    String userName = response.body().getMsg();
                    mRootView.checkAccountSucc(userName);
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showCenterToast(error);
                // Only onFail clears the view's validity; onAutoLogin just dismisses progress.
                mRootView.checkAccountError();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void userlogin(Context context, String userName, String password) {
        // The hasLogin flag is reset first, even when the input checks below stop the attempt.
        AppSPManager.saveValue("hasLogin", false);//设置 未登录
        // isSpace treats null, empty and whitespace-only text as missing; these checks return
        // before checkView or any progress display.
        if (StringUtils.isSpace(userName)) {
            ToastUtil.showCenterToast("请输入手机号");
            return;
        }
        if (StringUtils.isSpace(password)) {
            ToastUtil.showCenterToast("请输入验证码");
            return;
        }
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        LoginBody loginBody = new LoginBody();
        loginBody.setClientId(CommonConstants.CLIENT_ID);
        loginBody.setClientSecret(CommonConstants.CLIENT_SECRET);
        loginBody.setDeviceType("2");
        loginBody.setType("gov");
        loginBody.setCode("1");
        SmsValidDto smsValidDto = new SmsValidDto();
        smsValidDto.setPhone(userName);
        // The same tempCode literal is sent by createCheckCode when the code is requested, so the
        // two stay identical.
        smsValidDto.setTempCode("SMS_200190971");
        smsValidDto.setCode(password);
        // The push device token is read from the stored push parameters at the moment of login.
        loginBody.setDeviceToken(CurrentPushParams.getCurrentPushParams().getDeviceToken());
        loginBody.setSmsValidDto(smsValidDto);
        loginBody.setAppCode(CommonConstants.APP_CODE);
        Call<RspModel<UserDetails>> call = retrofit.create(ApiService.class).verifyUserApp(headers, loginBody);
        call.enqueue(new RetrofitCallBack<RspModel<UserDetails>>() {

            @Override
            public void onSuc(Response<RspModel<UserDetails>> response) {
                UserDetails userDetails = response.body().getData();
                userDetails.setUserName(userName);
                // The returned token is copied into authority, and the stored user keeps the typed
                // phone as userName.
                userDetails.setAuthority(response.body().getData().getToken());
                CurrentUser.getCurrentUser().updateCurrentUser(userDetails);
                // IM credentials are saved only when both are present; otherwise previously stored
                // values are left as they were.
                if (userDetails.getImId() != null && userDetails.getImToken() != null) {
                    saveLoginInfo(userDetails.getImId(), userDetails.getImToken());
                }
                // loginSuccess leads the view into loadList, which reads the user stored just
                // above.
                mRootView.loginSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showCenterToast(error);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
            }
        });
    }

    private void saveLoginInfo(String imId, String imToken) {
        AppSPManager.saveValue("imToken", imToken);
        AppSPManager.saveValue("imId", imId);
    }

    @Override
    public void createCheckCode(String phone) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        SmsCodeBody smsCodeBody = new SmsCodeBody();
        smsCodeBody.setPhone(phone);
        smsCodeBody.setTempCode("SMS_200190971");
        smsCodeBody.setSignName("示例签名");
        smsCodeBody.setIfValid(true);
        Call<RspModel> call = retrofit.create(ApiService.class).getLoginCode(headers, smsCodeBody);
        call.enqueue(new RetrofitCallBack<RspModel>() {

            @Override
            public void onSuc(Response<RspModel> response) {
                ToastUtil.showCenterToast(response.body().getMsg().toString());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showCenterToast(error);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void loadList() {
        checkView();
        // Empty strings are sent when there is no current user or no details.
        String userId = "";
        String isMasterAdmin = "";
        if (CurrentUser.getCurrentUser() != null && CurrentUser.getCurrentUser().getUserDetails() != null) {
            userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
            isMasterAdmin = CurrentUser.getCurrentUser().getUserDetails().getIsMasterAdmin();
        }
        Call<RspModel<List<Gov>>> call = retrofit.create(ApiService.class).govList(userId, isMasterAdmin);
        call.enqueue(new RetrofitCallBack<RspModel<List<Gov>>>() {

            @Override
            public void onSuc(Response<RspModel<List<Gov>>> response) {
                // This result may arrive after the view detached, hence the null check; null data
                // reaches loadSuccess, which routes it to the chooser.
                if (mRootView != null) {
                    mRootView.loadSuccess(response.body().getData());
                }
            }

            @Override
            public void onFail(String error) {
                // A failed list load still reaches loadSuccess with an empty list, so the user is
                // sent to GovChooseActivity instead of staying on login.
                mRootView.loadSuccess(new ArrayList<>());
            }

            @Override
            public void onAutoLogin() {
            }

        });
    }
}
