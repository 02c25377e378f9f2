/*
 * Sends a member search to the contact API and reports the outcome to the attached view.
 * searchUser shows progress, builds the request from the user's last login label and the keyword,
 * and enqueues it. Each callback path dismisses the progress: success passes the item list to
 * searchResult, and failure shows a toast and calls searchError.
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

public class SearchOrgPresenter extends BasePresenter<SearchOrgContract.View> implements SearchOrgContract.Presenter {
    private Retrofit retrofit;
    public SearchOrgPresenter(){
        super();
        // One Retrofit instance is kept for the presenter's lifetime and reused for each search.
        retrofit = RetrofitUtils.getRetrofit4();
    }
    @Override
    public void searchUser(String key) {
        // Checks the attached view before mRootView is used below.
        checkView();
        mRootView.showProgress();
        // Falls back to an empty label when there are no user details or no last login label.
        String labelId = "";
        if(CurrentUser.getCurrentUser().getUserDetails()!=null&&CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId()!=null){
            labelId = CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
        }
        // The request is asynchronous. The view is updated only from these callbacks, after
        // searchUser has returned.
        retrofit.create(ContactApiService.class).searchUser(labelId, "0", key).enqueue(new RetrofitCallBack<RspModel<MemberListData>>() {
            @Override
            public void onSuc(Response<RspModel<MemberListData>> response) {
                MemberListData memberListData = response.body().getData();
                // With no data or a null item list searchResult is skipped and the previous results
                // stay, but progress is still dismissed.
                if(memberListData!=null&&memberListData.getItemList()!=null){
                    mRootView.searchResult(memberListData.getItemList());
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                // The toast comes first, then the view switches to its error state, and only then
                // is the progress dismissed.
                ToastUtil.showCenterToast(msg);
                mRootView.searchError();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                // Only the progress is dismissed here. The view gets neither a result nor an
                // error.
                mRootView.dismissProgress();
            }
        });
    }

}
