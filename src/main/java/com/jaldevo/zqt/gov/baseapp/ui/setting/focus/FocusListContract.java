/*
 * Declares the focus-list view and presenter pair. The presenter loads entries filtered by
 * category, department list and name, and removes entries by id. The view exposes callbacks for
 * success, errors, removal, loading completion and auto-login.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.focus;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.setting.focus.data.FocusListData;

public interface FocusListContract {

    interface View extends BaseView {

        void completeLoading();

        void loadError();

        void onAutoLogin();

        void loadSuccess(FocusListData data);

        void removeSuccess(String id);
    }

    interface Presenter extends IBasePresenter<View> {

        void loadList(String category, String deptList, String name);

        void remove(String id);
    }
}
