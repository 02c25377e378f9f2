/*
 * Connects the second-step contact screen to its presenter: addLink creates a contact and reports
 * through addSuccess, and updateLink edits one by id and reports through updateSuccess.
 */
package com.jaldevo.contact.gov.company.addlink;

import com.jaldevo.contact.gov.company.addlink.data.AddLinkBody;
import com.jaldevo.contact.gov.company.addlink.data.UpdateLinkBody;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface NextAddLinkContract {

    interface Presenter extends IBasePresenter<NextAddLinkContract.View> {
        void addLink(String userId, String comBaseid, String departId,AddLinkBody body);
        void updateLink(String comId, UpdateLinkBody body);
    }

    interface View extends BaseView {
        void addSuccess();
        void updateSuccess();
    }
}
