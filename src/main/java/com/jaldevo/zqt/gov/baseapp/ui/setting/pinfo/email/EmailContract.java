/*
 * Pairs the email screen with its presenter: profile sends the address, and the view hears back
 * through updateProfile or onAutoLogin.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.email;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.setting.UserInfoData;

public interface EmailContract {
    interface View extends BaseView {
        void onAutoLogin();

        void updateProfile(UserInfoData userInfoData);
    }

    interface Presenter extends IBasePresenter<View> {
        void profile(String email);
    }
}
