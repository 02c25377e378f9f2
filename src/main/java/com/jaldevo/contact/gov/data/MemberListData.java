/*
 * Page-result object that carries one list of member records, stored and returned as given, on top
 * of the fields inherited from PageDataTObject.
 */
package com.jaldevo.contact.gov.data;

import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class MemberListData extends PageDataTObject {
    private List<MembersData> itemList;

    public List<MembersData> getItemList() {
        return itemList;
    }

    public void setItemList(List<MembersData> itemList) {
        this.itemList = itemList;
    }

}
