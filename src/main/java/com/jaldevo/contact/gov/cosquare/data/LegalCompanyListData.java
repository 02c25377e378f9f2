/*
 * Wraps one page of legal-person results: paging counts come from PageDataTObject, and itemList
 * holds that page's records.
 */
package com.jaldevo.contact.gov.cosquare.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class LegalCompanyListData extends PageDataTObject {

   private List<LegalCompanyData> itemList;

    public List<LegalCompanyData> getItemList() {
        return itemList;
    }

    public void setItemList(List<LegalCompanyData> itemList) {
        this.itemList = itemList;
    }
}
