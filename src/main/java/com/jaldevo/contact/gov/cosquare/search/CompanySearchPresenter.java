/*
 * Runs two paged search requests through one Retrofit instance, which the constructor fetches
 * once, and passes the results to the view. Each load method checks the view, shows progress, and
 * then queues an asynchronous call on a service proxy created from that instance. Each of the
 * three callbacks (success, failure, auto-login) stops both the list loading state and the
 * progress indicator, whatever the outcome. The two methods mirror each other: loadList serves the
 * company list and loadLegalList the staff-main list, and each reports through its own set of view
 * methods.
 */
package com.jaldevo.contact.gov.cosquare.search;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.contact.gov.cosquare.data.CompanyListData;
import com.jaldevo.contact.gov.cosquare.data.LegalCompanyListData;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CompanySearchPresenter extends BasePresenter<CompanySearchContract.View> implements CompanySearchContract.Presenter{

    /**
     * Shared by both load methods, and each load creates a new service proxy from it.
     */
    private Retrofit retrofit;

    public CompanySearchPresenter() {
        retrofit = RetrofitUtils.getRetrofit();
    }

    @Override
    public void loadList(String pt, String searchtype, String keyword, String currentpage, String pagecount, String openid, String token, String orgid) {
        // Runs before any use of mRootView in this method.
        checkView();
        mRootView.showProgress();

        // A new proxy is built on every call instead of being kept in a field.
        ContactApiService apiService = retrofit.create(ContactApiService.class);
        Call<RspModel<CompanyListData>> call = apiService.companyList(pt, searchtype, keyword, currentpage, pagecount, openid, token, orgid);
        call.enqueue(new RetrofitCallBack<RspModel<CompanyListData>>() {
            @Override
            public void onSuc(Response<RspModel<CompanyListData>> response) {
                // The payload inside the RspModel wrapper goes to the view unchanged, and the
                // loading indicators are stopped only after the view has the data.
                CompanyListData companyListData = response.body().getData();
                mRootView.loadSuccess(companyListData);
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                // The message is shown as a toast before the view is told of the error. The
                // indicators are then cleared just as on success, so a pending refresh or
                // load-more ends either way.
                ToastUtil.showCenterToast(msg);
                mRootView.loadError();
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void loadLegalList(String pt, String searchtype, String keyword, String currentpage, String pagecount, String openid, String token, String orgid) {
        checkView();
        mRootView.showProgress();

        ContactApiService apiService = retrofit.create(ContactApiService.class);
        Call<RspModel<LegalCompanyListData>> call = apiService.staffMainList(pt, searchtype, keyword, currentpage, pagecount, openid, token, orgid);
        call.enqueue(new RetrofitCallBack<RspModel<LegalCompanyListData>>() {
            @Override
            public void onSuc(Response<RspModel<LegalCompanyListData>> response) {
                LegalCompanyListData companyListRqData = response.body().getData();
                mRootView.loadLegal(companyListRqData);
                mRootView.legalCompleteLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showCenterToast(msg);
                mRootView.loadLegalError();
                mRootView.legalCompleteLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                mRootView.legalCompleteLoading();
                mRootView.dismissProgress();
            }
        });
    }
}
