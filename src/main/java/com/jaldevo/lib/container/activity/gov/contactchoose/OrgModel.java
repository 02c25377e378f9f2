/*
 * Pairs a department list with a member list. ContactPresenter passes the RspModel wrapping it to
 * loadDeptSuccess, and both lists are null until set.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class OrgModel extends BaseBean {
    private List<DeptData> dept;
    private List<MemberData> user;

    public List<DeptData> getDept() {
        return dept;
    }

    public void setDept(List<DeptData> dept) {
        this.dept = dept;
    }

    public List<MemberData> getUser() {
        return user;
    }

    public void setUser(List<MemberData> user) {
        this.user = user;
    }
}
