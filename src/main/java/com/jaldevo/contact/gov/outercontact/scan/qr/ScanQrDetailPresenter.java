/*
 * Makes the two network calls behind the QR result screen: loading a scanned user's profile and
 * adding that user as an outer contact of the logged-in user. Both requests go through
 * ContactApiService built from the shared Retrofit instance. Each shows progress on the attached
 * view and hides it again in every callback path.
 */
package com.jaldevo.contact.gov.outercontact.scan.qr;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.contact.gov.outercontact.data.AddOuterBody;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ScanQrDetailPresenter extends BasePresenter<ScanQrDetailContract.View> implements ScanQrDetailContract.Presenter {

    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void userProfile(String userId) {
        checkView();
        mRootView.showProgress();
        ContactApiService contactApiService = retrofit.create(ContactApiService.class);
        contactApiService.userProfile(userId).enqueue(new RetrofitCallBack<RspModel<UserInfoData>>() {
            @Override
            public void onSuc(Response<RspModel<UserInfoData>> response) {
                // The profile callbacks check for a detached view first, so a response that
                // arrives after unRegister is dropped instead of touching a closed screen.
                if (mRootView == null) {
                    return;
                }
                RspModel rspModel = response.body();
                // Because RspModel is used as a raw type here, getData has to be cast to
                // UserInfoData.
                UserInfoData data = (UserInfoData) rspModel.getData();
                mRootView.getUserProfile(data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(error);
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
    public void addOuter(AddOuterBody addOuterBody) {
        // Without user details or a user id the method returns silently, with no progress, no
        // toast and no request. When both are present, the id is copied onto the body and
        // overwrites the one the activity set.
        if (CurrentUser.getCurrentUser().getUserDetails() != null
                && CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
            checkView();
            mRootView.showProgress();
            addOuterBody.setUserid(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            Map<String, String> headers = new HashMap<>();
            // The body is sent as JSON with this explicit content type header.
            headers.put("Content-Type", "application/json; charset=utf-8");
            ContactApiService contactApiService = retrofit.create(ContactApiService.class);
            // On success the toast and addSuccess run before dismissProgress. On failure the
            // server's error text is shown and the screen stays open for another try.
            contactApiService.addOuter(headers, addOuterBody).enqueue(new RetrofitCallBack<RspModel>() {
                @Override
                public void onSuc(Response<RspModel> response) {
                    RspModel rspModel = response.body();
                    ToastUtil.showCenterToast("添加外部联系人成功");
                    mRootView.addSuccess();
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
    }
}
