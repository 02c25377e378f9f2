/*
 * Connects the contact-type request to its view: the presenter's getLinkType delivers its list
 * back through getLinkSuccess.
 */
package com.jaldevo.contact.gov.company.addlink;

import com.jaldevo.contact.gov.company.addlink.selectlink.LinkTypeData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface AddLinkContract {


    interface View extends BaseView {
       void getLinkSuccess(List<LinkTypeData> data);
    }

    interface Presenter extends IBasePresenter<AddLinkContract.View> {
        void getLinkType();
    }
}
