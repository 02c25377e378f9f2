/*
 * Fetches department members and search results from ContactApiService through Retrofit and passes
 * them to an attached OrgChildContract.View. Each request reads the current user's last-login
 * label id, shows progress, and enqueues the call. Every callback first returns if no view is
 * attached, then updates the view and dismisses progress. getUsers reports failures to the view's
 * error panel, while searchUser only shows them in a toast.
 */
package com.jaldevo.contact.gov.orgstructure;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.contact.gov.data.MemberListData;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Response;
import retrofit2.Retrofit;

public class OrgChildPresenter extends BasePresenter<OrgChildContract.View> implements OrgChildContract.Presenter {
    private Retrofit retrofit;

    public OrgChildPresenter() {
        // A single Retrofit instance is taken at construction and reused to create the service for
        // every request.
        retrofit = RetrofitUtils.getRetrofit4();
    }
    @Override
    public void searchUser(String queryInfo) {
        // Without logged-in user details or a user id, the search is skipped entirely and no
        // progress is shown.
        if (CurrentUser.getCurrentUser().getUserDetails() == null || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        checkView();
        mRootView.showProgress();
        String labelId;
        // A missing label id is sent as an empty string rather than null.
        if (CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) {
            labelId = CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
        } else {
            labelId = "";
        }

        // The second argument is always a fixed "0" for searches.
        retrofit.create(ContactApiService.class).searchUser(labelId,"0",queryInfo).enqueue(new RetrofitCallBack<RspModel<MemberListData>>() {
            @Override
            public void onSuc(Response<RspModel<MemberListData>> result) {
                // Responses that arrive while no view is attached are dropped without touching the
                // screen.
                if (mRootView == null) {
                    return;
                }
                MemberListData memberListData = result.body().getData();
                // If the response has no item list, searchResult is not called, but progress is
                // still dismissed.
                if (memberListData.getItemList() != null) {
                    mRootView.searchResult(memberListData.getItemList());
                }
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
    public void getUsers(String deptID) {
        // Unlike searchUser there is no user check here. The request is sent even without user
        // details, using an empty label id.
        checkView();
        mRootView.showProgress();
        String labelId;
        if (CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) {
            labelId = CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
        } else {
            labelId = "";
        }
        // The department id is passed through as given, for example "0" when the activity had no
        // id extra, followed by the fixed values "1" and "1000".
        retrofit.create(ContactApiService.class).getOrgMember(labelId, deptID, "1", "1000").enqueue(new RetrofitCallBack<RspModel<MemberListData>>() {
            @Override
            public void onSuc(Response<RspModel<MemberListData>> result) {
                if (mRootView == null) {
                    return;
                }
                MemberListData memberListData = result.body().getData();
                // A null item list leaves the view unchanged apart from dismissing progress, so
                // neither the list nor the empty panel is updated.
                if (memberListData.getItemList() != null) {
                    mRootView.getUserSuccess(memberListData.getItemList());
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(error);
                // A failure shows a toast and also switches the view to its error panel, before
                // progress is dismissed.
                mRootView.getUserError();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                // onAutoLogin only dismisses progress; it shows neither data nor an error.
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }
}
