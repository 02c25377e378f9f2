/*
 * Runs the network requests behind a contact list. Once a method proceeds, it calls checkView,
 * shows progress on mRootView and enqueues a Retrofit call. On success it either hands the payload
 * to a vView callback or, for forwordMsg, shows a toast, and then dismisses progress. searchUser,
 * loadDept and loadUsers choose between the V4 Retrofit with YXComWebApi and the default Retrofit
 * with WebApi by testing the app package name against a fixed prefix. Each callback first returns
 * if mRootView is null, so a late response then makes no toast or view call, and onAutoLogin only
 * dismisses progress.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.blankj.utilcode.util.AppUtils;
import com.jaldevo.lib.base.common.CommonAdminPresenter;
import com.jaldevo.lib.base.common.CommonRetrofiUtils;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ContactPresenter extends CommonAdminPresenter<ContactContract.View
        , AdminBody> implements ContactContract.Presenter {

    /**
     * Sends bodyArray under uuid. Success is reported only by a fixed centered toast, with no View
     * callback, and each outcome, including onAutoLogin, ends by dismissing the progress shown
     * here.
     */
    @Override
    public void forwordMsg(String uuid, MsgBody[] bodyArray) {
        checkView();
        mRootView.showProgress();
        CommonRetrofiUtils.getRetrofit().create(WebApi.class).forwordMsg(uuid, bodyArray).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast("转发成功");
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(msg);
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
    public void loadUsersByIds(List<String> ids) {
        // Returns before showing progress or sending anything when no user details or user id are
        // loaded, so the View gets no callback at all in that case.
        if (CurrentUser.getCurrentUser().getUserDetails() == null || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        checkView();
        mRootView.showProgress();
        CommonRetrofiUtils.getRetrofit().create(WebApi.class).getUsersByIds(ids).enqueue(new RetrofitCallBack<RspModel<List<MemberData>>>() {

            @Override
            public void onSuc(Response<RspModel<List<MemberData>>> response) {
                if (mRootView == null) {
                    return;
                }
                // On an OK body the data list goes to getUserByIdsSuccess; otherwise the server
                // message is appended to a fixed failure toast. Progress is dismissed after either
                // branch.
                if (response.body().isoK()) {
                    vView.getUserByIdsSuccess(response.body().data);
                } else {
                    ToastUtil.showCenterToast("信息加载失败:" + response.body().getMsg());
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
                ToastUtil.showCenterToast(msg);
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
    public void loadDeptByIds(List<String> ids) {
        // Same logged-in guard as loadUsersByIds; here the current user id is also needed because
        // it is the first argument of getDeptByIds.
        if (CurrentUser.getCurrentUser().getUserDetails() == null || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        checkView();
        mRootView.showProgress();
        CommonRetrofiUtils.getRetrofit().create(WebApi.class).getDeptByIds(CurrentUser.getCurrentUser().getUserDetails().getUserId(), ids).enqueue(new RetrofitCallBack<RspModel<OrgModel>>() {
            @Override
            public void onSuc(Response<RspModel<OrgModel>> response) {
                if (mRootView == null) {
                    return;
                }
                // The whole RspModel reaches loadDeptSuccess only when isoK is true; otherwise a
                // failure toast carries the server message.
                if (response.body().isoK()) {
                    vView.loadDeptSuccess(response.body());
                } else {
                    ToastUtil.showCenterToast("部门信息加载失败:" + response.body().getMsg());
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
                ToastUtil.showCenterToast(msg);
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
    public void searchUser(String orgId, String key) {
        checkView();
        mRootView.showProgress();
        Call<RspModel<List<MemberData>>> call;

        // The package prefix check picks the endpoint: V4 Retrofit with YXComWebApi for that app,
        // default Retrofit with WebApi otherwise. Both yield the same Call type, so the single
        // callback below handles either.
        if(AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd")){
            call = CommonRetrofiUtils.getRetrofitV4().create(YXComWebApi.class).searchUser(orgId,key);
        } else {
            call =  CommonRetrofiUtils.getRetrofit().create(WebApi.class).searchUser(orgId,key);
        }
        call.enqueue(new RetrofitCallBack<RspModel<List<MemberData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<MemberData>>> response) {
                if (mRootView == null) {
                    return;
                }
                // The body's data list is passed to searchResult directly; unlike loadUsersByIds
                // there is no isoK branch here.
                vView.searchResult(response.body().data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(msg);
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


    /**
     * On success the full RspModel goes to loadDeptSuccess. The boolean only matters when the
     * request fails.
     */
    @Override
    public void loadDept(String orgId, String userId, String departId, final boolean needLoadUsers) {
        checkView();
        mRootView.showProgress();
        Call<RspModel<OrgModel>> call;

        if(AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd")){
            call = CommonRetrofiUtils.getRetrofitV4().create(YXComWebApi.class).getOrgDept(orgId,userId,departId);
        } else {
            // The default endpoint takes a fourth argument, the string "true"; the V4 endpoint
            // takes only the three ids.
            call =  CommonRetrofiUtils.getRetrofit().create(WebApi.class).getOrgDept(orgId,userId,  departId, "true");
        }

        call.enqueue(new RetrofitCallBack<RspModel<OrgModel>>() {
            @Override
            public void onSuc(Response<RspModel<OrgModel>> response) {
                if (mRootView == null) {
                    return;
                }
                vView.loadDeptSuccess(response.body());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
                // Progress is dismissed first because loadUsers shows its own. For example,
                // loadDept("o1", "u1", "d7", true) failing calls loadUsers("d7"), whose success
                // reaches getUserSuccess and no failure toast appears. With false, the failure
                // message is toasted instead.
                if (needLoadUsers) {
                    loadUsers(departId);
                } else {
                    ToastUtil.showCenterToast(msg);
                }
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
    public void getDeptUser(String orgId, String id) {
        checkView();
        mRootView.showProgress();
        Call<RspModel<List<MemberData>>> call = null;
        // With the package prefix matched, the request goes to YXComWebApi.getPeopleListByDept
        // with the organization and department ids, and the data list reaches getDeptUserSuccess.
        if(AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd")){
            call = CommonRetrofiUtils.getRetrofitV4().create(YXComWebApi.class).getPeopleListByDept(orgId,id);
        }
        call.enqueue(new RetrofitCallBack<RspModel<List<MemberData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<MemberData>>> response) {
                if (mRootView == null) {
                    return;
                }
                vView.getDeptUserSuccess(response.body().data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(msg);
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
    public void loadUsers(String departId) {
        checkView();
        mRootView.showProgress();
        Call<RspModel<List<MemberData>>> call;

        // Loads one department's members through getOrgMember on whichever endpoint the prefix
        // selects. This is also the fallback loadDept calls on failure when its boolean is true;
        // success passes the data list to getUserSuccess.
        if(AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd")){
            call = CommonRetrofiUtils.getRetrofitV4().create(YXComWebApi.class).getOrgMember(departId);
        } else {
            call =  CommonRetrofiUtils.getRetrofit().create(WebApi.class).getOrgMember(departId);
        }
        call.enqueue(new RetrofitCallBack<RspModel<List<MemberData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<MemberData>>> response) {
                if (mRootView == null) {
                    return;
                }
                vView.getUserSuccess(response.body().data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(msg);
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
