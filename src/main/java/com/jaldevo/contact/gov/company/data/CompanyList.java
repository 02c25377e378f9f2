/*
 * Paged response holder whose itemList carries CompanyTree entries on top of the paging fields
 * from PageDataTObject.
 */
package com.jaldevo.contact.gov.company.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class CompanyList extends PageDataTObject {

    private List<CompanyTree> itemList;

    public List<CompanyTree> getItemList() {
        return itemList;
    }

    public void setItemList(List<CompanyTree> itemList) {
        this.itemList = itemList;
    }
}
