/*
 * Pairs the message home view with its presenter; getTab and getTabNum report back through
 * getTabSuccess, getTabNumSuccess or getError.
 */
package com.jaldevo.chat.gov.main;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface MessageMainContract {

    interface View extends BaseView {
        void getTabSuccess(TabListData tabListData);

        void getError();

        void getTabNumSuccess(TabListData tabListData);

    }

    interface Presenter extends IBasePresenter<View> {

        void getTab();

        void getTabNum();
    }
}
