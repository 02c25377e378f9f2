package com.jaldevo.lib.base.common;

import com.jaldevo.lib.base.BaseView;

/**
 * 设置/更换管理员的 View 与 Presenter。
 */
public class CommonContract {

    public interface SetAdminView extends BaseView {
        void setAdminSuccess(String result);

        void changeAdminSuccess(String result);
    }

    public interface SetAdminPresenter<B> {
        void setAdmin(B body);

        void changeAdmin(B body);
    }
}
