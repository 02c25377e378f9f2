/*
 * A read-only profile bean with six getters and no setters; fields absent from the data read as
 * null.
 */
package com.jaldevo.contact.gov.outercontact.scan.qr;

import com.jaldevo.lib.base.BaseBean;

/**
 * 扫码得到的用户资料（v3/gov/user/profile）。
 */
public class UserInfoData extends BaseBean {
    private String phone;
    private String position;
    private String email;
    /**
     * The display name is held as nickName; this class has no separate real-name field.
     */
    private String nickName;
    private String company;
    private String portrait;

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public String getEmail() {
        return email;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCompany() {
        return company;
    }

    /** 头像地址 */
    public String getPortrait() {
        return portrait;
    }
}
