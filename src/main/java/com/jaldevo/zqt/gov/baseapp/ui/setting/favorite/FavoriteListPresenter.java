/*
 * Runs the favorites network calls for the list screen through the shared Retrofit instance and
 * reports results to the attached view. loadList fetches one page for the current user and answers
 * with loadSuccess, loadError or onAutoLogin, each followed by completeLoading and
 * dismissProgress. remove deletes one favorite by id and answers with removeSuccess, a failure
 * toast or onAutoLogin, each followed by dismissProgress. Every callback returns early when
 * mRootView is null.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.favorite;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.data.FavoriteListData;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class FavoriteListPresenter extends BasePresenter<FavoriteListContract.View>
        implements FavoriteListContract.Presenter {

    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void loadList(String type,String pageNo,String pageSize) {
        // Without a logged-in user id, no request is sent and no view method is called.
        if(CurrentUser.getCurrentUser().getUserDetails() !=null && CurrentUser.getCurrentUser().getUserDetails().getUserId()!=null){

            checkView();

            // The page number and size are sent as strings, exactly as the fragment formats them.
            retrofit.create(ApiService.class).markList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), type,pageNo,pageSize).enqueue(new RetrofitCallBack<RspModel<FavoriteListData>>() {
                @Override public void onSuc(Response<RspModel<FavoriteListData>> response) {
                    if (mRootView == null) {
                        return;
                    }
                    FavoriteListData datas = response.body().getData();

                    // loadSuccess runs before completeLoading, so the list is updated before the
                    // fragment allows the next request.
                    mRootView.loadSuccess(datas);
                    mRootView.completeLoading();
                    mRootView.dismissProgress();
                }

                @Override public void onFail(String message) {
                    if (mRootView == null) {
                        return;
                    }
                    // The failure message is shown as a toast before the view switches to its
                    // failure placeholder.
                    ToastUtil.showCenterToast(message);
                    mRootView.loadError();
                    mRootView.completeLoading();
                    mRootView.dismissProgress();

                }

                @Override public void onAutoLogin() {
                    if (mRootView == null) {
                        return;
                    }
                    mRootView.onAutoLogin();
                    mRootView.completeLoading();
                    mRootView.dismissProgress();
                }
            });
        }

    }

    @Override
    public void remove(String id) {
        checkView();
        // Progress is shown before the request, and each of the three outcomes below dismisses it.
        mRootView.showProgress();

        Map<String, String> map = new HashMap<>();
        // The only header sent is a JSON Content-Type, passed to deleteMark as a map together with
        // the id.
        map.put("Content-Type", "application/json; charset=utf-8");

       retrofit.create(ApiService.class).deleteMark(map,id).enqueue(new RetrofitCallBack<RspModel>() {
            @Override public void onSuc(Response<RspModel> response) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast("删除成功！");
                // Removes the row of the id the server confirmed.
                mRootView.removeSuccess(id);
                mRootView.dismissProgress();
            }

            @Override public void onFail(String message) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                // Sends the user back to login through the view's onAutoLogin, as loadList does.
                mRootView.onAutoLogin();

                mRootView.dismissProgress();
            }
        });
    }
}
