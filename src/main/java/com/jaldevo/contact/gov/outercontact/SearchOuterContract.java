/*
 * Contract between the outer-contact search screen and its presenter: the presenter takes a
 * keyword, and the view receives either the matched members or an error.
 */
package com.jaldevo.contact.gov.outercontact;

import com.jaldevo.common.gov.db.contacter.data.OuterMemberData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface SearchOuterContract {
    interface View extends BaseView {
        void searchOuterSuccess(List<OuterMemberData> searchOuterTObjects);

        void searchError();
    }

    interface Presenter extends IBasePresenter<View> {
        void searchOuterUser(String key);
    }
}
