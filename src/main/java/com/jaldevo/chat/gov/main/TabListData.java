/*
 * Response payload for the tab list request; itemList stays null until set from the parsed data.
 */
package com.jaldevo.chat.gov.main;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class TabListData extends BaseBean {

    private List<TabData> itemList;

    public List<TabData> getItemList() {
        return itemList;
    }

    public void setItemList(List<TabData> itemList) {
        this.itemList = itemList;
    }
}
