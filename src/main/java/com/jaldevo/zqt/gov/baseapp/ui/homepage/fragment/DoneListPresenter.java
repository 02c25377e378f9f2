/*
 * Fetches one page of tasks for the signed-in user over HTTP and hands the result to the attached
 * view. loadList shows progress, then sends the user's token, id and names with the page
 * parameters through getDone. A successful reply goes to loadSuccess and completeLoading. An HTTP
 * error status or a failed request goes to loadError instead. Progress is dismissed on every path.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.fragment;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.TaskListData;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DoneListPresenter extends BasePresenter<DoneListContract.View> implements  DoneListContract.Presenter  {

    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void loadList(String pageNo,String pageSize) {
        checkView();
        mRootView.showProgress();

        // Each call builds a fresh OkHttp client and a Retrofit instance for JB_TASK_URL, with
        // Gson turning the response body into TaskListData.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        ApiService service = new Retrofit.Builder()
                .baseUrl(CommonConstants.JB_TASK_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);


        // Each credential defaults to an empty string, so a missing user or a null field is sent
        // as "" rather than null.
        String token = "";
        String userId = "";
        String userName ="";
        String realName ="";
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails userDetails = new UserDetails();
            userDetails = CurrentUser.getCurrentUser().getUserDetails();
            if (userDetails.getUserId()!=null) {
                userId = userDetails.getUserId();
            }
            if (userDetails.getUserName()!=null) {
                userName = userDetails.getUserName();
            }
            if (userDetails.getToken()!=null) {
                token = userDetails.getToken();
            }
        }


        // realName is read from CurrentUser itself, not from the user details.
        if  (CurrentUser.getCurrentUser().getRealName()!= null) {
            realName = CurrentUser.getCurrentUser().getRealName();
        }
        // The two empty strings and "android" are fixed arguments; the page number and size are
        // passed through as strings.
        Call<TaskListData> call = service.getDone(token, userId, userName,
                realName,
              "",pageNo,pageSize,"","android");

        call.enqueue(new Callback<TaskListData>() {
            @Override
            public void onResponse(Call<TaskListData> call, Response<TaskListData> response) {
                // Retrofit calls onResponse for any HTTP status, so a non-2xx reply is reported
                // to the view as an error.
                if (!response.isSuccessful()) {
                    ToastUtil.showCenterToast("请求失败");
                    mRootView.loadError();
                    mRootView.dismissProgress();
                    return;
                }
                // response.body() can be null, and DoneListFragment's loadSuccess shows the empty
                // state in that case.
                mRootView.loadSuccess(response.body());
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onFailure(Call<TaskListData> call, Throwable t) {
                ToastUtil.showCenterToast("请求失败");
                mRootView.loadError();
                mRootView.dismissProgress();
            }
        });
    }
}
