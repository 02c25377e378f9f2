/*
 * Pairs the department-tree screen with its presenter: getOrgDept results return through
 * getOrgDeptSuccess or getOrgDeptError, and searchUser is declared alongside a searchResult
 * callback for member searches.
 */
package com.jaldevo.contact.gov.orgstructure;

import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.contact.gov.data.DepartmentsData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface OrgMainContract {
    interface View extends BaseView {
        void getOrgDeptError();

        void getOrgDeptSuccess(List<DepartmentsData> dataList);
        void searchResult(List<MembersData> members);
    }

    interface Presenter extends IBasePresenter<View> {
        void getOrgDept( String departmentId);
        void searchUser(String queryInfo);
    }
}
