/*
 * Loads data for the contact chooser. Each public request method returns early unless the current
 * user has details with a user id, then calls checkView, shows the view's progress, and builds a
 * Retrofit call whose API interface and Retrofit instance are picked by the app's package-name
 * prefix before enqueueing it. Every callback first drops the result when mRootView is null, then
 * hands the decoded data to the matching View method and dismisses progress. The view is shared
 * state from BasePresenter and is used directly by showProgress, so it must be attached before any
 * request runs. loadDept can chain into loadUsers when a department load fails.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.blankj.utilcode.util.AppUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.common.CommonRetrofiUtils;
import com.jaldevo.lib.base.service.RetrofitUtil;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.service.web.TokenIntercepter;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import okhttp3.Interceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 类描述: 聚合model层的操作
 */
public class ContactPresenter extends BasePresenter<ContactContract.View> implements ContactContract.Presenter {

    private Retrofit retrofit;

    public ContactPresenter() {
        // The anonymous subclass overrides getIntercept to return a new TokenIntercepter;
        // getRetrofits is then called on it and its result kept in retrofit.
        retrofit = new RetrofitUtil() {
            @Override
            public Interceptor getIntercept() {
                return new TokenIntercepter();
            }
        }.getRetrofits();
    }

    /**
     * Fetches members for the given ids and returns them through getUserByIdsSuccess. With no
     * logged-in user id it returns before showing progress, so the view gets no callback at all.
     * The ids list is sent as it is, without the user id that loadDeptByIds adds.
     */
    @Override
    public void loadUsersByIds(List<String> ids) {
        if (CurrentUser.getCurrentUser().getUserDetails() == null
                || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        checkView();
        mRootView.showProgress();
        Call<RspModel<List<MemberData>>> call = null;
        // Package names starting with this prefix use the V4 Retrofit instance with YXGovWebApi,
        // and every other app uses the default instance with WebApi; the same prefix test picks
        // the backend in the other request methods except getShowIds.
        if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            call = CommonRetrofiUtils.getRetrofitV4().create(YXGovWebApi.class)
                    .getUsersByIds(ids);
        } else {
            call = CommonRetrofiUtils.getRetrofit().create(WebApi.class)
                    .getUsersByIds(ids);
        }

        call.enqueue(new RetrofitCallBack<RspModel<List<MemberData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<MemberData>>> response) {
                // A response can arrive after mRootView has become null; returning here keeps the
                // callback from calling into a null view.
                if (mRootView == null) return;
                // Data is delivered before progress is dismissed, so the view updates while the
                // indicator is still showing.
                mRootView.getUserByIdsSuccess(response.body().data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                mRootView.dismissProgress();
                // The toast text is fixed and ignores msg, unlike getShowIds, searchUser and
                // loadUsers, which show msg itself.
                ToastUtil.showCenterToast("userId那个接口报错");
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * Loads departments for the given ids, sending the current user id with them, and hands the
     * whole RspModel to loadDeptSuccess, the same callback used by the default branch of loadDept.
     */
    @Override
    public void loadDeptByIds(List<String> ids) {
        if (CurrentUser.getCurrentUser().getUserDetails() == null
                || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        checkView();
        mRootView.showProgress();
        Call<RspModel<OrgModel>> call = null;
        if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            call = CommonRetrofiUtils.getRetrofitV4().create(YXGovWebApi.class)
                    .getDeptByIds(CurrentUser.getCurrentUser().getUserDetails().getUserId(),ids);
        } else {
            call = CommonRetrofiUtils.getRetrofit().create(WebApi.class)
                    .getDeptByIds(CurrentUser.getCurrentUser().getUserDetails().getUserId(),
                            ids);
        }

        call.enqueue(new RetrofitCallBack<RspModel<OrgModel>>() {
            @Override
            public void onSuc(Response<RspModel<OrgModel>> response) {
                if (mRootView == null) return;
                mRootView.loadDeptSuccess(response.body());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                mRootView.dismissProgress();
                ToastUtil.showCenterToast("部门那个接口报错");
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * Has no package-name branch: it always uses ZYWebApi on the default instance and sends the
     * user's insId. The guard checks userId, not insId, so insId is passed on as it is.
     */
    @Override
    public void getShowIds() {
        if (CurrentUser.getCurrentUser().getUserDetails() == null
                || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        checkView();
        mRootView.showProgress();
        Call<RspModel<InsData>> call =CommonRetrofiUtils.getRetrofit().create(ZYWebApi.class)
                .getInsId(CurrentUser.getCurrentUser().getUserDetails().getInsId());


        call.enqueue(new RetrofitCallBack<RspModel<InsData>>() {
            @Override
            public void onSuc(Response<RspModel<InsData>> response) {
                if (mRootView == null) return;
                // The only success path here that checks body and data for null; when either is
                // missing getShowIdsSuccess is skipped, but progress is still dismissed.
                if (response.body() != null && response.body().getData() != null)
                    mRootView.getShowIdsSuccess(response.body().getData());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                mRootView.dismissProgress();
                ToastUtil.showCenterToast(msg);
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * Searches members by content and passes the page's item list to searchResult. The first
     * prefix sends the label id, "0" and content; the second prefix uses ZYWebApi with the user
     * id, content, "1", "10000" and true; all other apps use WebApi with the same arguments except
     * the flag.
     */
    @Override
    public void searchUser(String content) {
        if (CurrentUser.getCurrentUser().getUserDetails() == null
                || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        checkView();
        mRootView.showProgress();
        Call<RspModel<MemListData>> call = null;
        if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            call = CommonRetrofiUtils.getRetrofitV4().create(YXGovWebApi.class)
                    .searchUser( CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId()!= null?
                            CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId():"","0", content);
        } else if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.zyswzfd")) {
            call = CommonRetrofiUtils.getRetrofit().create(ZYWebApi.class)
                    .searchUser(CurrentUser.getCurrentUser().getUserDetails().getUserId(), content, "1", "10000", true);
        } else {
            call = CommonRetrofiUtils.getRetrofit().create(WebApi.class)
                    .searchUser(CurrentUser.getCurrentUser().getUserDetails().getUserId(), content, "1", "10000");
        }

        call.enqueue(new RetrofitCallBack<RspModel<MemListData>>() {
            @Override
            public void onSuc(Response<RspModel<MemListData>> response) {
                if (mRootView == null) return;
                // Only the item list of the MemListData page reaches the view; the page's other
                // fields are dropped.
                mRootView.searchResult(response.body().data.getItemList());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * Under the first prefix the request sends the label id and 0, and the DeptData list goes to
     * loadDeptSuccess2. Otherwise it sends the user id and departmentId, and the OrgModel response
     * goes to loadDeptSuccess, so the view must handle both shapes. In the first branch
     * departmentId is used only by the failure fallback.
     */
    @Override
    public void loadDept(String departmentId, boolean isPersonal) {
        if (CurrentUser.getCurrentUser().getUserDetails() == null
                || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        checkView();
        mRootView.showProgress();
        if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            CommonRetrofiUtils.getRetrofitV4().create(YXGovWebApi.class).getOrgDept(
                    CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId()!= null?
                            CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId():"", 0
            ).enqueue(new RetrofitCallBack<RspModel<List<DeptData>>>() {
                @Override
                public void onSuc(Response<RspModel<List<DeptData>>> response) {
                    if (mRootView == null) return;
                    mRootView.loadDeptSuccess2(response.body().getData());
                    mRootView.dismissProgress();
                }

                @Override
                public void onFail(String msg) {
                    if (mRootView == null) return;
                    mRootView.dismissProgress();
                    // With isPersonal true, a failed department load falls back to loading that
                    // department's members. Progress has just been dismissed, and loadUsers
                    // re-checks the user, shows it again and then calls getUserSuccess or shows
                    // its own toast. With isPersonal false only the toast appears.
                    if (isPersonal) {
                        loadUsers(departmentId);
                    } else {
                        ToastUtil.showCenterToast(msg);
                    }
                }

                @Override
                public void onAutoLogin() {
                    if (mRootView == null) return;
                    mRootView.dismissProgress();
                }
            });
        } else {
            CommonRetrofiUtils.getRetrofit().create(WebApi.class).getOrgDept(
                    CurrentUser.getCurrentUser().getUserDetails().getUserId(), departmentId
            ).enqueue(new RetrofitCallBack<RspModel<OrgModel>>() {
                @Override
                public void onSuc(Response<RspModel<OrgModel>> response) {
                    if (mRootView == null) return;
                    mRootView.loadDeptSuccess(response.body());
                    mRootView.dismissProgress();
                }

                @Override
                public void onFail(String msg) {
                    if (mRootView == null) return;
                    mRootView.dismissProgress();
                    // Same fallback as in the first branch.
                    if (isPersonal) {
                        loadUsers(departmentId);
                    } else {
                        ToastUtil.showCenterToast(msg);
                    }
                }

                @Override
                public void onAutoLogin() {
                    if (mRootView == null) return;
                    mRootView.dismissProgress();
                }
            });
        }
    }


    /**
     * Loads the members of one department and passes the page's item list to getUserSuccess. It is
     * also the fallback target of loadDept, so it can run right after a failed department request.
     */
    @Override
    public void loadUsers(String departmentId) {
        if (CurrentUser.getCurrentUser().getUserDetails() == null
                || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        checkView();
        mRootView.showProgress();
        Call<RspModel<MemListData>> call = null;
        if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            call = CommonRetrofiUtils.getRetrofitV4().create(YXGovWebApi.class)
                    .getOrgMember(CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId()!= null?
                            CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId():"", departmentId, "1", "10000");
        } else {
            call = CommonRetrofiUtils.getRetrofit().create(WebApi.class)
                    .getOrgMember(CurrentUser.getCurrentUser().getUserDetails().getUserId(), departmentId, "1", "10000");
        }

        call.enqueue(new RetrofitCallBack<RspModel<MemListData>>() {
            @Override
            public void onSuc(Response<RspModel<MemListData>> response) {
                if (mRootView == null) return;
                mRootView.getUserSuccess(response.body().data.getItemList());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(msg);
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
