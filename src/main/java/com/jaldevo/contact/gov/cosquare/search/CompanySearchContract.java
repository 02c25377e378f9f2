/*
 * Defines the two-way contract between the company search screen and its presenter. The presenter
 * takes the sorter, page number, keyword and filter values as strings and loads either company or
 * legal-person results. It reports back through the view's success, error and completion
 * callbacks, one set for each list.
 */
package com.jaldevo.contact.gov.cosquare.search;

import com.jaldevo.contact.gov.cosquare.data.CompanyListData;
import com.jaldevo.contact.gov.cosquare.data.LegalCompanyListData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface CompanySearchContract {
    interface View extends BaseView {
        void completeLoading();

        void legalCompleteLoading();

        void loadError();

        void loadLegal(LegalCompanyListData legalCompanyListData);

        void loadLegalError();

        void loadSuccess(CompanyListData companyListData);
    }

    interface Presenter extends IBasePresenter<View> {
        void loadLegalList(String sorter, String pageNo, String key, String status, String capital, String year, String industry, String adcode);

        void loadList(String sorter, String pageNo, String key, String status, String capital, String year, String industry, String adcode);
    }
}
