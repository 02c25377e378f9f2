/*
 * Older home presenter that loads three things: the app list, the first notices from the chat push
 * service, and the user profile, whose nick name becomes the current user's real name.
 * getCustomApp and userProfile build a local getRetrofit4 instance, while loadList uses the
 * getRetrofit field. Callbacks go straight to mRootView. Only getCustomApp shows and dismisses
 * progress.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage;

import android.text.TextUtils;

import com.jaldevo.chat.gov.ChatApiService;
import com.jaldevo.chat.gov.push.data.PushListData;
import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppBody;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;
import com.jaldevo.zqt.gov.baseapp.ui.setting.UserInfoData;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeMainPresenter extends BasePresenter<HomeMainContract.View> implements HomeMainContract.Presenter {
    /**
     * Only loadList reads this field; the other two requests shadow it with a local getRetrofit4
     * instance.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    /**
     * Builds the same app-list body as the new presenter: offset 0, limit 999, and the user and
     * label ids when present. Success goes to getCustomAppSuccess and failure goes to
     * loadCustomAppNull.
     */
    @Override
    public void getCustomApp() {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        HomeAppBody homeAppBody = new HomeAppBody();
        homeAppBody.setRecommend(false);
        homeAppBody.setMoblie(true);
        homeAppBody.setOffset("0");
        homeAppBody.setLimit("999");
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
            if (userDetails.getUserId() != null) {
                homeAppBody.setUserId(userDetails.getUserId());
            }
            if (userDetails.getLastLoginLabelId() != null) {
                homeAppBody.setLabelId(userDetails.getLastLoginLabelId());
            }
        }
        Retrofit retrofit = RetrofitUtils.getRetrofit4();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<RspModel<List<HomeAppData>>> call = apiService.customerList(headers, homeAppBody);
        call.enqueue(new RetrofitCallBack<RspModel<List<HomeAppData>>>() {

            @Override
            public void onSuc(Response<RspModel<List<HomeAppData>>> response) {
                List<HomeAppData> data = response.body().getData();
                mRootView.getCustomAppSuccess(data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                mRootView.loadCustomAppNull();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                mRootView.onAutoLogin();
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * Requests notices through ChatApiService, using the user id and base id from user details.
     * Missing ids become empty strings, and the other pushList arguments are fixed literals.
     */
    @Override
    public void loadList() {
        checkView();
        String userId = "";
        String baseId = "";
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
            if (userDetails.getUserId() != null) {
                userId = userDetails.getUserId();
            }
            if (userDetails.getBaseId() != null) {
                baseId = userDetails.getBaseId();
            }
        }
        // Built from the getRetrofit field, not getRetrofit4 like the other two requests.
        ChatApiService apiService = retrofit.create(ChatApiService.class);
        Call<RspModel<PushListData>> call = apiService.pushList("0", userId, "1", "", baseId, "1", "10");
        call.enqueue(new RetrofitCallBack<RspModel<PushListData>>() {

            @Override
            public void onSuc(Response<RspModel<PushListData>> response) {
                // No progress is shown or dismissed for this request, and a failure only produces
                // a toast, with no view callback.
                PushListData data = response.body().getData();
                mRootView.loadNoticeSuccess(data);
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showCenterToast(error);
            }

            @Override
            public void onAutoLogin() {

            }
        });
    }

    /**
     * Runs without checkView or progress. A successful response still counts as an error unless
     * the nick name is non-empty: null or "" both lead to getError.
     */
    @Override
    public void userProfile(String userId) {
        Retrofit retrofit = RetrofitUtils.getRetrofit4();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<RspModel<UserInfoData>> call = apiService.userProfile(userId);
        call.enqueue(new RetrofitCallBack<RspModel<UserInfoData>>() {

            @Override
            public void onSuc(Response<RspModel<UserInfoData>> response) {
                UserInfoData userInfoData = response.body().getData();
                // TextUtils.isEmpty already treats null as empty, so the test means a non-empty
                // nick name. The real name is stored before getUserProfileSuccess so the view can
                // read it in that callback.
                if (userInfoData.getNickName() != null && !TextUtils.isEmpty(userInfoData.getNickName())) {
                    CurrentUser.getCurrentUser().setRealName(userInfoData.getNickName());
                    mRootView.getUserProfileSuccess();
                } else {
                    mRootView.getError();
                }
            }

            @Override
            public void onFail(String error) {
                mRootView.getError();
            }

            @Override
            public void onAutoLogin() {
                mRootView.onAutoLogin();
            }
        });
    }

}
