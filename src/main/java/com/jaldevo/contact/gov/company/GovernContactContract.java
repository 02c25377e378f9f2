/*
 * Pairs the contact screen's view callbacks with the presenter requests that trigger them: a
 * company listing, the contacts of one group, and deleting a contact. The position arguments of
 * getLinkManAll and deleteLink come back unchanged in the matching view callback.
 */
package com.jaldevo.contact.gov.company;

import android.content.Context;

import com.jaldevo.common.gov.db.contacter.data.GovContactData;
import com.jaldevo.contact.gov.company.data.CompanyList;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface GovernContactContract {
    interface View extends BaseView {
        void getGovAll(CompanyList companyList);
        void getGovAllError();
        void getLinkMainAll(List<GovContactData> itemList, int position);
        void deleteSuccess(int father,int child);
    }

    interface Presenter extends IBasePresenter<View> {
        void govAll(Context context, String search, int index);
        void getLinkManAll(Context context, String kind, int position);
        void deleteLink(String orgid,String linkId,int father,int child);
    }
}
