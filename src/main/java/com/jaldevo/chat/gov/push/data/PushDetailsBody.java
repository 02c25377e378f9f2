/*
 * Groups three recipient values: a user id, a user type and an org id. Plain getters and setters
 * with no checks; toUsertype is 0 and the strings are null until set.
 */
package com.jaldevo.chat.gov.push.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * @desc   : 推送的数据详情参数
 */
public class PushDetailsBody extends BaseBean{
    private String toUserid;
    private int toUsertype;
    private String toOrgid;

    public String getToUserid() {
        return toUserid;
    }

    public void setToUserid(String toUserid) {
        this.toUserid = toUserid;
    }

    public int getToUsertype() {
        return toUsertype;
    }

    public void setToUsertype(int toUsertype) {
        this.toUsertype = toUsertype;
    }

    public String getToOrgid() {
        return toOrgid;
    }

    public void setToOrgid(String toOrgid) {
        this.toOrgid = toOrgid;
    }
}
