/*
 * Holds one page of app results as a list of AppData, which the list adapters read through
 * getItemList.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class SinglePageData extends PageDataTObject {
    private List<AppData> itemList;

    public List<AppData> getItemList() {
        return itemList;
    }

    public void setItemList(List<AppData> itemList) {
        this.itemList = itemList;
    }
}
