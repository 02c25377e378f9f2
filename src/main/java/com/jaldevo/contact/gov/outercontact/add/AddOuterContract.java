/*
 * Pairs the add-contact screen with its presenter: the view passes a filled AddOuterBody to
 * addOuter and is told through addSuccess once the request succeeds.
 */
package com.jaldevo.contact.gov.outercontact.add;

import com.jaldevo.contact.gov.outercontact.data.AddOuterBody;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface AddOuterContract {
    interface Presenter extends IBasePresenter<View> {
        /**
         * 添加外部联系人
         *
         * @param addOuterBody
         */
        void addOuter(AddOuterBody addOuterBody);
    }

    interface View extends BaseView {

        /**
         * 添加外部联系人成功
         */
        void addSuccess();
    }
}
