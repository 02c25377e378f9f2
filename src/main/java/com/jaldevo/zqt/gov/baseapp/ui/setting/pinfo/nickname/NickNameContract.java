/*
 * Pairs the nickname screen with its presenter: profile submits the name, and the view hears back
 * through updateProfile or onAutoLogin.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.nickname;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqt.gov.baseapp.ui.setting.UserInfoData;

public interface NickNameContract {
    interface View extends BaseView {
        void onAutoLogin();

        void updateProfile(UserInfoData userInfoData);
    }

    interface Presenter extends IBasePresenter<View> {
        void profile(String nickName);
    }
}
