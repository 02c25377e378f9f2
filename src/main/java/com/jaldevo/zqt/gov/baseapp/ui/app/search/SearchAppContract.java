/*
 * Pairs the search screen's callbacks for results, errors and forced re-login with a presenter
 * whose one request takes the keyword.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.search;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.SinglePageData;

public interface SearchAppContract {
    public interface View extends BaseView {
        void getError();

        void getResult(SinglePageData data);

        void onAutoLogin();
    }

    public interface Presenter extends IBasePresenter<View> {

        void searchApp(String key);
    }
}
