/*
 * Pairs the password-recovery view, told through changeSuccess when a reset succeeds, with a
 * presenter that requests a code and submits the new password.
 */
package com.jaldevo.zqt.gov.baseapp.ui.login.callback;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface CallBackContract {

    interface View extends BaseView {

        void changeSuccess();

    }

    interface Presenter extends IBasePresenter<View> {

        void createCheckCode(String tel);

        void changepassword(String tel, String code,String pwd);

    }
}
