/*
 * Implements the contact presenter on top of Retrofit. Each request reads the signed-in user from
 * CurrentUser, calls ContactApiService asynchronously, and hands the result to the attached view.
 * Every callback first returns if the view has been detached, so late responses are dropped.
 * Progress is dismissed in every success, failure and auto-login outcome. getLinkManAll and
 * deleteLink also show progress when the request starts.
 */
package com.jaldevo.contact.gov.company;

import android.content.Context;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.contact.gov.company.data.CompanyList;
import com.jaldevo.contact.gov.company.data.DeleteLinkBody;
import com.jaldevo.contact.gov.company.data.LinkManList;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class GovernContactPresenter extends BasePresenter<GovernContactContract.View>
        implements GovernContactContract.Presenter {
    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void govAll(Context context, String search, int index) {
        checkView();
        // Without user details, no request is sent and the view gets no callback at all.
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {

            UserDetails userDetails = new UserDetails();
            userDetails = CurrentUser.getCurrentUser().getUserDetails();
            // A missing user id is sent as an empty string rather than stopping the request.
            String id = userDetails.getUserId() != null ? userDetails.getUserId() : "";
            // index is sent as a string, so 2 becomes "2"; the last argument is fixed at "20".
            retrofit.create(ContactApiService.class).companyList(id, search, index + "", "20").enqueue(new RetrofitCallBack<RspModel<CompanyList>>() {
                @Override
                public void onSuc(Response<RspModel<CompanyList>> response) {
                    if (mRootView == null) {
                        return;
                    }
                    // Assumes the response has a body; the data value is passed to the view as
                    // returned.
                    CompanyList companyList = response.body().getData();
                    mRootView.getGovAll(companyList);
                    mRootView.dismissProgress();
                }

                @Override
                public void onFail(String error) {
                    if (mRootView == null) {
                        return;
                    }
                    // The error text is shown before getGovAllError lets the view react.
                    ToastUtil.showCenterToast(error);
                    mRootView.getGovAllError();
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
    }

    @Override
    public void getLinkManAll(Context context, String kind, int position) {
        checkView();
        mRootView.showProgress();

        // Falls back to an empty base id when there are no user details or no base id.
        String baseId = CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null ? CurrentUser.getCurrentUser().getUserDetails().getBaseId() : "";
        // kind is passed as given, together with the fixed arguments "1" and "100".
        retrofit.create(ContactApiService.class).linkManAll(baseId, kind, "1", "100").enqueue(new RetrofitCallBack<RspModel<LinkManList>>() {
            @Override
            public void onSuc(Response<RspModel<LinkManList>> response) {
                if (mRootView == null) {
                    return;
                }
                LinkManList item = response.body().getData();
                // position is echoed back so the view knows which group this list belongs to.
                mRootView.getLinkMainAll(item.getItemList(), position);
                mRootView.dismissProgress();

            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) {
                    return;
                }
                // On failure the view gets only the toast and the progress dismissal, with no list
                // callback.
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
    public void deleteLink(String orgid, String linkId, int father, int child) {
        checkView();
        mRootView.showProgress();
        Map m = new HashMap();
        m.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        DeleteLinkBody deleteLinkBody = new DeleteLinkBody();
        deleteLinkBody.setOrgId(orgid);
        deleteLinkBody.setBaseid("");
        deleteLinkBody.setLinkId(linkId);
        deleteLinkBody.setCategoryId("");

        // Only orgid and linkId are sent with the request.
        retrofit.create(ContactApiService.class).deleteLink(orgid,linkId).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast("删除成功！");
                // father and child are the group and child positions passed in, returned so the
                // view can drop that row.
                mRootView.deleteSuccess(father, child);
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


}
