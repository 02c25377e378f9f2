/*
 * Pairs the app-edit screen's View callbacks with the Presenter requests that trigger them:
 * loading custom apps, loading all apps, and posting the edited list.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.editor;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppFatherData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;

import java.util.List;

public interface AppEditContract {
    interface View extends BaseView {
        // 获取自定义app成功
        void getCustomAppSuccess(List<HomeAppData> data);

        // 自动登录
        void onAutoLogin();

        // 获取所有app成功
        void getAllAppSuccess(AppFatherData data);

        // 获取所有app失败
        void getAllAppError();

        // 编辑成功
        void postSuccess();
    }

    /**
     * Bound to View through IBasePresenter, so each request reports back through the View methods
     * above.
     */
    interface Presenter extends IBasePresenter<View> {
        // 获取自定义app
        void getCustomApp();

        // 获取所有app
        void getAllApp();

        // 上传修改的编辑app
        void postApp(List<String> list);
    }
}
