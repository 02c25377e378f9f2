/*
 * Sends a new outer contact to the server for AddOuterActivity. addOuter stamps the current user's
 * id on the body, posts it as JSON through ContactApiService, and reports back through the
 * attached view.
 */
package com.jaldevo.contact.gov.outercontact.add;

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

public class AddOuterPresenter extends BasePresenter<AddOuterContract.View> implements AddOuterContract.Presenter {

    private Retrofit retrofit = RetrofitUtils.getRetrofit();


    @Override
    public void addOuter(AddOuterBody addOuterBody) {
        // Runs before mRootView is used, since that view must already be attached through
        // attachView.
        checkView();
        mRootView.showProgress();
        // Overwrites any userid already on the body with the logged-in user's id.
        addOuterBody.setUserid(CurrentUser.getCurrentUser().getUserDetails().getUserId());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        ContactApiService contactApiService = retrofit.create(ContactApiService.class);
        // The request runs asynchronously, and each of the three callback paths dismisses the
        // progress shown above. On success the toast and addSuccess run before the dismissal.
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
