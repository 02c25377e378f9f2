/*
 * Defines the government-selection presenter, which only loads the list, and the view callbacks it
 * drives: items loaded, error, loading finished and session expiry.
 */
package com.jaldevo.zqt.gov.baseapp.ui.login.gov;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.base.user.Gov;

import java.util.List;

public interface GovChooseContract  {
    interface View extends BaseView {

        void loadError();

        void completeLoading();

        void loadSuccess(List<Gov> items);

        void onAutoLogin();
    }

    interface Presenter extends IBasePresenter<View> {
        void loadList();
    }
}
