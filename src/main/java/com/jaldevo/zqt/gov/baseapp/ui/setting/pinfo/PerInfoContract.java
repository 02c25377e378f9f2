/*
 * Pairs the personal-info view callbacks with its presenter. The presenter uploads a Base64 avatar
 * through profile and answers through updateProfile or onAutoLogin.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.setting.UserInfoData;

public interface PerInfoContract {

    interface View extends BaseView {
        void onAutoLogin();

        void updateProfile(UserInfoData userInfoData);
    }

    interface Presenter extends IBasePresenter<View> {
        void profile(String imageStr);
    }
}
