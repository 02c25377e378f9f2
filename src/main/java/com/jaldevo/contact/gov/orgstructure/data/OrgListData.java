/*
 * Holds the two lists of one org-structure response, departments in dept and members in user, as
 * plain get/set fields on a BaseBean.
 */
package com.jaldevo.contact.gov.orgstructure.data;

import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.contact.gov.data.DepartmentsData;
import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class OrgListData  extends BaseBean {

    private  List<DepartmentsData> dept;
    private List<MembersData> user;

    public List<DepartmentsData> getDept() {
        return dept;
    }

    public void setDept(List<DepartmentsData> dept) {
        this.dept = dept;
    }

    public List<MembersData> getUser() {
        return user;
    }

    public void setUser(List<MembersData> user) {
        this.user = user;
    }
}
