package com.jaldevo.zqt.gov.baseapp.ui.setting;

import com.jaldevo.lib.base.BaseBean;

/**
 * The user's profile (tng-boot/biz/gov/v3/gov/user/profile), returned by the profile read and by each profile change.
 */
public class UserInfoData extends BaseBean {
    private String nickName;
    private String portrait;
    private String email;

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getEmail() {
        return email;
    }
}
