/*
 * Runs the "我的" tab's three network reads on one Retrofit instance: a profile read behind a
 * loading dialog for opening the info screen, a plain profile read for the header, and the user's
 * departments in the current unit. Each result goes to the attached view; a session refused by the
 * server reaches the view as onAutoLogin.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting;

import android.content.Context;
import android.graphics.Color;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * "我的" tab: reads the user's profile for the header and the user's departments in the current
 * unit. Every callback returns early when the view has been detached meanwhile.
 */
public class SettingMainPresenter extends BasePresenter<SettingMainContract.View> implements SettingMainContract.Presenter {

    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    /**
     * Reads the current user's profile afresh behind a loading dialog and hands it to the view
     * together with use_password, unchanged.
     */
    @Override
    public void checkProfile(Context context, final String use_password) {
        checkView();
        // Shown before the request and dismissed in all three callbacks, even when the view has
        // gone, so it never stays on screen.
        ZLoadingDialog dialog = new ZLoadingDialog(context);
        dialog.setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
                .setHintText("加载中……")
                .setHintTextColor(Color.WHITE)
                .setCanceledOnTouchOutside(false)
                .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                .show();
        // Always reads the current user's own profile; no id is passed in.
        retrofit.create(ApiService.class).userProfile(CurrentUser.getCurrentUser().getUserDetails().getUserId())
                .enqueue(new RetrofitCallBack<RspModel<UserInfoData>>() {
                    @Override
                    public void onSuc(Response<RspModel<UserInfoData>> response) {
                        dialog.dismiss();
                        if (mRootView == null) return;
                        // use_password is handed back untouched, so the caller can tell why the
                        // profile was read.
                        mRootView.checkUserProfile(response.body().getData(), use_password);
                    }

                    @Override
                    public void onFail(String error) {
                        dialog.dismiss();
                        // A failure only shows a toast; the info screen is not opened.
                        ToastUtil.showCenterToast(error);
                    }

                    @Override
                    public void onAutoLogin() {
                        dialog.dismiss();
                        if (mRootView == null) return;
                        mRootView.onAutoLogin();
                    }
                });
    }

    /**
     * The departments of the user (deptId) in the unit (companyId = the unit's labelId).
     */
    @Override
    public void getDeptList(String companyId, String deptId) {
        checkView();
        // Arguments are forwarded in the order given, companyId first.
        retrofit.create(ApiService.class).listDeptsByUserIdAndLabelId(companyId, deptId)
                .enqueue(new RetrofitCallBack<RspModel<List<UserListDeptData>>>() {
                    @Override
                    public void onSuc(Response<RspModel<List<UserListDeptData>>> response) {
                        if (mRootView == null) return;
                        mRootView.getDeptList(response.body().getData());
                    }

                    @Override
                    public void onFail(String error) {
                        if (mRootView == null) return;
                        // A failure clears the department line rather than keeping stale names.
                        mRootView.getDeptError();
                    }

                    @Override
                    public void onAutoLogin() {
                        if (mRootView == null) return;
                        mRootView.onAutoLogin();
                    }
                });
    }

    @Override
    public void userProfile(String user_id) {
        checkView();
        // Unlike checkProfile there is no loading dialog, since this read only refreshes the
        // header in the background.
        retrofit.create(ApiService.class).userProfile(user_id)
                .enqueue(new RetrofitCallBack<RspModel<UserInfoData>>() {
                    @Override
                    public void onSuc(Response<RspModel<UserInfoData>> response) {
                        if (mRootView == null) return;
                        mRootView.getUserProfile(response.body().getData());
                    }

                    @Override
                    public void onFail(String error) {
                        // The error toast is shown even if the view has been detached.
                        ToastUtil.showCenterToast(error);
                    }

                    @Override
                    public void onAutoLogin() {
                        if (mRootView == null) return;
                        mRootView.onAutoLogin();
                    }
                });
    }
}
