/*
 * Department payload pairing a department list with a member list; loadDept and loadDeptByIds pass
 * it, wrapped in RspModel, to loadDeptSuccess. Neither list has a default, so either may be null.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class OrgModel extends BaseBean {
    private List<DeptData> dept;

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

    private List<MemberData> user;

}
