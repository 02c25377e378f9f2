/*
 * Declares the two-way contract between the search screen and its presenter: the presenter starts
 * two keyword searches, and the view receives either result list or an error callback.
 */
package com.jaldevo.contact.gov.main;

import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.common.gov.db.contacter.data.OuterMemberData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface SearchGlobalContract {

    interface View extends BaseView {

        void searchError();

        void searchResult(List<MembersData> data);

        void searchOuterSuccess(List<OuterMemberData> data);

    }

    interface Presenter extends IBasePresenter<SearchGlobalContract.View> {

        void searchUser( String key);

        void searchOuterUser( String key);

    }
}
