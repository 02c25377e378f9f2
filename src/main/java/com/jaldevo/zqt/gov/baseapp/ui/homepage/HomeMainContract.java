/*
 * Declares the two halves of the home page's view–presenter pair: the presenter loads my apps, the
 * first page of notices and the user's nickname, and answers through the view callbacks, which
 * include a separate callback for an empty app list, a general error and a forced re-login.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage;

import com.jaldevo.chat.gov.push.data.PushListData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;

import java.util.List;

/**
 * 首页（旧版：通知滚动条 + 我的应用 + 昵称）
 */

public interface HomeMainContract {

    interface View extends BaseView {
        void getCustomAppSuccess(List<HomeAppData> list);

        /**
         * 获取我的应用失败
         */
        void loadCustomAppNull();

        void loadNoticeSuccess(PushListData data);

        /**
         * 昵称已写入 CurrentUser 的 realName
         */
        void getUserProfileSuccess();

        void getError();

        void onAutoLogin();
    }

    interface Presenter extends IBasePresenter<HomeMainContract.View> {
        void getCustomApp();

        /**
         * 通知列表（第一页，10条）
         */
        void loadList();

        /**
         * The result arrives as getUserProfileSuccess with no argument, so the view reads the
         * nickname back from CurrentUser.
         */
        void userProfile(String userId);
    }
}
