/*
 * Runs the two keyword searches as asynchronous Retrofit calls and reports the results to the
 * attached view. Each method returns without doing anything when the current user has no details
 * or user id. Otherwise it shows progress, enqueues the call and dismisses progress in every
 * callback. searchUser uses the instance from the constructor, calls the service's searchOuterUser
 * and delivers to searchOuterSuccess. searchOuterUser builds its service from getRetrofit4, calls
 * the service's searchUser and delivers to searchResult.
 */
package com.jaldevo.contact.gov.main;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.contact.gov.data.MemberListData;
import com.jaldevo.contact.gov.outercontact.data.OuterMemberListData;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchGlobalPresenter extends BasePresenter<SearchGlobalContract.View> implements SearchGlobalContract.Presenter  {

    /**
     * Obtained once in the constructor and used only by searchUser.
     */
    private Retrofit retrofit;

    public SearchGlobalPresenter() {

        retrofit = RetrofitUtils.getRetrofit();
    }

    @Override
    public void searchUser(String key) {
        // Without user details or a user id, nothing is sent and no view callback fires, so the
        // activity gets neither a result nor an error.
        if (CurrentUser.getCurrentUser().getUserDetails() == null
                || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        // checkView runs before mRootView is touched for progress and results.
        checkView();
        mRootView.showProgress();

        ContactApiService service = retrofit.create(ContactApiService.class);
        String userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();

        // Sends the user id, the keyword and the fixed strings "1" and "100".
        Call<RspModel<OuterMemberListData>> call  = service.searchOuterUser(userId, key, "1", "100");
        call.enqueue(new RetrofitCallBack<RspModel<OuterMemberListData>>() {

            @Override
            public void onSuc(Response<RspModel<OuterMemberListData>> response) {

                OuterMemberListData data = response.body().getData();
                // No data or a null item list is reported to the view as an empty result for this
                // source.
                if(data!=null&&data.getItemList()!=null){
                    mRootView.searchOuterSuccess(data.getItemList());
                } else {
                    mRootView.searchOuterSuccess(new ArrayList<>());
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String description) {
                // A failure shows the error description as a toast and tells the view through
                // searchError, which leaves that source's empty flag unset.
                ToastUtil.showCenterToast(description);
                mRootView.searchError();
                mRootView.dismissProgress();
            }

            // Only dismisses progress: no result reaches the view, so the activity's empty flag
            // for this source stays false.
            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void searchOuterUser(String key) {

        if (CurrentUser.getCurrentUser().getUserDetails() == null
                || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {
            return;
        }
        checkView();
        mRootView.showProgress();
        // This search takes its Retrofit instance from getRetrofit4 on every call rather than from
        // the retrofit field.
        Retrofit retrofit4 = RetrofitUtils.getRetrofit4();
        ContactApiService service = retrofit4.create(ContactApiService.class);
        // Falls back to an empty label id when the user has no last login label id.
        String labelId = "";

        if (CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) {
            labelId = CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
        }

        // Sends the label id, the fixed string "0" and the keyword.
        Call<RspModel<MemberListData>> call = service.searchUser(labelId,"0",key);
        call.enqueue(new RetrofitCallBack<RspModel<MemberListData>>() {

            @Override
            public void onSuc(Response<RspModel<MemberListData>> response) {

                MemberListData data = response.body().getData();
                // A missing payload or item list is delivered as an empty list, so the view still
                // sets its empty flag for this source.
                if(data!=null&&data.getItemList()!=null){
                    mRootView.searchResult(data.getItemList());
                } else {
                    mRootView.searchResult(new ArrayList<>());
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String description) {
                ToastUtil.showCenterToast(description);
                mRootView.searchError();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
            }
        });
    }
}
