/*
 * Pairs the view and presenter of a paged task list. The presenter loads a page by number and
 * size, and the view receives error, success, loading-finished and re-login callbacks.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.fragment;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.TaskListData;

public interface DoneListContract {

    interface View extends BaseView {

        void loadError();

        void loadSuccess(TaskListData data);

        void completeLoading();

        void onAutoLogin();
    }

    interface Presenter extends IBasePresenter<View> {
        void loadList(String pageNo, String pageSize) ;
    }
}
