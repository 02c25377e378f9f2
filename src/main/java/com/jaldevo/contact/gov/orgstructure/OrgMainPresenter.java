/*
 * Runs two directory requests for the org views: a member search by name and a department listing
 * under a parent id. Both read the user's last login label id from CurrentUser, or use "" when it
 * is missing, then show progress, enqueue the call on this presenter's Retrofit instance and
 * report back to the attached view. Every callback returns early when mRootView is null; otherwise
 * it dismisses progress, so a reply that arrives with no view attached touches nothing.
 */
package com.jaldevo.contact.gov.orgstructure;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.contact.gov.data.DepartmentsData;
import com.jaldevo.contact.gov.data.MemberListData;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OrgMainPresenter extends BasePresenter<OrgMainContract.View> implements OrgMainContract.Presenter {

    /**
     * The client is fetched from RetrofitUtils once per presenter, and each request creates the
     * ContactApiService proxy from it.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();
    /**
     * 搜索用户
     */
    @Override
    public void searchUser(String userName) {

        // Without logged-in user details and a user id, the search is dropped silently before any
        // progress is shown.
        if (CurrentUser.getCurrentUser().getUserDetails() == null ||
                CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        checkView();

        mRootView.showProgress();

        String labelId = (CurrentUser.getCurrentUser().getUserDetails() != null
                && CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) ?
                CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() : "";

        // The search sends the label id, a fixed "0" and the typed name.
        Call<RspModel<MemberListData>> call = retrofit.create(ContactApiService.class)
                .searchUser(labelId, "0", userName);
        call.enqueue(new RetrofitCallBack<RspModel<MemberListData>>() {
            @Override
            public void onSuc(Response<RspModel<MemberListData>> response) {
                if (mRootView == null){
                    return;
                }
                // The body's data is cast to MemberListData; the view gets results only when the
                // data and its item list are both non-null, but progress is dismissed either way.
                MemberListData data = (MemberListData) response.body().getData();
                if (data != null && data.getItemList() != null){
                    mRootView.searchResult(data.getItemList());
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mRootView == null){
                    return;
                }
                ToastUtil.showCenterToast(errorMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null){
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * 获取组织机构
     */
    @Override
    public void getOrgDept(String orgId){
        // Unlike searchUser, there is no logged-in check here; orgId goes to the service with the
        // label id and a fixed 0, for example the fragment's default "0".
        checkView();

        mRootView.showProgress();

        String labelId = (CurrentUser.getCurrentUser().getUserDetails() != null
                && CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) ?
                CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() : "";

        Call<RspModel<List<DepartmentsData>>> call = retrofit.create(ContactApiService.class)
                .getOrgDept(labelId, 0, orgId);
        call.enqueue(new RetrofitCallBack<RspModel<List<DepartmentsData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<DepartmentsData>>> response) {
                if (mRootView == null){
                    return;
                }
                List<DepartmentsData> data = response.body().getData();
                // The list is passed on as it is, possibly null or empty, and the view decides how
                // to show that.
                mRootView.getOrgDeptSuccess(data);
                mRootView.dismissProgress();

            }

            @Override
            public void onFail(String errorMsg) {
                if (mRootView == null){
                    return;
                }
                // The error text is shown as a toast, and the view switches to its error state,
                // which also ends its refresh.
                ToastUtil.showCenterToast(errorMsg);
                mRootView.getOrgDeptError();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null){
                    return;
                }
                // On the auto-login path only the progress indicator is dismissed; the view gets
                // neither a success nor an error callback.
                mRootView.dismissProgress();
            }
        });

    }
}
