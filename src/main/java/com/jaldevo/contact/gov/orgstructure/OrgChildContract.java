/*
 * Pairs the member-list screen with its presenter: the getUsers and searchUser requests finish by
 * calling back into getUserSuccess, getUserError or searchResult on the View.
 */
package com.jaldevo.contact.gov.orgstructure;

import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface OrgChildContract {
    interface View extends BaseView {
        void getUserError();

        void getUserSuccess(List<MembersData> membersDatas);
        void searchResult(List<MembersData> members);
    }

    interface Presenter extends IBasePresenter<View> {
        void getUsers(String deptID);
        void searchUser(String queryInfo);
    }
}
