/*
 * Page of member results; searchUser and loadUsers read only itemList from it, which stays null
 * until set.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class MemListData extends PageDataTObject {
    private List<MemberData> itemList;

    public List<MemberData> getItemList() {
        return itemList;
    }

    public void setItemList(List<MemberData> itemList) {
        this.itemList = itemList;
    }
}
