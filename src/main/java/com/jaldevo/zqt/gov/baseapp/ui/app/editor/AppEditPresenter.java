/*
 * Backs the app-edit screen by calling the server through one Retrofit instance and passing
 * results to the view. Each request shows progress and sends a JSON body carrying the current
 * user's ID and last label when known, and every callback path ends with dismissProgress.
 * getAllApp also prunes categories without apps on a worker thread, using getAppTypeChildren for
 * second-level categories, and hands the pruned tree back through a Handler. postApp sends the
 * chosen app IDs and notifies the view on success.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.editor;

import android.os.Handler;
import android.os.Message;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppFatherData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppMenuData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.CompanyAppBody;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.DividAppData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppBody;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class AppEditPresenter extends BasePresenter<AppEditContract.View> implements AppEditContract.Presenter{

    /**
     * One Retrofit instance serves all three requests, and each call creates a fresh ApiService
     * proxy from it.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit4();

    @Override
    public void getCustomApp() {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        HomeAppBody body = new HomeAppBody();
        body.setRecommend(false);
        body.setMoblie(true);
        // Offset 0 with limit 999 asks for entries from the first one onward, up to 999 in a
        // single response.
        body.setOffset("0");
        body.setLimit("999");
        // User ID and label are each set only when user details exist and that value is non-null;
        // otherwise the body goes without them.
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            if (CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
                body.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            }
            if (CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) {
                body.setLabelId(CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId());
            }
        }

        retrofit.create(ApiService.class)
                .customerList(headers, body)
                .enqueue(new RetrofitCallBack<RspModel<List<HomeAppData>>>() {
                    @Override
                    public void onSuc(Response<RspModel<List<HomeAppData>>> response) {
                        List<HomeAppData> mlist = response.body().getData();
                        mRootView.getCustomAppSuccess(mlist);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String msg) {
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onAutoLogin() {
                        mRootView.onAutoLogin();
                        mRootView.dismissProgress();
                    }
                });
    }

    @Override
    public void getAllApp() {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        CompanyAppBody body = new CompanyAppBody();
        body.setRecommend(false);
        body.setMoblie(true);
        body.setOffset("0");
        // Same body setup as getCustomApp, but capped at 100 entries.
        body.setLimit("100");
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            if (CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
                body.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            }
            if (CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) {
                body.setLabelId(CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId());
            }
        }

        retrofit.create(ApiService.class)
                .allAppList(headers, "0", body)
                .enqueue(new RetrofitCallBack<RspModel<AppFatherData>>() {
                    @Override
                    public void onSuc(Response<RspModel<AppFatherData>> response) {
                        final AppFatherData data = response.body().getData();
                        final List<AppMenuData> appMenuData = new ArrayList<>();
                        // The no-argument Handler binds to the looper of the thread running onSuc,
                        // so handleMessage, and with it getAllAppSuccess, runs there and not on
                        // the worker thread.
                        final Handler handler = new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                // Reacts to the message the worker sends with this same literal,
                                // and swaps the pruned list into data before handing data to the
                                // view.
                                if (msg.obj == "DELETE") {
                                    data.setAppTypeChildren(appMenuData);
                                    mRootView.getAllAppSuccess(data);
                                }
                            }
                        };
                        // 在子线程中过滤掉没有应用的分类，完成后回到主线程通知界面
                        new Thread(){
                            @Override
                            public void run() {
                                // The null check runs on each pass; if data has no children,
                                // nothing is kept and the view receives an empty category list.
                                for(int i = 0;data.getAppTypeChildren() != null && i < data.getAppTypeChildren().size();i++) {
                                    // A top-level category with its own non-empty app list is kept
                                    // as is.
                                    if (data.getAppTypeChildren().get(i).getAppList()!=null &&
                                            data.getAppTypeChildren().get(i).getAppList().getItemList()!=null &&
                                            data.getAppTypeChildren().get(i).getAppList().getItemList().size()>0) {
                                        appMenuData.add(data.getAppTypeChildren().get(i));
                                    } else {
                                        // Otherwise the category is kept only if a sub-category
                                        // has apps, and its sub-categories are cut down to those.
                                        // Sub-categories with 2, 0 and null apps leave one; if
                                        // none has apps, the category is dropped.
                                        if (data.getAppTypeChildren().get(i).getAppTypeChildren()!=null &&
                                                data.getAppTypeChildren().get(i).getAppTypeChildren().size()>0) {
                                            // The check gives the same result on every pass, and
                                            // break stops the loop once it succeeds, so a category
                                            // is added at most once.
                                            for (int j = 0;j < data.getAppTypeChildren().get(i).getAppTypeChildren().size();j++) {
                                                if (getAppTypeChildren(data.getAppTypeChildren().get(i).getAppTypeChildren())!=null &&
                                                        getAppTypeChildren(data.getAppTypeChildren().get(i).getAppTypeChildren()).size()>0) {
                                                    data.getAppTypeChildren().get(i).setAppTypeChildren(getAppTypeChildren(data.getAppTypeChildren().get(i).getAppTypeChildren()));
                                                    appMenuData.add(data.getAppTypeChildren().get(i));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The message is sent only after the whole loop, so the view
                                // receives the finished list in one call.
                                Message msg=handler.obtainMessage();
                                msg.obj="DELETE";
                                handler.sendMessage(msg);
                            }
                        }.start();
                        // Runs right after the thread starts, so progress is dismissed before the
                        // pruned data reaches the view.
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String msg) {
                        // Only getAllApp reports a load failure to the view; getCustomApp just
                        // dismisses progress and postApp shows a toast.
                        mRootView.getAllAppError();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onAutoLogin() {
                        mRootView.onAutoLogin();
                        mRootView.dismissProgress();
                    }
                });
    }

    @Override
    public void postApp(List<String> ids) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        EditBody body = new EditBody();
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            if (CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
                body.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            }
            if (CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) {
                body.setLabelId(CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId());
            }
        }
        body.setAppIds(ids);

        retrofit.create(ApiService.class)
                .editApp(headers, body)
                .enqueue(new RetrofitCallBack<RspModel>() {
                    @Override
                    public void onSuc(Response<RspModel> response) {
                        ToastUtil.showCenterToast("编辑成功");
                        mRootView.postSuccess();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String msg) {
                        // The message from the failed call is shown to the user unchanged.
                        ToastUtil.showCenterToast(msg);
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
     * Returns a new list holding, in their original order, only the categories whose app list has
     * at least one item. For example, [A with 2 apps, B with a null app list, C with 0 apps] gives
     * [A]. The input list is not changed, and an empty input gives an empty list.
     */
    public static List<DividAppData> getAppTypeChildren(List<DividAppData> appTypeChildren) {
        List<DividAppData> list = new ArrayList<>();
        for (int i = 0;i < appTypeChildren.size();i++) {
            if (appTypeChildren.get(i).getAppList()!=null &&
                    appTypeChildren.get(i).getAppList().getItemList()!=null &&
                    appTypeChildren.get(i).getAppList().getItemList().size()>0) {
                list.add(appTypeChildren.get(i));
            }
        }
        return list;
    }
}
