/*
 * Extends TPageData with itemList, a list of PushDetailData messages that stays null until
 * setItemList is called.
 */
package com.jaldevo.chat.gov.push.data;

import com.jaldevo.lib.base.service.web.TPageData;

import java.util.List;

/**
 * @desc   : 推送的数据列表
 */
public class PushDetailListData extends TPageData {
    private List<PushDetailData> itemList;

    public List<PushDetailData> getItemList() {
        return itemList;
    }

    public void setItemList(List<PushDetailData> itemList) {
        this.itemList = itemList;
    }
}
