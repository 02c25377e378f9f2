package com.jaldevo.contact.gov.main;

import com.jaldevo.lib.base.BasePresenter;

/**
 * 通讯录主界面
 */

public class ContactMainPresenter extends BasePresenter<ContactMainContract.View> implements ContactMainContract.Presenter {

}
