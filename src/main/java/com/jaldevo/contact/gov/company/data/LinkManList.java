/*
 * Paged response holder whose itemList carries GovContactData contacts, with paging fields
 * inherited from PageDataTObject; itemList is null until set.
 */
package com.jaldevo.contact.gov.company.data;

import com.jaldevo.common.gov.db.contacter.data.GovContactData;
import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class LinkManList extends PageDataTObject {

    private List<GovContactData> itemList;

    public List<GovContactData> getItemList() {
        return itemList;
    }

    public void setItemList(List<GovContactData> itemList) {
        this.itemList = itemList;
    }
}
