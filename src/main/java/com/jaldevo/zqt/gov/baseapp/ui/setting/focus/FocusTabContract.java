/*
 * Defines the tab screen's contract. The presenter fetches categories via getTab, and the view
 * receives either getTabSuccess with the list or getError.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.focus;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.CategoryData;

import java.util.List;

public interface FocusTabContract {
    interface Presenter extends IBasePresenter<View> {
        void getTab();
    }

    interface View extends BaseView {
        void getError();

        void getTabSuccess(List<CategoryData> tabListData);


    }
}
