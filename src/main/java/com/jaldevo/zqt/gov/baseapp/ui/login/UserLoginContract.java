/*
 * Pairs the login screen with its presenter: each presenter request answers through view
 * callbacks, e.g. checkAccount through checkAccountSucc or checkAccountError, userlogin through
 * loginSuccess, and loadList through loadSuccess.
 */
package com.jaldevo.zqt.gov.baseapp.ui.login;

import android.content.Context;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.base.user.Gov;

import java.util.List;

public interface UserLoginContract {
    interface View extends BaseView {
        void loginSuccess();

        void checkAccountSucc(String msg);

        void checkAccountError();

        void loadSuccess(List<Gov> list);
    }

    interface Presenter extends IBasePresenter<View> {
        void userlogin(Context context, String userName, String password);

        void checkAccount(String account);

        void createCheckCode(String phone);

        void loadList();
    }
}
