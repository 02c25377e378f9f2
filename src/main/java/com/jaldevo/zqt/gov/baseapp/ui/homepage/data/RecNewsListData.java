/*
 * Adds a list of RecNewsData items to the paging fields inherited from PageDataTObject; the list
 * is stored and returned as given.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class RecNewsListData  extends PageDataTObject {


    List<RecNewsData> itemList;

    public List<RecNewsData> getItemList() {
        return itemList;
    }

    public void setItemList(List<RecNewsData> itemList) {
        this.itemList = itemList;
    }
}
