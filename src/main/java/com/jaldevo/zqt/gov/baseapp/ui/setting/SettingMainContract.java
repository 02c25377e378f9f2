/*
 * Declares the view and presenter interfaces for a settings screen. The presenter exposes requests
 * for a profile check, a department list and a user profile, and the view declares callbacks that
 * receive their results.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting;

import android.content.Context;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface SettingMainContract {

    interface View extends BaseView {
        void checkUserProfile(UserInfoData userInfoData, String use_password);

        void getDeptList(List<UserListDeptData> data);

        /**
         * This callback takes no arguments, so an implementation learns only that the department
         * request failed, not why.
         */
        void getDeptError();

        void onAutoLogin();

        void getUserProfile(UserInfoData userInfoData);
    }

    interface Presenter extends IBasePresenter<SettingMainContract.View> {
        void checkProfile(Context context, String use_password);

        void getDeptList(String companyId, String deptId);

        void userProfile(String user_id);
    }
}
