/*
 * Defines the view and presenter pair for the home main container. The presenter sends three
 * requests: the custom app list, client counts and a paged to-do list. It reports each result back
 * through that request's own success or failure method on the view, and passes the request
 * callback's auto-login case on through onAutoLogin.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.AppCountClients;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.UserTodoData;

import java.util.List;

/**
 * 首页主容器
 */

public interface HomeMainNewContract {
    interface View extends BaseView {
        void loadCustomAppSuccess(List<HomeAppData> list);

        void loadCustomAppFail();

        void getCountClientsSuccess(List<AppCountClients> list);

        void getCountClientsFailed();

        void loaduserTodoSuccess(UserTodoData data);

        void loaduserTodoFail();

        void onAutoLogin();
    }

    interface Presenter extends IBasePresenter<HomeMainNewContract.View> {
        void getCustomApp();

        void getCountClients();

        void userTodo(String pageNum, String pageSize, String status);
    }
}
