/*
 * Defines the view callbacks for a forced re-login or a successful change, and a presenter that
 * sends the old and new password.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.pwd;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public class UpdatePwdContract {
    interface View extends BaseView {

        void onAutoLogin();

        void updateSuccess();
    }

    interface Presenter extends IBasePresenter<View> {

        void updatePwd(String oldPwd, String newPwd);

    }

}
