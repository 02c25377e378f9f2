/*
 * Links the favorites list screen to its presenter. The presenter loads a page or deletes an entry
 * by id, then answers through loadSuccess or loadError followed by completeLoading, or through
 * removeSuccess or onAutoLogin.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.favorite;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.data.FavoriteListData;

public interface FavoriteListContract {

    interface View extends BaseView{

        void loadSuccess(FavoriteListData data);
        void completeLoading();
        void loadError();
        void removeSuccess(String id);
        void onAutoLogin();
    }

    interface Presenter extends IBasePresenter<View> {
        void loadList(String type,String pageNo,String pageSize);
        void remove(String id);
    }


}
