/*
 * Loads a to-do task list for a view and reports the outcome back to it. loadList shows progress,
 * builds a Retrofit client for CommonConstants.JB_TASK_URL, reads the current user's fields into
 * the request parameters and enqueues the getTodo call. The asynchronous callback sends either the
 * parsed TaskListData or an error to mRootView. Progress is dismissed on success, on a non-2xx
 * status and on failure alike.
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

/**
 * 待办列表Presenter
 */
public class TodoListPresenter extends BasePresenter<TodoListContract.View>
        implements TodoListContract.Presenter {

    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void loadList(String categoryType, String flag) {

        // Runs before mRootView is touched, since every later step calls into the view.
        checkView();
        mRootView.showProgress();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okClient = builder.build();

        // A new plain OkHttpClient and Retrofit are built on each load, and the Gson converter
        // turns the reply body into TaskListData.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonConstants.JB_TASK_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);

        // Empty-string defaults mean that any user field which is missing is sent as an empty
        // value, not as null.
        String corpCode = "";
        String userId = "";
        String userDisplayName = "";
        String roleName = "";


        // Each field is copied only when it is non-null, so a partly filled UserDetails still
        // yields a request.
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails userData = new UserDetails();
            userData = CurrentUser.getCurrentUser().getUserDetails();
            if (userData.getUserId() != null) {
                userId = userData.getUserId();
            }
            if (userData.getUserName() != null) {
                userDisplayName = userData.getUserName();
            }
            if (userData.getToken() != null) {
                // corpCode is taken from the user's token.
                corpCode = userData.getToken();
            }
        }

        // roleName is taken from the current user's real name.
        if (CurrentUser.getCurrentUser().getRealName() != null) {
            roleName = CurrentUser.getCurrentUser().getRealName();
        }

        // Argument order is corpCode, userId, userDisplayName, roleName, an empty string,
        // categoryType, flag, another empty string and the fixed client tag "android".
        Call<TaskListData> taskListDataCall = apiService.getTodo(corpCode, userId, userDisplayName,roleName, "", categoryType, flag, "", "android");
        // enqueue returns at once, and the view is updated later from the callback.
        taskListDataCall.enqueue(new Callback<TaskListData>() {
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
                // loadSuccess receives the parsed body, and completeLoading then ends the loading
                // state before progress is dismissed.
                mRootView.loadSuccess(response.body());
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onFailure(Call<TaskListData> call, Throwable t) {
                // Covers transport or conversion failures, and reports them the same way as a
                // non-2xx status.
                ToastUtil.showCenterToast("请求失败");
                mRootView.loadError();
                mRootView.dismissProgress();
            }
        });
    }

}
