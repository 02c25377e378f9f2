/*
 * Pairs the contact home view with its presenter; neither interface adds members to its base type.
 */
package com.jaldevo.contact.gov.main;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

/**
 * 通讯录主界面契约类
 */
public interface ContactMainContract {

    interface View extends BaseView {
    }

    interface Presenter extends IBasePresenter<ContactMainContract.View> {
    }
}
