/*
 * Singleton that builds a new UserModel on every call from the account held by CurrentUser.
 * Nothing is cached, so each call reflects whoever is logged in at that moment.
 */
package im.tencent.lib.model;

import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;

/**
 * 当前登录用户在会议中的资料，取自已登录的账号
 */
public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();

    private ProfileManager() {
    }

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    /**
     * 未登录时各字段为 null
     */
    public UserModel getUserModel() {
        UserModel userModel = new UserModel();
        UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
        if (userDetails != null) {
            userModel.userId = userDetails.getUserId();
            userModel.userName = userDetails.getRealname();
            // The avatar is read from CurrentUser itself rather than from the UserDetails object,
            // but only when details exist.
            userModel.userAvatar = CurrentUser.getCurrentUser().getHeadImg();
        }
        return userModel;
    }
}
