/*
 * Extends TPageData with itemList, a list of PushData summaries that PushListAdapter can display;
 * it stays null until set.
 */
package com.jaldevo.chat.gov.push.data;

import com.jaldevo.lib.base.service.web.TPageData;

import java.util.List;

/**
 * @desc   : 推送的多条数据
 */
public class PushListData extends TPageData {
    private List<PushData> itemList;

    public List<PushData> getItemList() {
        return itemList;
    }

    public void setItemList(List<PushData> itemList) {
        this.itemList = itemList;
    }
}
