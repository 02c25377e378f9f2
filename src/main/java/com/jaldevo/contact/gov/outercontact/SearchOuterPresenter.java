/*
 * Runs the outer-contact search over Retrofit for the attached view and reports the outcome
 * through the SearchOuterContract.View callbacks. checkView runs before any view call, and the
 * progress indicator is shown before the request and dismissed on each of the three callback
 * paths.
 */
package com.jaldevo.contact.gov.outercontact;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.contact.gov.outercontact.data.OuterMemberListData;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchOuterPresenter extends BasePresenter<SearchOuterContract.View> implements SearchOuterContract.Presenter {
    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void searchOuterUser(final String key) {
        checkView();
        mRootView.showProgress();
        ContactApiService contactApiService = retrofit.create(ContactApiService.class);
        // The query uses the current user's id and the keyword, with the fixed strings "1" and
        // "100" as the last two arguments, so results come from a single request.
        Call<RspModel<OuterMemberListData>> call = contactApiService.searchOuterUser(CurrentUser.getCurrentUser().getUserDetails().getUserId(),key, "1", "100");
        call.enqueue(new RetrofitCallBack<RspModel<OuterMemberListData>>() {
            @Override
            public void onSuc(Response<RspModel<OuterMemberListData>> response) {
                    OuterMemberListData memberList = response.body().getData();
                    // A null item list is passed on too, so the view shows its empty result.
                    mRootView.searchOuterSuccess(memberList.getItemList());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                // The error text is shown as a toast before the view switches to its error state.
                ToastUtil.showCenterToast(error);
                    mRootView.searchError();
                mRootView.dismissProgress();

            }

            // On this path the progress is dismissed only; neither success nor error reaches the
            // view, so its list stays as it was.
            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
            }
        });
    }
}
