/*
 * Loads and edits the app catalogue for the current user through ApiService calls made on the
 * Retrofit client from RetrofitUtils.getRetrofit4(). The calls fetch the user's custom apps, fetch
 * the full menu tree, fetch per-app client counts, and post an edited list of app ids. Each
 * request fills userId and labelId from CurrentUser when they are present. Each RetrofitCallBack
 * result goes to AppMainContract.View only if mRootView is still attached, and most paths then
 * dismiss progress. getAllApp prunes the menu tree on a background thread and hands the pruned
 * tree back to the view through a Handler message.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app;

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
import com.jaldevo.zqt.gov.baseapp.ui.app.editor.EditBody;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.AppCountClients;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppBody;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class AppMainPresenter extends BasePresenter<AppMainContract.View> implements AppMainContract.Presenter {
    /**
     * Built once in the constructor and shared by every request; each call creates a new
     * ApiService proxy from it with create.
     */
    private Retrofit retrofit;

    public AppMainPresenter() {
        this.retrofit = RetrofitUtils.getRetrofit4();
    }

    /**
     * Sends recommend false, mobile true, offset "0" and limit "999", so up to 999 custom apps
     * come back in one page. No progress is shown here, but each callback dismisses it.
     */
    public void getCustomApp() {
        checkView();
        Map<String, String> heaers = new HashMap<>();
        heaers.put("Content-Type", "application/json; charset=utf-8");
        HomeAppBody homeAppBody = new HomeAppBody();
        homeAppBody.setRecommend(false);
        homeAppBody.setMoblie(true);
        homeAppBody.setOffset("0");
        homeAppBody.setLimit("999");
        // userId and labelId are set only when the stored values are non-null; otherwise the body
        // keeps its own defaults for those fields.
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            if (CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
                homeAppBody.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            }
            if (CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) {
                homeAppBody.setLabelId(CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId());
            }
        }
        this.retrofit.create(ApiService.class).customerList(heaers, homeAppBody).enqueue(new RetrofitCallBack<RspModel<List<HomeAppData>>>() {
            public void onSuc(Response<RspModel<List<HomeAppData>>> response) {
                // The view may detach while the request is in flight, and the null check then
                // drops the result.
                if (AppMainPresenter.this.mRootView == null) {
                    return;
                }
                // Null data and an empty list both reach the view as a new empty ArrayList, so
                // getCustomAppSuccess always receives a non-null list.
                if (response.body().getData() == null || response.body().getData().size() <= 0) {
                    ((AppMainContract.View) AppMainPresenter.this.mRootView).getCustomAppSuccess(new ArrayList<>());
                } else {
                    ((AppMainContract.View) AppMainPresenter.this.mRootView).getCustomAppSuccess(response.body().getData());
                }
                AppMainPresenter.this.mRootView.dismissProgress();
            }

            public void onFail(String errorMessage) {
                if (AppMainPresenter.this.mRootView == null) {
                    return;
                }
                AppMainPresenter.this.mRootView.getCustomAppFailed();
                AppMainPresenter.this.mRootView.dismissProgress();
            }

            public void onAutoLogin() {
                if (AppMainPresenter.this.mRootView == null) {
                    return;
                }
                AppMainPresenter.this.mRootView.onAutoLogin();
                AppMainPresenter.this.mRootView.dismissProgress();
            }
        });
    }

    /**
     * Same user fields as getCustomApp, but limit is "100" and "0" goes to allAppList as an extra
     * argument; the result is pruned before the view sees it.
     */
    public void getAllApp() {
        checkView();
        this.mRootView.showProgress();
        Map<String, String> heaers = new HashMap<>();
        heaers.put("Content-Type", "application/json; charset=utf-8");
        CompanyAppBody companyAppBody = new CompanyAppBody();
        companyAppBody.setRecommend(false);
        companyAppBody.setMoblie(true);
        companyAppBody.setOffset("0");
        companyAppBody.setLimit("100");
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            if (CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
                companyAppBody.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            }
            if (CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) {
                companyAppBody.setLabelId(CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId());
            }
        }
        this.retrofit.create(ApiService.class).allAppList(heaers, "0", companyAppBody).enqueue(new RetrofitCallBack<RspModel<AppFatherData>>() {
            public void onSuc(Response<RspModel<AppFatherData>> response) {
                // fatherData and data_list are shared by the worker thread, which fills data_list,
                // and the handler, which swaps it into fatherData.
                final AppFatherData fatherData = response.body().getData();
                final List<AppMenuData> data_list = new ArrayList<>();
                // A Handler built without a Looper binds to the thread that runs onSuc, so
                // handleMessage runs there only after the worker posts its message.
                Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        // Only the "DELETE" message replaces the menus with the pruned list. The
                        // view is checked again because it may have detached while the scan ran.
                        if (msg.obj == "DELETE") {
                            fatherData.setAppTypeChildren(data_list);
                            if (AppMainPresenter.this.mRootView != null) {
                                AppMainPresenter.this.mRootView.getAllAppSuccess(fatherData);
                            }
                        }
                    }
                };
                // Keep only menus that hold apps, either directly or in one of their sub-groups
                new Thread() {
                    public void run() {
                        // A menu with a non-empty direct item list is kept unchanged. A menu
                        // without one is kept only if getAppTypeChildren finds sub-groups with
                        // items, and its children are replaced by those sub-groups; any other menu
                        // is dropped. Example: A (3 apps), B (no apps; sub-groups x with 0 apps
                        // and y with 2 apps), C (no apps, no sub-groups) gives [A, B with children
                        // [y]].
                        for (int i = 0; fatherData.getAppTypeChildren() != null && i < fatherData.getAppTypeChildren().size(); i++) {
                            if (((AppMenuData) fatherData.getAppTypeChildren().get(i)).getAppList() == null || ((AppMenuData) fatherData.getAppTypeChildren().get(i)).getAppList().getItemList() == null || ((AppMenuData) fatherData.getAppTypeChildren().get(i)).getAppList().getItemList().size() <= 0) {
                                if (((AppMenuData) fatherData.getAppTypeChildren().get(i)).getAppTypeChildren() != null && ((AppMenuData) fatherData.getAppTypeChildren().get(i)).getAppTypeChildren().size() > 0) {
                                    // The test does not use j, so the first pass decides the
                                    // result: either the menu is added and the loop breaks, or j
                                    // steps to the end without adding anything.
                                    int j = 0;
                                    while (true) {
                                        if (j >= ((AppMenuData) fatherData.getAppTypeChildren().get(i)).getAppTypeChildren().size()) {
                                            break;
                                        } else if (AppMainPresenter.getAppTypeChildren(((AppMenuData) fatherData.getAppTypeChildren().get(i)).getAppTypeChildren()) != null && AppMainPresenter.getAppTypeChildren(((AppMenuData) fatherData.getAppTypeChildren().get(i)).getAppTypeChildren()).size() > 0) {
                                            ((AppMenuData) fatherData.getAppTypeChildren().get(i)).setAppTypeChildren(AppMainPresenter.getAppTypeChildren(((AppMenuData) fatherData.getAppTypeChildren().get(i)).getAppTypeChildren()));
                                            data_list.add((AppMenuData) fatherData.getAppTypeChildren().get(i));
                                            break;
                                        } else {
                                            j++;
                                        }
                                    }
                                }
                            } else {
                                data_list.add((AppMenuData) fatherData.getAppTypeChildren().get(i));
                            }
                        }
                        // The message is sent only after the whole loop, so the handler always
                        // sees the finished data_list.
                        Message message = handler.obtainMessage();
                        message.obj = "DELETE";
                        handler.sendMessage(message);
                    }
                }.start();
                // Progress is dismissed as soon as the worker starts, before the pruned tree
                // reaches the view.
                if (AppMainPresenter.this.mRootView != null) {
                    AppMainPresenter.this.mRootView.dismissProgress();
                }
            }

            public void onFail(String errorMessage) {
                if (AppMainPresenter.this.mRootView != null) {
                    AppMainPresenter.this.mRootView.getAllAppError();
                    AppMainPresenter.this.mRootView.dismissProgress();
                }
            }

            public void onAutoLogin() {
                if (AppMainPresenter.this.mRootView != null) {
                    AppMainPresenter.this.mRootView.onAutoLogin();
                    AppMainPresenter.this.mRootView.dismissProgress();
                }
            }
        });
    }

    /**
     * User fields default to empty strings when missing. They go to countClients as plain
     * arguments, not in a JSON body, so no header map is built.
     */
    public void getCountClients() {
        checkView();
        String userId = "";
        String labelId = "";
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            if (CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
                userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
            }
            if (CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) {
                labelId = CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
            }
        }
        this.retrofit.create(ApiService.class).countClients(userId, labelId).enqueue(new RetrofitCallBack<RspModel<List<AppCountClients>>>() {
            public void onSuc(Response<RspModel<List<AppCountClients>>> response) {
                List<AppCountClients>list;
                if (AppMainPresenter.this.mRootView == null) {
                    return;
                }
                // The data goes to the view unchanged and can be null or empty.
                list = response.body().getData();
                ((AppMainContract.View) AppMainPresenter.this.mRootView).getCountClientsSuccess(list);
                AppMainPresenter.this.mRootView.dismissProgress();
            }

            public void onFail(String errorMessage) {
                if (AppMainPresenter.this.mRootView == null) {
                    return;
                }
                AppMainPresenter.this.mRootView.getCountClientsFailed();
                AppMainPresenter.this.mRootView.dismissProgress();
            }

            // On this path only progress is dismissed.
            public void onAutoLogin() {
                if (AppMainPresenter.this.mRootView == null) {
                    return;
                }
                AppMainPresenter.this.mRootView.dismissProgress();
            }
        });
    }

    /**
     * Returns a new list of the sub-groups whose item list is non-empty, in input order, and
     * leaves the input untouched; list must be non-null. Example: [x with 0 items, y with 2 items,
     * z with a null app list] gives [y].
     */
    public static List<DividAppData> getAppTypeChildren(List<DividAppData> list) {
        List<DividAppData> data_list = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAppList() != null && list.get(i).getAppList().getItemList() != null && list.get(i).getAppList().getItemList().size() > 0) {
                data_list.add(list.get(i));
            }
        }
        return data_list;
    }

    /**
     * Posts the full set of chosen app ids together with the user fields. Success shows a fixed
     * toast and calls postSuccess; failure shows the server's error text as a toast and makes no
     * view failure call.
     */
    public void postApp(List<String> list) {
        checkView();
        this.mRootView.showProgress();
        Map<String, String> headers = new HashMap();
        headers.put("Content-Type", "application/json; charset=utf-8");
        EditBody editBody = new EditBody();
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            if (CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
                editBody.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            }
            if (CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null) {
                editBody.setLabelId(CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId());
            }
        }
        editBody.setAppIds(list);
        this.retrofit.create(ApiService.class).editApp(headers, editBody).enqueue(new RetrofitCallBack<RspModel>() {
            public void onSuc(Response<RspModel> response) {
                if (AppMainPresenter.this.mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast("编辑成功");
                AppMainPresenter.this.mRootView.postSuccess();
                AppMainPresenter.this.mRootView.dismissProgress();
            }

            public void onFail(String errorMessage) {
                if (AppMainPresenter.this.mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errorMessage);
                AppMainPresenter.this.mRootView.dismissProgress();
            }

            public void onAutoLogin() {
                if (AppMainPresenter.this.mRootView == null) {
                    return;
                }
                AppMainPresenter.this.mRootView.onAutoLogin();
                AppMainPresenter.this.mRootView.dismissProgress();
            }
        });
    }
}
