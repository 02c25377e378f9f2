/*
 * Sends the second-step contact form to ContactApiService as a JSON body, creating a contact or
 * updating one by id, and reports success to the attached view. Both calls show progress first and
 * dismiss it in the success, failure and auto-login callbacks. On failure, errorMsg is shown as a
 * centered toast and the screen stays open for another try.
 */
package com.jaldevo.contact.gov.company.addlink;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.contact.gov.company.addlink.data.AddLinkBody;
import com.jaldevo.contact.gov.company.addlink.data.LinkManData;
import com.jaldevo.contact.gov.company.addlink.data.UpdateLinkBody;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class NextAddLinkPresenter extends BasePresenter<NextAddLinkContract.View> implements NextAddLinkContract.Presenter {
    private Retrofit retrofit;

    public NextAddLinkPresenter() {
        retrofit = RetrofitUtils.getRetrofit();
    }

    @Override
    public void addLink(String userId, String comBaseid, String departId, AddLinkBody body) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headerMap = new HashMap<>();
        // An explicit JSON Content-Type header is sent with the body; updateLink builds the same
        // header map.
        headerMap.put("Content-Type", "application/json; charset=utf-8");
        // The argument order differs from this method's signature: the department id comes before
        // the company base id. Any change must keep this in step with the ContactApiService
        // declaration.
        retrofit.create(ContactApiService.class).addLink(headerMap,userId,departId,comBaseid,body).enqueue(new RetrofitCallBack<RspModel<LinkManData>>() {
            @Override
            public void onSuc(Response<RspModel<LinkManData>> response) {
                ToastUtil.showCenterToast("新增成功！");
                // addSuccess finishes the activity, and the progress indicator is dismissed after
                // that call.
                mRootView.addSuccess();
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
    }

    @Override
    public void updateLink(String comId, UpdateLinkBody body) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json; charset=utf-8");
        // comId is the edited contact's id, the same value the body carries as its user id.
        retrofit.create(ContactApiService.class).updateLink(headerMap,comId,body).enqueue(new RetrofitCallBack<RspModel<LinkManData>>() {
            @Override
            public void onSuc(Response<RspModel<LinkManData>> response) {
                ToastUtil.showCenterToast("修改成功！");
                // updateSuccess finishes the activity with result 1, and the progress indicator is
                // dismissed afterwards.
                mRootView.updateSuccess();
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
    }
}
