/*
 * Wraps one page of company results: paging counts come from PageDataTObject, and itemList holds
 * that page's records.
 */
package com.jaldevo.contact.gov.cosquare.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class CompanyListData extends PageDataTObject {

   private List<CompanyData> itemList;

    public List<CompanyData> getItemList() {
        return itemList;
    }

    public void setItemList(List<CompanyData> itemList) {
        this.itemList = itemList;
    }
}
