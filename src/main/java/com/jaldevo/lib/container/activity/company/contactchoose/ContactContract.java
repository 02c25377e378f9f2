/*
 * Pairs a view's result callbacks with a presenter's request methods. In ContactPresenter, each
 * request reports back through a matching View method once its call succeeds: loadUsers to
 * getUserSuccess, searchUser to searchResult, getDeptUser to getDeptUserSuccess and loadUsersByIds
 * to getUserByIdsSuccess. Both loadDept and loadDeptByIds report to loadDeptSuccess.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.common.CommonContract;
import com.jaldevo.lib.base.service.web.RspModel;

import java.util.List;

public class ContactContract {
    interface View extends CommonContract.SetAdminView {
        void getUserSuccess(List<MemberData> users);

        void loadDeptSuccess(RspModel<OrgModel> model);

        void searchResult(List<MemberData> data);

        void getDeptUserSuccess(List<MemberData> members);

        void forwordMsgResult(String result);

        void getUserByIdsSuccess(List<MemberData> users);
    }

    interface Presenter extends CommonContract.SetAdminPresenter<AdminBody> {


        void loadUsers(String deptId);

        /**
         * In ContactPresenter the boolean decides whether a failed department load falls back to
         * loadUsers with the department id.
         */
        void loadDept(String orgId, String userId, String deptId, boolean personal);

        void searchUser(String orgId, String key);

        void getDeptUser(String orgId, String id);

        void forwordMsg(String uuid, MsgBody[] bodyArray);

        void loadUsersByIds(List<String> ids);

        void loadDeptByIds(List<String> ids);
    }
}
