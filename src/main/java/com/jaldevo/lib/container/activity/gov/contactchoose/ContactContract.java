/*
 * Pairs the contact chooser's View, whose callbacks receive departments, members, search results
 * and id data, with the Presenter whose request methods trigger them. ContactPresenter implements
 * Presenter and calls these View methods from its network callbacks.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.base.service.web.RspModel;

import java.util.List;

public class ContactContract {

    interface View extends BaseView {

        void loadDeptSuccess(RspModel<OrgModel> ro);

        /**
         * Receives a bare department list; loadDept sends results here instead of to
         * loadDeptSuccess on one of its two backends.
         */
        void loadDeptSuccess2(List<DeptData> data);

        void getUserSuccess(List<MemberData> user);

        void searchResult(List<MemberData> user);

        void getShowIdsSuccess(InsData data);

        void getUserByIdsSuccess( List<MemberData> user);
    }

    interface Presenter extends IBasePresenter<ContactContract.View> {

        void loadDept(String departmentId, boolean isPersonal);

        void loadUsers(String departmentId);

        void searchUser(String content);

        void getShowIds();

        void loadUsersByIds(List<String> ids);

        void loadDeptByIds(List<String> ids);
    }
}
