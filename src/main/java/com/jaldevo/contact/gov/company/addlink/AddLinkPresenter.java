/*
 * Fetches the contact types for the signed-in user's base id and hands the list to the attached
 * view. A progress indicator is shown for the request. Every branch (success, failure, auto-login
 * and no user details) dismisses it.
 */
package com.jaldevo.contact.gov.company.addlink;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.contact.gov.company.addlink.selectlink.LinkTypeData;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class AddLinkPresenter extends BasePresenter<AddLinkContract.View> implements AddLinkContract.Presenter {
    private Retrofit retrofit;

    public AddLinkPresenter() {
        retrofit = RetrofitUtils.getRetrofit();
    }

    @Override
    public void getLinkType() {
        checkView();
        mRootView.showProgress();
        // With no user details, no request is sent and the view gets no callback, so the type
        // picker does not open.
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails userDetails = new UserDetails();
            userDetails = CurrentUser.getCurrentUser().getUserDetails();
            // A null base id is sent as an empty string instead of being skipped.
            String  userBaseId = "";
            if(userDetails.getBaseId()!=null){
                userBaseId = userDetails.getBaseId();
            }
            retrofit.create(ContactApiService.class).linkType(userBaseId).enqueue(new RetrofitCallBack<RspModel<List<LinkTypeData>>>() {
                @Override
                public void onSuc(Response<RspModel<List<LinkTypeData>>> response) {
                    // The list is passed on as received, whether null or empty; the view decides
                    // what to do with those cases.
                    List<LinkTypeData> data = response.body().getData();
                    mRootView.getLinkSuccess(data);
                    mRootView.dismissProgress();
                }

                @Override
                public void onFail(String errorMsg) {
                    ToastUtil.showCenterToast(errorMsg);
                    mRootView.dismissProgress();
                }

                @Override
                public void onAutoLogin() {
                    mRootView.dismissProgress();
                }
            });
        } else {
            mRootView.dismissProgress();
        }
    }
}
