/*
 * Pairs the member-details presenter and view: the presenter takes id-based requests for details
 * or an IM id, and the view receives each result through a matching success callback.
 */
package com.jaldevo.contact.gov.detail;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface MemberDetailsContract {

    interface Presenter extends IBasePresenter<View> {
        void getUserRongImId(String orgUserId);

        void getDetail(String useId, String baseId);

    }

    interface View extends BaseView {
        void getRongImIdSuccess(RongImId rongImId);

        void getDetailSuccess(DetailData detail);

    }
}
