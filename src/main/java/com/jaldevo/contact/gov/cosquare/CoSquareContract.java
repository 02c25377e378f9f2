/*
 * Empty presenter and view contracts that tie CoSquarePresenter to CoSquareActivity through the
 * base interfaces.
 */
package com.jaldevo.contact.gov.cosquare;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface CoSquareContract {
    interface Presenter extends IBasePresenter<View> {

    }


    interface View extends BaseView {

    }
}
