/*
 * Holds a list of OuterMemberData items on top of whatever PageDataTObject carries; the list stays
 * null until it is set.
 */
package com.jaldevo.contact.gov.outercontact.data;

import com.jaldevo.common.gov.db.contacter.data.OuterMemberData;
import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

/**
 * Desc： 外部成员
 */
public class OuterMemberListData extends PageDataTObject {
    private List<OuterMemberData> itemList;

    public List<OuterMemberData> getItemList() {
        return itemList;
    }

    public void setItemList(List<OuterMemberData> itemList) {
        this.itemList = itemList;
    }
}
