/*
 * Defines the view and presenter pair for the application center. The presenter offers four
 * requests: the user's own apps, per-app counts, the full app catalogue, and saving a chosen list
 * of apps. The view receives the results as success and failure callbacks, with postSuccess
 * answering postApp. The fragment implementation answers onAutoLogin by logging the user out.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppFatherData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.AppCountClients;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;

import java.util.List;

public interface AppMainContract {

    interface View extends BaseView {

        void onAutoLogin();

        void getCustomAppSuccess(List<HomeAppData> list);

        void getCustomAppFailed();
        void postSuccess();

        void getCountClientsSuccess(List<AppCountClients>  list);
        void getCountClientsFailed();

        void getAllAppSuccess(AppFatherData appFatherData);

        void getAllAppError();
    }

    interface Presenter extends IBasePresenter<View> {
        void getCustomApp();

        void getCountClients();

        void getAllApp();

        /**
         * strs is the ordered list of relId values to keep, as built by the fragment's save
         * handler.
         */
        void postApp(List<String> strs);
    }

}
