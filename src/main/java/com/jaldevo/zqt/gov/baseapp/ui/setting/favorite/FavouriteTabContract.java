/*
 * Pairs the favourite-tab view and presenter: getTab on the presenter answers through either
 * getTabSuccess with the category list or getError.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.favorite;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface FavouriteTabContract {

    interface View extends BaseView {

        void getError();

        void getTabSuccess(List<CategoryData> list);
    }

    interface Presenter extends IBasePresenter<View> {

        void getTab();

    }
}
